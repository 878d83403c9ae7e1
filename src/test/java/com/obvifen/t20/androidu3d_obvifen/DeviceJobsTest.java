/*
 * Checks GameMainActivity's device jobs under Robolectric. Each test launches the activity and
 * starts a job in one of three ways: a numbered command with a JSON argument, a direct call to a
 * public method, or a Tools helper. It then checks the result through Robolectric shadows
 * (vibrator, started intents, permission requests, speech, toasts, clipboard) and through the
 * replies addressed to Unity, which messages and last read back by name as JSON. Some tests first
 * change the fake device, such as permissions, signatures, manufacturer or settings, so that a
 * given branch runs.
 */
package com.obvifen.t20.androidu3d_obvifen;

import static com.obvifen.t20.androidu3d_obvifen.UnityHost.command;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.last;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.launch;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import com.lorrevan.base_plugin.Tools;
import com.obvifen.base_lib.ImagePickerHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    @Test
    public void vibrateForTheGivenTimeThenStop() {
        GameMainActivity activity = launch();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Command 111 starts vibration for the JSON's time, 200 ms here, and command 112 stops it.
        // Vibration still reads as running before 112 because the test never advances the clock.
        command(activity, 111, "{\"time\":200}");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());
        command(activity, 112, null);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void mediaScanAndBrowserGetThePathAndUrl() {
        GameMainActivity activity = launch();
        // Command 113 hands the JSON's "file" path to the media scanner, and command 117 opens the
        // JSON's "url" with ACTION_VIEW.
        command(activity, 113, "{\"file\":\"/sdcard/DCIM/shot.png\"}");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/DCIM/shot.png"));
        command(activity, 117, "{\"url\":\"https://example.com/a\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
    }

    @Test
    public void imagePickerLibraryAndCameraResultsReachUnityAndACancelSendsNothing() throws Exception {
        GameMainActivity activity = launch();
        // Action 0 opens the photo library and action 1 opens the camera; nothing here checks
        // img_width.
        command(activity, 120, "{\"action\":0,\"img_width\":256}");
        ShadowActivity.IntentForResult library = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerHelper.REQUEST_LIBRARY, library.requestCode);
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // A file URI to a temporary file stands in for the picked image. The activity copies it
        // into its cache, and the copy must hold the same three bytes.
        shadowOf(activity).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File copy = new File(last("ImagePickerResult").getString("file_path"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        command(activity, 120, "{\"action\":1,\"img_width\":256}");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerHelper.REQUEST_CAMERA, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output URI ends in the name of the file at sTempFilePath, which is the name
        // CacheFileProvider resolves inside the cache folder.
        assertEquals(new File(ImagePickerHelper.sTempFilePath).getName(), output.getLastPathSegment());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // After the cancelled result the count is still 1, the library reply from earlier, so a
        // cancel sends no reply.
        assertEquals(1, messages("ImagePickerResult").size());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera answers with no data, yet the reply still names sTempFilePath, because that
        // is where the photo was written.
        assertEquals(ImagePickerHelper.sTempFilePath, last("ImagePickerResult").getString("file_path"));
    }

    @Test
    public void permissionCheckAsksForTheMissingOnesWithTheirCodes() throws Exception {
        GameMainActivity activity = launch();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        // Only CAMERA is granted, so asking for it alone answers permission_result 1.
        command(activity, 121, "{\"permission_names\":\"android.permission.CAMERA\",\"tag\":\"t\"}");
        assertEquals(1, last("CheckPermissonResult").getInt("permission_result"));
        // Names are joined by '|'. RECORD_AUDIO is missing, so the answer becomes 0, and the reply
        // still carries the tag "t".
        command(activity, 121, "{\"permission_names\":\"android.permission.CAMERA|android.permission.RECORD_AUDIO\",\"tag\":\"t\"}");
        assertEquals(0, last("CheckPermissonResult").getInt("permission_result"));
        assertEquals("t", last("CheckPermissonResult").getString("tag"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the missing permission is requested, and its request code is 1004.
        assertEquals(1004, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO"}, request.requestedPermissions);
    }

    @Test
    public void sha1IsSentForEachSigningCertificate() throws Exception {
        GameMainActivity activity = launch();
        byte[] first = {1, 2, 3};
        // These two signatures replace the ones the app had at launch.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(first), new Signature(new byte[]{4})};
        command(activity, 122, null);
        // Command 122 sends one reply for each of the two signing certificates.
        assertEquals(2, messages("GetSHA1Result").size());
        // The expected value is the SHA-1 of the first certificate's bytes, Base64 encoded with no
        // line breaks, which ties the first reply to the first signature.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(first), Base64.NO_WRAP);
        assertEquals(expected, messages("GetSHA1Result").get(0).getString("sha1"));
    }

    @Test
    public void installedPackagesAreJoinedWithHashes() throws Exception {
        GameMainActivity activity = launch();
        command(activity, 125, null);
        // Command 125 answers the installed package names joined by '#' in this order.
        assertEquals("com.android.chrome#com.tencent.mm#com.example.speedhack",
                last("CheckIllegalAppResult").getString("process_list"));
    }

    @Test
    public void voiceSpeaksTheText() {
        GameMainActivity activity = launch();
        // Command 124 speaks the JSON's "text", read back from the most recently created
        // TextToSpeech.
        command(activity, 124, "{\"text\":\"欢迎\"}");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("欢迎", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void brightnessSetsTheWindowAndReadsTheSystemSetting() {
        GameMainActivity activity = launch();
        // With no brightness stored in the system setting, the getter answers 0.5.
        assertEquals(0.5f, activity.GetScreenBrightness(), 0.0001f);
        activity.SetScreenBrightness(0.8f);
        // SetScreenBrightness changes only the window's attributes; the getter still reads the
        // system setting.
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // A stored 51 out of 255 reads as 0.2, so the getter scales the 0–255 system value down to
        // 0–1.
        assertEquals(0.2f, activity.GetScreenBrightness(), 0.0001f);
    }

    @Test
    public void notchChecksAnswerForEveryVendorWithoutItsClasses() {
        GameMainActivity activity = launch();
        assertEquals(0, activity.GetNotchHeight());
        for (String maker : new String[]{"HUAWEI", "Xiaomi", "vivo", "OPPO", "Google"}) {
            // Changing the manufacturer sends each call down that vendor's branch. Each answers 0
            // here, because the vendor classes are absent under Robolectric.
            ShadowBuild.setManufacturer(maker);
            assertEquals(0, activity.GetNotchSupport(activity));
        }
        assertFalse(activity.HasNotchInScreenEMUI(activity));
        // With no EMUI support present, the notch size falls back to width and height 0.
        assertArrayEquals(new int[]{0, 0}, activity.GetNotchSizeEMUI(activity));
        assertFalse(activity.GetNotchMIUI(activity));
        assertFalse(activity.HasNotchAtVivo(activity));
    }

    @Test
    public void toastClipboardImeiPermissionAndUsAppSettings() {
        GameMainActivity activity = launch();
        activity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.CopyToClipboard("player-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is copied under the clip label "playerId".
        assertEquals("playerId", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText());
        // Here the IMEI is an empty string.
        assertEquals("", activity.GetImei());

        HashMap<String, Object> params = new HashMap<>();
        // The answer is false with no "permission" key, and false again while VIBRATE is not
        // granted; it becomes true only after the grant.
        assertFalse(activity.IsPermissionAllow(params));
        params.put("permission", "android.permission.VIBRATE");
        assertFalse(activity.IsPermissionAllow(params));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.VIBRATE");
        assertTrue(activity.IsPermissionAllow(params));

        assertEquals("100001", activity.getUdUsAppId());
        assertEquals("YOUR_US_APPKEY", activity.getUdUsAppSecret());
    }

    @Test
    public void toolsSendTheStackAndRestartTheApp() throws Exception {
        GameMainActivity activity = launch();
        Tools.GetStack(activity);
        // GetStack's message reaches Unity only once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        // The stack text holds the GetStack frame as a "ClassName: ..., MethodName: ..." line
        // ending in a line break.
        assertTrue(last("StackTrace").getString("stack").contains("ClassName: com.lorrevan.base_plugin.Tools, MethodName: GetStack\n"));
        // Every message that reached Unity's log must escape that line break, so each one stays a
        // single line of JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            assertFalse("raw line break in JSON: " + item.msg, item.msg.contains("\n"));
        }

        Tools.restartApp(activity);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), restart.getComponent().getClassName());
        // Only the NEW_TASK and CLEAR_TASK bits are masked out and compared, so any other flags on
        // the restart intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // restartApp also kills the current process after starting the new task.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Only one activity was started, the restart.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
