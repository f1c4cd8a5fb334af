/*
 * Drives one logged-in pay screen for a single order through three routes that do not pay: a
 * balance payment with a wrong password, a web-page payment abandoned with its back button, and
 * the WeChat choice. It then opens the order list to check that the same order still sits in the
 * unpaid tab. All three routes share one PaymentOrderActivity, so each later check is phrased
 * against the newest dialog or toast rather than a fresh screen. The showing helper reads the most
 * recent AlertDialog and compares its message with a string resource.
 */
package com.welvemex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.welvemex.AppTest;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.PayWebViewActivity;
import com.welvemex.ui.bean.MyOrderBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B3's other ways: a wrong pay password, the Alipay web page and WeChat, which never pay here. */
public class PayBranchesTest extends AppTest {

	/**
	 * Only the most recent AlertDialog is examined, so an earlier dialog that was replaced does
	 * not count. It returns false when no dialog exists yet, which keeps it usable as a waitUntil
	 * condition before anything has appeared.
	 */
	static boolean showing(int messageId, Activity a) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && a.getString(messageId).equals(shadowOf(d).getMessage().toString());
	}

	@Test
	public void b3_wrongPayPasswordWebPageAndWeChatLeaveTheOrderUnpaid() throws Exception {
		loginAs("zhangwei", "123456");
		Intent payIntent = BookAndPayTest.orderDeal("3002", 1);
		final PaymentOrderActivity p = BookAndPayTest.openPay(payIntent);

		BookAndPayTest.payWithBalance(p, "000000");
		// The wrong password must surface as this exact toast text, and no pay_success dialog may
		// be showing afterwards.
		waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(showing(R.string.pay_success, p));

		// Alipay web page (the default choice): backing out of the page is a failure
		p.findViewById(R.id.paymentorder_alipayWebPay_LL).performClick();
		p.findViewById(R.id.paymentorder_confirmPayment_TextView).performClick();
		// The web choice starts PayWebViewActivity with pay_code alipay_wap instead of paying
		// inline; the intent is captured so the page can be launched on its own below.
		Intent web = nextStarted(p);
		assertEquals(PayWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("alipay_wap", web.getStringExtra("pay_code"));
		PayWebViewActivity page = launch(PayWebViewActivity.class, web);
		page.findViewById(R.id.back_Llyt).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("failure", shadowOf(page).getResultIntent().getStringExtra("result"));
		// The page's result code and intent are handed back to the pay screen through
		// receiveResult, and that is what brings up the sorry_pay_failed dialog awaited next.
		shadowOf(p).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		waitUntil(() -> showing(R.string.sorry_pay_failed, p));

		// WeChat: the stand-in is not installed and sends nothing
		p.findViewById(R.id.weChatPay_Llyt).performClick();
		p.findViewById(R.id.paymentorder_confirmPayment_TextView).performClick();
		waitUntil(() -> "微信客户端未安装，请确认".equals(ShadowToast.getTextOfLatestToast()));
		// No activity is started for WeChat. The progressDialog read by reflection from the pay
		// screen must be hidden again, so the attempt leaves no spinner behind.
		assertNull(shadowOf(p).getNextStartedActivity());
		final android.app.ProgressDialog spinner = ReflectionHelpers.getField(p, "progressDialog");
		waitUntil(() -> !spinner.isShowing());

		// the order is still in the unpaid tab
		final MyOrderActivity list = launch(MyOrderActivity.class, null);
		final BaseAdapter notPaid = ReflectionHelpers.getField(list, "notPayAdapter");
		// Exactly one unpaid row is expected, and its order id must equal the one the pay intent
		// carried, so none of the three routes marked the order paid.
		waitUntil(() -> notPaid.getCount() == 1);
		assertEquals(payIntent.getStringExtra("orderId"), ((MyOrderBean) notPaid.getItem(0)).getOrder_id());
	}
}
