/*
 * Stand-in for the ad mediation SDK (an ad service that no registry here serves; not rebuilt):
 * the reward of a watched video.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public final int rewardCount;

    public MMAdReward(int rewardCount) {
        this.rewardCount = rewardCount;
    }
}
