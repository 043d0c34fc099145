// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry; written from the app's callers.
// DbUtils stores entity objects in a real SQLite database: one table per class (created when first
// used), one column per field of a plain type, values always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            dbUtils = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the entity as a new row. */
    public synchronized void save(Object entity) throws DbException {
        insert(entity);
    }

    /** Inserts the entity as a new row; an auto-increment key that is 0 gets the new row id. */
    public synchronized void saveBindingId(Object entity) throws DbException {
        mapping(entity.getClass()).bindId(entity, insert(entity));
    }

    private long insert(Object entity) throws DbException {
        Mapping m = mapping(entity.getClass());
        long rowId = db.insert(m.table, null, m.values(entity, m.autoId(entity)));
        if (rowId == -1) {
            throw new DbException("insert into " + m.table + " failed");
        }
        return rowId;
    }

    /** Inserts the entity, or replaces the row with the same key. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Mapping m = mapping(entity.getClass());
        if (m.autoId(entity)) {
            save(entity);
            return;
        }
        if (db.insertWithOnConflict(m.table, null, m.values(entity, false), SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            throw new DbException("replace into " + m.table + " failed");
        }
    }

    /** Writes the given columns (all when none are named) of the row with the entity's key. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        Mapping m = mapping(entity.getClass());
        if (m.id == null) {
            throw new DbException("no id for " + m.table);
        }
        ContentValues values = m.values(entity, true);
        if (updateColumnNames != null && updateColumnNames.length > 0) {
            values.keySet().retainAll(Arrays.asList(updateColumnNames));
        }
        if (values.size() == 0) {
            return;
        }
        db.update(m.table, values, m.idColumn + "=?", new String[]{String.valueOf(m.get(entity, m.id))});
    }

    /**
     * For a type with no table yet, this stub creates an empty table and returns an empty list
     * (and findFirst returns null), while xUtils returns null from findAll when the table does not
     * exist.
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        Mapping m = mapping(entityType);
        List<T> list = new ArrayList<>();
        Cursor c = db.query(m.table, null, null, null, null, null, m.id != null ? m.idColumn : null);
        try {
            while (c.moveToNext()) {
                list.add(m.read(entityType, c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> all = findAll(entityType);
        return all.isEmpty() ? null : all.get(0);
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Mapping m = mapping(entityType);
        if (m.id == null) {
            throw new DbException("no id for " + m.table);
        }
        Cursor c = db.query(m.table, null, m.idColumn + "=?", new String[]{String.valueOf(idValue)}, null, null, null);
        try {
            return c.moveToFirst() ? m.read(entityType, c) : null;
        } finally {
            c.close();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        Mapping m = mapping(entity.getClass());
        if (m.id == null) {
            throw new DbException("no id for " + m.table);
        }
        db.delete(m.table, m.idColumn + "=?", new String[]{String.valueOf(m.get(entity, m.id))});
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        db.delete(mapping(entityType).table, null, null);
    }

    public synchronized void close() {
        db.close();
    }

    private Mapping mapping(Class<?> type) throws DbException {
        Mapping m = new Mapping(type);
        if (created.add(m.table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(m.table).append("\" (");
            boolean first = true;
            for (Map.Entry<String, Field> e : m.columns.entrySet()) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append('"').append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
                if (e.getValue() == m.id) {
                    sql.append(m.isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return m;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Only these primitive, wrapper and String types become columns in this stub, so fields of
     * types such as Date, byte[] or char are skipped and never stored, while xUtils maps them to
     * columns through its column converters.
     */
    private static boolean plain(Class<?> t) {
        return t.isPrimitive() && t != char.class && t != byte.class || t == String.class || t == Boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Float.class || t == Double.class;
    }

    private static final class Mapping {
        final String table;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field id;
        String idColumn;

        Mapping(Class<?> type) throws DbException {
            Table t = type.getAnnotation(Table.class);
            table = t != null && !t.name().isEmpty() ? t.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || !plain(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Id idAnn = f.getAnnotation(Id.class);
                    Column col = f.getAnnotation(Column.class);
                    String name = idAnn != null && !idAnn.column().isEmpty() ? idAnn.column()
                            : col != null && !col.column().isEmpty() ? col.column() : f.getName();
                    if (columns.containsKey(name)) {
                        continue;
                    }
                    columns.put(name, f);
                    if (idAnn != null || id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        id = f;
                        idColumn = name;
                    }
                }
            }
            if (columns.isEmpty()) {
                throw new DbException("no columns in " + type.getName());
            }
        }

        boolean isAutoIncrement() {
            Class<?> t = id == null ? null : id.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        boolean autoId(Object entity) throws DbException {
            if (!isAutoIncrement()) {
                return false;
            }
            Object v = get(entity, id);
            return v == null || ((Number) v).longValue() == 0;
        }

        void bindId(Object entity, long rowId) throws DbException {
            if (isAutoIncrement() && autoId(entity)) {
                try {
                    if (id.getType() == int.class || id.getType() == Integer.class) {
                        id.set(entity, (int) rowId);
                    } else {
                        id.set(entity, rowId);
                    }
                } catch (IllegalAccessException e) {
                    throw new DbException(e);
                }
            }
        }

        Object get(Object entity, Field f) throws DbException {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        ContentValues values(Object entity, boolean skipId) throws DbException {
            ContentValues v = new ContentValues();
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                if (skipId && e.getValue() == id) {
                    continue;
                }
                Object o = get(entity, e.getValue());
                if (o == null) {
                    v.putNull(e.getKey());
                } else if (o instanceof Boolean) {
                    v.put(e.getKey(), (Boolean) o ? 1 : 0);
                } else if (o instanceof Double || o instanceof Float) {
                    v.put(e.getKey(), ((Number) o).doubleValue());
                } else if (o instanceof Number) {
                    v.put(e.getKey(), ((Number) o).longValue());
                } else {
                    v.put(e.getKey(), o.toString());
                }
            }
            return v;
        }

        <T> T read(Class<T> type, Cursor c) throws DbException {
            try {
                java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    int i = c.getColumnIndex(e.getKey());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Field f = e.getValue();
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getLong(i) != 0);
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(entity, c.getShort(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, c.getDouble(i));
                    }
                }
                return entity;
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }
}
