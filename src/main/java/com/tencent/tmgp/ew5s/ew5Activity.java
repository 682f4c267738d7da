/*
 * Hosts the game's Android entry point: it shows the login screen, gets privacy consent, starts
 * YSDKApi and logs the player in with QQ or WX, then swaps in the GL game view. Once login
 * succeeds, LoginResultGW builds a per-account save folder, hands it to nativeSetPaths and calls
 * Game_Init only once. Calls from Java into game code (purchase results, back key, pause and
 * resume, text and scroll input) are queued onto the GL thread with mGLView.queueEvent. Static
 * fields hold this activity, the view size and the GL view so static helpers can reach them.
 * Purchases, anti-addiction notices and login results all run through SDK listeners registered in
 * initSDK.
 */
package com.tencent.tmgp.ew5s;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmerix.RewardedVideo.RewardedVideo;
import com.lanmerix.RewardedVideo.RewardedVideoImplement;
import com.lanmerix.RewardedVideo.RewardedVideoTool;
import com.lanmerix.lib.ecActivity;
import com.lanmerix.lib.ecApk;
import com.lanmerix.lib.ecBitmap;
import com.lanmerix.lib.ecDevice;
import com.lanmerix.lib.ecGLSurfaceView;
import com.lanmerix.lib.ecLogUtil;
import com.lanmerix.lib.ecNative;
import com.lanmerix.lib.ecRender;
import com.lanmerix.lib.ecScreenInfo;
import com.lanmerix.privacy.ecClauseDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Many methods check the static mGLView to tell the login phase from the game phase. It stays null
 * until Game_Init runs, and onDestroy ends the process, so static state never outlives this
 * activity.
 */
public class ew5Activity extends ecActivity {
	
	private static final String TAG = "LANMERIX";
	/**
	 * Set once, in Show_Game_View. While it is null the back key opens an exit dialog instead of
	 * reaching the game, and pause and resume skip the native calls.
	 */
	public static ecGLSurfaceView mGLView;
	protected static ecNative mNative;
	public static ecHandler mHandler;
	/**
	 * objEW5Activity, objectActivity and objectContext are all set to this activity at the start
	 * of onCreate and read through the static getters at the end of the class.
	 */
	private static Object objectContext;
	private static Object objEW5Activity;
	private static Object objectActivity;
	/**
	 * Filled by the screen-info callback in onCreate before any dialog or login can happen, so
	 * Show_Game_View can size the GL view from them.
	 */
	private static int mViewHeight;
	private static int mViewWidth;
	private static int mScreenCutout;
    public static String openUrl;
	public static String SetVersionName;
	public static int AppVersionCode;
	/**
	 * Comes from the background layout, so it is null until Game_Init has run; OpenKeyboard and
	 * CloseKeyboard must only be called after that.
	 */
	EditText input;
	/**
	 * The watcher added most recently, kept so the next OpenKeyboard call can remove it before
	 * adding a new one, which stops text changes from being forwarded more than once.
	 */
	private TextWatcher mInputWatcher;
	public ecApk mApkInfo;
	View mDecorView;
	public String mPackageName;
	ecDevice deviceInfo = new ecDevice(this);
	static {
        // Loads the native game library when the class is first used, before any native call from
        // onCreate or the listeners can run.
        System.loadLibrary("european-war-5");
        // mAntiAddictExecuteState is declared further down without an initializer, so this value
        // is not overwritten when static initialization reaches that line.
        mAntiAddictExecuteState = false;
	}

	
	/**
	 * Order id passed in by StartPurchase; it becomes PayItem.id and is returned with every
	 * PurchaseSuccess call, so a later purchase overwrites the id reported for an earlier one.
	 */
	public static String SET_ORDER_ID = "";
	


	// {名称, 价格}，按从1开始的商品序号查找
	static final String[][] EW5_Items = new String[][] {
				{"欧陆战争5-成吉思汗", "￥12.00"},//index=1
				{"欧陆战争5-华盛顿", "￥36.00"},//index=2
				{"欧陆战争5-拿破仑", "￥60.00"},//index=3
				{"欧陆战争5-128勋章", "￥6.00"},//index=4
				{"欧陆战争5-1000勋章", "￥42.00"},//index=5
				{"欧陆战争5-3500勋章", "￥128.00"},//index=6
				{"欧陆战争5-10000勋章", "￥328.00"},//index=7
				{"欧陆战争5-征服槽位5", "￥12.00"},//index=8
				{"欧陆战争5-征服槽位6", "￥12.00"},//index=9
				{"欧陆战争5-征服槽位7", "￥12.00"},//index=10
				{"欧陆战争5-征服槽位8", "￥12.00"},//index=11
				{"欧陆战争5-生命之瓶", "￥12.00"},//index=12
				{"欧陆战争5-装备礼盒", "￥18.00"},//index=13
				{"欧陆战争5-天丛云", "￥30.00"},//index=14
				{"欧陆战争5-月卡礼包", "￥40.00"},//index=15
				{"欧陆战争5-亚瑟", "￥60.00"},//index=16
				{"欧陆战争5-128勋章 x2", "￥6.00"},//index=17
				{"欧陆战争5-1000勋章 x2", "￥42.00"},//index=18
				{"欧陆战争5-3500勋章 x2", "￥128.00"},//index=19
				{"欧陆战争5-10000勋章 x2", "￥328.00"},//index=20
				{"欧陆战争5-城堡礼包", "￥24.00"},//index=21
				{"欧陆战争5-传说礼包", "￥36.00"},//index=22
				{"欧陆战争5-阿喀琉斯", "￥42.00"},//index=23
				{"欧陆战争5-缪拉", "￥24.00"},//index=24
				{"欧陆战争5-拿破仑徽章", "￥12.00"},//index=25
				{"欧陆战争5-织田徽章", "￥12.00"},//index=26
				{"欧陆战争5-凯撒徽章", "￥12.00"},//index=27
				{"欧陆战争5-亚历山大徽章", "￥12.00"},//index=28
				{"欧陆战争5-苏莱曼徽章", "￥12.00"},//index=29
				{"欧陆战争5-秘银礼包1", "￥24.00"},//index=30
				{"欧陆战争5-秘银礼包2", "￥48.00"},//index=31
				{"欧陆战争5-秘银礼包3", "￥78.00"},//index=32
				{"欧陆战争5-皇冠币礼包1", "￥30.00"},//index=33
				{"欧陆战争5-皇冠币礼包2", "￥54.00"},//index=34
				{"欧陆战争5-皇冠币礼包3", "￥84.00"},//index=35
				{"欧陆战争5-传说币礼包1", "￥18.00"},//index=36
				{"欧陆战争5-传说币礼包2", "￥36.00"},//index=37
				{"欧陆战争5-传说币礼包3", "￥60.00"},//index=38
				{"欧陆战争5-古斯塔夫", "￥42.00"},//index=39
				{"欧陆战争5-速不台", "￥24.00"},//index=40
		};

	/**
	 * Rows line up with EW5_Items by the same 1-based item number. The price here is the integer
	 * sent to the SDK in jiao, so item 1 gives "120", which is the "￥12.00" shown in the
	 * confirmation dialog.
	 */
	static final String[][] PAY_INFO = new String[][] {
			{ "成吉思汗", "120" },// index=1
			{ "华盛顿", "360" },// index=2
			{ "拿破仑", "600" },// index=3
			{ "128勋章", "60" },// index=4
			{ "1000勋章", "420" },// index=5
			{ "3500勋章", "1280" },// index=6
			{ "10000勋章", "3280" },// index=7
			{ "征服槽位5", "120" },// index=8
			{ "征服槽位6", "120" },// index=9
			{ "征服槽位7", "120" },// index=10
			{ "征服槽位8", "120" },// index=11
			{ "生命之瓶", "120" },// index=12
			{ "神秘礼盒", "180" },// index=13
			{ "天丛云", "300" },// index=14
			{ "月卡礼包", "400" },// index=15
			{ "亚瑟", "600" },// index=16
			{ "128勋章X2", "60" },// index=17
			{ "1000勋章X2", "420" },// index=18
			{ "3500勋章X2", "1280" },// index=19
			{ "10000勋章X2", "3280" },// index=20
			{ "城堡礼包", "240" },// index=21
			{ "传说礼包", "360" },// index=22
			{ "阿喀琉斯", "420" },// index=23
			{ "缪拉", "240" },// index=24
			{ "拿破仑徽章", "120" },// index=25
			{ "织田徽章", "120" },// index=26
			{ "凯撒徽章", "120" },// index=27
			{ "亚历山大徽章", "120" },// index=28
			{ "苏莱曼徽章", "120" },// index=29
			{ "秘银礼包1", "240" },// index=30
			{ "秘银礼包2", "480" },// index=31
			{ "秘银礼包3", "780" },// index=32
			{ "皇冠币礼包1", "300" },// index=33
			{ "皇冠币礼包2", "540" },// index=34
			{ "皇冠币礼包3", "840" },// index=35
			{ "传说币礼包1", "180" },// index=36
			{ "传说币礼包2", "360" },// index=37
			{ "传说币礼包3", "600" },// index=38
			{ "古斯塔夫", "420" },// index=39
			{ "速不台", "240" },// index=40
	};

    /**
     * Starts as None and is overwritten with the platform value of each wakeup notification.
     */
    public static int platform = ePlatform.None.val();

    /**
     * Set to false on every successful login; StartPurchase refuses to buy while it is true.
     */
    static boolean isCustomerMode = false;

    /**
     * lbm stays null until initSDK runs, and sendResult quietly drops results until then.
     */
    public LocalBroadcastManager lbm;
    public BroadcastReceiver mReceiver;
    /**
     * The same action string is used for the receiver's filter and for every intent sent by
     * sendResult.
     */
    public static final String LOCAL_ACTION = "com.tencent.tmgp.ew5s";
    public static final String LOG_TAG = "YSDK";

	/**
	 * Sends a purchase result to the game on the GL thread together with the current SET_ORDER_ID.
	 * Callers here pass 0 after a successful payment and -1 on cancel, failure, guest mode or an
	 * unclear state.
	 */
	public static void ResPurchase(final int Index) {
		mGLView.queueEvent(new Runnable() {
			public void run() {
				PurchaseSuccess(Index, SET_ORDER_ID);
			}
		});
	}

	/**
	 * Shows the two-second wait dialog and reports the result 500 ms later. new Handler() binds to
	 * the calling thread's Looper, so the caller must run on a thread that has one.
	 */
	public static void ResPurchaseDelay(final int Index) {
		WaitDialog();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ResPurchase(Index);
			}
		}, 500);
	}

	/**
	 * The worker thread only sleeps for two seconds and then dismisses the dialog; nothing waits
	 * on the purchase itself.
	 */
	private static void WaitDialog() {
		final ProgressDialog proDialog = ProgressDialog.show(GetContext(), "等待", "请稍后....");
		new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				proDialog.dismiss();// 2秒后隐藏对话框
			}
		}.start();
	}

	/**
	 * Startup order matters: the statics and the native helper are set before the screen size is
	 * measured, and the SDK is started only inside the size callback, after the clause dialog has
	 * been accepted or was accepted earlier.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
        ecLogUtil.SetDebugMode(false);
        objEW5Activity = this;
        objectActivity = this;
		objectContext = this;
		ecScreenInfo SI = new ecScreenInfo(this);
		SI.SetDisplayCutoutMode(7);
		mNative = new ecNative(this);
		mNative.CheckInit();
		mHandler = new ecHandler(this);
        // Read once per launch; LoginResultGW uses it to store the anti-addiction flag only on the
        // first game start.
        mAntiAddictState = isAntiAddict();
		mApkInfo = new ecApk(this);
		ecBitmap.setContext(this);


		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initLoginBtn();
		final ew5Activity context = this;
		// Everything after this waits for the measured size of the login layout, because
		// Show_Game_View later sizes the GL view from mViewWidth and mViewHeight.
		SI.GetScreenInfo(findViewById(R.id.loginLayout), new ecScreenInfo.OnScreenInfoReadyListener() {
			@Override
					public void OnScreenInfoReady(int Width, int Height, int Cutout, int Dpi, int Density) {
				mViewWidth = Width;
				mViewHeight = Height;
				mScreenCutout = Cutout;
				final ecClauseDialog mClauseDialog = new ecClauseDialog(GetContext(), R.layout.game_agreement_dialog,
							new int[] { R.id.agree, R.id.disagree });
				// First launch: the dialog must be agreed to before the SDK starts, and that path
				// skips autoLogin, so the player signs in with the login buttons.
				if (!mClauseDialog.isShowClauseDialog()) {
					mClauseDialog.show();
					mClauseDialog.setOnClickListener(new ecClauseDialog.ClauseListener() {
								@Override
								public void onClickAgree(View v,
										ecClauseDialog mClause, boolean isTips) {
									// 点击同意以外的按钮都会退出
									if (v.getId() != R.id.agree) {
										finish();
									} else if (isTips) {
										// The rewarded video object is created here and in the
										// else branch only, so the showRewardedVideo methods and
										// RewardedVideoInit need one of these paths to have run
										// first.
										mRewardedVideo = new RewardedVideo(
												context, context);
                                        PACKAGE_NAME = getApplication()
                                                .getPackageName();

										initSDK();
										mClause.cancel();
										mClause.SavePrivacyInfo();
									}
								}
							});
				} else {
					// Consent was given on an earlier launch, so the SDK starts straight away and
					// a saved QQ or WX login is resumed without showing the buttons.
					mRewardedVideo = new RewardedVideo(
							context, context);
					PACKAGE_NAME = getApplication()
							.getPackageName();
					initSDK();
					autoLogin();
				}

			}
		});
	}

	RewardedVideoImplement mRewardedVideo = null;

    /**
     * Reads the login record the SDK saved earlier and, if it belongs to QQ or WX, enters the game
     * with that open_id; any other platform leaves the login screen in place.
     */
    private void autoLogin()
    {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if(ePlatform.getEnum(ret.platform)==ePlatform.QQ||ePlatform.getEnum(ret.platform)==ePlatform.WX)
        {
            LoginResultGW(0, ret.open_id, ret.platform);
        }
    }

    //----------------------for login
    boolean mLoginAgreeCheck = false;

    /**
     * Wires the consent checkbox and the two login buttons. Neither button calls YSDKApi.login
     * until the box is checked; otherwise a toast asks the player to agree first.
     */
    public void initLoginBtn()
    {
        ((CheckBox)findViewById(R.id.check_login_agree)).setOnCheckedChangeListener((CompoundButton button, boolean isChecked) ->{
            mLoginAgreeCheck = isChecked;
        });
        CheckBox mLoginAgreement = findViewById(R.id.check_login_agree);
        String text = getString(R.string.login_agree);
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
        String substringPrivacy = getString(R.string.login_agree_pricacy);
        // Both agreement substrings must occur in the login_agree text: indexOf returns -1 when
        // one is missing, and setSpan rejects a negative start.
        int index1 = text.indexOf(substringPrivacy);
        int end1 = index1 + substringPrivacy.length();
        spannableText.setSpan(new ClickableSpan(){
                public void onClick(View widget) {
                    ecNative.showWebsite(getString(R.string.privacyAgreement));
                }},index1,end1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new ForegroundColorSpan(Color.LTGRAY),index1,end1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String substringUserAgreement = getString(R.string.login_agree_user);
        int index2 = text.indexOf(substringUserAgreement);
        int end2 = index2 + substringUserAgreement.length();
        spannableText.setSpan(new ClickableSpan(){
                public void onClick(View widget) {
                    ecNative.showWebsite(getString(R.string.userAgreement));
                }
            },index2,end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new ForegroundColorSpan(Color.LTGRAY),index2,end2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the ClickableSpan regions to receive taps, which open
        // the privacy policy or user agreement pages.
        mLoginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mLoginAgreement.setText(spannableText);
        mLoginAgreement.invalidate();
        ImageButton mQQLogin = findViewById(R.id.qqBtn);
        ImageButton mWXLogin = findViewById(R.id.wxBtn);
        mQQLogin.setOnClickListener((View view) ->{
            if(mLoginAgreeCheck){
                YSDKApi.login(ePlatform.QQ);
            }else{
                showMessage(GetContext(),"请阅读并同意《欧陆战争5：帝国》隐私政策、《欧陆战争5：帝国》用户协议", Toast.LENGTH_LONG);
            }

        });
        mWXLogin.setOnClickListener((View view) ->{
            if(mLoginAgreeCheck){
                YSDKApi.login(ePlatform.WX);
            }else{
                showMessage(GetContext(),"请阅读并同意《欧陆战争5：帝国》隐私政策、《欧陆战争5：帝国》用户协议", Toast.LENGTH_LONG);
            }
        });
    }

	/**
	 * A flag of 0 means the saved record is valid; any other flag is reported as None rather than
	 * as the stored platform.
	 */
	public static ePlatform getPlatform() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		} else {
			return ePlatform.None;
		}
	}

	/**
	 * Registers the local broadcast receiver, starts YSDKApi and installs the user and
	 * anti-addiction listeners. It runs at most once per launch, from the onCreate callback.
	 */
	private void initSDK() {
		// 检测到重复的游戏Activity时，转交intent后结束自身
		if (objEW5Activity != null && !objEW5Activity.equals(this)) {
			Log.d(LOG_TAG,
					"Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			YSDKApi.handleIntent(this.getIntent());
			finish();
			return;
		}


		// The receiver is empty; it is registered only so that sendResult broadcasts on
		// LOCAL_ACTION have a listener.
		lbm = LocalBroadcastManager.getInstance(getApplicationContext());
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		lbm.registerReceiver(mReceiver, new IntentFilter(LOCAL_ACTION));
		// init must come before start, and both come before the listeners are set and any login
		// call is made.
		YSDKApi.init();
		YSDKApi.start();

		YSDKApi.setMainActivity("com.tencent.tmgp.ew5s.ew5Activity");

		YSDKApi.setUserListener(new UserListener() {

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				// Only flag 0 leads to letUserLogin; every other flag logs the user out, the
				// listed ones also showing a toast with the reason.
				switch (ret.flag) {
				case 1001:
					showMessage(GetContext(),"用户取消授权，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 1002:
					showMessage(GetContext(),"QQ登录失败，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 1003:
					showMessage(GetContext(),"QQ登录异常，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 1004:
					showMessage(GetContext(),"手机未安装QQ，请安装后重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 1005:
					showMessage(GetContext(),"手机QQ版本太低，请升级后重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;

				case 2000:
					showMessage(GetContext(),"手机未安装微信，请安装后重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 2001:
					showMessage(GetContext(),"微信版本太低，请升级后重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 2002:
					showMessage(GetContext(),"用户取消授权，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 2003:
					showMessage(GetContext(),"用户拒绝了授权，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 2004:
					showMessage(GetContext(),"微信登录失败，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;

				case 3101:
				case 3103:
					showMessage(GetContext(),"您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 3100:
					showMessage(GetContext(),"您尚未登录或者之前的登录已过期，请重试", Toast.LENGTH_LONG);
					letUserLogout();
					break;
				case 0:
					letUserLogin();
					break;
				default:
					letUserLogout();
					break;
				}
			}

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
                // The platform is stored before the flag is checked, so even the no-action case
                // 3302 updates it.
                platform = ret.platform;
				if (ret.flag == 3302) // 无需其他操作
				{
					return;
				} else if (ret.flag == 3303) { // 异账号时，游戏需要弹出提示框告诉用户当前游戏账号和QQ或微信账号不一致，
					Log.d(LOG_TAG, "diff account");
					// 是否需要切换账号，切换账号需要调用logout接口，登出成功后，再调用login接口
					letUserLogout();
				} else if (ret.flag == 3301) {
					Log.d(LOG_TAG, "need login");
					// 游戏需要登出，走游戏的登陆界面
					letUserLogout();
				} else {
					Log.d(LOG_TAG, "logout");
					letUserLogout();
				}
			}

			@Override
			public void OnRelationNotify(UserRelationRet ret) {
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append("flag:" + ret.flag + "\n");
				strBuilder.append("msg:" + ret.msg + "\n");
				strBuilder.append("platform:" + ret.platform + "\n");

				// With no persons only a marker line is added, so the result string always carries
				// the flag, msg and platform.
				if (ret.persons == null || ret.persons.isEmpty()) {
					strBuilder.append("relationRet.persons is bad");
				} else {
					PersonInfo personInfo = ret.persons.firstElement();
					strBuilder.append("UserInfoResponse json:" + "\n");
					strBuilder.append("nick_name:" + personInfo.nickName + "\n");
					strBuilder.append("open_id:" + personInfo.openId + "\n");
					strBuilder.append("userId:" + personInfo.userId + "\n");
					strBuilder.append("gender:" + personInfo.gender + "\n");
					strBuilder.append("picture_small:"
							+ personInfo.pictureSmall + "\n");
					strBuilder.append("picture_middle:"
							+ personInfo.pictureMiddle + "\n");
					strBuilder.append("picture_large:"
							+ personInfo.pictureLarge + "\n");
					strBuilder.append("provice:" + personInfo.province + "\n");
					strBuilder.append("city:" + personInfo.city + "\n");
					strBuilder.append("country:" + personInfo.country + "\n");
				}
				Log.d(LOG_TAG, "OnRelationNotify" + strBuilder.toString());
				// Goes out as a local broadcast; the receiver registered in initSDK does nothing
				// with it.
				sendResult(strBuilder.toString());
			}
		});
		// Both callbacks act only when ret is 0. Every case in their switch just breaks, so each
		// rule family reaches executeInstruction the same way.
		YSDKApi.setAntiAddictListener(new AntiAddictListener() {

			@Override
			public void onTimeLimitNotify(AntiAddictRet ret) {
				if (ret.ret == 0) {
					switch (ret.ruleFamily) {
					case "xg_alltime_noplaytime": // 累计游戏时长
					case "xg_holiday_noplay": // 节假日禁玩
					case "xg_work_noplay": // 工作日禁玩
						break;
					case "xg_holiday_tip": // 节假日提醒
					case "xg_work_tip": // 工作日提醒
						break;
					default:
						break;
					}
					executeInstruction(ret);
				}
			}

			@Override
			public void onLoginLimitNotify(AntiAddictRet ret) {
				if (ret.ret == 0) {
					switch (ret.ruleFamily) {
					case "xg_alltime_noplaytime": // 累计游戏时长
					case "xg_holiday_noplay": // 节假日禁玩
					case "xg_work_noplay": // 工作日禁玩
						break;
					case "xg_holiday_tip": // 节假日提醒
					case "xg_work_tip": // 工作日提醒
						break;
					default:
						break;
					}
					executeInstruction(ret);
				}
			}

		});
	}

	/**
	 * Broadcasts a text result under the "Result" extra; returns without sending while lbm is
	 * still null.
	 */
	public void sendResult(String Result) {
		if (lbm == null)
			return;
		Intent i = new Intent(LOCAL_ACTION);
		i.putExtra("Result", Result);
		lbm.sendBroadcast(i);
	}

    public static boolean mAntiAddictExecuteState;
    /**
     * Keeps the privacy toast to one showing per process.
     */
    private static boolean SHOW_PRIVACY = false;

	/**
	 * Only Index 0 enters the game; other values just make sure the two platform folders exist.
	 * The open_id names a folder under wxDoc or qqDoc, for example dataDir/wxDoc/abc for WX user
	 * abc, and that path becomes the native save root.
	 */
	public void LoginResultGW(int Index, String openID, int platform)
	{
		PackageManager pm = GetActivity().getApplication().getPackageManager();
		ApplicationInfo ai;
		try {
			// Looks up this app's own package to find its private data directory; failing to find
			// it aborts with a RuntimeException.
			ai = pm.getApplicationInfo("com.tencent.tmgp.ew5s", 0);
		} catch (final PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		String dataDir = ai.dataDir;

		File wxDocDir = new File(dataDir + "/wxDoc");
		if (!wxDocDir.exists()) {
			boolean result = wxDocDir.mkdirs();
			ecLogUtil.ecLogDebug(TAG, "" + result);
		}

		File qqDocDir = new File(dataDir + "/qqDoc");
		if (!qqDocDir.exists()) {
			boolean result = qqDocDir.mkdirs();
			ecLogUtil.ecLogDebug(TAG, "" + result);
		}

        if(Index==0){
            isCustomerMode = false;
            // 按登录平台区分存档目录
            String docPath = null;
            if (platform == ePlatform.WX.val()) {
                docPath = dataDir + "/wxDoc/";
            } else if (platform == ePlatform.QQ.val()) {
                docPath = dataDir + "/qqDoc/";
            }
            String userPath = docPath + openID;
            File userDir = new File(userPath);
            if (!userDir.exists()) {
                boolean result = userDir.mkdirs();
                ecLogUtil.ecLogDebug(TAG, "" + result);
            }
            // The native side receives the asset manager, the per-user folder and the zh_CN.lproj
            // locale folder name before the game view exists.
            nativeSetPaths(GetContext(),GetContext().getResources().getAssets(),userPath, "zh_CN.lproj");
            // Guards against a second login notification rebuilding the game view. The
            // anti-addiction game start is reported once per launch, and the preference is saved
            // only if it was not set when onCreate read it.
            if(mGLView==null) {
                Game_Init();
                YSDKApi.setAntiAddictGameStart();
                if (!mAntiAddictState) {
                    SaveAntiAddict();
                }
            }
        }
	}

	/**
	 * Replaces the login layout with the background layout, so input has to be looked up again
	 * here before the GL view is added.
	 */
	private  void Game_Init()
	{
        setContentView(R.layout.background);
        input = findViewById(R.id.editText1);
		Show_Game_View(mViewWidth, mViewHeight);
	}

	/**
	 * The view is sized through GetViewWidth and GetViewHeight, which read the same static values
	 * Game_Init passes in.
	 */
	public void Show_Game_View(int mViewWidth, int mViewHeight) {
		// Set before the view is created; onPause clears it and onResume sets it again.
		ecRender.isAppRunning = true;
		mGLView = new ecGLSurfaceView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				GetViewWidth(),
				GetViewHeight());
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		((RelativeLayout) findViewById(R.id.mainLayout)).addView(mGLView,	layoutParams);

		// The input box becomes visible two seconds after the view is added; Handler.postDelayed
		// fires on the UI thread here, and runOnUiThread then runs the change at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						input.setVisibility(View.VISIBLE);
					}
				});
			}
		},2000);//2s後顯示
		// Keeps the screen on for as long as the game view is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        // Long presses are consumed so that no back handling runs for them.
        if (event.isLongPress())
            return true;
        // Before the game view exists, back asks whether to quit; once it exists, back goes to the
        // game on the GL thread. Returning true in both cases stops the default finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ew5Activity.mGLView == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定要退出游戏吗？");
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setPositiveButton("确认",		new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    ew5Activity.this.finish();
                                }
                            });
                builder.setNegativeButton("取消",		new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                builder.create().show();
            } else {
                ew5Activity.mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        DeviceBackKey();
                    }
                });
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

	@Override
	protected void onStart() {
		super.onStart();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onStart");
	}

	@Override
    public void onPause() {
        super.onPause();
        ecLogUtil.ecLogDebug(TAG, "Life Cycle: onPause");
        // Before the game view exists there is nothing to pause, so the native pause and the
        // background notice are skipped.
        if (ew5Activity.mGLView != null) {
			ew5Activity.mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativePause();
                }
            });
            ecNative.onEnterBackground();
            ecRender.isAppRunning = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of -1 is not forwarded to the SDK; every other result is, so SDK login
        // and payment screens can complete.
        if (requestCode == -1) {
            return;
        }
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onResume() {
		super.onResume();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onResume");
		// Mirrors onPause: the running flag is set before the native resume is queued and the
		// foreground notice is sent.
		if (ew5Activity.mGLView != null) {
			ecRender.isAppRunning = true;
            ew5Activity.mGLView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeResume();
                }
            });
            ecNative.onEnterForeground();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onDestroy");
		// Ends the whole process, so static fields and the loaded native library start fresh on
		// the next launch.
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ecLogUtil.ecLogDebug(TAG, "Life Cycle: onNewIntent");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ecLogUtil.ecLogInfo(TAG, "onConfigurationChanged: ORIENTATION_LANDSCAPE");
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ecLogUtil.ecLogInfo(TAG, "onConfigurationChanged: ORIENTATION_PORTRAIT");
		}
	}

	/**
	 * Shows and focuses the input box on the UI thread, toggles the soft keyboard and swaps the
	 * text watcher. After that, every edit sends the whole current text to EditBoxChanged on the
	 * GL thread.
	 */
	private void OpenKeyboard(String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				input.setVisibility(View.VISIBLE);
				input.requestFocus();
			}
		});
		final InputMethodManager inputManager = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && inputManager.isActive())
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// Removing the old watcher before adding the new one means repeated calls never stack
		// watchers, which would send each edit several times.
		input.removeTextChangedListener(mInputWatcher);
		input.addTextChangedListener(mInputWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        EditBoxChanged(input.getText().toString());
                    }
                });
			}
		});
	}

	/**
	 * Does nothing when the input method manager is missing or not active; otherwise the keyboard
	 * is hidden on the UI thread.
	 */
	public void CloseKeyboard() {
		final InputMethodManager inputManager = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && inputManager.isActive()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					input.requestFocus();
					inputManager.hideSoftInputFromWindow(
							input.getWindowToken(), 0);
				}
			});
		}
	}

	@Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only pointer-class sources are checked, and only scroll actions are handled; the
        // vertical axis value goes to MouseScrollWheel on the GL thread.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                final float event_scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if (ew5Activity.mGLView != null) {
                    ew5Activity.mGLView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            MouseScrollWheel(event_scroll);
                        }
                    });
                }
                // The scroll is consumed even before the game view exists, in which case it is
                // dropped.
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

	/**
	 * Holds the item number of the last StartPurchase call; it stays -1 until the first one.
	 */
	public static int Purchase_Index = -1;

	/**
	 * Index is 1-based and must be 1..40, since it selects rows Index-1 of EW5_Items and PAY_INFO.
	 * Every exit from the dialog (guest refusal, cancel or pay callback) ends in ResPurchase or
	 * ResPurchaseDelay so the game learns the result.
	 */
	public void StartPurchase(final String s, final int Index) {
		Purchase_Index = Index;

        SET_ORDER_ID = s;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ew5Activity.this.ComplainDialog(
						"提示",
						String.format("确定要花费 %s 购买 %s 吗？",
								ew5Activity.EW5_Items[Index - 1][1],
								ew5Activity.EW5_Items[Index - 1][0]),
						false, "确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

                                // An empty or null open_id, or guest mode, counts as not logged
                                // in; the purchase is reported as -1 without reaching the SDK.
                                UserLoginRet ret = new UserLoginRet();
                                YSDKApi.getLoginRecord(ret);
                                if("".equals(ret.open_id)||ret.open_id==null||isCustomerMode){
                                    //未登录，提示没登录，并返回错误码
                                    showMessage(GetContext(),"游客模式下无法购买，请登录微信或者QQ账号后再进行购买。", Toast.LENGTH_LONG);
                                    ResPurchase(-1);
                                    return;
                                }


                                // For item 4 this gives name "128勋章", price 60 and num 1, so the
                                // SDK charges 6.00 yuan.
                                PayItem payItem = new PayItem();
			    				// 订单号
			    				payItem.id = SET_ORDER_ID;
			    				// 商品名称
			    				payItem.name = PAY_INFO[Index - 1][0];
			    				// 商品描述
			    				payItem.desc = PAY_INFO[Index - 1][0];
			    				// 以角为单位的金额
			    				payItem.price = Integer
			    						.parseInt(PAY_INFO[Index - 1][1]);
			    				// 购买数量
			    				payItem.num = 1;
			    				// 单位
			    				payItem.unit = "";

                                Bitmap bitmap;
                                // Drawing the Drawable onto a new ARGB bitmap works for any
                                // drawable type, while decodeResource only decodes bitmap files.
                                // Both paths give a bitmap that is then PNG-encoded for the pay
                                // screen.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                    //高于 Android 5.0 时把图标绘制到新建的bitmap上
                                    Drawable drawable = GetContext()
                                            .getDrawable(R.mipmap.icon);
                                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                    drawable.draw(canvas);
                                } else {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                                }

                                // PNG is lossless, so the quality value 100 has no effect; the
                                // bytes go to buyGoods as the item icon.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                                String extraData = "midasExt";
			    				YSDKApi.buyGoods(false, "1", payItem,
								"MIDAS_APP_KEY_PLACEHOLDER",
								baos.toByteArray(),extraData,"ysdkExt",
								new PayListener() {

									@Override
                                    public void OnPayNotify(PayRet ret) {

                                        // ret 0 means the pay call completed; payState then tells
                                        // success (0) from cancel (1), unknown (-1) and error (2).
                                        // Only success is reported as 0, after the delayed wait
                                        // dialog.
                                        if (ret.ret == 0) {
                                            if (ret.payState == 0) {
                                                ew5Activity.GetGameActivity().sendResult("用户支付成功，支付金额" + ret.realSaveNum
                                                        + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState
                                                        + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());

                                                ResPurchaseDelay(0);
                                            } else if (ret.payState == 1) {
                                                ew5Activity.GetGameActivity().sendResult("用户取消支付：" + ret.toString());
                                                ResPurchase(-1);
                                            } else if (ret.payState == -1) {
                                                ew5Activity.GetGameActivity().sendResult("用户支付结果未知，建议查询余额：" + ret.toString());
                                                ResPurchase(-1);
                                            } else if (ret.payState == 2) {
                                                ew5Activity.GetGameActivity().sendResult("支付异常：" + ret.toString());
                                                ResPurchase(-1);
                                            }
                                        } else {
                                            // When ret is not 0 the flag is checked; every case
                                            // reports -1. Flag 3100 also logs the user out, since
                                            // the login has expired.
                                            switch (ret.flag) {
                                                case 4001: // 用户取消
                                                    ew5Activity.GetGameActivity().sendResult("用户取消支付：" + ret.toString());
                                                    ResPurchase(-1);
                                                    break;
                                                case 4002:
                                                    ew5Activity.GetGameActivity().sendResult("支付失败，参数错误：" + ret.toString());
                                                    ResPurchase(-1);
                                                    break;
                                                // 登陆过期，登出后重新登陆
                                                case 3100:
                                                    ew5Activity.GetGameActivity().sendResult("登陆在状态过期，请重新登陆：" + ret.toString());
                                                    ResPurchase(-1);
                                                    ew5Activity.GetGameActivity().letUserLogout();
                                                    break;
                                                default:
                                                    ew5Activity.GetGameActivity().sendResult("支付异常：" + ret.toString());
                                                    ResPurchase(-1);
                                                    break;
                                            }
                                        }
									}

								});

						}
					}, "取消", new DialogInterface.OnClickListener() {
						// Cancelling the confirmation dialog reports -1 so the game does not wait
						// for a purchase result.
						public void onClick(DialogInterface dialog, int which) {
							ResPurchase(-1);
						}
					});
			}
		});
	}

	/**
	 * 转换成SHA1验证
	 */
	public String encodeBySHA(String sUnsigned) {
		// Hashes the UTF-8 bytes with SHA-1 and returns 40 uppercase hex digits; any failure
		// returns an empty string.
		MessageDigest digest;
		byte[] digestData = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			digest.update(sUnsigned.getBytes("UTF-8"));
			digestData = digest.digest();
		} catch (Exception e) {
			return "";
		}
		StringBuilder shaStrbuff = new StringBuilder();
		for (byte b : digestData) {
			// Masking with 0xFF turns a negative byte into 0..255, and values below 16 get a
			// leading zero: byte 0x0A becomes "0a", then "0A" after toUpperCase, and byte -1
			// becomes "ff".
			int n = b & 0xFF;
			if (n < 0x10) {
				shaStrbuff.append("0");
			}
			shaStrbuff.append(Integer.toHexString(n));
		}
		return shaStrbuff.toString().toUpperCase();
	}

	/**
	 * Builds a query string such as
	 * payitem=id*price*num&appmode=1&goodsmeta=name*desc&app_metadata=ext&sig=... The goodsmeta
	 * part appears only when both name and desc are non-empty. The signature covers five parts,
	 * the token among them, even though the token is left out of the string.
	 */
	public String getProductId(PayItem payItem, String str_tokenid,
			String extendInfo) {
		String[] sigItems = new String[5];
		String payUrl = "payitem=" + payItem.id + "*" + payItem.price + "*"
				+ payItem.num;
		sigItems[0] = payItem.id + "*" + payItem.price + "*" + payItem.num;
		payUrl += "&appmode=1";
		sigItems[1] = "1";
		if (!TextUtils.isEmpty(payItem.name) && !TextUtils.isEmpty(payItem.desc)) {
			payUrl += "&goodsmeta=" + payItem.name + "*" + payItem.desc;
			sigItems[2] = payItem.name + "*" + payItem.desc;
		} else {
			sigItems[2] = "";
		}
		payUrl += "&app_metadata=" + extendInfo;
		sigItems[3] = extendInfo;
		// token只参与签名，不拼入参数串
		sigItems[4] = str_tokenid;
		// The parts are sorted lexicographically before they are joined, so the signature does not
		// depend on the order they were added. Every part must be non-null, because sort compares
		// them with compareTo.
		Arrays.sort(sigItems);
		String Params = "";
		for (String s : sigItems) {
			Params += s;
		}
		String sig = encodeBySHA(Params);
		payUrl += "&sig=" + sig;
		return payUrl;
	}

	/**
	 * Lets the native side finish its work through nativeDone before the process exits.
	 */
	public static void JavaExit() {
		nativeDone();
		System.exit(0);
	}

	/**
	 * Hands the uuid to mHandler as message 104; what is done with it depends on ecHandler's
	 * handling of that code.
	 */
	public void CopyUUID(String uuid) {
		Message msg = new Message();
		msg.what = 104;
		msg.obj = uuid;
		ew5Activity.mHandler.sendMessage(msg);
	}

	/**
	 * Runs on the UI thread and reads the login record again. A non-zero ret logs out; otherwise
	 * isLoginSuccess lets LoginResultGW run only once per activity, even if the SDK sends the
	 * login notification again.
	 */
	public void letUserLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserLoginRet ret = new UserLoginRet();
				YSDKApi.getLoginRecord(ret);

				if(ret.ret!=0){
					letUserLogout();
				}
				else{
					if(isLoginSuccess){
						return;
					}
					isLoginSuccess = true;
					LoginResultGW(0,ret.open_id, ret.platform);
				}


			}
		});
	}

	/**
	 * Only asks the SDK to log out; it changes no local login or game state.
	 */
	public void letUserLogout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YSDKApi.logout();
			}
		});
	}


	/**
	 * Returns the open_id of the saved login record, which StartPurchase treats as not logged in
	 * when it is empty or null.
	 */
	public static  String getTencentUserId()
    {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.open_id;
    }

    /**
     * Set by the first successful letUserLogin and never cleared here.
     */
    private boolean isLoginSuccess = false;


    /**
     * Types 1 and 2 show a text dialog, type 3 shows the rule page in a WebView popup, and other
     * types are ignored. The state flag allows one notice on screen at a time, so notices arriving
     * meanwhile are dropped and not queued. modal 1 finishes the activity once the notice is
     * dismissed.
     */
    public void executeInstruction(AntiAddictRet ret)
    {
        int modal = ret.modal;
        switch (ret.type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState){
                    changeExecuteState(true);
                    ComplainDialog(ret.title, ret.content, false, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(modal == 1) {
                                finish();
                            }
                            changeExecuteState(false);
                        }
                    }, "", null);
                    // Each notice that is actually shown is reported to the SDK with the current
                    // time in milliseconds.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    View view = View.inflate(ew5Activity.GetContext(), R.layout.game_agreement_privacy, null);
                    WebView webView = view.findViewById(R.id.privacy_webView);
                    Button iv_back = view.findViewById(R.id.iv_back);

                    // 加载需要显示的网页
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);
                    // The popup is a fixed 1000 by 1000 pixels, and taps outside it do nothing, so
                    // the back button is the only way to close it.
                    final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    iv_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(modal == 1) {
                                finish();
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

	/**
	 * The parameter shadows the static field, so the field is set through the class name.
	 */
	private static void changeExecuteState(boolean mAntiAddictExecuteState) {
		ew5Activity.mAntiAddictExecuteState = mAntiAddictExecuteState;
	}

    /**
     * Copied from the preference in onCreate and not updated when SaveAntiAddict writes true, so
     * the write is seen from the next launch.
     */
    private static boolean mAntiAddictState;

    /**
     * The preference file and the key are both named "isAntiAddict"; a missing key reads as false.
     */
    public boolean isAntiAddict()
    {
        SharedPreferences sharedPreferences = GetContext().getSharedPreferences("isAntiAddict", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAntiAddict", false);
    }

    public void SaveAntiAddict()
    {
        SharedPreferences preferences = GetContext().getSharedPreferences("isAntiAddict", Context.MODE_PRIVATE);
        // 存入数据
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAntiAddict", true);
        // apply writes to disk in the background; the value becomes visible at once to later reads
        // in this process.
        editor.apply();
    }


    /**
     * The logout is queued on the UI thread and the activity then finishes, which leads to
     * onDestroy and the process exit.
     */
    public void AccessLogout() {
		letUserLogout();
		finish();
	}

	/**
	 * mRewardedVideo is assigned only in the onCreate consent paths, so these helpers must not run
	 * before one of them.
	 */
	private void showRewardedVideo()
	{
		mRewardedVideo.showRewardedVideo();
	}

	private void showRewardedVideo2()
	{
		mRewardedVideo.showRewardedVideo2();
	}

	/**
	 * Loads both rewarded video slots and then checks support through RewardedVideoTool.
	 */
	private void RewardedVideoInit()
	{
		mRewardedVideo.doLoadRewardedVideo();
		mRewardedVideo.doLoadRewardedVideo2();
		RewardedVideoTool.CheckRewardedVideoSupport();
	}

	/**
	 * Shows the toast only the first time in each process, using the static SHOW_PRIVACY flag.
	 */
	private void ShowPrivacy()
	{
		if (!SHOW_PRIVACY)
		{
			showMessage(GetContext(), "请从游戏设置界面查看隐私政策", Toast.LENGTH_LONG);
			SHOW_PRIVACY = true;
		}
	}

	/**
	 * Returns the same object as GetContext, without the cast.
	 */
	public static Object rtnActivity() {
        return objectContext;
    }

	public static int GetViewWidth() {
		return mViewWidth;
	}

	public static int GetScreenCutout() {
		return mScreenCutout;
	}

	public static int GetViewHeight() {
		return mViewHeight;
	}

	/**
	 * objectActivity is set in onCreate, so these getters return null if called before the first
	 * onCreate.
	 */
	public static Activity GetActivity() {
		return ((Activity) ew5Activity.objectActivity);
	}

	public static ew5Activity GetGameActivity() {
		return ((ew5Activity) ew5Activity.objectActivity);
	}

	public static Context GetContext() {
		return ((Context) ew5Activity.objectContext);
	}

}
