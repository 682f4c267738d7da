package ew5;

import static org.junit.Assert.*;

import com.tencent.tmgp.ew5s.R;

import ew5.host.Engine;
import ew5.host.Host;
import ew5.host.Services;

import org.junit.Test;

import java.net.ServerSocket;

public class ServicesTest extends GameTest {
    @Test
    public void supportCheckHandsTheServiceValuesToTheEngine() throws Exception {
        inGame(R.id.qqBtn);
        Host.engine("RewardedVideoInit");
        awaitEngine("nativeSetRewardedTimes(8, 3, 30)");
        // the raw body is no "true"; the parsed support flag follows it
        int raw = Engine.calls.indexOf("nativeSetRewardedVideoSupport(false)");
        assertTrue(raw >= 0 && raw < Engine.calls.indexOf("nativeSetRewardedVideoSupport(true)"));
        String query = Services.checks.get(Services.checks.size() - 1);
        // The uid must be a 36-character UUID, the form that Engine's nativeGetDeviceID returns.
        assertTrue(query, query.matches("version=1&id=.*&uid=[0-9a-f-]{36}&os=35"));
    }

    @Test
    public void aMissingKeyKeepsTheDefaultsFromThereOn() throws Exception {
        inGame(R.id.qqBtn);
        String cd = (String) Services.settings.remove("cd");
        try {
            Host.engine("RewardedVideoInit");
            // Without cd, only limit is taken. Mission keeps 5 and sec keeps 60, even though
            // missionlimit 3 is still in the answer.
            awaitEngine("nativeSetRewardedTimes(8, 5, 60)");
            assertTrue(Engine.calls.contains("nativeSetRewardedVideoSupport(true)"));
        } finally {
            Services.settings.setProperty("cd", cd);
        }
    }

    @Test
    public void noAnswerGivesTheDefaults() throws Exception {
        inGame(R.id.qqBtn);
        String port = System.getProperty("https.proxyPort");
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // proxy connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Host.engine("RewardedVideoInit");
            awaitEngine("nativeSetRewardedTimes(5, 5, 60)");
            assertTrue(Engine.calls.contains("nativeSetRewardedVideoSupport(false)"));
            assertFalse(Engine.calls.contains("nativeSetRewardedVideoSupport(true)"));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void countPingReachesTheCountService() throws Exception {
        inGame(R.id.wxBtn);
        int before = Services.pings.size();
        Host.engine("RewardedCount", "7");
        // The ping goes out on another thread, so this polls for up to about 10 s.
        for (int i = 0; i < 100 && Services.pings.size() == before; i++) {
            Thread.sleep(100);
        }
        String query = Services.pings.get(before);
        assertTrue(query, query.matches("id=.*&version=1\\.0\\.0&video=7&gid=[0-9a-f-]{36}&os=35"));
    }
}
