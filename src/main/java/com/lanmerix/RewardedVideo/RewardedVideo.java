/*
 * Wraps the ad SDK's rewarded video API for two independent ad slots, a normal one and a mission
 * one, and reports each slot's lifecycle to native game code. Construction initializes the SDK.
 * Each load method creates a fresh ad object and loads it on the UI thread. Its listener records
 * success in the flags inherited from RewardedVideoImplement and, on error, schedules the base
 * class's limited retry. Each show method plays a loaded, still valid ad, and onADClose uses the
 * finished flag to decide whether native code is told the reward was earned. Every native callback
 * is queued onto the GL view's thread rather than called from the SDK callback.
 */
package com.lanmerix.RewardedVideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.lanmerix.lib.ecRender;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.tencent.tmgp.ew5s.ew5Activity;

import java.util.Map;

public class RewardedVideo extends RewardedVideoImplement {
    private final String APP_ID = "YOUR_GDT_APP_ID";
    /**
     * Channel number handed to GlobalSetting.setChannel right after the SDK is initialized.
     */
    private final int CHANNEL_YYB = 9;

    //广告单元Id
    //视频1
    private final String AD_ID_NORMAL = "YOUR_AD_ID_NORMAL";
    //视频2
    private final String AD_ID_MISSION = "YOUR_AD_ID_MISSION";

    /**
     * Ad for the normal slot: null until doLoadRewardedVideo first runs, then replaced by a new
     * instance on every load.
     */
    private RewardVideoAD mRewardVideoAd = null;
    private RewardVideoAD mRewardVideoAd2 = null;

    /**
     * Context and activity are stored before InitSDK because InitSDK reads mContext; no ad is
     * loaded here, so the caller must call the load methods.
     */
    public RewardedVideo(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        InitSDK();
    }

    @Override
    protected void InitSDK() {
        super.InitSDK();
        // 设置 渠道号
        GDTAdSdk.init(mContext, APP_ID);
        GlobalSetting.setChannel(CHANNEL_YYB);
    }

    /**
     * Shared by every RewardVideoAD that doLoadRewardedVideo creates, so its callbacks always act
     * on the normal-slot flags.
     */
    RewardVideoADListener listener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            System.out.println("IRewardVideoAdListener: onAdSuccess()");
            // queueEvent runs the native call on the GL renderer thread, the only thread this
            // class enters native code from.
            ew5Activity.mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeRewardedVideoLoaded();
                }
            });
            // videoLoadSuccess gates showRewardedVideo, and resetting ReloadTimes gives a later
            // failure its full two retries again.
            videoLoadSuccess = true;
            ReloadTimes = 0;
        }

        @Override
        public void onError(AdError adError) {
            System.out.println("IRewardVideoAdListener: onAdFailed()" + adError.toString());
            ew5Activity.mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeRewardedVideoLoadFailed();
                }
            });
            // The retry fires 10 s later while ReloadTimes is below 2; clearing videoLoadSuccess
            // keeps showRewardedVideo from playing meanwhile.
            RetryLoadRewardedVideo();
            videoLoadSuccess = false;
        }

        @Override
        public void onADClick() {
            System.out.println("IRewardVideoAdListener:onADClick()");
        }

        @Override
        public void onVideoComplete() {
            // onReward sets the same flag, so either event alone is enough for onADClose to grant
            // the reward.
            mRewardedVideoFinished = true;
        }

        @Override
        public void onADClose() {
            // new Handler() binds to the calling thread's Looper. On a rewarded close the next ad
            // starts loading at once, and the reward reaches native code only 2000 ms later. A
            // skipped close reports straight away.
            if (mRewardedVideoFinished) {
                doLoadRewardedVideo();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ew5Activity.mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The app is marked running and native code resumed before the
                                // reward callback, so native code is already resumed when it
                                // handles the reward.
                                ecRender.isAppRunning = true;

                                ew5Activity.nativeResume();
                                nativeRewardedVideoRewarded();
                                RewardedVideoTool.HideLoadingDialog();
                            }
                        });
                    }
                }, 2000);
            } else {
                ew5Activity.mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ecRender.isAppRunning = true;
                        ew5Activity.nativeResume();
                        nativeRewardedVideoDontRewarded();
                        // On the skipped path the reload runs inside the GL-thread runnable, after
                        // the native skip callback, not before it as on the rewarded path.
                        doLoadRewardedVideo();
                        RewardedVideoTool.HideLoadingDialog();
                    }
                });
            }
            // The flag is cleared right away, before the queued runnables run; those runnables do
            // not read it, because the branch was already chosen.
            mRewardedVideoFinished = false;
        }

        @Override
        public void onVideoCached() {
            System.out.println("IRewardVideoAdListener:onVideoCached()");
        }

        @Override
        public void onADShow() {
            System.out.println("IRewardVideoAdListener:onADShow()");
        }

        @Override
        public void onADExpose() {
            System.out.println("IRewardVideoAdListener:onADExpose()");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            mRewardedVideoFinished = true;
        }
    };

    @Override
    public void doLoadRewardedVideo() {
        // A new ad object replaces the previous one on each call; loadAD itself is posted to the
        // UI thread.
        mRewardVideoAd = new RewardVideoAD(mContext, AD_ID_NORMAL, listener);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd.loadAD();
            }
        });
    }

    @Override
    public void showRewardedVideo() {
        // Does nothing until a load has succeeded. An expired ad is reloaded and a toast is shown
        // instead of playing it.
        if (videoLoadSuccess == true && mRewardVideoAd != null) {
            if (mRewardVideoAd.isValid()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRewardVideoAd.showAD();
                        // The dialog stays up until onADClose's runnable calls HideLoadingDialog;
                        // clearing the flag stops an earlier playback's completion from counting
                        // for this one.
                        RewardedVideoTool.LoadingDialog();
                        mRewardedVideoFinished = false;
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRewardVideoAd.loadAD();
                        Toast.makeText(mContext, "激励视频过期，正在重新加载！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Implemented in native code and invoked from this class only through queueEvent on the GL
     * thread.
     */
    public static native void nativeRewardedVideoLoaded();

    public static native void nativeRewardedVideoLoadFailed();

    public static native void nativeRewardedVideoDontRewarded();

    public static native void nativeRewardedVideoRewarded();

    @Override
    public void RetryLoadRewardedVideo() {
        super.RetryLoadRewardedVideo();
    }

    //视频2的广告监听
    RewardVideoADListener listener2 = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            System.out.println("IRewardVideoAdListener: onAdSuccess()");
            ew5Activity.mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeRewardedVideoLoaded2();
                }
            });
            videoLoadSuccess2 = true;
            ReloadTimes2 = 0;
        }

        @Override
        public void onError(AdError adError) {
            System.out.println("IRewardVideoAdListener: onAdFailed()" + adError.toString());
            ew5Activity.mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeRewardedVideoLoadFailed2();
                }
            });
            RetryLoadRewardedVideo2();
            videoLoadSuccess2 = false;
        }

        @Override
        public void onADClick() {
        }

        @Override
        public void onVideoComplete() {
            mRewardedVideoFinished2 = true;
        }

        @Override
        public void onADClose() {
            if (mRewardedVideoFinished2) {
                // Same ordering as the normal slot: reload first, then a reward delayed by 2000
                // ms.
                doLoadRewardedVideo2();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ew5Activity.mGLView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ecRender.isAppRunning = true;

                                ew5Activity.nativeResume();
                                nativeRewardedVideoRewarded2();
                                RewardedVideoTool.HideLoadingDialog();
                            }
                        });
                    }
                }, 2000);
            } else {
                ew5Activity.mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ecRender.isAppRunning = true;
                        ew5Activity.nativeResume();
                        nativeRewardedVideoDontRewarded2();
                        doLoadRewardedVideo2();
                        RewardedVideoTool.HideLoadingDialog();
                    }
                });
            }
            mRewardedVideoFinished2 = false;
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADShow() {
        }

        @Override
        public void onADExpose() {
        }

        @Override
        public void onReward(Map<String, Object> map) {
            mRewardedVideoFinished2 = true;
        }
    };

    @Override
    public void doLoadRewardedVideo2() {
        // Uses the mission ad unit with listener2, and replaces any earlier mission ad.
        mRewardVideoAd2 = new RewardVideoAD(mContext, AD_ID_MISSION, listener2);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAd2.loadAD();
            }
        });
    }

    @Override
    public void showRewardedVideo2() {
        // Same guards as showRewardedVideo, applied to the mission slot's flag and ad.
        if (videoLoadSuccess2 == true && mRewardVideoAd2 != null) {
            if (mRewardVideoAd2.isValid()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRewardVideoAd2.showAD();
                        RewardedVideoTool.LoadingDialog();
                        mRewardedVideoFinished2 = false;
                    }
                });
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRewardVideoAd2.loadAD();
                        Toast.makeText(mContext, "激励视频过期，正在重新加载！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Only delegates; unlike RetryLoadRewardedVideo it stays protected.
     */
    @Override
    protected void RetryLoadRewardedVideo2() {
        super.RetryLoadRewardedVideo2();
    }

    public static native void nativeRewardedVideoLoaded2();

    public static native void nativeRewardedVideoLoadFailed2();

    public static native void nativeRewardedVideoDontRewarded2();

    public static native void nativeRewardedVideoRewarded2();
}
