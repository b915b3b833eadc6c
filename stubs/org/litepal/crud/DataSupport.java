/*
 * Stand-in for LitePal's model base class (org.litepal.crud.DataSupport): each model class is one
 * table of Android's SQLite, named after the class, with a column for each of its fields and an
 * autoincrement id, so rows come back in the order they were saved. Where clauses take their
 * values as bound parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase database;
    private static Object openedFor;
    private static final Set<Class<?>> tables = new HashSet<>();

    /**
     * Each call inserts a new row, even for an object saved before; LitePal instead keeps the id
     * of the saved row and updates that row when the same object is saved again.
     */
    public boolean save() {
        return table(getClass()).insert(getClass().getSimpleName(), null, values(true)) != -1;
    }

    /** Writes the fields that hold a value other than their default to the rows that match. */
    public int updateAll(String... conditions) {
        return table(getClass()).update(getClass().getSimpleName(), values(false), where(conditions), args(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = modelClass.newInstance();
                for (Field field : fields(modelClass)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (field.getType() == String.class) {
                        field.set(row, cursor.getString(column));
                    } else {
                        // Every field that is not a String is read as an int here, while LitePal
                        // maps long, boolean, double and other types to their own column types.
                        field.setInt(row, cursor.getInt(column));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(modelClass.getSimpleName(), where(conditions), args(conditions));
    }

    private static String where(String[] conditions) {
        return conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private ContentValues values(boolean all) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (!all && (value == null || (value instanceof Number && ((Number) value).longValue() == 0))) {
                    continue;
                }
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        if (database == null || openedFor != LitePal.getContext()) {
            openedFor = LitePal.getContext();
            // The database is always named litepal.db here and has no version, while LitePal reads
            // both from litepal.xml and alters tables when the version rises; a table made once
            // here keeps its columns even if the class later gains fields.
            database = LitePal.getContext().openOrCreateDatabase("litepal.db", 0, null);
            tables.clear();
        }
        if (!tables.add(modelClass)) {
            return database;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        database.execSQL(sql.append(")").toString());
        return database;
    }
}
