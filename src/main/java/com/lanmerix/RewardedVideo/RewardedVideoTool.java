/*
 * Shared helpers: one loading dialog shown while an ad plays, a background request that asks a
 * server whether rewarded video is enabled and what its limits are, and a background usage-count
 * request. The check runs doCheckRewardedVideoSupport on a new thread. The response body is parsed
 * by getJSON, whose values, or defaults when parsing fails, reach native code through queueEvent
 * on the GL view. The static dialog field is state shared by LoadingDialog and HideLoadingDialog.
 */
package com.lanmerix.RewardedVideo;

import android.app.ProgressDialog;
import android.os.Build;
import android.provider.Settings;

import com.tencent.tmgp.ew5s.ew5Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoTool {
    /**
     * At most one dialog exists; it is set back to null after dismissal, so the next LoadingDialog
     * builds a new one.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Creates and shows a dialog without posting to the UI thread, so callers must already be on
     * it, as showRewardedVideo's runnable is.
     */
    public static void LoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ew5Activity.GetContext());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Waiting");
        }
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    public static void HideLoadingDialog() {
        // Posting to the UI thread lets this be called from the GL thread, where onADClose's
        // runnables call it.
        ew5Activity.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    public static void CheckRewardedVideoSupport() {
        // Network access is kept off the calling thread; each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doCheckRewardedVideoSupport();
            }
        }).start();
    }

    private static void doCheckRewardedVideoSupport() {
        HttpsURLConnection urlConnection = null;
        InputStream in = null;
        String body = "";
        String id = Settings.Secure.getString(ew5Activity.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            int version = ew5Activity.AppVersionCode;
            int os = Build.VERSION.SDK_INT;
            // The query carries the app version code, ANDROID_ID, the native device id and the SDK
            // level; Locale.CHINA fixes how %d is formatted.
            String generatedUrl = String.format(Locale.CHINA, "https://pvp.service.example/games/ew5/advideosupport/yyb/?version=%d&id=%s&uid=%s&os=%d", version, id, nativeGetDeviceID(), os);

            URL url = new URL(generatedUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Powered By SampleDev)");
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            in = urlConnection.getInputStream();
            body = convertStreamToString(in);
            // The whole raw body is compared with "true", so a JSON object body queues false here.
            // getJSON in finally then queues a second call with the parsed value, which native
            // code receives afterwards.
            SetRewardedVideoSupport(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the request failed. The body is then still "", JSONObject throws, and
            // the defaults (support false, limit 5, missionlimit 5, cd 60) go to native code.
            getJSON(body);
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static native void nativeSetRewardedVideoSupport(boolean b);

    public static native void nativeSetRewardedTimes(int norm, int mission, int sec);

    public static native String nativeGetDeviceID();

    // 把流数据转换成字符串
    private static String convertStreamToString(InputStream is) {
        // Lines are joined without separators, for example "{" and "\"cd\":30}" become
        // "{\"cd\":30}", which still parses as JSON.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the caller's stream; doCheckRewardedVideoSupport closes it again in its
                // own finally.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    // 解析返回的数据
    private static void getJSON(String json) {
        // Fields are read in the order support, limit, cd, missionlimit, and the first missing one
        // throws. If "cd" is absent, the parsed support and limit are kept, but cd stays 60 and
        // missionlimit stays 5.
        String support = "false";
        int limit = 5;
        int missionlimit = 5;
        int cd = 60;
        try {
            JSONObject item = new JSONObject(json);
            support = item.getString("support");
            limit = item.getInt("limit");
            cd = item.getInt("cd");
            missionlimit = item.getInt("missionlimit");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block always sends both messages, so native code gets values even when
            // parsing fails.
            SetRewardedVideoSupport(support);
            SetRewardedTimes(limit, missionlimit, cd);
        }
    }

    private static void SetRewardedVideoSupport(String support) {
        // Exact, case-sensitive match: "True" or "1" counts as unsupported.
        final boolean setSupport = support.equals("true");
        ew5Activity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSetRewardedVideoSupport(setSupport);//传递支持标志
            }
        });
    }

    private static void SetRewardedTimes(final int times, final int missionLimit, final int cd) {
        ew5Activity.mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Arguments go in the order limit, mission limit, cooldown, matching the native
                // parameters norm, mission, sec.
                nativeSetRewardedTimes(times, missionLimit, cd);//传递次数和CD
            }
        });
    }

    //-----------------广告使用统计-----------------
    public static void RewardedCount(final int id) {
        // Fire-and-forget on a new thread; the caller's id becomes the video query parameter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Count(id);
            }
        }).start();
    }

    private static void Count(int video) {
        HttpsURLConnection urlConnection = null;
        InputStream inputStream = null;
        String DeviceID = Settings.Secure.getString(ew5Activity.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            String SetVersionName = ew5Activity.SetVersionName;
            int os = Build.VERSION.SDK_INT;
            // video is an int formatted with %s, which produces its decimal text, for example 2
            // gives "video=2".
            String generatedUrl = String.format(Locale.CHINA, "https://www.service.example/Games/WC3/AdVideo/?id=%s&version=%s&video=%s&gid=%s&os=%d", DeviceID, SetVersionName, video, nativeGetDeviceID(), os);

            URL url = new URL(generatedUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            // The response is opened but never read; the stream only needs to be opened and then
            // closed in finally.
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
