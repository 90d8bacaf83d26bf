/*
 * Wrappers over android.util.Log. String.valueOf makes a null message log as the text "null".
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

public class GBLog {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
