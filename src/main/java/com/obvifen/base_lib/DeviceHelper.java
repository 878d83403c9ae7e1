/*
 * Runtime permissions: checkPermission answers 0 when the permission is granted; otherwise it asks
 * for it with the given request code and answers -1.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class DeviceHelper {
    public static int checkPermission(Activity activity, String permission, int requestCode) {
        if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
        return -1;
    }
}
