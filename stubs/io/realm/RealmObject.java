// Stand-in for Realm Java, which no registry here serves: the base of every model. An object
// read from a Realm is bound to its row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected Realm realm;
    protected Row row;

    /**
     * No open transaction is required here, unlike Realm Java, which throws IllegalStateException
     * outside one.
     */
    public void removeFromRealm() {
        realm.checkIfValid();
        row.getTable().removeRow(row);
    }

    public boolean isValid() {
        return row != null && !realm.isClosed() && row.getIndex() != -1;
    }
}
