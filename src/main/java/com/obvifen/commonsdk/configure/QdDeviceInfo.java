/*
 * The device facts that the common SDK's requests carry.
 */
package com.obvifen.commonsdk.configure;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class QdDeviceInfo {
    private static QdDeviceInfo instance;

    /**
     * Creates the one instance lazily; synchronized, so two threads racing here cannot create two.
     */
    public static synchronized QdDeviceInfo getInstance() {
        if (instance == null) {
            instance = new QdDeviceInfo();
        }
        return instance;
    }

    /**
     * Builds a new map from Build on every call, so a caller may change it. sdkInt is the API
     * level as text, such as "30".
     */
    public Map<String, String> getDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("brand", Build.BRAND);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }
}
