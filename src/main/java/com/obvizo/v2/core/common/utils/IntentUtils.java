package com.obvizo.v2.core.common.utils;

import android.app.PendingIntent;

public class IntentUtils {

    /** Android 12 and later want every PendingIntent to say whether it is mutable. */
    public static int getPendingIntentFlags(int flags) {
        // FLAG_IMMUTABLE is always added to the caller's flags.
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }
}
