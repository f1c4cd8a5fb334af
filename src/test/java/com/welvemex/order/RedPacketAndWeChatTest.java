/*
 * Covers the red-packet list and the WeChat result screen. The first test pays an order with the
 * first offered red packet, then opens the red-packet list tab by tab. On each tab it reads the
 * adapter and its backing list by reflection and expects exactly one packet per state, titled 5,
 * 10 and 20; the used one is the packet just spent. A logged-out launch of the list must redirect
 * to login. The WeChat test launches WXPayEntryActivity twice: once to see its cancelled dialog
 * close the screen, and once with a weChat preference of book and a hand-built PayResp, which
 * routes to the order list.
 */
package com.welvemex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.tencent.mm.sdk.modelpay.PayResp;
import com.welvemex.AppTest;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.wxapi.WXPayEntryActivity;
import com.welvemex.redpacket.activity.RedPacketListActivity;
import com.welvemex.redpacket.bean.RedPacketInfoBean;
import com.welvemex.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** B8 my red packets (unused, used, expired) and B9 the WeChat pay result screen. */
public class RedPacketAndWeChatTest extends AppTest {

	@Test
	public void b8_redPacketsByStateAfterPayingWithOne() throws Exception {
		loginAs("zhangwei", "123456");
		// pay an order with the 10-yuan red packet (the first offered)
		Intent pay = BookAndPayTest.orderDeal("3002", 1);
		final PaymentOrderActivity p = BookAndPayTest.openPay(pay);
		// The red-packet label must first show the count of two before the chooser is opened.
		// After ok_Tv it must show the 10.0 amount, confirming the first packet was picked before
		// paying.
		waitUntil(() -> "红包2个".contentEquals(((android.widget.TextView) p.findViewById(R.id.use_redpaper_Tv)).getText()));
		p.findViewById(R.id.red_paper_LL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_Tv).performClick();
		waitUntil(() -> "10.0 元".contentEquals(((android.widget.TextView) p.findViewById(R.id.use_redpaper_Tv)).getText()));
		// Password 654321 succeeds here, unlike 000000 in PayBranchesTest. The wait for the
		// pay_success dialog makes sure the packet is spent before the list is read.
		BookAndPayTest.payWithBalance(p, "654321");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& p.getString(R.string.pay_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		final RedPacketListActivity a = launch(RedPacketListActivity.class, null);
		final BaseAdapter unused = ReflectionHelpers.getField(a, "mNoUsedAdapter");
		waitUntil(() -> unused.getCount() == 1);
		// The unused tab keeps one packet titled 5, while the used tab below holds the 10 spent
		// above and the expired tab holds one titled 20.
		assertEquals("5", ((RedPacketInfoBean) ReflectionHelpers.<java.util.List<RedPacketInfoBean>>getField(a, "noused_redpacket_List").get(0)).getTitle());
		((RadioButton) a.findViewById(R.id.used_redpacket_Rbtn)).setChecked(true);
		final BaseAdapter used = ReflectionHelpers.getField(a, "mUsedAdapter");
		waitUntil(() -> used.getCount() == 1);
		assertEquals("10", ReflectionHelpers.<java.util.List<RedPacketInfoBean>>getField(a, "used_redpacket_List").get(0).getTitle());
		((RadioButton) a.findViewById(R.id.expired_redpacket_Rbtn)).setChecked(true);
		final BaseAdapter expired = ReflectionHelpers.getField(a, "mExpiredAdapter");
		waitUntil(() -> expired.getCount() == 1);
		assertEquals("20", ReflectionHelpers.<java.util.List<RedPacketInfoBean>>getField(a, "expired_redpacket_List").get(0).getTitle());
		// swiped back to the first page, a tap on the expired tab goes there again
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.redpacket_list_viewpager);
		// The pager is moved back to page 0 while the expired button is still the checked one. A
		// click on it must still move the pager to index 2, so the tab click drives the pager even
		// without a change of checked state.
		pager.setCurrentItem(0);
		a.findViewById(R.id.expired_redpacket_Rbtn).performClick();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void b8_loggedOutOpensLogin() throws Exception {
		RedPacketListActivity a = launch(RedPacketListActivity.class, null);
		// With nobody logged in, the first activity the list starts is the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void b9_weChatResultCancelledHereAndPaidWhenATestSaysSo() throws Exception {
		// One intent serves both launches; what the screen does depends on the answer it receives.
		// The first launch gets a cancelled answer without the test supplying one, so its dialog
		// is already showing, and its cancel button must finish the screen.
		Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		// the WeChat stand-in answers that the user cancelled
		WXPayEntryActivity w = launch(WXPayEntryActivity.class, fromWeChat);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		assertTrue(cancelled.isShowing());
		cancelled.findViewById(R.id.dialog_wechat_cancel_btn).performClick();
		assertTrue(w.isFinishing());

		// a paid answer (driven by the test) after a booking opens my orders
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "weChat", "book");
		WXPayEntryActivity w2 = launch(WXPayEntryActivity.class, fromWeChat);
		PayResp paid = new PayResp();
		paid.errCode = 0;
		w2.onResp(paid);
		assertEquals(MyOrderActivity.class.getName(), shadowOf(w2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w2.isFinishing());
	}
}
