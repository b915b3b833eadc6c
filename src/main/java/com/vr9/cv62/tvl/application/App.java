/*
 * Starts app-wide services before any screen. It stores the instance statically so PreferenceUtil
 * can reach a Context, then initialises LitePal storage and BFYConfig. getInstance returns null
 * until onCreate has run.
 */
package com.vr9.cv62.tvl.application;

import android.app.Application;

import com.bafenyi.zh.bafenyilib.config.BFYConfig;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;
    /**
     * Set by the home screen when the remote settings know a newer version than this one.
     */
    public static boolean hasNewVersion;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        BFYConfig.init(this);
    }
}
