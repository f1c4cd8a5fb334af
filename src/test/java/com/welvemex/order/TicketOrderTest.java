/*
 * Walks scenic-ticket orders from booking to refund. confirmScenic opens shop 2001, picks its
 * third deal (commodity 3007) and presses book to reach a ConfirmOrderActivity flagged isScenery
 * 1; every test that books builds on it. The validation test shows that submitting needs a buyer
 * name and an accepted ID number. The main test pays one order and finds it in the paid tab as
 * wat_use, then opens its detail. It pays a second order from the unpaid tab, asks for a refund,
 * and follows the refund detail back to the order detail. The isScenery flag is checked at each
 * hand-off, from confirm to pay to refund.
 */
package com.welvemex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.book.activity.ConfirmOrderActivity;
import com.welvemex.book.activity.MyTicketsOrderActivity;
import com.welvemex.book.activity.PayBackActivity;
import com.welvemex.book.activity.PayBackDetailActivity;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.book.activity.TicketsOrderDetailsActivity;
import com.welvemex.coupon.DiscountTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.BusinessTest;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.MyOrderBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B2 and B7 for scenic tickets: order one, pay it, list it, see it, ask for its refund. */
public class TicketOrderTest extends AppTest {

	/** The ticket from its shop's deals, booked. */
	static ConfirmOrderActivity confirmScenic() throws Exception {
		BusinessDetails shop = BusinessTest.openShop("2001", "海岸城西餐厅");
		final ListView deals = (ListView) shop.findViewById(R.id.listView);
		// The deals list must hold its three rows before index 2 is clicked; that third row is the
		// scenic ticket, commodity 3007.
		waitUntil(() -> DiscountTest.count(deals) == 3);
		DiscountTest.clickItem(deals, 2);
		Intent open = nextStarted(shop);
		assertEquals("3007", open.getStringExtra("commodityId"));
		final ReservationDetail detail = launch(ReservationDetail.class, open);
		// The book button is pressed only once its text shows the expected label, so the detail
		// has loaded before the click.
		waitUntil(() -> "立即预订".contentEquals(((android.widget.Button) detail.findViewById(R.id.immediately_resveration_Btn)).getText()));
		detail.findViewById(R.id.immediately_resveration_Btn).performClick();
		Intent confirmIntent = nextStarted(detail);
		// The confirm intent must carry isScenery 1, and b2 then expects the admission_ticket
		// section to be visible.
		assertEquals(1, confirmIntent.getIntExtra("isScenery", 0));
		return launch(ConfirmOrderActivity.class, confirmIntent);
	}

	@Test
	public void b2_scenicTicketNeedsNameAndValidIdCard() throws Exception {
		loginAs("zhangwei", "123456");
		ConfirmOrderActivity c = confirmScenic();
		assertEquals(View.VISIBLE, c.findViewById(R.id.admission_ticket_Llyt).getVisibility());
		View submit = c.findViewById(R.id.confirmorder_submitOrder_TextView);
		// Submitting with empty fields gives the name toast first. With a name and the ID
		// 110105194912310021 it gives the invalid-ID toast, and nothing is started. b7 uses the
		// same first 17 characters ending in X, which passes.
		submit.performClick();
		assertEquals("请您填写姓名！", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.buyName_Edtv)).setText("张伟");
		((EditText) c.findViewById(R.id.buyIdcard_Edtv)).setText("110105194912310021");
		submit.performClick();
		assertEquals("身份证号码不合法！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void b7_serverRefusalOpensLogin() throws Exception {
		// nobody logged in: the list's "用户未登录" reply opens the login screen
		MyTicketsOrderActivity list = launch(MyTicketsOrderActivity.class, null);
		// With nobody logged in, the ticket list's first started activity is login.
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void b7_scenicOrderListDetailAndRefund() throws Exception {
		loginAs("zhangwei", "123456");
		ConfirmOrderActivity c = confirmScenic();
		((EditText) c.findViewById(R.id.buyName_Edtv)).setText("张伟");
		((EditText) c.findViewById(R.id.buyIdcard_Edtv)).setText("11010519491231002X");
		c.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		Intent pay = nextStarted(c);
		assertEquals(1, pay.getIntExtra("isScenery", 0));
		PaymentOrderActivity p = BookAndPayTest.openPay(pay);
		BookAndPayTest.payWithBalance(p, "654321");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& p.getString(R.string.pay_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The positive button of the pay_success dialog opens MyTicketsOrderActivity, and that
		// intent is reused to launch the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent listIntent = nextStarted(p);
		assertEquals(MyTicketsOrderActivity.class.getName(), listIntent.getComponent().getClassName());

		final MyTicketsOrderActivity list = launch(MyTicketsOrderActivity.class, listIntent);
		final BaseAdapter paid = ReflectionHelpers.getField(list, "payAdapter");
		waitUntil(() -> paid.getCount() == 1);
		MyOrderBean row = (MyOrderBean) paid.getItem(0);
		assertEquals(pay.getStringExtra("orderId"), row.getOrder_id());
		// The paid order appears as the only row of the paid tab with state wat_use. Tapping row 0
		// of the underlying ListView gives the detail intent that is kept for the refund steps
		// below.
		assertEquals("wat_use", row.getSta());
		ListView lv = ((PullToRefreshListView) ReflectionHelpers.getField(list, "payPullToRefreshListView")).getRefreshableView();
		lv.performItemClick(null, 0, 0);
		Intent detailIntent = nextStarted(list);
		assertEquals(TicketsOrderDetailsActivity.class.getName(), detailIntent.getComponent().getClassName());

		// an unpaid ticket order is paid from the unpaid tab
		ConfirmOrderActivity c2 = confirmScenic();
		((EditText) c2.findViewById(R.id.buyName_Edtv)).setText("张伟");
		((EditText) c2.findViewById(R.id.buyIdcard_Edtv)).setText("11010519491231002X");
		c2.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		String unpaidId = nextStarted(c2).getStringExtra("orderId");
		final MyTicketsOrderActivity list2 = launch(MyTicketsOrderActivity.class, null);
		final BaseAdapter unpaid = ReflectionHelpers.getField(list2, "notPayAdapter");
		// Exactly one unpaid row with state wat_pay is expected, since the first order is already
		// paid.
		waitUntil(() -> unpaid.getCount() == 1);
		assertEquals("wat_pay", ((MyOrderBean) unpaid.getItem(0)).getSta());
		((PullToRefreshListView) ReflectionHelpers.getField(list2, "notpayPullToRefreshListView")).getRefreshableView()
				.performItemClick(null, 0, 0);
		Intent payUnpaid = nextStarted(list2);
		assertEquals(PaymentOrderActivity.class.getName(), payUnpaid.getComponent().getClassName());
		assertEquals(unpaidId, payUnpaid.getStringExtra("orderId"));
		assertEquals(1, payUnpaid.getIntExtra("isScenery", 0));
		// so does the row's own pay button
		unpaid.getView(0, null, null).findViewById(R.id.goto_pay_btn).performClick();
		Intent payByButton = nextStarted(list2);
		assertEquals(unpaidId, payByButton.getStringExtra("orderId"));
		assertEquals(1, payByButton.getIntExtra("isScenery", 0));
		// once it is paid, a pull-down empties the unpaid tab
		final android.app.AlertDialog firstPaid = ShadowAlertDialog.getLatestAlertDialog();
		final PaymentOrderActivity p2 = BookAndPayTest.openPay(payUnpaid);
		BookAndPayTest.payWithBalance(p2, "654321");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != firstPaid
				&& p2.getString(R.string.pay_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		((PullToRefreshListView) ReflectionHelpers.getField(list2, "notpayPullToRefreshListView")).doPullRefreshing(true, 0);
		waitUntil(() -> unpaid.getCount() == 0);

		final TicketsOrderDetailsActivity d = launch(TicketsOrderDetailsActivity.class, detailIntent);
		// The detail is taken as loaded once the prompt contains the expected phone number; only
		// then is the refund button checked and pressed.
		waitUntil(() -> ((TextView) d.findViewById(R.id.prompt_Tv)).getText().toString().contains("13800138000"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.payback_Btn).getVisibility());
		d.findViewById(R.id.payback_Btn).performClick();
		Intent payBack = nextStarted(d);
		assertEquals(1, payBack.getIntExtra("isScenery", 0));
		PayBackActivity pb = launch(PayBackActivity.class, payBack);
		// The refund screen shows 120.00 as the price. The one_Cbx box is ticked before
		// payback_Btn starts PayBackDetailActivity.
		assertEquals("120.00", ((TextView) pb.findViewById(R.id.payback_price_Tv)).getText().toString());
		((CheckBox) pb.findViewById(R.id.one_Cbx)).setChecked(true);
		pb.findViewById(R.id.payback_Btn).performClick();
		Intent refundIntent = nextStarted(pb);
		assertEquals(PayBackDetailActivity.class.getName(), refundIntent.getComponent().getClassName());

		final PayBackDetailActivity pd = launch(PayBackDetailActivity.class, refundIntent);
		final TextView state = (TextView) pd.findViewById(R.id.payback_status_tv);
		// The refund detail must read payback_wait, and the cancel button must be gone for this
		// scenic refund.
		waitUntil(() -> pd.getString(R.string.payback_wait).contentEquals(state.getText()));
		assertEquals(View.GONE, pd.findViewById(R.id.cancel_Btn).getVisibility()); // no cancel for scenic refunds
		pd.findViewById(R.id.order_detail_Btn).performClick();
		// order_detail_Btn returns to the order detail with the tel extra carried along. The
		// relaunched detail must show payback_detail_Btn and hide payback_Btn.
		Intent back = nextStarted(pd);
		assertEquals(TicketsOrderDetailsActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("13800138000", back.getStringExtra("tel"));
		final TicketsOrderDetailsActivity again = launch(TicketsOrderDetailsActivity.class, back);
		waitUntil(() -> again.findViewById(R.id.payback_detail_Btn).getVisibility() == View.VISIBLE
				&& again.findViewById(R.id.payback_Btn).getVisibility() == View.GONE);
	}
}
