/*
 * The common SDK's settings and session values. The sign-in sets the time and token of the
 * session; the URLs name the SDK's server, which for runs here is the stand-in on this machine
 * (stubs/).
 */
package com.obvifen.commonsdk.configure;

import java.util.HashMap;
import java.util.Map;

public class QdConfig {
    public static final String Qd_ComSdk_Time = "Qd_ComSdk_Time";
    public static final String Qd_ComSdk_Token = "Qd_ComSdk_Token";

    public static String UserPhoneUrl = "http://127.0.0.1:18600/user/phone";
    public static String UserPhoneUrl_backup = "http://localhost:18600/user/phone";

    private static final Map<String, String> values = new HashMap<>();

    public static synchronized String get(String key) {
        return values.get(key);
    }

    public static synchronized void set(String key, String value) {
        values.put(key, value);
    }
}
