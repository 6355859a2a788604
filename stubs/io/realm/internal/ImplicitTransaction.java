// Stand-in for Realm Java, which no registry here serves: the tables of one Realm path, held in
// memory and shared by every Realm instance opened on that path in this process.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables = new HashMap<>();
    /**
     * Realm's ImplicitTransaction has no such lock; in this stub it is a field that writers on the
     * same path share.
     */
    public final ReentrantLock writeLock = new ReentrantLock();

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Returns the table, made empty on first use.
     */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
