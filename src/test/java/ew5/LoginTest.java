/*
 * Tests the login screen and what a login leads to. A login needs the agreement box ticked, and
 * the box's two links open their pages. A qqBtn or wxBtn login creates a per-user save folder
 * under dataDir, gives it to the engine and builds the game screen. A failed login shows a toast
 * and logs out, a recorded login returns without taps, engine queries are answered from the screen
 * and the login, and activity results go to YSDKApi except those with request -1.
 */
package ew5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;

import com.lanmerix.lib.ecGLSurfaceView;
import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import ew5.host.Engine;
import ew5.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

public class LoginTest extends GameTest {
    /**
     * The toast text expected when a login button is tapped with the box unticked.
     */
    private static final String READ_FIRST = "请阅读并同意《欧陆战争5：帝国》隐私政策、《欧陆战争5：帝国》用户协议";

    /**
     * Builds the nativeSetPaths call as Engine records it: docPath is dataDir, then folder, then
     * the current user id, and the language is fixed.
     */
    private static String pathsCall(ew5Activity activity, String folder) {
        return "nativeSetPaths(ew5Activity, AssetManager, " + activity.getApplicationInfo().dataDir + "/" + folder
                + "/" + ew5Activity.getTencentUserId() + ", zh_CN.lproj)";
    }

    @Test
    public void untickedBoxAsksToReadFirstAndLogsNobodyIn() {
        ew5Activity activity = Host.launch();
        Host.tap(R.id.agree);
        Host.tap(R.id.qqBtn);
        // Both buttons are refused, so the platform stays None and the login layout stays up.
        Host.tap(R.id.wxBtn);
        assertEquals(READ_FIRST, ShadowToast.getTextOfLatestToast());
        assertEquals(ePlatform.None, ew5Activity.getPlatform());
        assertNotNull(activity.findViewById(R.id.loginLayout));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        ew5Activity activity = Host.launch();
        CheckBox box = activity.findViewById(R.id.check_login_agree);
        Spanned text = (Spanned) box.getText();
        // Each pair holds the string of the linked words and the string of the page address they
        // should open.
        for (int[] link : new int[][] {{R.string.login_agree_pricacy, R.string.privacyAgreement},
                {R.string.login_agree_user, R.string.userAgreement}}) {
            String words = activity.getString(link[0]);
            int at = text.toString().indexOf(words);
            // Exactly one ClickableSpan must cover the words and end where they end, so a tap on
            // nearby text opens nothing.
            ClickableSpan[] spans = text.getSpans(at, at + words.length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(at + words.length(), text.getSpanEnd(spans[0]));
            // The click starts an ACTION_VIEW activity, which the shadow records instead of
            // launching.
            spans[0].onClick(box);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(activity.getString(link[1]), page.getDataString());
        }
    }

    @Test
    public void qqLoginOpensTheGameWithTheUsersSaveFolder() {
        ew5Activity activity = inGame(R.id.qqBtn);
        assertEquals(ePlatform.QQ, ew5Activity.getPlatform());
        String openId = ew5Activity.getTencentUserId();
        assertFalse(openId.isEmpty());
        // The folder named by the open id must exist on disk before the engine is given its path.
        assertTrue(new File(activity.getApplicationInfo().dataDir, "qqDoc/" + openId).isDirectory());
        assertTrue(Engine.calls.contains(pathsCall(activity, "qqDoc")));

        assertNotNull(activity.findViewById(R.id.mainLayout));
        assertTrue(ew5Activity.mGLView instanceof ecGLSurfaceView);
        // The GL view is sized to the values the engine reads back through GetViewWidth and
        // GetViewHeight.
        assertEquals(ew5Activity.GetViewWidth(), ew5Activity.mGLView.getLayoutParams().width);
        assertEquals(ew5Activity.GetViewHeight(), ew5Activity.mGLView.getLayoutParams().height);
        View edit = activity.findViewById(R.id.editText1);
        // The edit box starts hidden and becomes visible only once 2000 ms have passed on the host
        // clock.
        assertNotEquals(View.VISIBLE, edit.getVisibility());
        Host.pass(2000);
        assertEquals(View.VISIBLE, edit.getVisibility());

        assertTrue(YSDKApi.reports.contains("setAntiAddictGameStart"));
        // A login also starts the anti-addiction check: the game start is reported and
        // isAntiAddict turns true.
        assertTrue(activity.isAntiAddict());
    }

    @Test
    public void weChatLoginUsesItsOwnFolderAndARecordedLoginReturnsByItself() {
        ew5Activity first = inGame(R.id.wxBtn);
        assertEquals(ePlatform.WX, ew5Activity.getPlatform());
        String call = pathsCall(first, "wxDoc");
        assertTrue(Engine.calls.contains(call));

        // Clearing mGLView and the calls lets the second launch show that it sets the paths and
        // builds the game again by itself.
        ew5Activity.mGLView = null;
        Engine.calls.clear();
        ShadowDialog.reset();
        ew5Activity second = Host.launch();
        // There is no consent dialog and no tap, yet the same wxDoc call is expected, so the
        // recorded login and user id come back.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Engine.calls.contains(call));
        assertNotNull(second.findViewById(R.id.mainLayout));
    }

    @Test
    public void failedLoginShowsWhyAndLogsOut() {
        ew5Activity activity = Host.launch();
        Host.tap(R.id.agree);
        Host.tap(R.id.check_login_agree);
        // YSDKApi is set to return flag 1002 for the next login, which the test expects to end in
        // the failure toast.
        YSDKApi.setNextLoginFlag(1002);
        Host.tap(R.id.qqBtn);
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(YSDKApi.reports.contains("logout"));
        // The failed login leaves the user on the login layout.
        assertNotNull(activity.findViewById(R.id.loginLayout));
    }

    @Test
    public void engineQueriesAnswerFromTheScreenAndTheLogin() throws Exception {
        ew5Activity activity = inGame(R.id.qqBtn);
        assertEquals(activity.findViewById(R.id.mainLayout).getWidth(), ew5Activity.GetViewWidth());
        assertEquals(activity.findViewById(R.id.mainLayout).getHeight(), ew5Activity.GetViewHeight());
        // 0, because the host's window reports no display cutout.
        assertEquals(0, ew5Activity.GetScreenCutout());
        assertSame(activity, ew5Activity.GetActivity());
        assertSame(activity, ew5Activity.GetGameActivity());
        assertSame(activity, ew5Activity.GetContext());
        // All four lookups return the same running activity.
        assertSame(activity, ew5Activity.rtnActivity());
        YSDKApi.logout();
        // After a logout the engine's own getPlatform and getTencentUserId calls return None and
        // an empty string.
        assertEquals(ePlatform.None, Host.engine("getPlatform"));
        assertEquals("", Host.engine("getTencentUserId"));
    }

    @Test
    public void activityResultsGoToTheSdkButRequestMinusOne() throws Exception {
        ew5Activity activity = Host.launch();
        // onActivityResult is protected, so it is called through reflection.
        Method result = ew5Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, -1, 0, null);
        result.invoke(activity, 7, 1, new Intent());
        // The call with request -1 is dropped; only request 7 with result 1 reaches YSDKApi.
        assertEquals("[onActivityResult 7 1]", YSDKApi.reports.toString());
    }
}
