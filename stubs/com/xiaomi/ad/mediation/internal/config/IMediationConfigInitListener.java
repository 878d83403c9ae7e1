/*
 * Stand-in for the ad mediation SDK (an ad service that no registry here serves; not rebuilt):
 * the answer to MiMoNewSdk.init.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
