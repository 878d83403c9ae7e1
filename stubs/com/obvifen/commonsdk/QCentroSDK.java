/*
 * Stand-in for the common SDK's sign-in and billing entry, a service this project does not
 * rebuild. It answers the game through ICommonCallback with the codes GameMainActivity handles,
 * from its own state: init 100 (101 without app id or key); login shows the channel's agreement
 * dialog and signs in a guest account of this device on agree (115), 113 on cancel, 111 before
 * init; logout 120 (121 when nobody is signed in); exit 144; anti-addiction 5001; pay limit 4000;
 * webus status queries 1200. There is no billing service here: pay always answers PAY_UNPAID.
 * Everything else it is told is written to the log under the tag "QCentroSDK".
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.util.Md5;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class QCentroSDK {
    private static final String TAG = "QCentroSDK";
    /** The answer to every pay: no billing service, nothing paid. */
    public static final int PAY_UNPAID = 202;
    /** A role of this level or higher is shown the SVIP entry. */
    private static final int SVIP_ROLE_LEVEL = 30;

    private static QCentroSDK instance;

    private Activity mActivity;
    private String mAppId;
    private String mAppKey;
    private ICommonCallback mCallback;
    private boolean mInited;
    /** The signed-in guest account, null while signed out. */
    private String mUid;
    private boolean mRealNameVerified;
    private boolean mWebusOpened;
    private UserData mLastRole;

    public static synchronized QCentroSDK getInstance() {
        if (instance == null) {
            instance = new QCentroSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, String appId, String appKey, ICommonCallback callback) {
        mActivity = activity;
        mAppId = appId;
        mAppKey = appKey;
        mCallback = callback;
        // A new init starts a new session of the SDK: nobody is signed in yet.
        signOut();
        mRealNameVerified = false;
        mWebusOpened = false;
        mLastRole = null;
        QdPlatInfo.getInstance().init(activity);
        mInited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        answer(mInited ? 100 : 101, null);
    }

    public void loginSDK() {
        if (!mInited) {
            answer(111, null);
            return;
        }
        boolean isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ProtocolDialog dialog = new ProtocolDialog(mActivity, isLandscape);
        dialog.setIProtocolDialogCallback(new ProtocolDialog.IProtocolDialogCallback() {
            @Override
            public void onCancel() {
                answer(113, null);
            }

            @Override
            public void onConfirm() {
                signInGuest();
            }
        });
        dialog.loadProtocolUrl(ComLoginHelper.getInstance().getProtocolUrl(mActivity));
        dialog.show();
    }

    private void signInGuest() {
        SharedPreferences prefs = mActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String uid = prefs.getString("guest_uid", null);
        if (uid == null) {
            uid = "g" + Md5.md5Digest(UUID.randomUUID().toString()).substring(0, 15);
            prefs.edit().putString("guest_uid", uid).apply();
        }
        mUid = uid;
        mWebusOpened = false;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String token = Md5.md5Digest(uid + "&" + time + "&" + mAppKey);
        CommonManger.uidS = uid;
        QdConfig.set(QdConfig.Qd_ComSdk_Time, time);
        QdConfig.set(QdConfig.Qd_ComSdk_Token, token);

        Bundle ext = new Bundle();
        ext.putString("uid", uid);
        ext.putString("comsdk_token", token);
        ext.putString("comsdk_time", time);
        ext.putString("sdk_uid", mAppId + "_" + uid);
        answer(115, ext);
    }

    public void logoutSDK() {
        if (mUid == null) {
            answer(121, null);
            return;
        }
        signOut();
        answer(120, null);
    }

    private void signOut() {
        mUid = null;
        CommonManger.uidS = null;
        QdConfig.set(QdConfig.Qd_ComSdk_Time, null);
        QdConfig.set(QdConfig.Qd_ComSdk_Token, null);
    }

    public void exitSDK() {
        answer(144, null);
    }

    public void exitGame() {
        signOut();
        mInited = false;
        Log.i(TAG, "exitGame");
    }

    /** A guest without a verified real name plays under the anti-addiction rules. */
    private boolean isUnderAntiAddiction() {
        return mUid != null && !mRealNameVerified;
    }

    public void checkAntiStatus() {
        String limited = isUnderAntiAddiction() ? "1" : "0";
        String inGame = isUnderAntiAddiction() && mLastRole != null ? "1" : "0";
        JSONObject datatocp = new JSONObject();
        try {
            datatocp.put("anti_addiction", limited);
            datatocp.put("board_type", limited);
            datatocp.put("anti_exp_switch", inGame);
            datatocp.put("anti_item_switch", inGame);
            datatocp.put("anti_tips_switch", limited);
        } catch (JSONException e) {
            Log.e(TAG, "checkAntiStatus", e);
        }
        Bundle ext = new Bundle();
        ext.putString("datatocp", datatocp.toString());
        ext.putString("user_type", mRealNameVerified ? "1" : "0");
        ext.putString("gift_qualification", mUid != null && mRealNameVerified ? "1" : "0");
        answer(5001, ext);
    }

    public void openPayLimit() {
        Bundle ext = new Bundle();
        ext.putString("type", isUnderAntiAddiction() ? "1" : "0");
        ext.putString("pay_msg", isUnderAntiAddiction() ? "未实名认证的账号不能充值" : "");
        answer(4000, ext);
    }

    public void openRealView() {
        new AlertDialog.Builder(mActivity)
                .setTitle("实名认证")
                .setMessage(mUid == null ? "请先登录" : "账号 " + mUid + " 完成实名认证")
                .setPositiveButton("认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRealNameVerified = mUid != null;
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void openWebus(Map map) {
        String action = String.valueOf(map.get("webusAction"));
        Bundle data = new Bundle();
        data.putInt("show_sup_system", mUid != null ? 1 : 0);
        data.putInt("show_point", mUid != null && !mWebusOpened ? 1 : 0);
        data.putInt("show_svip", mLastRole != null && parseLevel(mLastRole.roleLevel) >= SVIP_ROLE_LEVEL ? 1 : 0);
        if ("checkWebusStatus".equals(action) || "checkMessageAmount".equals(action) || "checkSvipStatus".equals(action)) {
            Bundle ext = new Bundle();
            ext.putString("callback_type", action + "Result");
            ext.putInt("code", 1);
            ext.putBundle("data", data);
            answer(1200, ext);
        } else {
            mWebusOpened = true;
            Log.i(TAG, "openWebus " + map);
        }
    }

    private static int parseLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void pay(PayData data) {
        Log.i(TAG, "pay unpaid: order=" + data.order + " price=" + data.price + " amount=" + data.amount
                + " roleId=" + data.roleId + " userId=" + data.userId + " serverId=" + data.serverId
                + " userName=" + data.userName + " roleName=" + data.roleName + " serverName=" + data.serverName
                + " moneyName=" + data.moneyName + " exchange=" + data.exchange + " desc=" + data.desc
                + " extra=" + data.extra);
        Bundle ext = new Bundle();
        ext.putString("order", data.order);
        answer(PAY_UNPAID, ext);
    }

    public void sendStatistics(GAME_ACTION action) {
        Log.i(TAG, "sendStatistics " + action);
    }

    public void uploadUserData(UserData data) {
        mLastRole = data;
        Log.i(TAG, "uploadUserData " + data.type + " role=" + data.roleId + " level=" + data.roleLevel
                + " server=" + data.serverId);
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    private void answer(int code, Bundle ext) {
        Log.i(TAG, "answer " + code);
        if (mCallback != null) {
            mCallback.commonCallFunc(code, 0, "", ext);
        }
    }
}
