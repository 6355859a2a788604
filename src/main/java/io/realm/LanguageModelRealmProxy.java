/*
 * Backs LanguageModel with the Realm table class_LanguageModel. Each accessor reads or writes one
 * column of the inherited row, at indices that LanguageModelColumnInfo resolves by name. initTable
 * creates the three-column table with language as indexed primary key, and validateTable checks an
 * existing file against that same schema, returning the column info the proxy constructor expects.
 * The static creators fill objects from a JSONObject or a JsonReader, while copyOrUpdate turns an
 * unmanaged LanguageModel into a managed one by updating the row holding the same language or
 * inserting a new row, recording each pair in a cache.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.brabero.jokes.models.LanguageModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageModelRealmProxy extends LanguageModel
        implements RealmObjectProxy{

    /**
     * Column indices are looked up by field name, so they stay correct whatever order the columns
     * have in the table.
     */
    static final class LanguageModelColumnInfo extends ColumnInfo {

        public final long languageIndex;
        public final long categoriesScrollPositionIndex;
        public final long categoriesScrollOffsetIndex;

        LanguageModelColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.languageIndex = getValidColumnIndex(path, table, "LanguageModel", "language");
            indicesMap.put("language", this.languageIndex);
            this.categoriesScrollPositionIndex = getValidColumnIndex(path, table, "LanguageModel", "categoriesScrollPosition");
            indicesMap.put("categoriesScrollPosition", this.categoriesScrollPositionIndex);
            this.categoriesScrollOffsetIndex = getValidColumnIndex(path, table, "LanguageModel", "categoriesScrollOffset");
            indicesMap.put("categoriesScrollOffset", this.categoriesScrollOffsetIndex);

            setIndicesMap(indicesMap);
        }
    }

    private final LanguageModelColumnInfo columnInfo;

    /**
     * Unmodifiable and in declaration order, so getFieldNames can hand the same list to every
     * caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("language");
        fieldNames.add("categoriesScrollPosition");
        fieldNames.add("categoriesScrollOffset");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument is cast to LanguageModelColumnInfo, so callers must pass the info built for
     * this class, as realm.getColumnInfo does below, or a ClassCastException follows.
     */
    LanguageModelRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (LanguageModelColumnInfo)columnInfo;
    }

    @Override
    public String getLanguage() {
        // Every accessor calls realm.checkIfValid() first and then goes straight to the row; the
        // fields inherited from LanguageModel are never used.
        realm.checkIfValid();
        return row.getString(columnInfo.languageIndex);
    }

    @Override
    public void setLanguage(String value) {
        realm.checkIfValid();
        // The column is non-nullable, so null is rejected here; both JSON creators depend on this
        // to fail on a null language.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field language to null.");
        }
        row.setString(columnInfo.languageIndex, value);
    }

    @Override
    public int getCategoriesScrollPosition() {
        realm.checkIfValid();
        // Integers are stored as long; the cast keeps the low 32 bits, and the setters widen int
        // back to long.
        return (int) row.getLong(columnInfo.categoriesScrollPositionIndex);
    }

    @Override
    public void setCategoriesScrollPosition(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.categoriesScrollPositionIndex, value);
    }

    @Override
    public int getCategoriesScrollOffset() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.categoriesScrollOffsetIndex);
    }

    @Override
    public void setCategoriesScrollOffset(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.categoriesScrollOffsetIndex, value);
    }

    /**
     * Creates and configures the table only when it is missing; otherwise it returns the existing
     * table without touching it.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LanguageModel")) {
            Table table = transaction.getTable("class_LanguageModel");
            table.addColumn(ColumnType.STRING, "language", false);
            table.addColumn(ColumnType.INTEGER, "categoriesScrollPosition", false);
            table.addColumn(ColumnType.INTEGER, "categoriesScrollOffset", false);
            // validateTable later rejects the file unless language is both indexed and the primary
            // key.
            table.addSearchIndex(table.getColumnIndex("language"));
            table.setPrimaryKey("language");
            return table;
        }
        return transaction.getTable("class_LanguageModel");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch: a missing table, a column count
     * other than 3, or a field that is absent, of the wrong type or nullable, or a language column
     * that is not the indexed primary key.
     */
    public static LanguageModelColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LanguageModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "The LanguageModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LanguageModel");
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        // Maps names to types for columns 0 to 2; the count check above guarantees these are all
        // the columns.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The nullability checks below use these indices, while the existence and type checks use
        // the name map.
        final LanguageModelColumnInfo columnInfo = new LanguageModelColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("language")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Missing field 'language' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("language") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Invalid type 'String' for field 'language' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.languageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field 'language' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'language' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey yields a column index, so it is compared with the index of the language
        // column.
        if (table.getPrimaryKey() != table.getColumnIndex("language")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Primary key not defined for field 'language' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("language"))) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Index not defined for field 'language' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("categoriesScrollPosition")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Missing field 'categoriesScrollPosition' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoriesScrollPosition") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Invalid type 'int' for field 'categoriesScrollPosition' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.categoriesScrollPositionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field 'categoriesScrollPosition' does support null values in the existing Realm file. Use corresponding boxed type for field 'categoriesScrollPosition' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("categoriesScrollOffset")) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Missing field 'categoriesScrollOffset' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoriesScrollOffset") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Invalid type 'int' for field 'categoriesScrollOffset' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.categoriesScrollOffsetIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(),
                    "Field 'categoriesScrollOffset' does support null values in the existing Realm file. Use corresponding boxed type for field 'categoriesScrollOffset' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_LanguageModel";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set and a non-null language in the JSON, the existing row with that key is
     * wrapped and reused; otherwise a new row is created. Fields missing from the JSON are left as
     * they are, a JSON null for either int field throws, and a null language throws inside the
     * setter.
     */
    public static LanguageModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LanguageModel obj = null;
        if (update) {
            Table table = realm.getTable(LanguageModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("language")) {
                // findFirstString returns -1 when no row has this language.
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("language"));
                if (rowIndex != -1) {
                    obj = new LanguageModelRealmProxy(realm.getColumnInfo(LanguageModel.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // Reached when update is false, the JSON language is null or missing, or no row
            // matches it.
            obj = realm.createObject(LanguageModel.class);
        }
        if (json.has("language")) {
            if (json.isNull("language")) {
                obj.setLanguage(null);
            } else {
                obj.setLanguage(json.getString("language"));
            }
        }
        if (json.has("categoriesScrollPosition")) {
            if (json.isNull("categoriesScrollPosition")) {
                throw new IllegalArgumentException("Trying to set non-nullable field categoriesScrollPosition to null.");
            } else {
                obj.setCategoriesScrollPosition(json.getInt("categoriesScrollPosition"));
            }
        }
        if (json.has("categoriesScrollOffset")) {
            if (json.isNull("categoriesScrollOffset")) {
                throw new IllegalArgumentException("Trying to set non-nullable field categoriesScrollOffset to null.");
            } else {
                obj.setCategoriesScrollOffset(json.getInt("categoriesScrollOffset"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new row with no primary-key lookup, reads one JSON object, skips unknown
     * names and fails on a null for any known field.
     */
    public static LanguageModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LanguageModel obj = realm.createObject(LanguageModel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("language")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLanguage(null);
                } else {
                    obj.setLanguage(reader.nextString());
                }
            } else if (name.equals("categoriesScrollPosition")) {
                // The null token is consumed before throwing, so the reader is left past the
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field categoriesScrollPosition to null.");
                } else {
                    obj.setCategoriesScrollPosition(reader.nextInt());
                }
            } else if (name.equals("categoriesScrollOffset")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field categoriesScrollOffset to null.");
                } else {
                    obj.setCategoriesScrollOffset(reader.nextInt());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm at the same path is returned as is. Otherwise, with
     * update true, the language key is looked up: a hit updates that row's scroll fields, a miss
     * falls back to copy, which inserts a new row. The cache maps each source object to its
     * managed counterpart.
     */
    public static LanguageModel copyOrUpdate(Realm realm, LanguageModel object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        LanguageModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(LanguageModel.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Only this update path checks for a null key; copy passes the key on without this
            // check.
            if (object.getLanguage() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getLanguage());
            if (rowIndex != -1) {
                realmObject = new LanguageModelRealmProxy(realm.getColumnInfo(LanguageModel.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so fall through to inserting a new one.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with its primary key given up front, then copies every field, language
     * included, and records the source-to-managed pair in the cache.
     */
    public static LanguageModel copy(Realm realm, LanguageModel newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        LanguageModel realmObject = realm.createObject(LanguageModel.class, newObject.getLanguage());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setLanguage(newObject.getLanguage());
        realmObject.setCategoriesScrollPosition(newObject.getCategoriesScrollPosition());
        realmObject.setCategoriesScrollOffset(newObject.getCategoriesScrollOffset());
        return realmObject;
    }

    /**
     * Leaves language alone because the row was found by that very key, so only the two scroll
     * fields are copied across.
     */
    static LanguageModel update(Realm realm, LanguageModel realmObject, LanguageModel newObject, Map<RealmObject,RealmObjectProxy> cache) {
        realmObject.setCategoriesScrollPosition(newObject.getCategoriesScrollPosition());
        realmObject.setCategoriesScrollOffset(newObject.getCategoriesScrollOffset());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted object or one whose Realm is closed prints a fixed marker instead of reading
        // its row.
        if (!isValid()) { return "Invalid object"; }
        StringBuilder stringBuilder = new StringBuilder("LanguageModel = [");
        stringBuilder.append("{language:");
        stringBuilder.append(getLanguage() != null ? getLanguage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoriesScrollPosition:");
        stringBuilder.append(getCategoriesScrollPosition());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoriesScrollOffset:");
        stringBuilder.append(getCategoriesScrollOffset());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, meaning Realm path, table name and row index, not its field
     * values, so two proxies for the same row hash alike. rowIndex ^ (rowIndex >>> 32) folds the
     * 64-bit index into an int; for index 5 the high half is 0 and the term is 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only when both are proxies of this exact class pointing at the same row index of the
     * same table in a Realm with the same path; field values are never compared, so two rows with
     * identical data are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LanguageModelRealmProxy aLanguageModel = (LanguageModelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aLanguageModel.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aLanguageModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aLanguageModel.row.getIndex()) return false;

        return true;
    }

}
