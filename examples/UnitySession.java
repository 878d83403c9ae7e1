/*
 * The start: launches GameMainActivity in Robolectric (its Android host) and plays Unity's part
 * from a session file (-Dsession=FILE), one line a step:
 *   # comment
 *   <cmd> [json]              CommandHandler(cmd, json)
 *   ret <cmd> [json]          CommandHandlerRet(cmd, json); prints the value
 *   call <method> [arg]       a public method of the activity; arg is a number, text or JSON (a
 *                             Context parameter gets the activity, a HashMap the JSON); prints
 *                             what it returns
 *   tools <method>            a static method of Tools, given the activity
 *   click <id-name>           clicks the view with that resource id name in the dialog on top
 *   button positive|negative  presses that button of the alert dialog on top
 *   result [file]             the activity last started for a result answers RESULT_OK, with the
 *                             file's URI when one is given
 *   phone <number>            DeviceRequest.doRequestSendPhoneNum(number) against the server
 *                             stand-in, started when it is not running; prints the result
 * After each step it prints what reached AppRoot (unity:), what the SDK stand-in was told (sdk:),
 * toasts, activities started (action, data) and dialogs shown.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.lorrevan.base_plugin.Tools;
import com.obvifen.commonsdk.HttpRequest.DeviceRequest;
import com.obvifen.commonsdk.server.UserPhoneServer;
import com.obvifen.t20.androidu3d_obvifen.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnitySession {
    private GameMainActivity activity;
    private Intent lastStarted;
    private int logsSeen, toastsSeen, dialogsSeen;

    @Test
    public void play() throws Exception {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        activity = controller.get();
        // The host installs the app signed with one certificate, as a device does.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("androidu3d_obvifen example certificate".getBytes())};
        System.out.println("launched " + activity.getClass().getName() + (GameMainActivity.app == activity ? ", app set" : ""));
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : null;
            step(words[0], rest);
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
        controller.pause().stop().destroy();
        report();
    }

    private void step(String word, String rest) throws Exception {
        String[] args = rest == null ? new String[0] : rest.split("\\s+", 2);
        String arg = args.length > 1 ? args[1] : null;
        switch (word) {
            case "ret":
                System.out.println("= " + activity.CommandHandlerRet(Integer.parseInt(args[0]), arg));
                break;
            case "call":
                System.out.println("= " + show(call(args[0], arg)));
                break;
            case "tools":
                Tools.class.getMethod(args[0], Context.class).invoke(null, activity);
                break;
            case "click":
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(activity.getResources().getIdentifier(rest, "id", activity.getPackageName())).performClick();
                break;
            case "button":
                ShadowAlertDialog.getLatestAlertDialog().getButton("positive".equals(rest) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "result":
                Intent data = rest == null ? null : new Intent().setData(Uri.fromFile(new File(rest)));
                shadowOf(activity).receiveResult(lastStarted, Activity.RESULT_OK, data);
                break;
            case "phone":
                UserPhoneServer.start();
                System.out.println("= " + new DeviceRequest().doRequestSendPhoneNum(rest));
                break;
            default:
                activity.CommandHandler(Integer.parseInt(word), rest);
                break;
        }
    }

    private Object call(String name, String arg) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Context.class) {
                    values[i] = activity;
                } else if (types[i] == HashMap.class) {
                    JSONObject json = new JSONObject(arg);
                    HashMap<String, Object> map = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, json.get(key));
                    }
                    values[i] = map;
                } else if (types[i] == JSONObject.class) {
                    values[i] = new JSONObject(arg);
                } else if (types[i] == int.class) {
                    values[i] = Integer.parseInt(arg);
                } else if (types[i] == float.class) {
                    values[i] = Float.parseFloat(arg);
                } else {
                    values[i] = arg;
                }
            }
            return method.invoke(activity, values);
        }
        throw new NoSuchMethodException(name);
    }

    private static String show(Object value) {
        return value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value);
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (UnityPlayer.LOG_TAG.equals(item.tag)) {
                System.out.println("unity: " + item.msg);
            } else if ("QCentroSDK".equals(item.tag)) {
                System.out.println("sdk: " + item.msg);
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; lastStarted = intent) {
            System.out.println("activity: " + intent.getAction() + " " + intent.getData()
                    + (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : ""));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            if (dialog instanceof AlertDialog) {
                ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
                System.out.println("dialog: " + alert.getTitle() + " / " + alert.getMessage());
            } else {
                System.out.println("dialog: agreement page " + shadowOf((android.webkit.WebView) dialog.findViewById(
                        activity.getResources().getIdentifier("obvifen_common_protocol_content_web", "id", activity.getPackageName()))).getLastLoadedUrl());
            }
        }
    }
}
