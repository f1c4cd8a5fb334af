/*
 * Robolectric tests for Hi-life deals: the deal list filtered by category and district tabs, the
 * deal detail with its stores, carousel and share dialog, and buying and paying for a deal. They
 * also cover order management, with its paid and unpaid lists, editing and deleting. Screen
 * changes are driven by hand: each test takes the intent a screen queued, launches it, and feeds
 * results back with receiveResult. Tests share state through the city preferences set by inBeijing
 * and the login from loginAs. Orders placed early in a test are read back later in the same test.
 */
package com.welvemex.hsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.view.expandtabview.ViewLeft;
import com.welvemex.common.view.expandtabview.ViewRight;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.EventStoresListActivity;
import com.welvemex.hsh.activity.HiShengHuoActivity;
import com.welvemex.hsh.activity.HiShengHuoDetailActivity;
import com.welvemex.hsh.activity.ConfirmOrderActivity;
import com.welvemex.hsh.activity.OrderManageActivity2;
import com.welvemex.hsh.activity.Order_DetailsActivity;
import com.welvemex.hsh.activity.PayWebViewActivity;
import com.welvemex.hsh.activity.PaymentOrderActivity;
import com.welvemex.hsh.bean.Order4ManagerListInfo;
import com.welvemex.hsh.bean.YiShengHuoDetail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** L1-L3: Hi-life deals, buying and paying one, Hi-life orders. */
public class HiShengHuoTest extends AppTest {

	/**
	 * Marks the city as chosen by hand rather than by GPS and sets Beijing's code and name. Deal
	 * screens read these preferences when they load.
	 */
	private static void inBeijing() {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_gps_city", false);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101010100");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "北京市");
	}

	/**
	 * Reads the private tab view by reflection. Its first child is taken as the tab's ListView.
	 */
	private static ListView tabList(HiShengHuoActivity a, String field) throws Exception {
		Field f = HiShengHuoActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (ListView) ((android.view.ViewGroup) f.get(a)).getChildAt(0);
	}

	/**
	 * Matches on the item's toString. A missing label throws an AssertionError that names it, so
	 * the test fails with that label in the message.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) return i;
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Collects only deal items, each followed by ';'. Header or footer items of other types are
	 * skipped, so three deals give "A;B;C;".
	 */
	private static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof YiShengHuoDetail) sb.append(((YiShengHuoDetail) o).getShort_title()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void dealsByCategoryAndDistrictThenDetailStoresAndShare() throws Exception {
		inBeijing();
		final HiShengHuoActivity hsh = launch(HiShengHuoActivity.class, null);
		final ListView list = ((PullToRefreshListView) hsh.findViewById(R.id.listview)).getRefreshableView();
		// For "A;B;C;", split drops the trailing empty part and gives 3. An empty list gives "",
		// and split returns length 1, never 0.
		waitUntil(() -> titles(list).split(";").length == 3);
		assertEquals("湘味小馆双人餐;星光影城电影票;湘味小馆午市餐;", titles(list));

		// category 美食 (left tab), then district 海淀区 (right tab)
		final ListView cats = tabList(hsh, "mViewLeft");
		// The category tab loads its four entries asynchronously, so the wait comes before looking
		// up 美食.
		waitUntil(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 4);
		int food = row(cats, "美食");
		cats.performItemClick(null, food, food);
		// Filtering by 美食 drops the cinema deal and leaves the two 湘味小馆 deals.
		waitUntil(() -> titles(list).equals("湘味小馆双人餐;湘味小馆午市餐;"));
		final ListView areas = tabList(hsh, "mViewRight");
		waitUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
		int haidian = row(areas, "海淀区");
		areas.performItemClick(null, haidian, haidian);
		waitUntil(() -> titles(list).equals("湘味小馆午市餐;"));

		// back to the whole city: the sold-out cinema deal
		int all = row(areas, "全北京市");
		areas.performItemClick(null, all, all);
		waitUntil(() -> titles(list).equals("湘味小馆双人餐;湘味小馆午市餐;"));
		// List positions count header rows, so the first deal sits at the header count. The tap is
		// made with that position.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, 0);
		Intent open = nextStarted(hsh);
		assertEquals(HiShengHuoDetailActivity.class.getName(), open.getComponent().getClassName());
		// The first deal in the list has id 301, and its id travels as a string extra.
		assertEquals("301", open.getStringExtra("id"));

		final HiShengHuoDetailActivity detail = launch(HiShengHuoDetailActivity.class, open);
		final TextView title = (TextView) detail.findViewById(R.id.yishenghuodetail_title_TextView);
		// The detail loads its data after launch, so the wait ends on the title.
		waitUntil(() -> "湘味小馆双人餐".equals(title.getText().toString()));
		assertEquals("99.00", ((TextView) detail.findViewById(R.id.yishenghuodetail_discountPrice_TextView)).getText().toString());
		TextView buy = (TextView) detail.findViewById(R.id.yishenghuodetail_panicBuying_TextView);
		assertEquals("立即抢购", buy.getText().toString());
		assertTrue(buy.isEnabled());
		// two stores: the "more stores" row opens the list of both
		View more = detail.findViewById(R.id.yishenghuodetail_checkMoreEventStores_RelativeLayout);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent stores = nextStarted(detail);
		assertEquals(EventStoresListActivity.class.getName(), stores.getComponent().getClassName());
		EventStoresListActivity storeList = launch(EventStoresListActivity.class, stores);
		ListView sl = ((PullToRefreshListView) storeList.findViewById(R.id.eventstoreslist_Listview)).getRefreshableView();
		// Headers and footers are subtracted, so only the two store rows are counted.
		assertEquals(2, sl.getAdapter().getCount() - sl.getHeaderViewsCount() - sl.getFooterViewsCount());

		// the picture carousel moves on by itself (every 5 s)
		final android.widget.Gallery gallery = (android.widget.Gallery) detail.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// The carousel starts at position 0. The wait ends when it has moved to 1 without any
		// input.
		waitUntil(() -> gallery.getSelectedItemPosition() == 1);

		detail.findViewById(R.id.hsh_share_Button).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static int count(ListView l) {
		// Counts only data rows. It returns 0 while the adapter is still null, so waits can poll
		// before the first load.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Opens a deal's detail directly by id, as a non-GPS city. It returns once the title is filled
	 * in and no longer reads 暂无.
	 */
	private static HiShengHuoDetailActivity deal(String id) throws Exception {
		inBeijing();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HiShengHuoDetailActivity.class);
		open.putExtra("isGpsCityId", false);
		open.putExtra("id", id);
		final HiShengHuoDetailActivity detail = launch(HiShengHuoDetailActivity.class, open);
		final TextView buy = (TextView) detail.findViewById(R.id.yishenghuodetail_panicBuying_TextView);
		waitUntil(() -> !"暂无".equals(((TextView) detail.findViewById(R.id.yishenghuodetail_title_TextView)).getText().toString())
				&& ((TextView) detail.findViewById(R.id.yishenghuodetail_title_TextView)).getText().length() > 0);
		return detail;
	}

	@Test
	public void buyingADealMakesAnOrderAndAsksForItsWebPayment() throws Exception {
		loginAs("zhangwei", "123456");
		HiShengHuoDetailActivity detail = deal("303");
		detail.findViewById(R.id.yishenghuodetail_panicBuying_TextView).performClick();
		Intent confirmIntent = nextStarted(detail);
		assertEquals(ConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());
		final ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, confirmIntent);
		// The logged-in user has a bound phone, shown in masked form.
		assertEquals("138****8000", ((TextView) confirm.findViewById(R.id.confirmorder_boundPhoneNumber_TextView)).getText().toString());
		confirm.findViewById(R.id.confirmorder_add_Iv).performClick();
		// The plus button raises the quantity from 1 to 2.
		assertEquals("2", ((TextView) confirm.findViewById(R.id.confirmorder_number_EditText)).getText().toString());
		confirm.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		Intent payIntent = nextStarted(confirm);
		assertEquals(PaymentOrderActivity.class.getName(), payIntent.getComponent().getClassName());
		assertEquals(2, payIntent.getIntExtra("number", 0));
		final String orderId = payIntent.getStringExtra("order_id");
		// Submitting creates the order on the server. The order id is passed on as digits only.
		assertTrue(orderId.matches("\\d+"));

		final PaymentOrderActivity pay = launch(PaymentOrderActivity.class, payIntent);
		// The amount shown is for two units, 2 × 29.9 = 59.8, without a trailing zero.
		assertEquals("￥59.8", ((TextView) pay.findViewById(R.id.paymentorder_needPayPrice_TextView)).getText().toString());
		((android.widget.RadioButton) pay.findViewById(R.id.paymentorder_alipayWapPay_RadioButton)).setChecked(true);
		pay.findViewById(R.id.paymentorder_confirmPayment_TextView).performClick();
		Intent web = nextStarted(pay);
		assertEquals(PayWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The payment URL carries the order id and the total with two decimals, 59.80, unlike the
		// screen's ￥59.8.
		assertEquals("http://pay.stand-in.example/alipay_wap?order=" + orderId + "&total_fee=59.80", web.getStringExtra("url"));
		assertEquals("alipay_wap", web.getStringExtra("pay_code"));

		// the payment page stand-in answers unpaid: leaving it is a failure, which leads to the unpaid orders
		PayWebViewActivity page = launch(PayWebViewActivity.class, web);
		page.findViewById(R.id.back_Llyt).performClick();
		assertTrue(page.isFinishing());
		// The page's result is handed back by hand. The payment screen then reports the payment as
		// failed in an alert.
		shadowOf(pay).receiveResult(web, android.app.Activity.RESULT_OK, shadowOf(page).getResultIntent());
		android.app.AlertDialog failed = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The alert's positive button leads to order management, where the new order appears among
		// the unpaid orders.
		failed.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent orders = nextStarted(pay);
		assertEquals(OrderManageActivity2.class.getName(), orders.getComponent().getClassName());
		final OrderManageActivity2 manage = launch(OrderManageActivity2.class, orders);
		final ListView unpaid = ((PullToRefreshListView) manage.findViewById(R.id.nonPaymentListView)).getRefreshableView();
		waitUntil(() -> count(unpaid) > 0);
		Order4ManagerListInfo row = (Order4ManagerListInfo) unpaid.getAdapter().getItem(unpaid.getHeaderViewsCount());
		assertEquals(orderId, row.getOrder_id());
		assertEquals("59.80", row.getPayable_price());
	}

	@Test
	public void ordersPaidWithTicketsUnpaidEditedAndDeleted() throws Exception {
		loginAs("zhangwei", "123456");
		// an unpaid order of 3 units of deal 301
		HiShengHuoDetailActivity detail = deal("301");
		detail.findViewById(R.id.yishenghuodetail_panicBuying_TextView).performClick();
		ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, nextStarted(detail));
		((TextView) confirm.findViewById(R.id.confirmorder_number_EditText)).setText("3");
		confirm.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		final String orderId = nextStarted(confirm).getStringExtra("order_id");

		inBeijing();
		HiShengHuoActivity hsh = launch(HiShengHuoActivity.class, null);
		hsh.findViewById(R.id.orderManagement_Llyt).performClick();
		Intent open = nextStarted(hsh);
		assertEquals(OrderManageActivity2.class.getName(), open.getComponent().getClassName());
		final OrderManageActivity2 manage = launch(OrderManageActivity2.class, open);

		// paid: the seeded order of two lunch sets, and its two unused tickets
		final ListView paid = ((PullToRefreshListView) manage.findViewById(R.id.peymentListView)).getRefreshableView();
		// Only one paid order exists: the seeded one, with two unused tickets.
		waitUntil(() -> count(paid) == 1);
		int first = paid.getHeaderViewsCount();
		Order4ManagerListInfo row = (Order4ManagerListInfo) paid.getAdapter().getItem(first);
		assertEquals("湘味小馆午市餐", row.getActivity_name());
		// The unused-ticket count is held as a string.
		assertEquals("2", row.getTicket_nonused());
		paid.performItemClick(null, first, 0);
		Intent detailIntent = nextStarted(manage);
		assertEquals(Order_DetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
		final Order_DetailsActivity od = launch(Order_DetailsActivity.class, detailIntent);
		final ListView tickets = (ListView) od.findViewById(R.id.ticketGroup_list);
		waitUntil(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 2);
		assertEquals("湘味小馆午市餐", ((TextView) od.findViewById(R.id.activity_name_Tv)).getText().toString());
		assertEquals("￥59.80", ((TextView) od.findViewById(R.id.payable_price_Tv)).getText().toString());

		// unpaid: tapping edits the order, long-pressing deletes it
		manage.findViewById(R.id.nopayment_TextView).performClick();
		final ListView unpaid = ((PullToRefreshListView) manage.findViewById(R.id.nonPaymentListView)).getRefreshableView();
		waitUntil(() -> count(unpaid) > 0);
		// the newest order comes first
		final int u = unpaid.getHeaderViewsCount();
		// The newest order is listed first, so the order placed above is at the first data
		// position.
		assertEquals(orderId, ((Order4ManagerListInfo) unpaid.getAdapter().getItem(u)).getOrder_id());
		final int before = count(unpaid);
		unpaid.performItemClick(null, u, 0);
		Intent edit = nextStarted(manage);
		assertEquals("editOrder", edit.getStringExtra("addOrEditOrder"));
		ConfirmOrderActivity editing = launch(ConfirmOrderActivity.class, edit);
		assertEquals("3", ((TextView) editing.findViewById(R.id.confirmorder_number_EditText)).getText().toString());
		// The edit screen opens with the order's quantity of 3. Subtracting one brings it to 2.
		editing.findViewById(R.id.confirmorder_subtract_Iv).performClick();
		editing.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		Intent repay = nextStarted(editing);
		// Editing keeps the same order id and goes straight to payment with the new quantity.
		assertEquals(orderId, repay.getStringExtra("order_id"));
		assertEquals(2, repay.getIntExtra("number", 0));

		// Long-press is triggered by calling the listener directly. Its menu's first entry deletes
		// the order.
		unpaid.getOnItemLongClickListener().onItemLongClick(unpaid, null, u, 0);
		android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		menu.getListView().performItemClick(null, 0, 0);
		// Deletion reloads the list in the background. The wait is for exactly one row fewer than
		// before.
		waitUntil(() -> count(unpaid) == before - 1);
		// The first row either no longer exists or holds a different order.
		assertTrue(count(unpaid) == 0 || !orderId.equals(((Order4ManagerListInfo) unpaid.getAdapter().getItem(u)).getOrder_id()));
		// a deleted order has no detail any more: the screen shows the server's refusal
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), Order_DetailsActivity.class);
		gone.putExtra("userId", "1001");
		gone.putExtra("order_id", orderId);
		final Order_DetailsActivity none = launch(Order_DetailsActivity.class, gone);
		// The detail screen shows the server's message in its network error label instead of the
		// order.
		waitUntil(() -> "订单不存在".equals(((TextView) none.findViewById(R.id.network_error_Tv)).getText().toString()));
	}

	@Test
	public void buyingNeedsStockAndABoundPhone() throws Exception {
		loginAs("lina", "abc123");
		HiShengHuoDetailActivity soldOut = deal("302");
		TextView buy = (TextView) soldOut.findViewById(R.id.yishenghuodetail_panicBuying_TextView);
		// Deal 302 has no stock left, so the buy button shows 已卖完 and is disabled.
		assertEquals("已卖完", buy.getText().toString());
		assertFalse(buy.isEnabled());

		HiShengHuoDetailActivity detail = deal("303");
		detail.findViewById(R.id.yishenghuodetail_panicBuying_TextView).performClick();
		final ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, nextStarted(detail));
		assertEquals(confirm.getString(R.string.you_not_bound_phone),
				((TextView) confirm.findViewById(R.id.confirmorder_IsBoundPhone_TextView)).getText().toString());
		// a quantity too long for an int is capped at the stock like any other too large one
		TextView quantity = (TextView) confirm.findViewById(R.id.confirmorder_number_EditText);
		// Eleven digits exceed Integer.MAX_VALUE (2147483647), so the value cannot be parsed as an
		// int. It is replaced by the stock value passed in the intent.
		quantity.setText("99999999999");
		assertEquals(confirm.getIntent().getStringExtra("stock"), quantity.getText().toString());
		confirm.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		// Submitting without a bound phone only shows the toast.
		waitUntil(() -> confirm.getString(R.string.you_not_bound_phone).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// No next screen is started: getNextStartedActivity returns null.
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());
	}
}
