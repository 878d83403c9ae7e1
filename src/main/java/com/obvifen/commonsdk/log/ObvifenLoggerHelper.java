/*
 * The common SDK's debug log, with one line for each HTTP request and its parameters.
 */
package com.obvifen.commonsdk.log;

import android.util.Log;

import java.util.Map;

public class ObvifenLoggerHelper {
    public static void HttpLog(String tag, String url, Map<String, String> params) {
        Log.d(tag, "http " + url + " " + params);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
