/*
 * Robolectric tests for the member's mall orders (the order tabs and row buttons, the pay and
 * order-detail screens) and for redeeming a coupon code. Each test logs in first, then clicks
 * through the screens and uses waitUntil to wait for the server-backed lists, toasts and dialogs
 * to show the expected text. In the long order test each step builds on the ones before: the
 * unpaid order it places becomes row 0 of the all-orders list, and later steps act on rows 0, 1, 3
 * and 4 of that list's adapter. rows unwraps the HeaderViewListAdapter so that row indexes skip
 * the pull-to-refresh footer.
 */
package com.welvemex.storeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.activity.GoodsOrder;
import com.welvemex.mall.activity.MallActivity;
import com.welvemex.storeorder.activity.CouponExchangeActivity;
import com.welvemex.storeorder.activity.MyStoreOrderActivity;
import com.welvemex.storeorder.activity.OrderSuccessActivity;
import com.welvemex.storeorder.activity.PayStoreOrderActivity;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.fragment.AllOrderFragment;
import com.welvemex.storeorder.fragment.WaitSendOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs R5 (my mall orders: cancel, remind, confirm receipt) and R6 (redeem a coupon code). */
public class StoreOrderTest extends AppTest {

	/** The order rows (the pull-to-refresh list wraps them with its footer). */
	private static Adapter rows(ListView list) {
		// The cast holds once the list has a header or footer, which makes ListView wrap the
		// adapter it is given.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Each call builds a fresh row view with no parent, so the label shows the adapter's current
	 * data rather than what is on screen.
	 */
	private static String state(Adapter adapter, int row) {
		return ((TextView) adapter.getView(row, null, null).findViewById(R.id.tv_store_order_state)).getText().toString();
	}

	/**
	 * getTextOfLatestToast reports only the newest toast, so the wait succeeds only while text is
	 * the most recent one.
	 */
	private static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** R5: the all-orders tab lists the member's orders with their states and buttons. */
	@Test
	public void myOrdersCancelRemindConfirm() throws Exception {
		// Every step below acts on this member's orders.
		loginAs("zhangwei", "123456");
		// the unpaid tab loads empty; its button opens the mall
		final MyStoreOrderActivity empty = launch(MyStoreOrderActivity.class, null);
		android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) empty.findViewById(R.id.store_order_pager);
		// Tab 1 is the unpaid tab; with no orders it shows the no-data block, and that block's
		// button starts MallActivity.
		tabs.setCurrentItem(1);
		waitUntil(() -> empty.findViewById(R.id.rlt_show_waitpay_nodata).getVisibility() == View.VISIBLE);
		empty.findViewById(R.id.btn_waitpay_go_store).performClick();
		assertEquals(MallActivity.class.getName(), nextStarted(empty).getComponent().getClassName());
		// an unpaid order placed through the order screen (goods without specs)
		Intent place = new Intent();
		// One item of spec detail 1040 at 35.00 is ordered, the amount the pay intent later
		// carries; the wait for an address ending in 天河路385号 makes sure the address has loaded
		// before the order button is pressed.
		place.putExtra("specdetailid", "1040");
		place.putExtra("good_name", "旅行手册");
		place.putExtra("good_price", "35.00");
		place.putExtra("good_total", "1");
		place.putExtra("store_name", "书香小铺");
		final GoodsOrder order = launch(GoodsOrder.class, place);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) order.findViewById(R.id.address_tv)).getText().toString().endsWith("天河路385号");
			}
		});
		order.findViewById(R.id.order_bt).performClick();
		// The order_id of the screen started by the order button is kept so it can be matched
		// against the pay intent.
		final String orderId = nextStarted(order).getStringExtra("order_id");
		// back on the unpaid tab, reloaded: the order is listed, the "no data" block gone
		tabs.setCurrentItem(0);
		tabs.setCurrentItem(1);
		final ListView unpaid = ((PullToRefreshListView) empty.findViewById(R.id.store_waitpay_order_listview)).getRefreshableView();
		waitUntil(() -> rows(unpaid).getCount() == 1);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.store_waitpay_order_listview).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.rlt_show_waitpay_nodata).getVisibility());

		// A second order screen opens on the all-orders tab, where the five orders include the new
		// unpaid one at row 0.
		final MyStoreOrderActivity a = launch(MyStoreOrderActivity.class, null);
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.store_all_order_listview)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 5;
			}
		});
		// This adapter is kept and reused for the row clicks below; state reads always go through
		// a fresh rows(list) call.
		Adapter rows = rows(list);
		assertEquals("待买家付款", state(rows, 0));
		assertEquals("卖家已发货", state(rows, 1));
		assertEquals("交易成功", state(rows, 2));
		assertEquals("卖家已发货", state(rows, 3));
		assertEquals("买家已付款", state(rows, 4));
		// a full list hides its "no data" block; a row waiting to be shipped offers only the reminder
		assertEquals(View.GONE, a.findViewById(R.id.rlt_show_all_nodata).getVisibility());
		((android.support.v4.view.ViewPager) a.findViewById(R.id.store_order_pager)).setCurrentItem(2);
		final ListView toShip = ((PullToRefreshListView) a.findViewById(R.id.store_waitsend_order_listview)).getRefreshableView();
		waitUntil(() -> toShip.getAdapter() != null && rows(toShip).getCount() == 1);
		// A to-ship row hides the red button and shows only the gray reminder button.
		View shipRow = rows(toShip).getView(0, null, toShip);
		assertEquals(View.GONE, shipRow.findViewById(R.id.btn_store_do_red).getVisibility());
		assertEquals(View.VISIBLE, shipRow.findViewById(R.id.btn_store_do_gray).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rlt_show_waitsend_nodata).getVisibility());

		// pay opens the pay screen for that order
		rows.getView(0, null, list).findViewById(R.id.btn_store_do_red).performClick();
		// The pay intent carries the placed order's id and its 35.00 total.
		Intent pay = nextStarted(a);
		assertEquals(PayStoreOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orderId, pay.getStringExtra("order_id"));
		assertEquals("35.00", pay.getStringExtra("order_amount"));
		// a balance choice stays when the pay screen comes back (e.g. from setting the pay password)
		ActivityController<PayStoreOrderActivity> payScreen = Robolectric.buildActivity(PayStoreOrderActivity.class, pay).setup();
		((CheckBox) payScreen.get().findViewById(R.id.store_cbx_account_balance)).setChecked(true);
		// The same controller is taken through pause, stop, restart and resume, so the activity
		// instance is kept and the checked balance box has to survive the lifecycle.
		payScreen.pause().stop().restart().start().resume();
		assertTrue(((CheckBox) payScreen.get().findViewById(R.id.store_cbx_account_balance)).isChecked());

		// remind the seller of the paid order: once
		rows.getView(4, null, list).findViewById(R.id.btn_store_do_gray).performClick();
		// A second reminder for the same order is refused with the already-reminded message.
		waitToast("成功提醒卖家发货！");
		rows.getView(4, null, list).findViewById(R.id.btn_store_do_gray).performClick();
		waitToast("您已提醒过卖家，请耐心等待");

		// confirm receipt of a shipped order in its row
		rows.getView(3, null, list).findViewById(R.id.btn_store_do_red).performClick();
		// The confirm button sits in the latest dialog's window; confirming row 3 starts
		// OrderSuccessActivity with shipping code SF1000200030.
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_doreceive_ok_btn).performClick();
		Intent success = nextStarted(a);
		assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("SF1000200030", success.getStringExtra("shipping_code"));

		// the other shipped order: its detail (from its goods row), confirm receipt there
		ListView goods = (ListView) rows.getView(1, null, list).findViewById(R.id.store_goods_Lv);
		// Tapping the first goods row inside order row 1 opens that order's detail screen, which
		// shows shipping code ZT7788990011 and a 确认收货 button.
		goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
		Intent detailIntent = nextStarted(a);
		assertEquals(StoreOrderDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());
		StoreOrderDetailsActivity detail = launch(StoreOrderDetailsActivity.class, detailIntent);
		assertEquals("ZT7788990011", ((TextView) detail.findViewById(R.id.tv_shipping_code)).getText().toString());
		assertEquals("确认收货", ((TextView) detail.findViewById(R.id.store_do_red)).getText().toString());
		detail.findViewById(R.id.store_do_red).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_doreceive_ok_btn).performClick();
		waitToast("确认收货成功！");

		// cancel the unpaid order with a reason; the list shows it cancelled
		rows.getView(0, null, list).findViewById(R.id.btn_store_do_gray).performClick();
		// The cancel dialog is kept so that the same dialog can be clicked again after a reason
		// has been chosen.
		Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.getWindow().findViewById(R.id.dialog_cancel_order_ok_btn).performClick();
		// OK with no reason chosen only shows the 请选择取消原因 toast; the order stays unpaid until
		// rbt_reason2 is checked.
		assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
		((RadioButton) cancel.getWindow().findViewById(R.id.rbt_reason2)).setChecked(true);
		cancel.getWindow().findViewById(R.id.dialog_cancel_order_ok_btn).performClick();
		waitToast("订单取消成功！");
		// After the reload, row 0 reads 订单已取消 and rows 1 and 3, both confirmed above, read 交易成功.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "订单已取消".equals(state(rows(list), 0)) && "交易成功".equals(state(rows(list), 1))
						&& "交易成功".equals(state(rows(list), 3));
			}
		});
	}

	/** R5: a closed order screen is not kept alive by its lists' static fields, and refreshing then does nothing. */
	@Test
	public void closedOrderScreenReleasesItsLists() throws Exception {
		loginAs("zhangwei", "123456");
		ActivityController<MyStoreOrderActivity> c = Robolectric.buildActivity(MyStoreOrderActivity.class, null).setup();
		final ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.store_all_order_listview)).getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		// Destroying the activity must set both fragments' static list fields to null.
		c.pause().stop().destroy();
		assertNull(org.robolectric.util.ReflectionHelpers.<Object>getStaticField(AllOrderFragment.class, "store_all_order_listview"));
		assertNull(org.robolectric.util.ReflectionHelpers.<Object>getStaticField(WaitSendOrderFragment.class, "store_waitsend_order_listview"));
		// Both refresh calls then run with the lists released; the test passes only if neither
		// throws.
		AllOrderFragment.doRefreshListView();
		WaitSendOrderFragment.doRefreshListView();
	}

	/** R6: a 12-character code is redeemed once; a wrong or used code is refused. */
	@Test
	public void redeemCouponCode() throws Exception {
		loginAs("zhangwei", "123456");
		final CouponExchangeActivity a = launch(CouponExchangeActivity.class, null);
		EditText code = (EditText) a.findViewById(R.id.et_pwd_coupon);
		View button = a.findViewById(R.id.btn_coupon_exchange);
		// A 10-character code leaves the button disabled, while the 12-character one below enables
		// it.
		code.setText("WX2026CP00");
		assertFalse(button.isEnabled());
		code.setText("WX2026CP0001");
		button.performClick();
		waitDialogText(a, "兑换成功，您获得了20元现金券");
		// Pressing again with the same code gives the already-redeemed message, and WX2026CP0009
		// gets the wrong-code message.
		button.performClick();
		waitDialogText(a, "该优惠券已被兑换");
		code.setText("WX2026CP0009");
		button.performClick();
		waitDialogText(a, "优惠券密码错误");
	}

	/**
	 * A dialog that is hidden, or that has no dialog_coupon_Tv view, counts as not yet matching,
	 * so the polling goes on.
	 */
	private static void waitDialogText(CouponExchangeActivity a, final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				if (d == null || !d.isShowing()) return false;
				TextView tv = (TextView) d.getWindow().findViewById(R.id.dialog_coupon_Tv);
				return tv != null && text.equals(tv.getText().toString());
			}
		});
	}
}
