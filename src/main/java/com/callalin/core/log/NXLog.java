/*
 * Sends debug and error messages to the Android log, all under the tag "NXLog".
 */
package com.callalin.core.log;

import android.util.Log;

public class NXLog {
    private static final String TAG = "NXLog";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
