/*
 * Keeps the application context in a static field, set in onCreate, so code without a Context can
 * reach it; it is null until onCreate has run.
 */
package com.application.bmc.haskanpharma.Application;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

    public static final String MyPREFERENCESappsetForICI_BmcService = "appsetForICI_BmcService";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
