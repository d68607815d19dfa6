/*
 * Keeps the running Application in a static field so code without a context can reach it, and
 * reads the night-mode flag from the "myPref" preferences.
 */
package com.mivevia.whatsappstatussaver.create.status;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    public static final String NIGHT_MODE = "NIGHT_MODE";
    private static MyApplication singleton;

    public static MyApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        singleton = this;
    }

    /**
     * The saved night-mode setting; off until one is stored.
     */
    public boolean isNightModeEnabled() {
        return getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean(NIGHT_MODE, false);
    }
}
