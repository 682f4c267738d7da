// Stand-in for the game's native engine (not the real engine): Robolectric shadows of the natives that
// the Java side calls. Each call is kept in order and printed with its arguments.
package ew5.host;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanmerix.RewardedVideo.RewardedVideo;
import com.lanmerix.RewardedVideo.RewardedVideoTool;
import com.lanmerix.lib.ecActivity;
import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecRender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Engine {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    static void call(String name, Object... args) {
        StringBuilder s = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            s.append(i > 0 ? ", " : "");
            s.append(a instanceof Context || a instanceof AssetManager ? a.getClass().getSimpleName() : a);
        }
        String line = s.append(')').toString();
        calls.add(line);
        System.out.println("engine: " + line);
    }

    @Implements(ecActivity.class)
    public static class GameActivity extends ShadowActivity {
        @Implementation
        protected static void nativeSetPaths(Context context, AssetManager assets, String docPath, String language) {
            call("nativeSetPaths", context, assets, docPath, language);
        }

        @Implementation
        protected static void PurchaseSuccess(int result, String orderId) {
            call("PurchaseSuccess", result, orderId);
        }

        @Implementation
        protected static void nativePause() {
            call("nativePause");
        }

        @Implementation
        protected static void nativeResume() {
            call("nativeResume");
        }

        @Implementation
        protected static void nativeDone() {
            call("nativeDone");
        }

        @Implementation
        protected static void DeviceBackKey() {
            call("DeviceBackKey");
        }

        @Implementation
        protected static void EditBoxChanged(String text) {
            call("EditBoxChanged", text);
        }

        @Implementation
        protected static void MouseScrollWheel(float value) {
            call("MouseScrollWheel", value);
        }
    }

    @Implements(ecNative.class)
    public static class Native {
        @Implementation
        protected static void nativeInit() {
            call("nativeInit");
        }

        @Implementation
        protected static void nativeOnEnterBackground() {
            call("nativeOnEnterBackground");
        }

        @Implementation
        protected static void nativeOnEnterForeground() {
            call("nativeOnEnterForeground");
        }
    }

    @Implements(ecRender.class)
    public static class Render {
        @Implementation
        protected static void nativeSurfaceCreated() {
            call("nativeSurfaceCreated");
        }

        @Implementation
        protected static void nativeResize(int width, int height) {
            call("nativeResize", width, height);
        }

        @Implementation
        protected static void nativeRender() {
        }
    }

    @Implements(RewardedVideo.class)
    public static class Video {
        @Implementation
        protected static void nativeRewardedVideoLoaded() {
            call("nativeRewardedVideoLoaded");
        }

        @Implementation
        protected static void nativeRewardedVideoLoadFailed() {
            call("nativeRewardedVideoLoadFailed");
        }

        @Implementation
        protected static void nativeRewardedVideoDontRewarded() {
            call("nativeRewardedVideoDontRewarded");
        }

        @Implementation
        protected static void nativeRewardedVideoRewarded() {
            call("nativeRewardedVideoRewarded");
        }

        @Implementation
        protected static void nativeRewardedVideoLoaded2() {
            call("nativeRewardedVideoLoaded2");
        }

        @Implementation
        protected static void nativeRewardedVideoLoadFailed2() {
            call("nativeRewardedVideoLoadFailed2");
        }

        @Implementation
        protected static void nativeRewardedVideoDontRewarded2() {
            call("nativeRewardedVideoDontRewarded2");
        }

        @Implementation
        protected static void nativeRewardedVideoRewarded2() {
            call("nativeRewardedVideoRewarded2");
        }
    }

    @Implements(RewardedVideoTool.class)
    public static class VideoTool {
        @Implementation
        protected static void nativeSetRewardedVideoSupport(boolean b) {
            call("nativeSetRewardedVideoSupport", b);
        }

        @Implementation
        protected static void nativeSetRewardedTimes(int norm, int mission, int sec) {
            call("nativeSetRewardedTimes", norm, mission, sec);
        }

        @Implementation
        protected static String nativeGetDeviceID() {
            call("nativeGetDeviceID");
            return DEVICE_ID;
        }
    }
}
