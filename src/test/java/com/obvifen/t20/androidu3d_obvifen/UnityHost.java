/*
 * Plays the part of Unity for the tests: it launches GameMainActivity, sends it commands, clicks
 * dialog buttons and reads back what was logged. Each action idles the main looper afterwards, so
 * work the code posts has run before a test asserts anything. Messages to AppRoot are read from
 * Robolectric's ShadowLog under UnityPlayer.LOG_TAG and parsed as JSON after a fixed prefix. SDK
 * lines are read under the tag "QCentroSDK".
 */
package com.obvifen.t20.androidu3d_obvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Unity's side in the tests: launches the activity, sends commands, reads AppRoot's messages. */
final class UnityHost {
    private UnityHost() {
    }

    static GameMainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed.
        return Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    static void command(GameMainActivity activity, int cmd, String json) {
        activity.CommandHandler(cmd, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Engine loaded, login, agree: a signed-in guest. */
    static GameMainActivity signedIn() {
        GameMainActivity activity = launch();
        // Order matters: QCentroSDK.loginSDK answers 111 and opens no dialog until init has run,
        // and the agree button exists only in the dialog that login opens.
        command(activity, 1, null);
        command(activity, 101, null);
        click(activity, "obvifen_common_protocol_agree_btn");
        return activity;
    }

    static void click(Activity activity, String idName) {
        // The view must be in the latest shown dialog; the id is found from its resource name in
        // the app's package.
        ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the alert dialog on top. */
    static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every message that reached AppRoot, oldest first. */
    static List<JSONObject> messages() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            // Every log item under this tag must start with this prefix followed by JSON;
            // otherwise substring or the JSONObject constructor throws.
            messages.add(new JSONObject(item.msg.substring("AppRoot ReceiveNativeMessage ".length())));
        }
        return messages;
    }

    static List<JSONObject> messages(String msgId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : messages()) {
            // optString gives "" for a message without msg_id, so such a message never matches a
            // non-empty id.
            if (msgId.equals(message.optString("msg_id"))) {
                found.add(message);
            }
        }
        return found;
    }

    static JSONObject last(String msgId) throws JSONException {
        List<JSONObject> found = messages(msgId);
        // Null rather than an exception when nothing matched, so tests can assertNull on messages
        // that were never sent.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** What the SDK stand-in was told, one line each. */
    static List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QCentroSDK")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
