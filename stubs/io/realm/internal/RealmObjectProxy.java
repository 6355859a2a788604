// Stand-in for Realm Java, which no registry here serves: marks a generated managed model class.
package io.realm.internal;

public interface RealmObjectProxy {
}
