/*
 * Base class for the Robolectric game tests. It resets the shared statics and fakes before each
 * test and joins stray background threads after it. Its helpers drive a launch through consent,
 * the agreement box and a login; record local broadcasts; and poll for engine calls made off the
 * main thread.
 */
package ew5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;

import ew5.host.Engine;
import ew5.host.Host;
import ew5.host.Services;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

// What the tests share: the process state a launch leaves behind is cleared before each test.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Before
    public void reset() throws Exception {
        Services.start();
        // These are statics on ew5Activity and on the fakes, which live on from test to test
        // within the JVM, so each one is reset by hand.
        ew5Activity.mGLView = null;
        ew5Activity.mAntiAddictExecuteState = false;
        Engine.calls.clear();
        YSDKApi.reports.clear();
        RewardVideoAD.setLoadsFail(false);
        GlobalSetting.setChannel(0);
    }

    // The threads a test started (support checks, count pings, the purchase wait) end before the next
    // test clears the game they report to.
    @After
    public void awaitThreads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads started without a name are called Thread-N, which catches them. Each join
            // waits at most 10 s, so a stuck thread delays the next test instead of hanging the
            // run.
            if (t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    // First launch, consent, the box ticked and a login on the QQ or WeChat button: the game screen.
    static ew5Activity inGame(int loginButton) {
        ew5Activity activity = Host.launch();
        // The order matters: agree dismisses the consent dialog, and the box must be ticked before
        // the login button, or LoginTest shows that the login is refused.
        Host.tap(R.id.agree);
        Host.tap(R.id.check_login_agree);
        Host.tap(loginButton);
        return activity;
    }

    // The texts the app sends as local broadcasts from now on.
    static List<String> broadcasts() {
        final List<String> results = new ArrayList<>();
        // Register before the action that broadcasts, because earlier broadcasts are not caught.
        // LocalBroadcastManager delivers on the main looper, so results fill in only as that
        // looper runs.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("Result"));
            }
        }, new IntentFilter(ew5Activity.LOCAL_ACTION));
        return results;
    }

    // Waits for the engine to receive this call from another thread, up to 10 s.
    static void awaitEngine(String call) throws InterruptedException {
        // 100 polls of 100 ms give the 10 s limit. Host.settle runs between polls, so main-thread
        // work the other thread posted can proceed.
        for (int i = 0; i < 100 && !Engine.calls.contains(call); i++) {
            Thread.sleep(100);
            Host.settle();
        }
        // The failure message lists every recorded call, so a timeout shows what the engine did
        // receive.
        assertTrue(call + " in " + Engine.calls, Engine.calls.contains(call));
    }
}
