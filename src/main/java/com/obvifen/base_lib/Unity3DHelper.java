/*
 * Keeps the activity that hosts the Unity player.
 */
package com.obvifen.base_lib;

import android.app.Activity;

public class Unity3DHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }
}
