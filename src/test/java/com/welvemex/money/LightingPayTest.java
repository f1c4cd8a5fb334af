package com.welvemex.money;

import static com.welvemex.money.GoldTest.shows;
import static com.welvemex.money.GoldTest.text;
import static com.welvemex.money.GoldTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welvemex.AppTest;
import com.welvemex.balance.activity.BalanceDetailsActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.lightingpay.activity.LightingPayActivity;
import com.welvemex.lightingpay.activity.MyLightingPay;
import com.welvemex.lightingpay.activity.MyLightingPayDetailed;
import com.welvemex.lightingpay.activity.PaymentLightingOrderActivity;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.MainActivity;

import org.junit.Test;

/** G7: lightning pay of a shop bill, and my lightning-pay orders. */
public class LightingPayTest extends AppTest {

	private static Intent shop(String id) {
		Intent i = new Intent();
		i.putExtra("TYPE", "shops");
		i.putExtra("id", id);
		return i;
	}

	/** A 200 bill at a shop giving 9.5 off, 20 off from 100 up, at most 40: 30 off, 170 to pay; the order is then listed. */
	@Test
	public void payShopBillThenMyOrders() throws Exception {
		final int goldBefore = Integer.parseInt(loginAs("zhangwei", "123456").gold_total);
		final LightingPayActivity pay = launch(LightingPayActivity.class, shop("2002"));
		waitUntil(shows(pay, R.id.tv_lighting_shopname, "华强北数码配件城"));
		((EditText) pay.findViewById(R.id.et_monetary)).setText("200");
		waitUntil(shows(pay, R.id.tv_lighting_should_pay, "¥170.00"));
		assertEquals("-¥30.00", text(pay, R.id.tv_zhekou));
		pay.findViewById(R.id.btn_lighting_to_pay).performClick();
		// a second tap before the order answers must not place a second order
		assertFalse(pay.findViewById(R.id.btn_lighting_to_pay).isEnabled());
		Intent order = nextStarted(pay);
		assertEquals(PaymentLightingOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("200.00", order.getStringExtra("total_amount"));
		assertEquals("30.00", order.getStringExtra("zhekou"));

		final PaymentLightingOrderActivity payScreen = launch(PaymentLightingOrderActivity.class, order);
		assertEquals("¥170.00", text(payScreen, R.id.paymentorder_needPayPrice_TextView));
		assertEquals("已优惠30.00元", text(payScreen, R.id.paymentorder_zhekou_TextView));
		assertEquals("华强北数码配件城", text(payScreen, R.id.shop_Name_Tv));

		// my orders: the new one, unpaid, at the server's price; its detail
		final MyLightingPay mine = launch(MyLightingPay.class, null);
		final ListView list = (ListView) ((com.android.pulltorefresh.PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> GoldTest.rows(mine, R.id.listView) == 1);
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent d = shadowOf(mine).getNextStartedActivity();
		assertEquals(order.getStringExtra("orderId"), d.getStringExtra("order_id"));
		final MyLightingPayDetailed detail = launch(MyLightingPayDetailed.class, d);
		waitUntil(shows(detail, R.id.shop_name, "华强北数码配件城"));
		assertEquals("¥200.00", text(detail, R.id.consume_money));
		assertEquals("¥30.00", text(detail, R.id.favorable_money));
		assertEquals("¥170.00", text(detail, R.id.handle_money));

		// paid with the balance and the pay password (api/pay): the order is listed paid, and
		// 170 yuan earn 17 gold at 1 per 10 yuan
		payWithBalance(payScreen);
		final MyLightingPay paid = launch(MyLightingPay.class, null);
		final ListView paidList = (ListView) ((com.android.pulltorefresh.PullToRefreshListView) paid.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> GoldTest.rows(paid, R.id.listView) == 1);
		android.view.View row = DividendTest.inner(paidList).getView(0, null, paidList);
		assertEquals("已支付", text(row.findViewById(R.id.fast_pay_tv)));
		// the Me tab shows the gold at once; the balance history has the payment
		final MainActivity main = launch(MainActivity.class, null);
		waitUntil(shows(main, R.id.gold_Tv, String.valueOf(goldBefore + 17)));
		final BalanceDetailsActivity history = launch(BalanceDetailsActivity.class, null);
		waitUntil(() -> GoldTest.rows(history, R.id.balance_details_listview) == 4);
		android.view.View line = GoldTest.adapter(history, R.id.balance_details_listview).getView(0, null, new android.widget.FrameLayout(history));
		assertEquals("消费", text(line.findViewById(R.id.tv_balance_name)));
		assertEquals("-170.00", text(line.findViewById(R.id.tv_balance_money)));
		final com.welvemex.gold.activity.MyGoldActivity gold = launch(com.welvemex.gold.activity.MyGoldActivity.class, null);
		waitUntil(shows(gold, R.id.tv_num_gold, String.valueOf(goldBefore + 17)));
	}

	/** The part with no discount is paid in full; no phone means binding first. */
	@Test
	public void noDiscountPartRefusalAndPhone() throws Exception {
		loginAs("zhangwei", "123456");
		final LightingPayActivity pay = launch(LightingPayActivity.class, shop("2002"));
		waitUntil(shows(pay, R.id.tv_lighting_shopname, "华强北数码配件城"));
		pay.findViewById(R.id.cbx_lighting_no_privilege).performClick();
		((EditText) pay.findViewById(R.id.et_monetary)).setText("200");
		((EditText) pay.findViewById(R.id.et_lighting_no_privilege)).setText("100");
		// 100 with discount: 95, 20 off from 100 up does not apply; 100 + 95 = 195
		waitUntil(shows(pay, R.id.tv_lighting_should_pay, "¥195.00"));

		// log out first, so that loginAs waits for lina's log-in
		com.welvemex.common.util.PreferencesUtils.saveUserInfo(org.robolectric.RuntimeEnvironment.getApplication(),
				new com.welvemex.ui.bean.User());
		loginAs("lina", "abc123");
		final LightingPayActivity noPhone = launch(LightingPayActivity.class, shop("2002"));
		waitUntil(shows(noPhone, R.id.tv_lighting_shopname, "华强北数码配件城"));
		((EditText) noPhone.findViewById(R.id.et_monetary)).setText("50");
		noPhone.findViewById(R.id.btn_lighting_to_pay).performClick();
		assertEquals("您尚未绑定手机！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(BoundPhoneNumberActivity.class.getName(), shadowOf(noPhone).getNextStartedActivity().getComponent().getClassName());
	}
}
