/*
 * Set up with the activity that hosts the Unity player; none of its jobs needs the activity yet.
 */
package com.obvifen.base_lib;

import android.app.Activity;

public class Unity3DHelper {
    public static void init(Activity activity) {
    }
}
