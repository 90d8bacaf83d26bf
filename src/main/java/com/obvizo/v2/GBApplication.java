package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class GBApplication extends Application {

    private static GBApplication sInstance;
    /** Started, not yet stopped screens; 0 means the app is in the background. */
    private static int sCounter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext already works for anything the inits below call.
        sInstance = this;
        Settings.init(this);
        Languages.init(this);
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return sInstance;
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    /**
     * Each increment must be paired with one decrement, or the count never returns to 0 in the
     * background.
     */
    public static void incrementCounter() {
        sCounter++;
    }

    public static void decrementCounter() {
        sCounter--;
    }

    public static int getCounterStateForBackground() {
        return sCounter;
    }

    /** Prefix of the app's own preference files; this build holds a single app, so none. */
    public static String getSandboxDirPrefix() {
        return "";
    }
}
