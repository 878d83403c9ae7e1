/*
 * The channel's login settings: the agreement page's URL and its backup (the manifest's
 * QD_PROTOCOL_URL and QD_PROTOCOL_BACKUP_URL meta-data, "" when absent), and the
 * confirm-protocol flag, kept in the app's preferences.
 */
package com.obvifen.channel.utils;

import android.app.Activity;
import android.content.Context;

import com.obvifen.commonsdk.QdPlatInfo;

public class ComLoginHelper {
    public static final String PREFS_NAME = "ComLoginHelper";
    public static final String KEY_CONFIRM_PROTOCOL = "is_confirm_protocol";

    private static ComLoginHelper instance;

    public static synchronized ComLoginHelper getInstance() {
        if (instance == null) {
            instance = new ComLoginHelper();
        }
        return instance;
    }

    public String getProtocolUrl(Activity activity) {
        return QdPlatInfo.getMetaData(activity, "QD_PROTOCOL_URL");
    }

    public String getProtocolBackupUrl(Activity activity) {
        return QdPlatInfo.getMetaData(activity, "QD_PROTOCOL_BACKUP_URL");
    }

    public void setIsConfirmProtocol(Activity activity, boolean isConfirm) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_CONFIRM_PROTOCOL, isConfirm).apply();
    }
}
