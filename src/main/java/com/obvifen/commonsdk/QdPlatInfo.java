/*
 * The common SDK's facts about the game: the common app id and key from the manifest's
 * meta-data, and the app package and SDK info maps that the SDK's requests carry. The SDK hands
 * it the context in init.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class QdPlatInfo {
    private static final String TAG = QdPlatInfo.class.getName();
    private static final String SDK_VERSION = "1.0.0";

    private static QdPlatInfo instance;
    private Context mContext;

    public static synchronized QdPlatInfo getInstance() {
        if (instance == null) {
            instance = new QdPlatInfo();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static String getCommAppid(Context context) {
        return getMetaData(context, "QD_COMMON_APPID");
    }

    public static String getCommAppkey(Context context) {
        return getMetaData(context, "QD_COMMON_APPKEY");
    }

    /** A meta-data value of the manifest as text; "" when it is absent. */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            QdLogger.e(TAG, "no meta-data " + name);
            return "";
        }
    }

    public Map<String, String> getAppPackageInfo() {
        Map<String, String> map = new HashMap<>();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            map.put("packageName", info.packageName);
            map.put("versionName", info.versionName);
            map.put("versionCode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            QdLogger.e(TAG, "no package info");
        }
        return map;
    }

    public Map<String, String> getCommonSdkInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("sdkVersion", SDK_VERSION);
        map.put("commonAppId", getCommAppid(mContext));
        return map;
    }
}
