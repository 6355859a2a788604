// Stand-in for Realm Java, which no registry here serves: one table of a Realm, held in memory.
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Table {

    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<ColumnType> columnTypes = new ArrayList<>();
    private final List<Boolean> columnNullable = new ArrayList<>();
    private final Set<Long> searchIndices = new HashSet<>();
    private long primaryKey = -1;
    // Loaders read on their own threads while the activity writes, so readers iterate a snapshot.
    private final List<Row> rows = new CopyOnWriteArrayList<>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    public void addSearchIndex(long columnIndex) {
        searchIndices.add(columnIndex);
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndices.contains(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /**
     * Returns the index of the first row whose column holds the value, or -1.
     */
    public long findFirstString(long columnIndex, String value) {
        long index = 0;
        for (Row row : rows) {
            if (value.equals(row.getString(columnIndex))) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public Row getUncheckedRow(long index) {
        return rows.get((int) index);
    }

    /**
     * Adds a row with null strings and zero integers.
     */
    public Row addEmptyRow() {
        Object[] values = new Object[columnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            // Every string cell starts null, even in a column added as not nullable, where Realm
            // would start it as an empty string.
            values[i] = columnTypes.get(i) == ColumnType.INTEGER ? (Object) 0L : null;
        }
        Row row = new Row(this, values);
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return rows;
    }

    public void removeRow(Row row) {
        rows.remove(row);
    }
}
