// Stand-in for the sign-in, billing and anti-addiction SDK (not the real SDK). A login is recorded in
// the app's preferences (platform, and an open id kept for that platform), so it lasts across launches
// until logout; notices come on the main thread. Every payment is answered unpaid unless a test's own
// call sets the next answer, and a test's own call may make the next login fail.
package com.tencent.ysdk.api;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class YSDKApi {
    // What the app told the SDK, in order.
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private static UserListener sUserListener;
    private static AntiAddictListener sAntiAddictListener;
    private static int sNextLoginFlag = 0;
    private static PayRet sNextPayRet;

    public static void init() {
        reports.add("init");
    }

    public static void start() {
        reports.add("start");
    }

    // The stand-in starts no activity, so it needs no main activity's name.
    public static void setMainActivity(String name) {
    }

    public static void handleIntent(Intent intent) {
        reports.add("handleIntent");
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        if (sNextLoginFlag != 0) {
            ret.ret = 1;
            ret.flag = sNextLoginFlag;
            ret.platform = platform.val();
            sNextLoginFlag = 0;
        } else {
            String key = "open_id_" + platform.val();
            String openId = prefs().getString(key, UUID.randomUUID().toString().replace("-", "").toUpperCase());
            prefs().edit().putInt("platform", platform.val()).putString(key, openId).commit();
            getLoginRecord(ret);
        }
        onMain(new Runnable() {
            public void run() {
                sUserListener.OnLoginNotify(ret);
            }
        });
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.platform = prefs().getInt("platform", ePlatform.None.val());
        if (ret.platform == ePlatform.None.val()) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.open_id = "";
        } else {
            ret.ret = 0;
            ret.flag = 0;
            ret.open_id = prefs().getString("open_id_" + ret.platform, "");
        }
    }

    public static void logout() {
        reports.add("logout");
        prefs().edit().remove("platform").commit();
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey,
            byte[] appResData, String midasExt, String ysdkExt, final PayListener listener) {
        reports.add("buyGoods " + item.id + " " + item.name + " " + item.price + " x" + item.num
                + ", icon " + appResData.length + " bytes");
        PayRet answer = sNextPayRet;
        sNextPayRet = null;
        if (answer == null) {
            answer = new PayRet();
            answer.payState = 1;
        }
        final PayRet ret = answer;
        onMain(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void setAntiAddictGameStart() {
        reports.add("setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        reports.add("reportAntiAddictExecute " + ret.type + " " + ret.title);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        reports.add("onActivityResult " + requestCode + " " + resultCode);
    }

    // For tests only: the next login fails with this flag.
    public static void setNextLoginFlag(int flag) {
        sNextLoginFlag = flag;
    }

    // For tests only: the next payment is answered with this result instead of unpaid.
    public static void setNextPayResult(PayRet ret) {
        sNextPayRet = ret;
    }

    // For tests: the listeners the app registered, to deliver notices through.
    public static UserListener getUserListener() {
        return sUserListener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return sAntiAddictListener;
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("ysdk", Context.MODE_PRIVATE);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
