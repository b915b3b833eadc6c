/*
 * Stand-in for LitePal (org.litepal), the ORM the app stores its beat rows with; it is not served
 * by a registry. Only the members the app calls, working on Android's SQLite: see DataSupport.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataSupport;

import java.util.List;

public class LitePal {
    static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataSupport.findAll(modelClass);
    }

    /** conditions: a where clause and the values bound to its placeholders; none deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataSupport.deleteAll(modelClass, conditions);
    }
}
