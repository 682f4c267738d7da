/*
 * Tests for input and lifecycle traffic between Android and the engine. They cover the edit box
 * opened by OpenKeyboard, the back key before and during the game, the scroll wheel, pause and
 * resume, the clipboard copy, the once-only privacy toast, and logout and exiting the process.
 */
package ew5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.lanmerix.lib.ecRender;
import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;

import ew5.host.Engine;
import ew5.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;

public class InputTest extends GameTest {
    @Test
    public void keyboardOpensTheEditBoxAndSendsEachChange() throws Exception {
        ew5Activity activity = inGame(R.id.qqBtn);
        // The empty second argument opens the box with no starting text.
        Host.engine("OpenKeyboard", "");
        EditText edit = activity.findViewById(R.id.editText1);
        // It must be both visible and focused, or typed text would not reach it.
        assertTrue(edit.isShown() && edit.hasFocus());
        edit.append("abc");
        Host.settle();
        // Each change reaches the engine with the box's whole current text, here abc.
        assertTrue(Engine.calls.contains("EditBoxChanged(abc)"));
        // no input method is active under the host, so there is no soft keyboard to hide
        Host.engine("CloseKeyboard");
        assertTrue(edit.hasFocus());
    }

    @Test
    public void backBeforeTheGameAsksToExit() {
        ew5Activity activity = Host.launch();
        Host.tap(R.id.agree);
        // Before login, back goes to an exit confirmation rather than to the engine.
        Host.back();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage());
        // button2 is the negative button: the dialog closes and the activity stays. The later
        // button1 is the positive one and finishes the activity.
        Host.tap(android.R.id.button2);
        assertFalse(exit.isShowing() || activity.isFinishing());
        Host.back();
        Host.tap(android.R.id.button1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndWheelInTheGameGoToTheEngine() {
        inGame(R.id.qqBtn);
        Host.back();
        Host.scroll(-1.5f);
        // Only the last two calls are compared, because the launch and login record others first.
        // The float is recorded as -1.5.
        assertEquals(Arrays.asList("DeviceBackKey()", "MouseScrollWheel(-1.5)"),
                Engine.calls.subList(Engine.calls.size() - 2, Engine.calls.size()));
        // In the game no exit dialog appears, because back belongs to the engine.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pauseAndResumeTellTheEngine() {
        inGame(R.id.qqBtn);
        // Cleared so only the calls made by pause are compared. Sets are used because calls from
        // two threads can arrive in either order.
        Engine.calls.clear();
        // the natives run on the GL thread, the notices on the main thread
        Host.controller.pause();
        Host.settle();
        // Pausing clears the render flag, so frames stop drawing until the resume sets it again.
        assertFalse(ecRender.isAppRunning);
        assertEquals(new HashSet<>(Arrays.asList("nativePause()", "nativeOnEnterBackground()")), new HashSet<>(Engine.calls));
        Engine.calls.clear();
        Host.controller.resume();
        Host.settle();
        assertTrue(ecRender.isAppRunning);
        assertEquals(new HashSet<>(Arrays.asList("nativeResume()", "nativeOnEnterForeground()")), new HashSet<>(Engine.calls));
    }

    @Test
    public void copyUuidFillsTheClipboard() throws Exception {
        ew5Activity activity = inGame(R.id.qqBtn);
        Host.engine("CopyUUID", "1234-abcd");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the argument given to CopyUUID, as plain text.
        assertEquals("1234-abcd", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void privacyHintShowsOnce() throws Exception {
        inGame(R.id.qqBtn);
        // The count is taken after login, so toasts shown during login do not affect the
        // comparison.
        int before = ShadowToast.shownToastCount();
        Host.engine("ShowPrivacy");
        Host.engine("ShowPrivacy");
        // Two requests give one toast: the second ShowPrivacy shows nothing.
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("请从游戏设置界面查看隐私政策", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAndExit() throws Exception {
        ew5Activity activity = inGame(R.id.qqBtn);
        Host.engine("letUserLogout");
        // letUserLogout empties the user id but keeps the activity running; AccessLogout then
        // finishes it.
        assertEquals("", ew5Activity.getTencentUserId());
        assertFalse(activity.isFinishing());
        Host.engine("AccessLogout");
        assertTrue(activity.isFinishing());
        // Two logout reports in total, one from each of the two engine calls above.
        assertEquals(2, YSDKApi.reports.stream().filter("logout"::equals).count());

        // JavaExit ends the process. A SecurityManager whose checkExit throws turns that exit into
        // a catchable exception, and the empty checkPermission lets the test install and later
        // remove the manager.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            ew5Activity.JavaExit();
            fail("JavaExit returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            // nativeDone is the last engine call, so the engine is told before the exit is
            // attempted.
            assertEquals("nativeDone()", Engine.calls.get(Engine.calls.size() - 1));
        } finally {
            // The previous manager is put back in finally, so later code in the JVM can exit
            // normally.
            System.setSecurityManager(none);
        }
    }
}
