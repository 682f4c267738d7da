/*
 * Holds the state shared by the rewarded video implementation and the retry logic for its two
 * slots, while subclasses supply loading and showing. The flags are written by the subclass's SDK
 * listeners and read by its show methods. ReloadTimes and ReloadTimes2 cap the retries for each
 * slot.
 */
package com.lanmerix.RewardedVideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public abstract class RewardedVideoImplement {
    protected Context mContext;
    protected Activity mActivity;

    protected boolean SDKInitSuccess = false;
    protected boolean videoLoadSuccess = false;
    protected boolean videoLoadSuccess2 = false;
    protected boolean mRewardedVideoFinished = false;
    protected boolean mRewardedVideoFinished2 = false;

    // 重新加载激励视频相关变量
    protected int ReloadTimes = 0;
    /**
     * Delay before a retry load, in milliseconds: 10000 is 10 s.
     */
    protected final int RETRY_LOAD_DELAY = 10000;
    protected int ReloadTimes2 = 0;

    protected void InitSDK() {
    }

    protected void getPermission() {
    }

    // 加载激励视频
    public abstract void doLoadRewardedVideo();

    // 有激励视频就即时播放
    public abstract void showRewardedVideo();

    // 加载激励视频失败后重新加载
    protected void RetryLoadRewardedVideo() {
        // The counter goes 0, 1, 2: the first two consecutive failures each schedule a reload, and
        // the third does not. Only a successful load in the subclass resets it. The Handler uses
        // the calling thread's Looper.
        if (ReloadTimes < 2) {
            ReloadTimes++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLoadRewardedVideo();
                }
            }, RETRY_LOAD_DELAY);
        }
    }

    // 加载激励视频
    public abstract void doLoadRewardedVideo2();

    // 有激励视频就即时播放
    public abstract void showRewardedVideo2();

    // 加载激励视频失败后重新加载
    protected void RetryLoadRewardedVideo2() {
        // Same cap of two delayed retries, counted separately in ReloadTimes2 for the mission
        // slot.
        if (ReloadTimes2 < 2) {
            ReloadTimes2++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLoadRewardedVideo2();
                }
            }, RETRY_LOAD_DELAY);
        }
    }

    protected void destroyAD() {
    }

    protected void releaseAD() {
    }
}
