/*
 * Stand-in for the ad mediation SDK (an ad service that no registry here serves; not rebuilt):
 * loads a rewarded video for a position id: an ad after a good init for a non-empty position id,
 * else a load error.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo {
    private final String posId;

    public MMAdRewardVideo(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (!MiMoNewSdk.isInited()) {
            listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.ERROR_NOT_INITED, "sdk not inited"));
        } else if (TextUtils.isEmpty(posId)) {
            listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.ERROR_NO_POSITION, "no position id"));
        } else {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
        }
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
