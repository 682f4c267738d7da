/*
 * Tests how the game answers YSDKApi's user and anti-addiction callbacks. A wake-up notice logs
 * out unless its flag is 3302, and relation notices become local broadcasts. Anti-addiction
 * notices show as one dialog at a time or as a web page and are reported once, while failed
 * notices show nothing.
 */
package ew5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import ew5.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class NoticesTest extends GameTest {
    /**
     * Builds a notice with a fixed title, content, url and rule family. In these tests type 1 or 2
     * shows a dialog and type 3 a web page, and with modal 1 closing the notice finishes the
     * activity.
     */
    private static AntiAddictRet notice(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时间已用完";
        ret.url = "https://www.service.example/limit.html";
        ret.ruleFamily = "xg_work_tip";
        return ret;
    }

    @Test
    public void wakeupLogsOutExceptOn3302() {
        inGame(R.id.qqBtn);
        WakeupRet ret = new WakeupRet();
        ret.flag = 3302;
        YSDKApi.getUserListener().OnWakeupNotify(ret);
        // Host.settle runs before the check, because the listener's work can be posted to the main
        // looper.
        Host.settle();
        assertFalse(YSDKApi.reports.contains("logout"));
        // Any other flag, 3303 here, logs out and clears the user id.
        ret.flag = 3303;
        YSDKApi.getUserListener().OnWakeupNotify(ret);
        Host.settle();
        assertTrue(YSDKApi.reports.contains("logout"));
        assertEquals("", ew5Activity.getTencentUserId());
    }

    @Test
    public void relationNoticeIsBroadcast() {
        inGame(R.id.wxBtn);
        // Registered after login, so only the relation broadcasts below are collected.
        List<String> results = broadcasts();
        UserRelationRet ret = new UserRelationRet();
        PersonInfo person = new PersonInfo();
        person.nickName = "alice";
        ret.persons.add(person);
        YSDKApi.getUserListener().OnRelationNotify(ret);
        // The same ret with its persons list emptied produces a second broadcast, one that carries
        // the error text.
        ret.persons.clear();
        YSDKApi.getUserListener().OnRelationNotify(ret);
        Host.settle();
        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).contains("nick_name:alice"));
        // Both broadcasts arrive, in the order their notices were sent.
        assertTrue(results.get(1), results.get(1).endsWith("relationRet.persons is bad"));
    }

    @Test
    public void dialogNoticeShowsOnceAtATimeAndIsReported() {
        ew5Activity activity = inGame(R.id.qqBtn);
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(notice(1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage());
        // A second notice while the first dialog is showing is neither shown nor reported, so the
        // report count stays at one.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(notice(2, 1));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, YSDKApi.reports.stream().filter(r -> r.startsWith("reportAntiAddictExecute 1")).count());

        // Confirming the modal 0 dialog closes it without finishing the activity; a modal 1
        // notice's confirm then finishes it.
        Host.tap(android.R.id.button1);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(notice(2, 1));
        Host.tap(android.R.id.button1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedNoticeShowsNothing() {
        inGame(R.id.qqBtn);
        AntiAddictRet ret = notice(1, 1);
        // A non-zero ret marks the notice as failed, so no dialog appears and nothing is reported.
        ret.ret = 1;
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(ret);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(YSDKApi.reports.toString().contains("reportAntiAddictExecute"));
    }

    @Test
    public void webNoticeShowsThePageUntilBack() {
        ew5Activity activity = inGame(R.id.qqBtn);
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(notice(3, 1));
        Host.settle();
        WebView page = (WebView) Host.find(R.id.privacy_webView);
        assertNotNull(page);
        assertEquals("https://www.service.example/limit.html", shadowOf(page).getLastLoadedUrl());
        // The report carries the notice's type and title.
        assertTrue(YSDKApi.reports.contains("reportAntiAddictExecute 3 健康游戏提示"));
        // iv_back removes the web view and, because this notice is modal 1, finishes the activity.
        Host.tap(R.id.iv_back);
        assertNull(Host.find(R.id.privacy_webView));
        assertTrue(activity.isFinishing());
    }
}
