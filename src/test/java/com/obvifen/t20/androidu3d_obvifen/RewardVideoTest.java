/*
 * Drives the rewarded-video commands on one activity: 114 inits, 115 loads and 116 plays, each
 * checked by the status in its reply message. With an empty appId, init and load fail and play
 * sends no PlayRewardVideo message at all; with a non-empty appId, all three succeed.
 */
package com.obvifen.t20.androidu3d_obvifen;

import static com.obvifen.t20.androidu3d_obvifen.UnityHost.command;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.last;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    @Test
    public void initLoadAndPlayARewardedVideo() throws Exception {
        GameMainActivity activity = launch();
        command(activity, 114, "{\"appId\":\"\",\"appName\":\"pos\"}");
        assertEquals("InitFailed", last("InitVideoSDK").getString("status"));
        command(activity, 115, null);
        assertEquals("LoadFail", last("LoadRewardVideo").getString("status"));
        command(activity, 116, null);
        assertNull(last("PlayRewardVideo"));

        // The same activity is re-inited, so an earlier failed init must not block a later
        // successful one.
        command(activity, 114, "{\"appId\":\"2882303761\",\"appName\":\"pos\"}");
        assertEquals("InitSuccess", last("InitVideoSDK").getString("status"));
        command(activity, 115, null);
        assertEquals("LoadSuccess", last("LoadRewardVideo").getString("status"));
        command(activity, 116, null);
        assertEquals("PlaySuccess", last("PlayRewardVideo").getString("status"));
    }
}
