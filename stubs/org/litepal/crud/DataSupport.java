// Stand-in for LitePal 1.x (org.litepal, not served here): DataSupport, a small working ORM over
// the app's SQLite database (litepal.db). Each subclass is a table named after the class, created
// when first used, with an "id" primary key and one column per non-static, non-transient field of
// a simple type (String, the primitives and their boxes) declared in the subclass or its
// superclasses below DataSupport. A field named id holds the row id. All values go into SQL as
// parameters.
package org.litepal.crud;

import org.litepal.LitePal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final String ID = "id";

    private static Context openedFor;
    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<String>();

    /**
     * Row id of this object, 0 while it is not saved.
     */
    private long baseObjId;

    public DataSupport() {
    }

    /**
     * Inserts this object as a new row, or updates its row if it is saved already. After delete()
     * it is inserted again, under a new, larger id.
     */
    public boolean save() {
        SQLiteDatabase db = tableFor(getClass());
        String table = tableName(getClass());
        ContentValues values = toValues(this);
        if (baseObjId > 0) {
            db.update(table, values, "\"" + ID + "\" = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        setSavedId(this, id);
        return true;
    }

    /**
     * Writes this object's fields into row id; returns the number of rows changed.
     */
    public int update(long id) {
        SQLiteDatabase db = tableFor(getClass());
        return db.update(tableName(getClass()), toValues(this), "\"" + ID + "\" = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Deletes this object's row and marks the object unsaved; returns the number of rows deleted.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase db = tableFor(getClass());
        int rows = db.delete(tableName(getClass()), "\"" + ID + "\" = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * The row with the smallest id, or null when the table is empty.
     */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, "\"" + ID + "\" asc", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * All rows in id order.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, "\"" + ID + "\" asc", null);
    }

    /**
     * Starts a query sorted by the given order clause, e.g. "id desc".
     */
    public static ClusterQuery order(String column) {
        return new ClusterQuery(column);
    }

    /**
     * Deletes the rows that match conditions (a where clause with ? placeholders followed by
     * their values), or every row when no condition is given; returns the number deleted.
     */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        String where = null;
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db.delete(tableName(modelClass), where, args);
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String orderBy, String limit) {
        SQLiteDatabase db = tableFor(modelClass);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.query(tableName(modelClass), null, null, null, null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                setSavedId((DataSupport) row, cursor.getLong(cursor.getColumnIndex(ID)));
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Opens the database (again, once the application changed) and creates the model's table.
     */
    private static synchronized SQLiteDatabase tableFor(Class<?> modelClass) {
        Context app = LitePal.getContext();
        if (database == null || app != openedFor) {
            if (database != null) {
                database.close();
            }
            database = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            openedFor = app;
            createdTables.clear();
        }
        String table = tableName(modelClass);
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                    .append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * The stored fields, the id field left out.
     */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || ID.equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues toValues(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(name, ((Number) value).doubleValue());
                    } else {
                        values.put(name, ((Number) value).longValue());
                    }
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot write " + model.getClass().getName(), e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    /**
     * Marks model saved as row id, and copies the id into a field named id if the model has one.
     */
    private static void setSavedId(DataSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        if (field.getType() == long.class || field.getType() == Long.class) {
                            field.set(model, id);
                        } else if (field.getType() == int.class || field.getType() == Integer.class) {
                            field.set(model, (int) id);
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("cannot set id of " + model.getClass().getName(), e);
                    }
                    return;
                }
            }
        }
    }
}
