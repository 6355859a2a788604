// Stand-in for Realm Java, which no registry here serves: one row of a table.
package io.realm.internal;

public class Row {

    private final Table table;
    private final Object[] values;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The row's place in its table, or -1 once it is removed.
     */
    public long getIndex() {
        return table.getRows().indexOf(this);
    }

    public String getString(long columnIndex) {
        return (String) values[(int) columnIndex];
    }

    public void setString(long columnIndex, String value) {
        values[(int) columnIndex] = value;
    }

    public long getLong(long columnIndex) {
        return (Long) values[(int) columnIndex];
    }

    public void setLong(long columnIndex, long value) {
        values[(int) columnIndex] = value;
    }
}
