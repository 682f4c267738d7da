/*
 * Tests the first-run consent dialog. Agreeing closes it, sets the ad channel to 9, starts YSDKApi
 * with init then start, and is remembered, so a second launch shows no dialog. Disagreeing
 * finishes the activity, starts nothing, and the dialog appears again on the next launch.
 */
package ew5;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;

import ew5.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class LaunchTest extends GameTest {
    @Test
    public void firstLaunchAsksConsentOnceAndAgreeStartsTheSdks() {
        ew5Activity activity = Host.launch();
        assertNotNull(activity.findViewById(R.id.loginLayout));
        Dialog clause = ShadowDialog.getLatestDialog();
        assertTrue(clause.isShowing());
        // The dialog shows over the login layout and contains the agree button.
        assertNotNull(clause.findViewById(R.id.agree));

        Host.tap(R.id.agree);
        assertFalse(clause.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(9, GlobalSetting.getChannel());
        assertEquals(Arrays.asList("init", "start"), YSDKApi.reports);

        // After the reset getLatestDialog is null unless the next launch shows a new dialog.
        ShadowDialog.reset();
        Host.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // The SDK starts on every launch; only the dialog is skipped.
        assertEquals(Arrays.asList("init", "start", "init", "start"), YSDKApi.reports);
    }

    @Test
    public void disagreeClosesTheAppAndAsksAgainNextTime() {
        ew5Activity activity = Host.launch();
        Host.tap(R.id.disagree);
        assertTrue(activity.isFinishing());
        // Nothing is reported, because the SDK starts only after agreement.
        assertTrue(YSDKApi.reports.isEmpty());

        ShadowDialog.reset();
        Host.launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
