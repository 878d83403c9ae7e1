/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * It is an empty FrameLayout; UnitySendMessage writes the target object, method and message to
 * the log under the tag "UnitySendMessage" so that a run or a test can read what Unity receives.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String LOG_TAG = "UnitySendMessage";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, gameObject + " " + method + " " + message);
    }
}
