/*
 * Hosts the Unity player and acts as the two-way bridge between the Unity game and native Android
 * services. Unity calls CommandHandler with a numeric command and an optional JSON string. The
 * command runs on the UI thread and drives the common SDK (login, logout, exit, statistics, pay,
 * anti-addiction, webus), device features (vibration, clipboard, brightness, notch, image picking,
 * permissions, package listing) and the rewarded-video ad SDK. Every result goes back to Unity
 * through UnitySendMessage to object "AppRoot", method "ReceiveNativeMessage", as a JSON string
 * keyed by msg_id. onCreate builds _commonCallback and reads the app id and key, but the SDK is
 * only initialised after Unity sends command 1. Rewarded video needs command 114 (init), then 115
 * (load), then 116 (show). Activity lifecycle events are forwarded to the SDK unless
 * can_life_callback is false.
 */
package com.obvifen.t20.androidu3d_obvifen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvifen.base_lib.DeviceHelper;
import com.obvifen.base_lib.ImagePickerHelper;
import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.commonsdk.GAME_ACTION;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.PayData;
import com.obvifen.commonsdk.QCentroSDK;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.UserData;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Unity player activity base supplies mUnityPlayer and the Unity view; every override here
 * calls super before adding its own work.
 */
public class GameMainActivity extends UnityPlayerActivity {
    /**
     * Returned to Unity by CommandHandlerRet command 2 and used as the log tag for ad load
     * messages.
     */
    private static final String sdktag = "xiaomi";

    // 为 false 时不向 SDK 转发生命周期回调
    public static boolean can_life_callback = true;

    // 框架初始化的时候把当前Activity指针记录下来
    public static GameMainActivity app;

    /**
     * Template for replies that carry only a msg_id; for example
     * String.format(NativeMessageFormat, "QuitApp") gives {"msg_id":"QuitApp"}. The argument is
     * inserted as-is with no JSON escaping, so only plain identifiers should be passed in.
     */
    private static final String NativeMessageFormat = "{\"msg_id\":\"%s\"}";

    /**
     * vivo 刘海特征值
     */
    public static final int VIVO_NOTCH = 0x00000020;// 是否有凹槽


    /**
     * Set to this activity in onCreate; later used for the QdPlatInfo lookups and the
     * MediaScannerConnection in command 113.
     */
    private Context _context = null;
    // Unity UI
    LinearLayout _splashBg = null;
    /**
     * OnUnityEngineLoaded removes _splashBg from the Unity view when it is non-null and then drops
     * both references.
     */
    ImageView _splashImage = null;

    // 震动
    private Vibrator _vibrator;

    // 通用接入
    private ICommonCallback _commonCallback;
    /**
     * Both values are read in onCreate but only passed to initSDK once Unity reports it has
     * loaded; _commonAppId is also the fourth field of the login string sent to Unity.
     */
    private String _commonAppId = "";
    private String _commonAppKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the window and Unity player exist before the window
        // flags and helpers below touch them.
        super.onCreate(savedInstanceState);
        _context = this;
        // getUdUsAppId and getUdUsAppSecret read through the static app, so they only work after
        // this assignment.
        app = this;

        // 全面屏，刘海适配
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 is the level where display cutout fields exist; older devices skip the
            // full-screen and cutout setup entirely.
            getWindow().getDecorView().setSystemUiVisibility(//保持全屏状态
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE//布局保持稳定
                            | View.SYSTEM_UI_FLAG_FULLSCREEN//隐藏状态栏
            );
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // SHORT_EDGES lets the game draw into the cutout on the short edges; GetNotchHeight
            // then tells Unity how much of the screen the cutout covers.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            //允许内容延伸到刘海里面
            getWindow().setAttributes(layoutParams);
        }

        // 崩溃上报与语音初始化
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // VoiceManager is set up here so that command 124 can later call
        // VoiceManager.getInstance().
        VoiceManager.init(this);

        // 震动
        _vibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // sdk
        _commonAppId = QdPlatInfo.getCommAppid(_context);
        _commonAppKey = QdPlatInfo.getCommAppkey(_context);

        // Branches only on callback_code. Each handled code is either logged or turned into a JSON
        // message for Unity, and codes not listed are ignored.
        _commonCallback = new ICommonCallback() {
            @Override
            public void commonCallFunc(int callback_code, int ret_code, String ret_msg, Bundle ext) {
                print("common Call Func" + callback_code);
                switch (callback_code) {
                    case 100:
                        // 初始化成功
                        print("sdk do init success");
                        break;

                    case 101:
                        // 初始化失败
                        print("sdk do init fail");
                        break;

                    // Login success is forwarded only when ext passes checkBundleNull, meaning it
                    // is non-null and has no null or empty value. Otherwise a toast is shown and
                    // Unity receives neither AuthSuccess nor the tracking point.
                    case 115: {
                        print("sdk do login success");

                        // 基础检测
                        if(!checkBundleNull(ext)){
                            return;
                        }
                        print("sdk do login success check bundle");

                        // 把内容传给上层
                        JSONObject jsonMsg = new JSONObject();
                        try
                        {
                            jsonMsg.put("msg_id", "AuthSuccess");

                            // A key missing from ext yields null here. String.format then writes
                            // the text "null" into that slot, because checkBundleNull only
                            // inspects keys that are present.
                            String _uid = ext.getString("uid");
                            String _comsdk_token = ext.getString("comsdk_token");
                            String _comsdk_time = ext.getString("comsdk_time");
                            String _sdk_uid = ext.getString("sdk_uid");

                            // US 应用参数
                            String usAppId = getUdUsAppId();
                            String usAppSecret  = getUdUsAppSecret();

                            // Seven fields joined by '|' in a fixed order that Unity must split
                            // the same way: uid, token, time, common app id, sdk uid, US app id,
                            // US secret. For example, values a..g give "a|b|c|d|e|f|g".
                            String loginInfo = String.format("%s|%s|%s|%s|%s|%s|%s",
                                    _uid,
                                    _comsdk_token,
                                    _comsdk_time,
                                    _commonAppId,
                                    _sdk_uid,
                                    usAppId,
                                    usAppSecret);
                            jsonMsg.put("code", loginInfo);

                            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());

                            // 登录成功后开启支付限额
                            QCentroSDK.getInstance().openPayLimit();

                        } catch (JSONException e) {
                            error("Do_Common_Login_Success params error.");
                        }

                        // The tracking message "sdk_success" is built in a new object, so it is
                        // still sent even if building AuthSuccess threw.
                        jsonMsg = new JSONObject();
                        try
                        {
                            jsonMsg.put("msg_id", "SendLogForGamePoint");
                            jsonMsg.put("action", "sdk_success");
                            jsonMsg.put("account", "");
                            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                        } catch (JSONException e) {

                        }
                    }
                    break;

                    case 111:
                        // 登录失败
                        print("sdk do login fail");
                        break;

                    // A cancelled login is reported to Unity as msg_id "CancleSdkLogin", spelled
                    // exactly as Unity must match it.
                    case 113: {
                        // 登录取消
                        print("sdk do login cancel");

                        // 把内容传给上层
                        JSONObject jsonMsg = new JSONObject();
                        try {
                            jsonMsg.put("msg_id", "CancleSdkLogin");
                            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                        } catch (JSONException e) {
                        }
                    }
                    break;

                    case 120:
                        // 登出成功
                        print("sdk do logout success");
                        // 把内容传给上层
                        UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", String.format(NativeMessageFormat, "LogoutSuccess"));
                        break;

                    case 121:
                        // 登出失败
                        print("sdk do logout fail");
                        break;

                    // Code 144 asks the player to confirm through a native dialog, while code 142
                    // below exits straight away.
                    case 144:
                        print("sdk do game exit confirm");
                        // 显示弹框
                        ShowQuitAlert();
                        break;

                    case 142:
                        print("sdk do game exit");
                        ExitGame();
                        break;

                    case 143:
                        print("sdk do game exit cancel");
                        break;

                    // Every anti-addiction field starts as the string "-1" and keeps it unless the
                    // SDK supplies a value, so Unity can treat "-1" as unknown.
                    case 5001: {
                        print("sdk do Return Anti Sign");

                        String _board_type ="-1";
                        String _anti_addiction = "-1";
                        String _gift_qualification = "-1";

                        String _anti_exp_switch = "-1";
                        String _anti_item_switch = "-1";
                        String _anti_tips_switch = "-1";


                        if (ext.containsKey("datatocp")) {
                            String datatocp = ext.getString("datatocp");
                            String _user_type = "-1";
                            try {
                                JSONObject json = new JSONObject(datatocp);

                                // The keys are read in sequence inside one try, so the first
                                // missing key stops the rest. For example, if board_type is
                                // absent, anti_addiction is already set, but board_type and the
                                // three switches stay "-1".
                                try {
                                    _user_type = json.getString("anti_addiction");
                                    _board_type = json.getString("board_type");
                                    _anti_exp_switch = json.getString("anti_exp_switch");
                                    // 两个开关任一缺失时都保持 -1
                                    String itemSwitch = json.getString("anti_item_switch");
                                    String tipsSwitch = json.getString("anti_tips_switch");
                                    _anti_item_switch = itemSwitch;
                                    _anti_tips_switch = tipsSwitch;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This takes either the parsed anti_addiction value or "-1" when that
                            // key or the whole datatocp JSON failed.
                            _anti_addiction = _user_type;
                        }

                        // This user_type is a separate variable from the one inside the if block
                        // and comes straight from the bundle. If user_type or gift_qualification
                        // is absent, the value is null, and JSONObject.put with null removes the
                        // key, so the message omits that field.
                        String _user_type = (String) ext.get("user_type");
                        _gift_qualification = (String) ext.get("gift_qualification");

                        JSONObject jsonMsg = new JSONObject();
                        try {
                            jsonMsg.put("msg_id", "AntiSign");
                            jsonMsg.put("anti_addiction", _anti_addiction);
                            jsonMsg.put("user_type", _user_type);
                            jsonMsg.put("board_type", _board_type);
                            jsonMsg.put("gift_qualification", _gift_qualification);

                            jsonMsg.put("anti_exp_switch", _anti_exp_switch);
                            jsonMsg.put("anti_item_switch", _anti_item_switch);
                            jsonMsg.put("anti_tips_switch", _anti_tips_switch);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The message is sent even if a put threw part way through, so Unity may
                        // receive a partial AntiSign object.
                        UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                        break;
                    }

                    case 4000:
                        // 支付限额回调
                        if (ext == null) {
                            return;
                        }
                        // PayLimit is sent only when the bundle has pay_msg and a non-null type;
                        // pay_msg itself may still be null and is then left out of the JSON.
                        if (ext.containsKey("pay_msg")) {
                            String type = ext.getString("type");
                            String payMsg = ext.getString("pay_msg");
                            if (type != null) {
                                JSONObject jsonMsg = new JSONObject();
                                try {
                                    jsonMsg.put("msg_id", "PayLimit");
                                    jsonMsg.put("type", type);
                                    jsonMsg.put("pay_msg", payMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            }
                        }
                        break;
                    // Code 1200 carries three kinds of reply, told apart by callback_type. Each is
                    // forwarded only when code is 1, and the integer flag in the nested "data"
                    // bundle is mapped to "1" when it equals 1 and "0" otherwise.
                    case 1200:
                        if (ext == null) {
                            return;
                        }
                        // webus显示状态查询
                        if ("checkWebusStatusResult".equals(ext.getString("callback_type"))) {
                            int code = ext.getInt("code");
                            if (code == 1) {
                                Bundle bundle = ext.getBundle("data");
                                int webusState = bundle.getInt("show_sup_system");
                                // The reply is built from show_sup_system; for example, a value of
                                // 1 sends webus_switch "1" and a value of 2 sends "0".
                                boolean isShow = webusState == 1;
                                String webus_switch = isShow ? "1" : "0";
                                JSONObject jsonMsg = new JSONObject();
                                try {
                                    jsonMsg.put("msg_id", "WebusStatus");
                                    jsonMsg.put("webus_switch", webus_switch);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            }
                        }
                        // webus未读消息数查询
                        if ("checkMessageAmountResult".equals(ext.getString("callback_type"))) {
                            int code = ext.getInt("code");
                            if (code == 1) {
                                Bundle bundle = ext.getBundle("data");
                                // The unread-message dot follows show_point the same way: 1
                                // becomes "1" and any other value becomes "0".
                                int showPoint = bundle.getInt("show_point");
                                boolean isShow = showPoint == 1;
                                String show_point = isShow ? "1" : "0";
                                JSONObject jsonMsg = new JSONObject();
                                try {
                                    jsonMsg.put("msg_id", "WebusNewMsg");
                                    jsonMsg.put("show_point", show_point);
                                } catch (JSONException e) {
                                }
                                UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            }
                        }
                        // SVIP 状态查询回调
                        if ("checkSvipStatusResult".equals(ext.getString("callback_type"))) {
                            int code = ext.getInt("code");
                            if (code == 1) {
                                Bundle bundle = ext.getBundle("data");
                                // SVIP visibility is reported as show_svip "1" only when the data
                                // bundle holds show_svip == 1.
                                boolean isShow = bundle.getInt("show_svip") == 1;
                                String show_svip = isShow ? "1" : "0";
                                JSONObject jsonMsg = new JSONObject();
                                try {
                                    jsonMsg.put("msg_id", "SvipStatus");
                                    jsonMsg.put("show_svip", show_svip);
                                } catch (JSONException e) {
                                }
                                UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            }

                        }
                        break;
                }
            }
        };

        // The helpers are given this activity after the callback is built; ImagePickerHelper
        // results come back through onActivityResult below.
        ImagePickerHelper.init(this);
        Unity3DHelper.init(this);
    }

    // 安卓退出弹窗
    public void ShowQuitAlert() {
        // The dialog must be built on the UI thread because this can be called from the SDK
        // callback. "Continue" only dismisses the dialog, as does back since it is cancelable;
        // only the negative button calls ExitGame.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameMainActivity.this);
                builder.setTitle("退出游戏");
                builder.setMessage("确定要退出游戏吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GameMainActivity.this.ExitGame();
                    }
                });
                builder.show();
            }
        });
    }

    // 设置屏幕亮度
    public void SetScreenBrightness(final float value) {
        // The value follows WindowManager.LayoutParams.screenBrightness, where 0 to 1 sets this
        // window's brightness and a negative value goes back to the user's setting. The system
        // setting is left unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = value;
                getWindow().setAttributes(lp);
            }
        });
    }

    // 获取屏幕亮度
    public float GetScreenBrightness() {
        // Reads the system-wide setting, not the window override set by SetScreenBrightness. That
        // setting ranges 0 to 255, so for example 128 returns about 0.502, and any failure to read
        // it returns 0.5.
        float curBrightnessValue = 0;
        try {
            curBrightnessValue = Settings.System.getInt(getContentResolver(), //当前屏幕亮度值 0 - 255
                    Settings.System.SCREEN_BRIGHTNESS);
            curBrightnessValue = curBrightnessValue/255;
        } catch (Exception e) {
            curBrightnessValue = 0.5f;
        }
        return curBrightnessValue;
    }

    // 引擎加载完成回调
    public void OnUnityEngineLoaded() {
        print("OnUnityEngineLoaded");
        if (_splashBg != null) {
            _splashBg.clearAnimation();
            mUnityPlayer.removeView(_splashBg);
            _splashBg = null;
            _splashImage = null;
        }
        initSdk();
    }

    // 获取刘海高度
    public int GetNotchHeight() {
        // Returns 0 below API 28, before the decor view has insets, and when there is no cutout.
        // The result is in pixels, taken from the cutout rectangles.
        int height = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = null;
            WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            if (insets == null) {
            } else {
                cutout = insets.getDisplayCutout();
                if (cutout == null) {
                } else {
                    // List<Rect> 对应的是刘海对应的矩形框，取最后一个的高度
                    List<Rect> rects = cutout.getBoundingRects();
                    if (rects == null || rects.size() <= 0) {
                    } else {
                        // When there are several rectangles, each one overwrites height; for
                        // example, heights 80 then 60 return 60.
                        for (Rect rect : rects) {
                            height = rect.height();
                        }
                    }
                }
            }
        }
        return height;
    }

    // 获取刘海是否支持
    public int GetNotchSupport(Context context)
    {
        // The manufacturer name is lower-cased and matched by substring, so any brand string that
        // contains the key word selects that branch. The method returns 0 on every path whatever
        // the checks find.
        String manufacturer = Build.MANUFACTURER.toLowerCase();//获取手机厂商
        if(manufacturer.contains("huawei"))//华为：通过系统设置判断
        {
            HasNotchInScreenEMUI(context);
            Settings.Secure.getInt(this.getContentResolver(), "display_notch_status", 0);
        }
        else if(manufacturer.contains("xiaomi"))
        {
            // 小米：通过系统属性判断
            GetNotchMIUI(context);
        }
        else if(manufacturer.contains("vivo"))
        {
            HasNotchAtVivo(context);
        }
        else if(manufacturer.contains("oppo"))
        {
            //OPPO：使用特征判断是否挖孔屏
            context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }

        return 0;
    }
    /**
     * 华为判断是否刘海屏
     */
    public boolean HasNotchInScreenEMUI(Context context) {
        // Loads a vendor utility class by name through reflection and calls its static
        // hasNotchInScreen. Any failure is logged and leaves false, and the return in finally also
        // swallows any exception.
        boolean ret = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取刘海区域大小EMUI
     *
     * @return int[0]值为刘海宽度 int[1]值为刘海高度
     */
    public int[] GetNotchSizeEMUI(Context context) {
        // The result defaults to {0, 0}; otherwise it is the array from the vendor's static
        // getNotchSize, which the doc comment describes as width then height.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 小米判断是否刘海屏
     */
    public boolean GetNotchMIUI(Context context) {
        // 小米刘海屏判断
        int isNotch = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            isNotch = (Integer) getInt.invoke(SystemProperties, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return isNotch == 1;
    }

    /**
     * Asks the vendor class android.util.FtFeature whether VIVO_NOTCH is supported. A missing
     * class or method, or any other exception, returns false because the value is returned from
     * finally.
     */
    public boolean HasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) get.invoke(FtFeature, VIVO_NOTCH);

        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    // 显示一个Toast信息
    public void ShowToast(String message) {
        // The toast is not posted to the UI thread, so callers must already be on a thread with a
        // Looper, as CommandHandler's runnable is.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void OpenUrlOnDefaultBrowser(JSONObject json) {
        try {
            // The url is read before posting; when the key is missing, the stack trace is logged
            // and no browser is opened.
            String url = json.getString("url");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String GetImei() {
        // Returns the empty string on every call.
        return "";
    }

    private void DoImagePicker(JSONObject json) {
        try {
            int action = json.getInt("action");
            // img_width is stored before the picker opens. Action 0 opens the photo library, 1
            // opens the camera, and any other value does nothing; the chosen image reaches Unity
            // through onActivityResult.
            img_width = json.getInt("img_width");
            switch (action) {
                case 0:
                    ImagePickerHelper.openPhotoLibrary();
                    break;
                case 1:
                    ImagePickerHelper.openCamera();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void DoCheckPermission(JSONObject json) {
        try {
            String permission_names = json.getString("permission_names");
            String tag = json.getString("tag");

            // The names are split on '|'. For example, "A|B" checks A with request code 1003 and B
            // with 1004, because the code is the index plus 1003.
            String[] names = permission_names.split("\\|");
            JSONObject msg = new JSONObject();
            msg.put("msg_id", "CheckPermissonResult");
            msg.put("tag", tag);

            boolean is_all_access = true;
            for (int i = 0; i < names.length; i++) {
                print("DoCheckPermission:" + names[i]);
                // A single nonzero result from DeviceHelper.checkPermission makes the reply 0; the
                // reply is 1 only when every name returned 0.
                if (DeviceHelper.checkPermission(this, names[i], i + 1003) != 0) {
                    is_all_access = false;
                }
            }
            if (is_all_access) {
                msg.put("permission_result", 1);
            } else {
                msg.put("permission_result", 0);
            }
            // The result is sent right after the loop with the caller's tag, so Unity can match
            // the reply to its request.
            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one GetSHA1Result message per signing certificate. Each carries the SHA-1 digest of
     * the certificate bytes in Base64 without line breaks: 20 digest bytes give a 28-character
     * string.
     */
    private void GetSHA1() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            for (Signature signature : signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                digest.update(signature.toByteArray());

                String str = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                print(String.format("SHA1:%s", str));

                JSONObject msg = new JSONObject();
                msg.put("msg_id", "GetSHA1Result");
                msg.put("sha1",str);
                UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", msg.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void DoCheckIllegalApp() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("msg_id", "CheckIllegalAppResult");

            // 获取已安装应用列表
            ArrayList<String> pkgList = getPackageList();
            StringBuilder pkgString = new StringBuilder();
            // Package names are joined with '#'; for example, [a, b, c] gives "a#b#c", and an
            // empty list sends an empty process_list.
            if (pkgList.size() >0) {
                for (int i = 0; i <pkgList.size(); i++) {
                    pkgString.append(pkgList.get(i));
                    if (i < pkgList.size()-1) {
                        pkgString.append("#");
                    }
                }
            }
            msg.put("process_list", pkgString.toString());
            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getPackageList(){
        ArrayList<String> packages = new ArrayList<>();
        try {
            // Runs the shell "pm list packages" and parses its output. Each line such as
            // "package:com.x" becomes "com.x". Lines of 8 characters or fewer, lines without that
            // prefix, and empty names are skipped.
            Process rawPackagesList = Runtime.getRuntime().exec("pm list packages");
            InputStream entries = rawPackagesList.getInputStream();
            InputStreamReader reader = new InputStreamReader(entries, StandardCharsets.UTF_8);
            BufferedReader readEntries = new BufferedReader(reader);
            String entry = readEntries.readLine();

            while (entry != null){
                entry = entry.trim();
                if (entry.length() > 8 && entry.substring(0,8).equalsIgnoreCase("package:")){
                    entry = entry.substring(8).trim();
                    if (!TextUtils.isEmpty(entry)){
                        packages.add(entry);
                    }
                }
                entry = readEntries.readLine();
            }

            readEntries.close();
            rawPackagesList.destroy();

        } catch (Throwable error) {
            error.printStackTrace();
        }

        return packages;
    }

    // ImagePicker
    int img_width = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        print(requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 1002 (library pick) or 1001 (camera) send
        // ImagePickerResult; any other code or a cancelled result sends nothing to Unity.
        if (resultCode == RESULT_OK) {
            // 从相册选取
            if (requestCode == ImagePickerHelper.REQUEST_LIBRARY) {
                // The picked content URI is copied into the cache directory by ImagePickerHelper,
                // and that local path is what Unity receives. A null Intent throws here through
                // requireNonNull.
                String image_file_path = ImagePickerHelper.CopyImageToCacheDir(Objects.requireNonNull(data).getData());
                print("image_file_path:" + image_file_path);
                JSONObject msg = new JSONObject();
                try {
                    msg.put("msg_id", "ImagePickerResult");
                    msg.put("file_path", image_file_path);
                    UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", msg.toString());
                } catch (JSONException e) {
                    error("ImagePickerResult error.");
                }
            }
            // 拍照
            else if (requestCode == ImagePickerHelper.REQUEST_CAMERA) {
                // For the camera, no Intent data is used; the path is the one ImagePickerHelper
                // stored in sTempFilePath when it opened the camera.
                String image_file_path = ImagePickerHelper.sTempFilePath;
                print("image_file_path:" + image_file_path);
                JSONObject msg = new JSONObject();
                try {
                    msg.put("msg_id", "ImagePickerResult");
                    msg.put("file_path", image_file_path);
                    UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", msg.toString());
                } catch (JSONException e) {
                    error("ImagePickerResult error.");
                }
            }
        }
    }

    public void CopyToClipboard(final String content) {
        // Clipboard access is posted to the UI thread; the clip is stored as plain text with the
        // label "playerId".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData playerId = ClipData.newPlainText("playerId", content);
                clipboardManager.setPrimaryClip(playerId);
            }
        });
    }

    public boolean IsPermissionAllow(HashMap params) {
        // Runtime permissions exist only from Android M. Below that, every call returns true; from
        // M on, a missing "permission" key returns false and otherwise 0 (PERMISSION_GRANTED)
        // means allowed.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
            if (params.containsKey("permission")) {
                String permission = (String)params.get("permission");
                return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else
                return false;
        } else
            return true;
    }

    private static void print(String message) {
        // print and error both log at error level under the same tag, so the two can only be told
        // apart by their message text.
        Log.e("@obvifen-log", message);
    }
    private static void error(String message) {
        Log.e("@obvifen-log", message);
    }

    /**
     * Stops at the first bad entry, either a null value or one whose toString is empty, and shows
     * a toast naming that key. A null bundle fails at once, and an empty bundle passes.
     */
    private Boolean checkBundleNull(Bundle bundle) {
        if(bundle == null) {
            Toast.makeText(getApplicationContext(), "bundle is null", Toast.LENGTH_SHORT).show();
            return false;
        }
        for (String key : bundle.keySet()) {
            if (bundle.get(key) == null) {
                Toast.makeText(getApplicationContext(), key + "'s value is null", Toast.LENGTH_SHORT).show();
                return false;
            } else if (bundle.get(key).toString().equals("")) {
                Toast.makeText(getApplicationContext(), key + "'s value is \"\"", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    public String getUdUsAppId() {
        Object value = "";
        try {
            // Reads the QD_US_APPID manifest meta-data through the static app. toString turns a
            // numeric meta-data value into its decimal text, and the empty-string default applies
            // only when the package lookup fails.
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            value =appInfo.metaData.get("QD_US_APPID");
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value.toString();
    }

    public String getUdUsAppSecret() {
        Object value = "";
        try {
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as getUdUsAppId but for the QD_US_APPKEY meta-data entry.
            value =appInfo.metaData.get("QD_US_APPKEY");
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value.toString();
    }

    private void ExitGame() {
        // The SDK exit runs first, then Unity is told "QuitApp"; the activity is not finished
        // here.
        QCentroSDK.getInstance().exitGame();
        UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage",String.format(NativeMessageFormat, "QuitApp"));
    }

    private void initSdk() {
        // The tracking point "init_sdk_s2" is sent on the calling thread. The SDK init is posted
        // to the UI thread, and its success or failure arrives as callback code 100 or 101.
        print(String.format("initSdk commonAppId:%s", _commonAppId));

        // 打点上报
        JSONObject jsonMsg = new JSONObject();
        try
        {
            jsonMsg.put("msg_id", "SendLogForGamePoint");
            jsonMsg.put("action", "init_sdk_s2");
            jsonMsg.put("account", "");
            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
        } catch (JSONException e) {
        }

        // init
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QCentroSDK.getInstance().initSDK(GameMainActivity.this, _commonAppId, _commonAppKey, _commonCallback);
            }
        });
    }


    /**
     * appName is saved in posId, and requestAd later uses it as the ad position id, so command 114
     * must run before 115. The SDK runs with debug on, and Unity gets InitVideoSDK with status
     * InitSuccess or InitFailed.
     */
    private void initVideoSdk(String appId, String appName) {
        print("initVideoSdk begin...,appId = " + appId + ",appName = " + appName);
        adAppId = appId;
        posId = appName;
        MiMoNewSdk.init(getApplicationContext(),appId,appName, new MIMOAdSdkConfig.Builder()
                        .setDebug(true) // 调试模式
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        MLog.d("MiMoNewSdk", "mediation config init success");
                        JSONObject jsonMsg = new JSONObject();
                        try
                        {
                            jsonMsg.put("msg_id", "InitVideoSDK");
                            jsonMsg.put("status", "InitSuccess");
                            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            Log.d("MiMoNewSdk","callToGame params args = " + jsonMsg.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        MLog.d("MiMoNewSdk", "mediation config init failed");
                        JSONObject jsonMsg = new JSONObject();
                        try
                        {
                            jsonMsg.put("msg_id", "InitVideoSDK");
                            jsonMsg.put("status", "InitFailed");
                            UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            Log.d("MiMoNewSdk","callToGame params args = " + jsonMsg.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Holds the most recently loaded ad; showAd does nothing while it is null, and each successful
     * load replaces it.
     */
    private MMRewardVideoAd rewardVideoAd;
    String adAppId = "";
    String posId = "";

    private void rewardVideo(String params) {
        // Only the two exact strings are handled; any other value does nothing.
        if (params.equals("createRewardedVideoAd")) {
            requestAd(this,posId);
        }
        if (params.equals("showRewardedVideoAd")) {
            showAd(this);
        }
    }

    public void requestAd(final Activity activity, String posId) {
        // The ad is requested for a 1080 by 1920 pixel image and view with a reward count of 5,
        // and each call creates and loads a new MMAdRewardVideo.
        final MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;

        // 广告允许出现的高宽，以像素为单位
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;

        // 激励视频任务数
        adConfig.rewardCount = 5;

        adConfig.setRewardVideoActivity(activity);
        MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(activity,posId);
        mmAdRewardVideo.onCreate();
        mmAdRewardVideo.load(adConfig,new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                // A load that succeeds with a null ad is reported to Unity the same way as a load
                // error, as LoadFail, so Unity cannot tell the two apart.
                if (rewardVideoAd != null) {
                    Log.e(sdktag, "广告请求成功");
                    GameMainActivity.this.rewardVideoAd = rewardVideoAd;
                    JSONObject jsonMsg = new JSONObject();

                    try
                    {
                        jsonMsg.put("msg_id", "LoadRewardVideo");
                        jsonMsg.put("status", "LoadSuccess");
                        jsonMsg.put("adnName", "");
                        UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(sdktag, "广告请求成功，但无填充");
                    JSONObject jsonMsg = new JSONObject();

                    try
                    {
                        jsonMsg.put("msg_id", "LoadRewardVideo");
                        jsonMsg.put("status", "LoadFail");
                        jsonMsg.put("adnName", "");
                        UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Log.e(sdktag, "广告加载失败" + error.toString());
                JSONObject jsonMsg = new JSONObject();

                try
                {
                    jsonMsg.put("msg_id", "LoadRewardVideo");
                    jsonMsg.put("status", "LoadFail");
                    jsonMsg.put("adnName", "");
                    UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showAd(Activity activity) {
        // When no ad has loaded yet, Unity gets no PlayRewardVideo message at all.
        if (rewardVideoAd == null)
            return;

        // Only a skip (AdSkipped) and an earned reward (PlaySuccess) reach Unity; clicks, shows,
        // closes, completion and errors send nothing.
        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdShown(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                JSONObject jsonMsg = new JSONObject();

                try
                {
                    jsonMsg.put("msg_id", "PlayRewardVideo");
                    jsonMsg.put("status", "AdSkipped");
                    jsonMsg.put("adnName", "");
                    UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                JSONObject jsonMsg = new JSONObject();
                try
                {
                    jsonMsg.put("msg_id", "PlayRewardVideo");
                    jsonMsg.put("status", "PlaySuccess");
                    jsonMsg.put("adnName", "");
                    UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The listener is attached before showAd so the skip and reward events of this playback
        // are caught.
        rewardVideoAd.showAd(activity);
    }

    @Override
    protected void onResume() {
        print("onResume");
        // Each lifecycle override calls super first and then forwards the event to the SDK through
        // doLifeCallback.
        super.onResume();
        this.doLifeCallback(1, null);
    }

    @Override
    protected void onPause() {
        print("onPause");
        super.onPause();
        this.doLifeCallback(2, null);
    }

    @Override
    protected void onStart() {
        print("onStart");
        super.onStart();
        this.doLifeCallback(3, null);
    }

    @Override
    protected void onStop() {
        print("onStop");
        super.onStop();
        this.doLifeCallback(4, null);
    }

    @Override
    protected void onRestart() {
        print("onRestart");
        super.onRestart();
        this.doLifeCallback(5, null);
    }

    @Override
    protected void onDestroy() {
        print("onDestory");
        super.onDestroy();
        // The SDK's onDestroy runs after the activity's own destroy has finished.
        this.doLifeCallback(6, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        print("onNewIntent");
        super.onNewIntent(intent);
        // The new Intent is passed to the SDK as-is, for example so it can handle a return from
        // another app.
        this.doLifeCallback(7, intent);
    }

    // 1 resume, 2 pause, 3 start, 4 stop, 5 restart, 6 destroy, 7 new intent
    private void doLifeCallback(int lifecycle, Intent intent) {
        // When can_life_callback is false, no lifecycle event reaches the SDK, including destroy
        // and new intent.
        if (!can_life_callback) {
            return;
        }

        switch (lifecycle) {
            case 1: {
                QCentroSDK.getInstance().onResume();
            }
            break;
            case 2: {
                QCentroSDK.getInstance().onPause();
            }
            break;
            case 3: {
                QCentroSDK.getInstance().onStart();
            }
            break;

            case 4: {
                QCentroSDK.getInstance().onStop();
            }
            break;

            case 5: {
                QCentroSDK.getInstance().onRestart();
            }
            break;
            case 6: {
                QCentroSDK.getInstance().onDestroy();
            }
            break;
            case 7: {
                QCentroSDK.getInstance().onNewIntent(intent);
            }
            break;
        }
    }


    /**
     * Returns null for null or empty text and for malformed JSON, which is only logged; commands
     * that need a JSON argument get null in those cases.
     */
    private static JSONObject String2Json(String str) {
        JSONObject json = null;
        if (str != null && !str.equals("")) {
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Runs asynchronously: the command is posted to the UI thread and this method returns at once,
     * so any reply comes back later through ReceiveNativeMessage. The outer try only covers
     * posting the runnable, not running it.
     */
    public void CommandHandler(final int cmd, final String json) {
        print("CommandHandler " + cmd + "json=" + (json != null ? json : "null"));
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (cmd) {
                        // Unity Engine Console
                        case 1: {
                            OnUnityEngineLoaded();
                        }
                        break;

                        // SDK
                        case 101: {
                            // 打点上报
                            JSONObject jsonMsg = new JSONObject();
                            try
                            {
                                jsonMsg.put("msg_id", "SendLogForGamePoint");
                                jsonMsg.put("action", "arouse_sdk");
                                jsonMsg.put("account", "");
                                UnityPlayer.UnitySendMessage("AppRoot", "ReceiveNativeMessage", jsonMsg.toString());
                            } catch (JSONException e) {
                            }

                            QCentroSDK.getInstance().loginSDK();
                        }
                        break;

                        case 102: {
                            QCentroSDK.getInstance().logoutSDK();
                        }
                        break;
                        // login query
                        case 103: {
                        }
                        break;

                        case 104: {
                            QCentroSDK.getInstance().exitSDK();
                        }
                        break;

                        // Game Action
                        case 105: {
                            LogGameAction(String2Json(json));
                        }
                        break;

                        // Pay
                        case 106: {
                            Pay(String2Json(json));
                        }
                        break;

                        // Webus
                        case 107: {
                            JSONObject params = String2Json(json);
                            // The webus is opened only when the JSON has a webusAction key, and
                            // then every top-level key is passed to the SDK as a map.
                            if (params.has("webusAction")){
                                Map map = Json2Map(params);
                                QCentroSDK.getInstance().openWebus(map);
                            }
                        }
                        break;


                        case 108: {
                            QCentroSDK.getInstance().checkAntiStatus();
                        }
                        break;

                        case 109: {
                            QCentroSDK.getInstance().openPayLimit();
                        }
                        break;

                        case 110: {
                            QCentroSDK.getInstance().openRealView();
                        }
                        break;

                        // 权限与设备
                        case 121:
                            DoCheckPermission(String2Json(json));
                            break;
                        case 122:
                            GetSHA1();
                            break;
                        case 125:
                            DoCheckIllegalApp();
                            break;
                        case 111:
                            JSONObject obj = String2Json(json);
                            try {
                                int time = obj.getInt("time");
                                // The time is in milliseconds, for example {"time":200} vibrates
                                // for 200 ms; command 112 stops a running vibration.
                                _vibrator.vibrate(time);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 112:
                            _vibrator.cancel();
                            break;

                        case 113: {
                            JSONObject fileJson = String2Json(json);
                            try {
                                // The "file" path is handed to MediaScannerConnection.scanFile so
                                // the file can be indexed by the media store; the static form
                                // connects to the scanner by itself.
                                String filepath = fileJson.getString("file");
                                MediaScannerConnection.scanFile(_context, new String[]{filepath}, null, null);
                            } catch (JSONException e) {
                            }
                        }
                            break;
                        case 117:
                            OpenUrlOnDefaultBrowser(String2Json(json));
                            break;

                        case 120:
                            DoImagePicker(String2Json(json));
                            break;

                        // video
                        case 114:{
                            JSONObject params = String2Json(json);

                            try {
                                String appId = params.getString("appId");
                                String appName = params.getString("appName");
                                initVideoSdk(appId, appName);
                            } catch (JSONException e) {
                                print("InitVideoSDK json params error!");
                                e.printStackTrace();
                            }
                        }
                            break;
                        case 115: {
                            rewardVideo("createRewardedVideoAd");
                        }
                            break;

                        case 116: {
                            rewardVideo("showRewardedVideoAd");
                        }
                            break;

                        case 124: {
                            VoiceManager.getInstance().CallVoice(String2Json(json));
                        }
                        break;

                        default:
                            print("Unspecified command handler " + cmd);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike CommandHandler, this runs synchronously on the caller's thread and returns a value:
     * sdktag for command 2 and null for any other command.
     */
    public String CommandHandlerRet(final int cmd, final String json) {
        String ret = null;
        try {
            switch (cmd) {
                case 2:
                    ret = sdktag;
                    break;
                default:
                    Log.w("GameLog", "Unspecified command handler " + cmd);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A shallow copy of the top-level keys; nested objects and arrays stay as JSONObject and
     * JSONArray values in the map.
     */
    private static Map Json2Map(JSONObject obj) {
        Map<String, Object> map = new HashMap<>();
        try {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = obj.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
        }
        return map;
    }

    private void LogGameAction(JSONObject json) {
        try {
            int type = json.getInt("action");
            // action must be a valid ordinal of GAME_ACTION; for example, 0 selects the first
            // constant. An out-of-range value throws ArrayIndexOutOfBoundsException, which the
            // JSONException handler below does not catch.
            GAME_ACTION act = GAME_ACTION.values()[type];
            switch (act) {
                case LOGIN_GAME:
                case SELECT_SERVER:
                case LOAD_RESOURCE: {
                    // These three actions send only the action itself to the SDK, with no role or
                    // server data.
                    QCentroSDK.getInstance().sendStatistics(act);
                }
                break;
                case CREATE_ROLE:
                case ROLE_LEVEL_UP:
                case ENTER_SERVER: {
                    // Entering a server also triggers an anti-addiction check, whose answer comes
                    // back as callback code 5001 and is sent to Unity as AntiSign.
                    if (act == GAME_ACTION.ENTER_SERVER) {
                        // 进服后检查防沉迷信息
                        QCentroSDK.getInstance().checkAntiStatus();
                    }

                    // All eight role and server keys are required. A missing key throws before
                    // uploadUserData, so nothing is uploaded for that action.
                    UserData data = new UserData();
                    data.type = act;
                    data.roleId = json.getString("roleId");
                    data.roleName = json.getString("roleName");
                    data.userId = json.getString("userId");
                    data.userName = json.getString("userName");
                    data.serverId = json.getString("serverId");
                    data.serverName = json.getString("serverName");
                    data.roleCTime = json.getString("roleCTime");
                    data.roleLevel = json.getString("roleLevel");

                    QCentroSDK.getInstance().uploadUserData(data);
                }
                break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void Pay(JSONObject json) {
        try {
            // Every key is required: price and amount as integers, and exchange read as a double
            // and narrowed to float. A missing key stops the payment with only a logged stack
            // trace and no message to Unity.
            PayData data = new PayData();
            data.price = json.getInt("price");
            data.amount = json.getInt("amount");
            data.roleId = json.getString("roleId");
            data.userId = json.getString("userId");
            data.serverId = json.getString("serverId");
            data.userName = json.getString("userName");
            data.roleName = json.getString("roleName");
            data.serverName = json.getString("serverName");
            data.moneyName = json.getString("moneyName");
            data.exchange = (float) json.getDouble("exchange");
            data.desc = json.getString("desc");
            data.order = json.getString("order");
            data.extra = json.getString("extra");
            QCentroSDK.getInstance().pay(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
