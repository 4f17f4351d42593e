/*
 * Levels use android.util.Log's numbers, which rise from VERBOSE to ERROR, so a higher logLevel
 * lets fewer calls through. The level is static and holds for every tag.
 */
package com.belrinix.sdk.utils;

import android.util.Log;

/**
 * Writes through android.util.Log only the messages at or above the set level.
 */
public class LogUtil {
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        // With the level at INFO (4), DEBUG (3) is dropped, while i and e still write.
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
