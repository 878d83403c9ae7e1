/*
 * Stand-in for the ad mediation SDK (an ad service that no registry here serves; not rebuilt):
 * the SDK's debug log.
 */
package com.xiaomi.ad.common.util;

import android.util.Log;

public class MLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
