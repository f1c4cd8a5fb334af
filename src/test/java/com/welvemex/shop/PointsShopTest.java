/*
 * Runs a points redemption end to end as a logged-in user. It covers the gift list and its points
 * sort, a gift's detail, the order form with its quantity limit and address rule, and the confirm
 * screen. It then redeems repeatedly until the points run out. Each screen is reached by checking
 * the intent the previous screen started and launching it with that intent. rows, text and
 * waitToast are shared helpers that CashGiftTest and PointsAddressTest also import.
 */
package com.welvemex.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.AddressManageActivity;
import com.welvemex.shop.activity.IntegralShopActivity;
import com.welvemex.shop.activity.IntegralShopDetailActivity;
import com.welvemex.shop.activity.MyCashGiftActivity;
import com.welvemex.shop.pay.IntegralConfirmOrederActivity;
import com.welvemex.shop.pay.SubmitOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job R7: the points shop: browse sorted by points, a gift's detail, redeem it with an address. */
public class PointsShopTest extends AppTest {

	/**
	 * Android wraps a list's adapter in a HeaderViewListAdapter when header or footer views are
	 * present; unwrapping it makes position 0 the first data row rather than a header.
	 */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(android.view.View v, int id) {
		// Throws if the id is not found under v or the view found is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a toast with the same text left over from
				// an earlier step satisfies the wait at once; hence the reset before the second
				// redemption.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void browseAndRedeemGift() throws Exception {
		loginAs("zhangwei", "123456");
		IntegralShopActivity shop = launch(IntegralShopActivity.class, null);
		final ListView list = ((PullToRefreshListView) shop.findViewById(R.id.integral_shop_Lv)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null && rows(list).getCount() == 3;
			}
		});
		assertEquals("旅行背包", text(rows(list).getView(0, null, list), R.id.cash_gift_title_Tv));
		// After sorting by points ascending, the first row changes from 旅行背包 to 精美保温杯.
		shop.findViewById(R.id.orderby_Llayt).performClick(); // points ascending
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 3
						&& "精美保温杯".equals(text(rows(list).getView(0, null, list), R.id.cash_gift_title_Tv));
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detailIntent = nextStarted(shop);
		// The first row after sorting is gift 201.
		assertEquals("201", detailIntent.getStringExtra("giftId"));

		final IntegralShopDetailActivity detail = launch(IntegralShopDetailActivity.class, detailIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "精美保温杯".equals(text(detail.getWindow().getDecorView(), R.id.cash_gift_title_Tv));
			}
		});
		assertEquals("包邮", text(detail.getWindow().getDecorView(), R.id.freight_price_Tv));
		assertEquals("10个", text(detail.getWindow().getDecorView(), R.id.counts_content_Tv));
		detail.findViewById(R.id.immediately_cash_Btn).performClick();
		Intent submitIntent = nextStarted(detail);
		assertEquals(SubmitOrderActivity.class.getName(), submitIntent.getComponent().getClassName());

		final SubmitOrderActivity submit = launch(SubmitOrderActivity.class, submitIntent);
		// no delivery address yet: submit asks for one, then pick one in the points address book
		submit.findViewById(R.id.submitOrder_Tv).performClick();
		// With no address chosen, submitting shows this toast at once instead of starting the
		// confirm screen.
		assertEquals("收货地址不能为空！", ShadowToast.getTextOfLatestToast());
		submit.findViewById(R.id.submit_take_address_Rlyt).performClick();
		Intent bookIntent = nextStarted(submit);
		final AddressManageActivity book = launch(AddressManageActivity.class, bookIntent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) book.findViewById(R.id.addnew_address_Lv);
				return l.getAdapter().getCount() == 1;
			}
		});
		book.findViewById(R.id.goback_rl).performClick();
		// The book's result code is forwarded to the order form with no data intent, so the form
		// receives only the code 137 asserted next.
		shadowOf(submit).receiveResult(bookIntent, shadowOf(book).getResultCode(), null);
		assertEquals(137, shadowOf(book).getResultCode());

		submit.findViewById(R.id.submit_add_Iv).performClick();
		assertEquals("2", text(submit.getWindow().getDecorView(), R.id.submit_number_Edt));
		// One click has brought the quantity to 2; a second click leaves it at 2 and shows the
		// limit toast.
		submit.findViewById(R.id.submit_add_Iv).performClick(); // limit 2 a time
		assertEquals("单次最高兑换数为：2 ！", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) submit.findViewById(R.id.submit_number_Edt)).setText("3"); // typed: the same limit
		assertEquals("2", text(submit.getWindow().getDecorView(), R.id.submit_number_Edt));
		// Two gifts cost 600 points in total, so 300 each.
		assertEquals("600", text(submit.getWindow().getDecorView(), R.id.totle_integral_Tv));
		submit.findViewById(R.id.submitOrder_Tv).performClick();
		Intent confirmIntent = nextStarted(submit);
		assertEquals(IntegralConfirmOrederActivity.class.getName(), confirmIntent.getComponent().getClassName());

		final IntegralConfirmOrederActivity confirm = launch(IntegralConfirmOrederActivity.class, confirmIntent);
		assertEquals("张伟    13800138000\n北京市北京市东城区东长安街1号",
				text(confirm.getWindow().getDecorView(), R.id.confirmorder_takeaddress_content_Tv));
		confirm.findViewById(R.id.confirmorder_cash_Tv).performClick();
		waitToast("兑换成功！");
		assertEquals(MyCashGiftActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
		// The stored score after the first redemption is 680, so the account held 680 + 600 = 1280
		// before it.
		assertEquals("680", PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication()).score);

		// the same again: 600 of 680; a third time the server refuses (80 left)
		ShadowToast.reset();
		confirm.findViewById(R.id.confirmorder_cash_Tv).performClick();
		waitToast("兑换成功！");
		// 680 - 600 leaves 80, fewer than the 600 a third redemption of two gifts needs, hence the
		// 积分不足 toast.
		assertEquals("80", PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication()).score);
		confirm.findViewById(R.id.confirmorder_cash_Tv).performClick();
		waitToast("积分不足");
	}
}
