/*
 * Tests StartPurchase from the engine. A confirm dialog names the item and its price, and
 * cancelling, an unpaid answer, an expired login or a guest user all send PurchaseSuccess(-1,
 * order). A paid answer sends PurchaseSuccess(0, order) only after a wait dialog and 500 ms.
 * getProductId builds the signed pay string from a PayItem.
 */
package ew5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.tencent.tmgp.ew5s.R;
import com.tencent.tmgp.ew5s.ew5Activity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;

import ew5.host.Engine;
import ew5.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PurchaseTest extends GameTest {
    /**
     * Logs in with qqBtn, then has the engine start a purchase of the item at index for the given
     * order.
     */
    private static void purchase(String order, int index) throws Exception {
        inGame(R.id.qqBtn);
        Host.engine("StartPurchase", order, String.valueOf(index));
    }

    // The purchase confirmed, the billing stand-in answering with answer (null: unpaid).
    private static void buy(String order, int index, PayRet answer) throws Exception {
        purchase(order, index);
        // Set before the confirm tap, because that tap is what calls buyGoods.
        YSDKApi.setNextPayResult(answer);
        Host.tap(android.R.id.button1);
    }

    @Test
    public void confirmDialogNamesItemAndPriceAndCancelFails() throws Exception {
        purchase("o-2", 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 gives this name and price in the message.
        assertEquals("确定要花费 ￥36.00 购买 欧陆战争5-华盛顿 吗？", shadowOf(dialog).getMessage());
        Host.tap(android.R.id.button2);
        assertEquals("PurchaseSuccess(-1, o-2)", Engine.calls.get(Engine.calls.size() - 1));
        // A cancel never reaches buyGoods.
        assertFalse(YSDKApi.reports.toString().contains("buyGoods"));
    }

    @Test
    public void unpaidAnswerFailsThePurchase() throws Exception {
        // Registered before buying, so the payment result broadcast is caught.
        List<String> results = broadcasts();
        buy("o-40", 40, null);
        assertTrue(results.get(0), results.get(0).startsWith("用户取消支付："));
        // The report names the order, the item, the price 240 and a count of 1, plus an icon size
        // of at least 1 byte, so an icon was loaded and sent.
        assertTrue(YSDKApi.reports.toString(), YSDKApi.reports.get(YSDKApi.reports.size() - 1)
                .matches("buyGoods o-40 速不台 240 x1, icon [1-9][0-9]* bytes"));
        assertTrue(Engine.calls.contains("PurchaseSuccess(-1, o-40)"));
    }

    @Test
    public void paidAnswerSucceedsAfterTheWait() throws Exception {
        buy("o-7", 7, new PayRet()); // ret 0, payState 0: paid
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The success is held back while the wait dialog shows, until 500 ms pass.
        assertFalse(Engine.calls.toString().contains("PurchaseSuccess"));
        Host.pass(500);
        assertTrue(Engine.calls.contains("PurchaseSuccess(0, o-7)"));
    }

    @Test
    public void expiredLoginFailsAndLogsOut() throws Exception {
        PayRet expired = new PayRet();
        // ret 1 with flag 3100 is handled as an expired login: the purchase fails and the user is
        // logged out.
        expired.ret = 1;
        expired.flag = 3100;
        buy("o-1", 1, expired);
        assertTrue(Engine.calls.contains("PurchaseSuccess(-1, o-1)"));
        assertEquals("", ew5Activity.getTencentUserId());
    }

    @Test
    public void guestCannotBuy() throws Exception {
        purchase("o-3", 3);
        // Logging out after the dialog is shown means the confirm tap finds a guest.
        YSDKApi.logout();
        Host.tap(android.R.id.button1);
        assertEquals("游客模式下无法购买，请登录微信或者QQ账号后再进行购买。", ShadowToast.getTextOfLatestToast());
        assertTrue(Engine.calls.contains("PurchaseSuccess(-1, o-3)"));
        assertFalse(YSDKApi.reports.toString().contains("buyGoods"));
    }

    @Test
    public void payUrlIsSignedOverTheSortedItems() {
        ew5Activity activity = Host.launch();
        PayItem item = new PayItem();
        item.id = "o1";
        item.price = 60;
        item.num = 1;
        item.name = "n";
        item.desc = "d";
        // payitem is id*price*num and goodsmeta is name*desc, and the token tok does not appear in
        // the result, only in the inputs to sig.
        assertEquals("payitem=o1*60*1&appmode=1&goodsmeta=n*d&app_metadata=ext&sig=26D0A0634904AB9CC672C5A9865E45DAE2148E79",
                activity.getProductId(item, "tok", "ext"));
        // With an empty name the whole goodsmeta parameter is left out, and the signature changes
        // with it.
        item.name = "";
        assertEquals("payitem=o1*60*1&appmode=1&app_metadata=ext&sig=99600B1CBE1AFFEE3AF5F1A656D61ED20E4EA77A",
                activity.getProductId(item, "tok", "ext"));
    }
}
