/*
 * The common SDK's error log.
 */
package com.obvifen.commonsdk;

import android.util.Log;

public class QdLogger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
