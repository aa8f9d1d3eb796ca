package com.evviro.mod.dr.pkg;

import android.content.Context;

/**
 * Holds the app's Context for SafePackageManager. The library's caller hands it in with
 * setContext; until then getContext returns null.
 */
public class ContextHolder {

    private volatile static Context context = null;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
