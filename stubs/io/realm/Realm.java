// Stand-in for Realm Java, which no registry here serves and whose native core would not load
// here. Each path's data is held in memory and shared by every instance opened on that path in
// this process. A model with a generated io.realm.<Model>RealmProxy goes through that proxy;
// any other model is stored from its own fields (String and int; @Ignore fields are skipped).
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, ImplicitTransaction> STORES = new HashMap<>();

    private final ImplicitTransaction transaction;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<>();
    private volatile boolean closed;

    private Realm(ImplicitTransaction transaction) {
        this.transaction = transaction;
    }

    public static Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), "default.realm").getPath();
        synchronized (STORES) {
            ImplicitTransaction transaction = STORES.get(path);
            if (transaction == null) {
                transaction = new ImplicitTransaction(path);
                STORES.put(path, transaction);
            }
            return new Realm(transaction);
        }
    }

    public void close() {
        closed = true;
    }

    boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public String getPath() {
        return transaction.getPath();
    }

    public void beginTransaction() {
        checkIfValid();
        transaction.writeLock.lock();
    }

    public void commitTransaction() {
        transaction.writeLock.unlock();
    }

    /**
     * Unlike Realm Java, which checks for a closed instance as soon as where is called, this stub
     * only checks when the query runs.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    /**
     * The reflective path adds a row even when the key already exists, where Realm Java rejects a
     * duplicate primary key; neither path here checks for an open transaction, which Realm Java
     * requires for writes.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    /**
     * The model's table, made on first use.
     */
    public Table getTable(Class<? extends RealmObject> clazz) {
        String name = "class_" + clazz.getSimpleName();
        synchronized (transaction) {
            Class<?> proxy = proxyClass(clazz);
            if (proxy != null && !columnInfos.containsKey(clazz)) {
                invoke(proxy, "initTable", transaction);
                columnInfos.put(clazz, (ColumnInfo) invoke(proxy, "validateTable", transaction));
            } else if (proxy == null && !transaction.hasTable(name)) {
                Table table = transaction.getTable(name);
                for (Field field : storedFields(clazz)) {
                    boolean isInt = field.getType() == int.class;
                    table.addColumn(isInt ? ColumnType.INTEGER : ColumnType.STRING, field.getName(), !isInt);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        table.setPrimaryKey(field.getName());
                    }
                }
            }
            return transaction.getTable(name);
        }
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        getTable(clazz);
        return columnInfos.get(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    /**
     * Only String keys work here, since the value is cast to String; Realm Java also accepts
     * integer primary keys.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Table table = getTable(clazz);
        Row row = table.addEmptyRow();
        row.setString(table.getPrimaryKey(), (String) primaryKeyValue);
        return get(clazz, row);
    }

    /**
     * The object of the row, bound to it: a proxy reads and writes the row itself, any other
     * model is filled from it.
     */
    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        try {
            E object;
            Class<?> proxy = proxyClass(clazz);
            if (proxy != null) {
                Constructor<?> constructor = proxy.getDeclaredConstructor(ColumnInfo.class);
                constructor.setAccessible(true);
                object = clazz.cast(constructor.newInstance(getColumnInfo(clazz)));
            } else {
                object = clazz.getDeclaredConstructor().newInstance();
                Table table = row.getTable();
                for (Field field : storedFields(clazz)) {
                    long column = table.getColumnIndex(field.getName());
                    field.set(object, field.getType() == int.class ? (Object) (int) row.getLong(column)
                            : row.getString(column));
                }
            }
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        Class<E> clazz = (Class<E>) (object instanceof RealmObjectProxy
                ? object.getClass().getSuperclass() : object.getClass());
        Class<?> proxy = proxyClass(clazz);
        if (proxy != null) {
            return (E) invoke(proxy, "copyOrUpdate", this, object, update,
                    new HashMap<RealmObject, RealmObjectProxy>());
        }
        try {
            Table table = getTable(clazz);
            List<Field> fields = storedFields(clazz);
            Row row = null;
            for (Field field : fields) {
                if (update && field.isAnnotationPresent(PrimaryKey.class)) {
                    long index = table.findFirstString(table.getPrimaryKey(), (String) field.get(object));
                    row = index != -1 ? table.getUncheckedRow(index) : null;
                }
            }
            if (row == null) {
                row = table.addEmptyRow();
            }
            for (Field field : fields) {
                long column = table.getColumnIndex(field.getName());
                if (field.getType() == int.class) {
                    row.setLong(column, field.getInt(object));
                } else {
                    row.setString(column, (String) field.get(object));
                }
            }
            return get(clazz, row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object invoke(Class<?> proxy, String name, Object... args) {
        for (Method method : proxy.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException
                            ? (RuntimeException) e.getCause() : new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(proxy.getName() + " has no " + name);
    }
}
