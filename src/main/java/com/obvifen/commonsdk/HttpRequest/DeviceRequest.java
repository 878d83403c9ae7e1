/*
 * Sends the user's phone number in a signed request and returns the server's "code" field as a
 * string. The app package, SDK and device info maps, plus a user map, are nested as JSON under
 * "data". The request is signed with an MD5 ticket and posted through HttpRequestUtil with a
 * primary and a backup URL. The QdConfig time and token must already be set.
 */
package com.obvifen.commonsdk.HttpRequest;

import android.util.Log;

import com.obvifen.commonsdk.Function.CommonManger;
import com.obvifen.commonsdk.QdLogger;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.commonsdk.configure.QdConfig;
import com.obvifen.commonsdk.configure.QdDeviceInfo;
import com.obvifen.commonsdk.log.ObvifenLoggerHelper;
import com.obvifen.commonsdk.util.Md5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRequest {
    private static String TAG = DeviceRequest.class.getName();

    /*
 * 发送手机号
 * */
    public String doRequestSendPhoneNum(String phoneNum) {

        String time = QdConfig.get(QdConfig.Qd_ComSdk_Time);
        String token = QdConfig.get(QdConfig.Qd_ComSdk_Token);

        // An empty uid is sent when CommonManger.uidS is null, so userInfo always has both keys.
        String uid = "";
        if (CommonManger.uidS != null) {
            uid = CommonManger.uidS;
        }

        //qdpackageInfo 开始
        Map<String, String> qdPackageInfoParaMap = QdPlatInfo.getInstance().getAppPackageInfo();
        //qdpackageInfo 结束

        //qdCommonSdkInfo 开始
        Map<String, String> qdCommonSDKInfoParaMap = QdPlatInfo.getInstance().getCommonSdkInfo();
        //qdCommonSdkInfo 结束

        //qdDeviceInfo 开始
        Map<String, String> qdDeviceInfoParaMap = QdDeviceInfo.getInstance().getDeviceInfo();
        //qdDeviceInfo 结束

        //userInfo
        Map<String, String> userInfoMap = new HashMap<>();
        userInfoMap.put("commonPlatUserName", uid);
        userInfoMap.put("phoneNumber", phoneNum);

        JSONObject resultData = new JSONObject();
        try {
            resultData.put("qdpackageInfo", new JSONObject(qdPackageInfoParaMap));
            resultData.put("qdCommonSdkInfo", new JSONObject(qdCommonSDKInfoParaMap));
            resultData.put("qdDeviceInfo", new JSONObject(qdDeviceInfoParaMap));
            resultData.put("userInfo", new JSONObject(userInfoMap));

        } catch (JSONException e) {
            Log.e("commReal", "PutPeopleString error");
            e.printStackTrace();
            return "fasle";
        }

        // The ticket is an MD5 of time, token and the serialized data in this exact order, with
        // the key appended. The map below carries the same three values, so any change on one side
        // must be matched on the other.
        String source = "comsdk_time=" + time + "&comsdk_token=" + token + "&data=" + resultData.toString() + "&key=YOUR_COMMSDK_VERIFY_KEY";
        String ticket = Md5.md5Digest(source);

        Map<String, String> map = new HashMap<>();
        map.put("comsdk_time", time);
        map.put("comsdk_token", token);
        map.put("data", resultData.toString());
        map.put("ticket", ticket);

        Log.i("testYY", "ticket: " + ticket);

        // A failed HTTP call, or a reply that is not JSON or has no "code", returns "false".
        String status = "test";

        try {
            status = HttpRequestUtil.doRequest(QdConfig.UserPhoneUrl, QdConfig.UserPhoneUrl_backup, map);
            ObvifenLoggerHelper.HttpLog(TAG, QdConfig.UserPhoneUrl, map);
            ObvifenLoggerHelper.debug(TAG, "status:" + status);

            Log.i("testYY", "request: " + " " + status);

            JSONObject result = new JSONObject(status);
            if (result == null || result.get("code") == null) {
                QdLogger.e(TAG, "http require phoneNum result is null!");
                return "false";
            }
            // On success only the code is returned; for example, a code of 0 becomes "0".
            status = result.get("code").toString();

        } catch (Exception e) {
            Log.e("testYY", "http require phoneNum error");
            QdLogger.e(TAG, "http require phoneNum error!");
            e.printStackTrace();
            status = "false";

        }

        // A null from doRequest makes parsing throw, and the catch above already sets "false".
        return status == null ? "false" : status;
    }

}
