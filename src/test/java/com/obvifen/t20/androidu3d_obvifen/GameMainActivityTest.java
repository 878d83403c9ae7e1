/*
 * Checks GameMainActivity under Robolectric in four tests: what the activity sets up at launch,
 * what engine-loaded command 1 does, what the query CommandHandlerRet returns, and whether
 * lifecycle callbacks reach the SDK log. The activity is started and its logs are read through
 * UnityHost. The last test flips the static can_life_callback and shows that no SDK line is
 * written while it is false.
 */
package com.obvifen.t20.androidu3d_obvifen;

import static com.obvifen.t20.androidu3d_obvifen.UnityHost.command;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.last;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.launch;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.sdkLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    @Test
    public void launchSetsUpTheActivity() {
        GameMainActivity activity = launch();
        // GameMainActivity.app is a static, so this shows the launch stored the very instance
        // Robolectric built.
        assertSame(activity, GameMainActivity.app);
        assertNotNull(VoiceManager.getInstance());
        // The window attributes must ask to draw into the short-edge display cutout.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void engineLoadedSendsThePointAndInitsTheSdkWithTheManifestsAppIdAndKey() throws Exception {
        GameMainActivity activity = launch();
        command(activity, 1, null);
        assertEquals("init_sdk_s2", last("SendLogForGamePoint").getString("action"));
        // QCentroSDK.initSDK logs "answer 100" only when both app id and key are non-empty (101
        // otherwise), so this shows the activity passed a non-empty pair.
        assertTrue(sdkLog().contains("answer 100"));
    }

    @Test
    public void commandHandlerRetGivesTheSdkTagForTwoOnly() {
        GameMainActivity activity = launch();
        assertEquals("xiaomi", activity.CommandHandlerRet(2, null));
        // Only code 2 is expected to return a value; code 3 gives null even with a JSON argument.
        assertNull(activity.CommandHandlerRet(3, "{}"));
    }

    @Test
    public void lifecycleReachesTheSdkUnlessSwitchedOff() {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        // restart() is the only step here that triggers onRestart, and newIntent() triggers
        // onNewIntent, so this chain covers every callback checked below.
        controller.pause().stop().restart().start().resume().newIntent(new Intent("x")).pause().stop().destroy();
        for (String event : Arrays.asList("onResume", "onPause", "onStart", "onStop", "onRestart", "onDestroy")) {
            assertTrue(event, sdkLog().contains(event));
        }
        // The onNewIntent line carries the intent's toString, so only its prefix is compared.
        assertTrue(sdkLog().stream().anyMatch(line -> line.startsWith("onNewIntent")));

        // Counting lines rather than searching them also covers the onStart and onResume that
        // setup() runs in the second build.
        int before = sdkLog().size();
        // The flag is static and outlives this test, so finally restores it; without that, later
        // tests in the same JVM would log no lifecycle lines.
        GameMainActivity.can_life_callback = false;
        try {
            Robolectric.buildActivity(GameMainActivity.class).setup().newIntent(new Intent("x")).pause().stop().destroy();
        } finally {
            GameMainActivity.can_life_callback = true;
        }
        assertEquals(before, sdkLog().size());
    }
}
