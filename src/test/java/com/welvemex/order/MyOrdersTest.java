/*
 * Checks the order list's paid and unpaid tabs. The test first creates one unpaid and one paid
 * order through the BookAndPayTest helpers. It then reads the activity's private list and adapter
 * fields by reflection, so renaming those fields breaks it. Unpaid rows and their pay buttons open
 * the pay screen, and paid rows open the order detail. A logged-out visit is sent to login.
 */
package com.welvemex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BookOrder_DetailsActivity;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.MyOrderBean;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** B4: my orders, paid and unpaid tabs. */
public class MyOrdersTest extends AppTest {

	/**
	 * The field is looked up by name through reflection and cast by type inference to the
	 * pull-to-refresh wrapper.
	 */
	static ListView list(MyOrderActivity a, String field) {
		PullToRefreshListView l = ReflectionHelpers.getField(a, field);
		return l.getRefreshableView();
	}

	@Test
	public void b4_myOrdersShowsPaidAndUnpaidAndOpensThem() throws Exception {
		loginAs("zhangwei", "123456");
		// An order that is placed but not paid stays unpaid; the paid one below has 3 units.
		String unpaid = BookAndPayTest.orderDeal("3002", 1).getStringExtra("orderId");
		String paid = BookAndPayTest.paidDeal("3002", 3);

		final MyOrderActivity a = launch(MyOrderActivity.class, null);
		final ListView payed = list(a, "payPullToRefreshListView");
		final ListView notPayed = list(a, "notpayPullToRefreshListView");
		final BaseAdapter payAdapter = ReflectionHelpers.getField(a, "payAdapter");
		final BaseAdapter notPayAdapter = ReflectionHelpers.getField(a, "notPayAdapter");
		// Both tabs load asynchronously, so the test waits until each adapter holds exactly its
		// one order.
		waitUntil(() -> payAdapter.getCount() == 1 && notPayAdapter.getCount() == 1);
		MyOrderBean p = (MyOrderBean) payAdapter.getItem(0);
		assertEquals(paid, p.getOrder_id());
		// Status 20 marks the paid order and 10 the unpaid one.
		assertEquals("20", p.getStatus());
		assertEquals("3", p.getTicket_num());
		MyOrderBean n = (MyOrderBean) notPayAdapter.getItem(0);
		assertEquals(unpaid, n.getOrder_id());
		assertEquals("10", n.getStatus());

		// The click passes no row view, only position 0.
		notPayed.performItemClick(null, 0, 0);
		Intent pay = nextStarted(a);
		assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid, pay.getStringExtra("orderId"));
		assertEquals("notToast", pay.getStringExtra("myOrderPay"));
		// the row's own pay button opens the same payment
		notPayAdapter.getView(0, null, notPayed).findViewById(R.id.goto_pay_btn).performClick();
		assertEquals(unpaid, nextStarted(a).getStringExtra("orderId"));

		payed.performItemClick(null, 0, 0);
		Intent detail = nextStarted(a);
		assertEquals(BookOrder_DetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen takes its id under the key order_id, while the pay screen uses
		// orderId.
		assertEquals(paid, detail.getStringExtra("order_id"));
	}

	@Test
	public void b4_serverRefusalOpensLogin() throws Exception {
		// nobody logged in: the server answers "用户未登录", and the list opens the login screen
		MyOrderActivity a = launch(MyOrderActivity.class, null);
		// No one is logged in, so the first screen started is the login screen.
		Intent next = nextStarted(a);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
