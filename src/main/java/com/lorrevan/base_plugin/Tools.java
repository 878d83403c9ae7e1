/*
 * Static helpers for an Android activity that hosts a Unity player. restartApp relaunches the
 * context's own class in a fresh task and then kills the running process. GetStack records the
 * current call stack on the UI thread and sends it to the Unity object "AppRoot" as a JSON-style
 * message.
 */
package com.lorrevan.base_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Tools {

    public static void restartApp(Context context) {
        if (context == null) {
            Log.d("Tools","restartApp failed,sContext is null");
            return;
        }
        // The intent targets the context's own class. NEW_TASK with CLEAR_TASK starts it in an
        // empty task, and killing the process afterwards means the relaunch comes up in a new
        // process.
        Intent intent = new Intent(context, context.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void	GetStack(Context pActivity) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity)pActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				try {  
                    // The exception is thrown only so its stack trace can be read. The message is
                    // never used.
                    throw new Exception("hahaha");  
                } catch (Exception ex) {
                    StringBuilder sb = new StringBuilder();
                    StackTraceElement[] trace = ex.getStackTrace();
                    for(int i=0;i<trace.length;i++){
                        String clazz = trace[i].getClassName();
                        String method = trace[i].getMethodName();
                        // Each frame adds one "ClassName: X, MethodName: Y" line. The line break is
                        // written as the JSON escape \n, so the message stays valid JSON.
                        sb.append("ClassName: " + clazz + ", " + "MethodName: " + method + "\\n");
                    }
                    UnityPlayer.UnitySendMessage("AppRoot","ReceiveNativeMessage",
                                "{\"msg_id\":\"StackTrace\",\"stack\":\"" + sb.toString() + "\"}"
                            );
				}
			}
        });
    }
}
