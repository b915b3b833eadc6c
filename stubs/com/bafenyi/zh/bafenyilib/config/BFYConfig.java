/*
 * Stand-in for the app maker's SDK configuration (remote settings, ad server, versions), which no
 * registry serves. There are no remote settings here, so each key gives its default unless a
 * test sets it; the newer version known is the app's own unless a test sets "updateVersion".
 */
package com.bafenyi.zh.bafenyilib.config;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class BFYConfig {
    private static final Map<String, String> params = new HashMap<>();
    private static Context context;

    public static void init(Context context) {
        BFYConfig.context = context.getApplicationContext();
        params.clear();
    }

    /** For tests: a value as the remote settings would give it. */
    public static void setOtherParamsForKey(String key, String value) {
        params.put(key, value);
    }

    public static String getOtherParamsForKey(String key, String defaultValue) {
        String value = params.get(key);
        return value != null ? value : defaultValue;
    }

    public static String getAdServer() {
        return getOtherParamsForKey("adServer", "");
    }

    public static String getUpdateVersion() {
        return getOtherParamsForKey("updateVersion", getAppVersionCode());
    }

    public static String getAppVersionCode() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
