/*
 * Sends the SDK-facing commands of GameMainActivity to the QCentroSDK class: login 101, logout
 * 102, exit 104, game actions 105, pay 106, webus 107 and 108–110 for anti-addiction, pay limit
 * and real name. Each test checks both the messages sent to AppRoot and the SDK log. Most tests
 * start from UnityHost.signedIn(). The agreement-dialog tests stop after commands 1 and 101 so
 * that the dialog is still open. The last two tests call the activity's private _commonCallback
 * through reflection to feed it bundles QCentroSDK does not build.
 */
package com.obvifen.t20.androidu3d_obvifen;

import static com.obvifen.t20.androidu3d_obvifen.UnityHost.button;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.click;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.command;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.last;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.launch;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.messages;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.sdkLog;
import static com.obvifen.t20.androidu3d_obvifen.UnityHost.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.commonsdk.ICommonCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * A JSON fragment without braces, spliced after an action number to make a full object; its
     * roleLevel of 12 is below QCentroSDK's SVIP_ROLE_LEVEL of 30.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"userId\":\"u1\",\"userName\":\"p\","
            + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleCTime\":\"1700000000\",\"roleLevel\":\"12\"";
    private static final String PAY = "{\"price\":600,\"amount\":60,\"roleId\":\"r1\",\"userId\":\"u1\",\"serverId\":\"s1\","
            + "\"userName\":\"p\",\"roleName\":\"Hero\",\"serverName\":\"S1\",\"moneyName\":\"gems\",\"exchange\":10,"
            + "\"desc\":\"60 gems\",\"order\":\"o-1\",\"extra\":\"x\"}";

    @Test
    public void loginAgreeSendsAuthSuccessThenTheSuccessPointAndPayLimit() throws Exception {
        GameMainActivity activity = launch();
        command(activity, 1, null);
        command(activity, 101, null);
        assertEquals("arouse_sdk", last("SendLogForGamePoint").getString("action"));
        click(activity, "obvifen_common_protocol_agree_btn");

        // The AuthSuccess code is seven '|'-separated fields. QCentroSDK builds sdk_uid as appId +
        // "_" + uid, so a field holding it ends with the uid.
        String[] fields = last("AuthSuccess").getString("code").split("\\|");
        assertEquals(7, fields.length);
        assertEquals("1001", fields[3]);
        assertEquals("100001", fields[5]);
        assertEquals("YOUR_US_APPKEY", fields[6]);
        assertTrue(fields[4].endsWith(fields[0]));
        assertEquals("sdk_success", last("SendLogForGamePoint").getString("action"));
        // Type "1" follows from openPayLimit: right after sign-in a uid is set and initSDK has
        // cleared mRealNameVerified, so the account is under anti-addiction.
        assertEquals("1", last("PayLimit").getString("type"));
    }

    @Test
    public void loginCancelSendsCancleSdkLogin() throws Exception {
        GameMainActivity activity = launch();
        command(activity, 1, null);
        command(activity, 101, null);
        click(activity, "obvifen_common_protocol_cancel_btn");
        // Cancel makes QCentroSDK answer 113, which is expected to give exactly one CancleSdkLogin
        // (spelled as the activity sends it) and no AuthSuccess.
        assertEquals(1, messages("CancleSdkLogin").size());
        assertNull(last("AuthSuccess"));
    }

    @Test
    public void logoutAfterLoginSendsLogoutSuccessOnce() throws Exception {
        GameMainActivity activity = signedIn();
        command(activity, 102, null);
        // The first logout clears mUid; the second then gets answer 121, so LogoutSuccess must
        // still appear once.
        command(activity, 102, null);
        assertEquals(1, messages("LogoutSuccess").size());
    }

    @Test
    public void exitAlertQuitsOnlyOnItsExitButton() throws Exception {
        GameMainActivity activity = signedIn();
        command(activity, 104, null);
        // The positive button must not quit; only the negative one sends QuitApp.
        button(AlertDialog.BUTTON_POSITIVE);
        assertNull(last("QuitApp"));
        command(activity, 104, null);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, messages("QuitApp").size());
    }

    @Test
    public void gameActionsSendStatisticsOrRoleDataAndEnterServerChecksAntiAddiction() throws Exception {
        GameMainActivity activity = signedIn();
        // Actions 0 to 2 are expected to map to the GAME_ACTION order LOGIN_GAME, SELECT_SERVER,
        // LOAD_RESOURCE and to be sent as statistics.
        for (int action = 0; action < 3; action++) {
            command(activity, 105, "{\"action\":" + action + "}");
        }
        command(activity, 105, "{\"action\":3," + ROLE + "}");
        // Action 4 carries only a roleId and is expected to upload nothing, as checked just below.
        command(activity, 105, "{\"action\":4,\"roleId\":\"r1\"}");
        assertTrue(sdkLog().containsAll(java.util.Arrays.asList(
                "sendStatistics LOGIN_GAME", "sendStatistics SELECT_SERVER", "sendStatistics LOAD_RESOURCE",
                "uploadUserData CREATE_ROLE role=r1 level=12 server=s1")));
        assertFalse(sdkLog().stream().anyMatch(line -> line.startsWith("uploadUserData ROLE_LEVEL_UP")));
        // No action so far triggers an anti-addiction check; action 5 is the first that does.
        assertNull(last("AntiSign"));

        command(activity, 105, "{\"action\":5," + ROLE + "}");
        // "1" because the guest is signed in and has no verified real name.
        assertEquals("1", last("AntiSign").getString("anti_addiction"));
        assertTrue(sdkLog().contains("uploadUserData ENTER_SERVER role=r1 level=12 server=s1"));
    }

    @Test
    public void payHandsAllFieldsToTheSdkWhichAnswersUnpaidAndAMissingKeyPaysNothing() {
        GameMainActivity activity = signedIn();
        command(activity, 106, PAY);
        // PayData.exchange is a float, so the integer 10 from the JSON is logged as "10.0".
        assertTrue(sdkLog().contains("pay unpaid: order=o-1 price=600 amount=60 roleId=r1 userId=u1 serverId=s1"
                + " userName=p roleName=Hero serverName=S1 moneyName=gems exchange=10.0 desc=60 gems extra=x"));
        // Without the extra key the pay is expected to reach the SDK not at all, so the count of
        // pay lines stays at 1.
        command(activity, 106, PAY.replace("\"extra\":\"x\"", "\"other\":\"x\""));
        assertEquals(1, sdkLog().stream().filter(line -> line.startsWith("pay")).count());
    }

    @Test
    public void webusQueriesAnswerTheirStatus() throws Exception {
        GameMainActivity activity = signedIn();
        command(activity, 107, "{\"webusAction\":\"checkWebusStatus\"}");
        command(activity, 107, "{\"webusAction\":\"checkMessageAmount\"}");
        command(activity, 107, "{\"webusAction\":\"checkSvipStatus\"}");
        // show_point is 1 because a uid is set and no webus page was opened yet; show_svip is 0
        // because no role was uploaded, so mLastRole is null.
        assertEquals("1", last("WebusStatus").getString("webus_switch"));
        assertEquals("1", last("WebusNewMsg").getString("show_point"));
        assertEquals("0", last("SvipStatus").getString("show_svip"));

        // openWebus is not one of the three queries, so QCentroSDK only sets mWebusOpened, and
        // that turns show_point to 0.
        command(activity, 107, "{\"webusAction\":\"openWebus\"}");
        command(activity, 107, "{\"webusAction\":\"checkMessageAmount\"}");
        assertEquals("0", last("WebusNewMsg").getString("show_point"));
    }

    @Test
    public void antiAddictionPayLimitAndRealNameView() throws Exception {
        GameMainActivity activity = signedIn();
        command(activity, 108, null);
        assertEquals("1", last("AntiSign").getString("anti_addiction"));
        command(activity, 110, null);
        // The real-name dialog's positive button sets mRealNameVerified, since a uid is set; from
        // then on anti_addiction, user_type and the pay limit all flip.
        button(AlertDialog.BUTTON_POSITIVE);
        command(activity, 108, null);
        command(activity, 109, null);
        JSONObject anti = last("AntiSign");
        assertEquals("0", anti.getString("anti_addiction"));
        assertEquals("1", anti.getString("user_type"));
        assertEquals("0", last("PayLimit").getString("type"));
    }

    @Test
    public void agreementDialogBackErrorFallbackAndConfirmFlag() {
        GameMainActivity activity = launch();
        command(activity, 1, null);
        command(activity, 101, null);
        // No agreement has been given yet, so the latest dialog is still the agreement dialog that
        // loginSDK opened.
        WebView web = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("obvifen_common_protocol_content_web", "id", activity.getPackageName()));
        View back = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("obvifen_common_protocol_back_ly", "id", activity.getPackageName()));
        String primary = ComLoginHelper.getInstance().getProtocolUrl(activity);
        assertEquals(primary, shadowOf(web).getLastLoadedUrl());

        // Following a link inside the dialog is expected to show the back view; the two history
        // entries give back one step to go, after which it is hidden again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/protocol.html#terms");
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(web).pushEntryToHistory(primary);
        shadowOf(web).pushEntryToHistory("file:///android_asset/protocol.html#terms");
        back.performClick();
        assertEquals(View.GONE, back.getVisibility());

        // A main-frame GET of the primary URL, so the error below is about the page itself and not
        // a subresource.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(primary);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // A host-lookup failure on the primary URL is expected to make the dialog load the backup
        // URL instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        });
        assertEquals(ComLoginHelper.getInstance().getProtocolBackupUrl(activity), shadowOf(web).getLastLoadedUrl());
        assertFalse(primary.equals(shadowOf(web).getLastLoadedUrl()));

        // Agreeing is expected to store KEY_CONFIRM_PROTOCOL in the helper's preferences.
        click(activity, "obvifen_common_protocol_agree_btn");
        assertTrue(activity.getSharedPreferences(ComLoginHelper.PREFS_NAME, Context.MODE_PRIVATE)
                .contains(ComLoginHelper.KEY_CONFIRM_PROTOCOL));
    }

    @Test
    public void loginBundleWithAnEmptyValueGivesAToastAndNoAuthSuccess() throws Exception {
        GameMainActivity activity = launch();
        Bundle ext = new Bundle();
        ext.putString("uid", "u1");
        ext.putString("comsdk_token", "");
        // 115 is the same code signInGuest answers with; an empty comsdk_token is expected to show
        // a toast naming that key and its value and to send no AuthSuccess.
        callback(activity).commonCallFunc(115, 0, "", ext);
        assertEquals("comsdk_token's value is \"\"", ShadowToast.getTextOfLatestToast());
        assertNull(last("AuthSuccess"));
    }

    @Test
    public void antiSignKeepsMinusOneFromTheFirstMissingKeyOn() throws Exception {
        GameMainActivity activity = launch();
        Bundle ext = new Bundle();
        ext.putString("datatocp", "{\"anti_addiction\":\"1\",\"anti_exp_switch\":\"1\"}");
        ext.putString("user_type", "0");
        // datatocp lacks board_type; the test expects -1 for it and also for anti_exp_switch even
        // though that key is present as "1", and no gift_qualification key at all because the
        // bundle has none.
        callback(activity).commonCallFunc(5001, 0, "", ext);
        JSONObject anti = last("AntiSign");
        assertEquals("1", anti.getString("anti_addiction"));
        assertEquals("-1", anti.getString("board_type"));
        assertEquals("-1", anti.getString("anti_exp_switch"));
        assertFalse(anti.has("gift_qualification"));
    }

    /**
     * Reads the private field by reflection; renaming it makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static ICommonCallback callback(GameMainActivity activity) throws Exception {
        Field field = GameMainActivity.class.getDeclaredField("_commonCallback");
        field.setAccessible(true);
        return (ICommonCallback) field.get(activity);
    }
}
