// Stand-in for the ad SDK's rewarded video (not the real SDK). A load fills after init and calls back
// on the main thread; an ad shows once, and only within VALID_MS of its load (looper clock). A shown
// video plays VIDEO_MS, then completes, rewards and closes; the viewer may close it early, unrewarded.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    public static final long VIDEO_MS = 15000;
    public static final long VALID_MS = 30 * 60 * 1000;
    private static boolean sLoadsFail = false;
    private static RewardVideoAD sShowing;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private long mLoadedAt = -1;
    private boolean mShown = false;

    private final Runnable mEnd = new Runnable() {
        public void run() {
            sShowing = null;
            mListener.onVideoComplete();
            mListener.onReward(Collections.<String, Object>singletonMap("transId", mPosId + "-" + mLoadedAt));
            mListener.onADClose();
        }
    };

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            public void run() {
                if (!GDTAdSdk.isInitialized()) {
                    mListener.onError(new AdError(2001, "SDK not initialized"));
                } else if (sLoadsFail) {
                    mListener.onError(new AdError(5004, "no fill"));
                } else {
                    mLoadedAt = SystemClock.uptimeMillis();
                    mShown = false;
                    mListener.onADLoad();
                    mListener.onVideoCached();
                }
            }
        });
    }

    public boolean isValid() {
        return mLoadedAt >= 0 && !mShown && SystemClock.uptimeMillis() - mLoadedAt < VALID_MS;
    }

    public void showAD() {
        mShown = true;
        sShowing = this;
        mListener.onADShow();
        mListener.onADExpose();
        mHandler.postDelayed(mEnd, VIDEO_MS);
    }

    // The viewer closes the showing ad before its end: no completion, no reward.
    public static void closeShowing() {
        RewardVideoAD ad = sShowing;
        if (ad != null) {
            sShowing = null;
            ad.mHandler.removeCallbacks(ad.mEnd);
            ad.mListener.onADClose();
        }
    }

    // For tests: make every load fail, or fill again.
    public static void setLoadsFail(boolean fail) {
        sLoadsFail = fail;
    }
}
