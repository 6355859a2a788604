// Stand-in for Realm Java, which no registry here serves: a query on the rows of one model.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, String> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * A second condition on the same field replaces the first, and a null value fails when the
     * query runs; Realm Java combines both with AND and can match null fields.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public long count() {
        return findRows().size();
    }

    public E findFirst() {
        List<Row> rows = findRows();
        return rows.isEmpty() ? null : realm.get(clazz, rows.get(0));
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (Row row : findRows()) {
            results.add(realm.get(clazz, row));
        }
        return results;
    }

    private List<Row> findRows() {
        realm.checkIfValid();
        Table table = realm.getTable(clazz);
        List<Row> rows = new ArrayList<>();
        for (Row row : table.getRows()) {
            boolean matches = true;
            for (Map.Entry<String, String> condition : conditions.entrySet()) {
                matches &= condition.getValue().equals(
                        row.getString(table.getColumnIndex(condition.getKey())));
            }
            if (matches) {
                rows.add(row);
            }
        }
        return rows;
    }
}
