/*
 * Stand-in for the ad mediation SDK (an ad service that no registry here serves; not rebuilt):
 * init succeeds for a non-empty app id and app name and fails otherwise; ads load only after a
 * good init.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static boolean sInited;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        sInited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName);
        if (config.debug) {
            MLog.d("MiMoNewSdk", "init appId=" + appId + " appName=" + appName + " inited=" + sInited);
        }
        if (sInited) {
            listener.onSuccess();
        } else {
            listener.onFailed(MMAdError.ERROR_NOT_INITED);
        }
    }

    public static boolean isInited() {
        return sInited;
    }
}
