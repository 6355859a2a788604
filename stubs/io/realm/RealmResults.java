// Stand-in for Realm Java, which no registry here serves: the objects that a query found.
package io.realm;

import java.util.ArrayList;

/**
 * A plain snapshot list, unlike Realm Java's live results.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
