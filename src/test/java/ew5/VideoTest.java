/*
 * Checks the rewarded-video flow of the normal slot and of the mission slot (calls ending in 2)
 * against the ad stub. It covers loading, showing behind a loading dialog, rewarding after the
 * close, early closes, retries after failed loads, and expiry. Each test reads the ordered
 * Engine.calls record, and Host.pass moves the looper clock so that timed steps can be checked to
 * within 100 ms.
 */
package ew5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.lanmerix.RewardedVideo.RewardedVideo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;

import ew5.host.Engine;
import ew5.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

public class VideoTest extends GameTest {
    /**
     * Counts exact matches of the formatted call text, so "nativeRewardedVideoLoaded()" never
     * matches "nativeRewardedVideoLoaded2()".
     */
    private static int count(String call) {
        return Collections.frequency(Engine.calls, call);
    }

    /**
     * Enters the game and runs the init, leaving each slot with exactly one load. Later checks for
     * a second load count on top of this 1.
     */
    private static ew5Activity loaded() throws Exception {
        ew5Activity activity = inGame(R.id.qqBtn);
        Host.engine("RewardedVideoInit");
        assertEquals(1, count("nativeRewardedVideoLoaded()"));
        assertEquals(1, count("nativeRewardedVideoLoaded2()"));
        return activity;
    }

    @Test
    public void watchedToTheEndRewardsTwoSecondsAfterClose() throws Exception {
        loaded();
        Host.engine("showRewardedVideo");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Playing the ad to its end closes it, and the next ad loads at once, but the reward still
        // waits.
        Host.pass(RewardVideoAD.VIDEO_MS);
        assertEquals(2, count("nativeRewardedVideoLoaded()"));
        assertEquals(0, count("nativeRewardedVideoRewarded()"));
        Host.pass(2000);
        // Two seconds after the close, the game resumes first and the reward follows, with the
        // loading dialog gone.
        int resume = Engine.calls.indexOf("nativeResume()");
        assertTrue(resume >= 0 && resume < Engine.calls.indexOf("nativeRewardedVideoRewarded()"));
        assertFalse(loading.isShowing());
        assertEquals(0, count("nativeRewardedVideoDontRewarded()"));
    }

    @Test
    public void closedEarlyGrantsNothing() throws Exception {
        loaded();
        Host.engine("showRewardedVideo");
        RewardVideoAD.closeShowing();
        Host.settle();
        assertEquals(1, count("nativeRewardedVideoDontRewarded()"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Running past a full play plus the reward delay shows that the early close queued no
        // reward.
        Host.pass(RewardVideoAD.VIDEO_MS + 2000);
        assertEquals(0, count("nativeRewardedVideoRewarded()"));
        assertEquals(2, count("nativeRewardedVideoLoaded()"));
    }

    @Test
    public void failedLoadsRetryTwiceTenSecondsApartUntilASuccess() throws Exception {
        inGame(R.id.qqBtn);
        RewardVideoAD.setLoadsFail(true);
        for (int round = 1; round <= 2; round++) {
            Host.engine("RewardedVideoInit");
            // Round r starts at 3r-2 failures. For round 2 that is 4 right after init, still 4 at
            // 9900 ms, 5 at 10000 ms, and 6 once the next 30 s have passed, with no retry after
            // that.
            assertEquals(3 * round - 2, count("nativeRewardedVideoLoadFailed()"));
            Host.pass(9900);
            assertEquals(3 * round - 2, count("nativeRewardedVideoLoadFailed()"));
            Host.pass(100);
            assertEquals(3 * round - 1, count("nativeRewardedVideoLoadFailed()"));
            Host.pass(30000);
            assertEquals(3 * round, count("nativeRewardedVideoLoadFailed()"));
            assertEquals(3 * round, count("nativeRewardedVideoLoadFailed2()"));
            // With every load failed, showing opens no loading dialog.
            Host.engine("showRewardedVideo");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // a success resets the retries of both slots
            RewardVideoAD.setLoadsFail(false);
            Host.engine("RewardedVideoInit");
            RewardVideoAD.setLoadsFail(true);
        }
    }

    @Test
    public void anExpiredAdReloadsWithAToast() throws Exception {
        loaded();
        // In this test, idling exactly VALID_MS already counts as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoAD.VALID_MS));
        Host.engine("showRewardedVideo2");
        assertEquals("激励视频过期，正在重新加载！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, count("nativeRewardedVideoLoaded2()"));
    }

    @Test
    public void nothingShowsBeforeALoad() throws Exception {
        inGame(R.id.qqBtn);
        // Cleared so that any engine call made by either show, even a failure report, would fail
        // the test.
        Engine.calls.clear();
        Host.engine("showRewardedVideo");
        Host.engine("showRewardedVideo2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void missionSlotRewardsOnItsOwnCallbacksAndAtTheRewardPoint() throws Exception {
        ew5Activity activity = loaded();
        Host.engine("showRewardedVideo2");
        Host.pass(RewardVideoAD.VIDEO_MS + 2000);
        assertEquals(1, count("nativeRewardedVideoRewarded2()"));
        assertEquals(0, count("nativeRewardedVideoRewarded()"));
        assertEquals(2, count("nativeRewardedVideoLoaded2()"));

        // Reflection reaches the mission slot's listener so that onReward can arrive before
        // onADClose without the ad playing to its end.
        Field slot = ew5Activity.class.getDeclaredField("mRewardedVideo");
        slot.setAccessible(true);
        Field listener2 = RewardedVideo.class.getDeclaredField("listener2");
        listener2.setAccessible(true);
        RewardVideoADListener mission = (RewardVideoADListener) listener2.get(slot.get(activity));
        // the viewer passes the reward point, then skips the rest
        mission.onReward(Collections.<String, Object>emptyMap());
        mission.onADClose();
        // A reward point reached before the close still counts: the reward comes 2000 ms after the
        // close, and no refusal is sent.
        Host.pass(2000);
        assertEquals(0, count("nativeRewardedVideoDontRewarded2()"));
        assertEquals(2, count("nativeRewardedVideoRewarded2()"));
    }
}
