/*
 * Follows a paid deal order through its detail screen, its tickets' QR codes, a red packet that is
 * chosen but not paid with, and a full refund request that is then cancelled. openDetail starts
 * the detail screen with the same extras the list's paid row sends, and waits for its main layout.
 * The refund flow goes from a dialog on the detail screen to the refund screen, then to the refund
 * detail. From there a cancellation leads back to a detail screen that offers a refund again.
 */
package com.welvemex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.book.activity.BookOrder_DetailsActivity;
import com.welvemex.book.activity.PayBackActivity;
import com.welvemex.book.activity.PayBackDetailActivity;
import com.welvemex.common.view.PayBackDialog;
import com.welvemex.common.view.SimpleDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;
import com.welvemex.ui.QrcodeActivity;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B5, B6: a paid order, its tickets' QR codes, a refund, its state, and cancelling it. */
public class PaidOrderTest extends AppTest {

	/** Opens the order detail as MyOrderActivity's paid row does. */
	static BookOrder_DetailsActivity openDetail(String userId, String orderId) throws Exception {
		// Passes the user id, the order id under the key order_id, and status 20, the paid status.
		Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BookOrder_DetailsActivity.class)
				.putExtra("userId", userId).putExtra("order_id", orderId).putExtra("status", "20");
		final BookOrder_DetailsActivity d = launch(BookOrder_DetailsActivity.class, in);
		// normal_LL becomes visible once the order has loaded.
		waitUntil(() -> d.findViewById(R.id.normal_LL).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void b5_paidOrderShowsTicketsAndTheirQrCodes() throws Exception {
		User u = loginAs("zhangwei", "123456");
		String orderId = BookAndPayTest.paidDeal("3002", 2);
		BookOrder_DetailsActivity d = openDetail(u.id, orderId);
		assertEquals("下午茶单人套餐", ((TextView) d.findViewById(R.id.activity_name_Tv)).getText().toString());
		// The total is 2 units at 58.00 each, so 116.00.
		assertEquals("总金额:￥116.00元", ((TextView) d.findViewById(R.id.total_amount_Tv)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.payback_Btn).getVisibility());
		ListView tickets = (ListView) d.findViewById(R.id.ticketGroup_list);
		// The ticket list has one row per unit bought.
		assertEquals(2, tickets.getAdapter().getCount());

		// The first ticket row opens the QR screen, which carries that Ticket as a serializable
		// extra.
		tickets.performItemClick(null, 0, 0);
		Intent qr = nextStarted(d);
		assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
		Ticket t = (Ticket) qr.getSerializableExtra("ticket");
		QrcodeActivity q = launch(QrcodeActivity.class, qr);
		assertEquals("券号：" + t.getTicket_id(), ((TextView) q.findViewById(R.id.ticket_id_Tv)).getText().toString());
		// A BitmapDrawable on the image view shows that a QR image was drawn for the ticket.
		assertTrue(((ImageView) q.findViewById(R.id.qrcode_Iv)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void b5_redPacketChosenButNotPaidWithIsNotTakenOff() throws Exception {
		User u = loginAs("zhangwei", "123456");
		// Orders one unit without paying it.
		Intent pay = BookAndPayTest.orderDeal("3002", 1);
		final com.welvemex.book.activity.PaymentOrderActivity p = BookAndPayTest.openPay(pay);
		waitUntil(() -> "红包2个".contentEquals(((TextView) p.findViewById(R.id.use_redpaper_Tv)).getText()));
		p.findViewById(R.id.red_paper_LL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_Tv).performClick();
		waitUntil(() -> "10.0 元".contentEquals(((TextView) p.findViewById(R.id.use_redpaper_Tv)).getText()));
		// the red packet is set on the order (status 2) but the order is not paid with it
		BookOrder_DetailsActivity d = openDetail(u.id, pay.getStringExtra("orderId"));
		assertEquals("总金额:￥58.00元", ((TextView) d.findViewById(R.id.total_amount_Tv)).getText().toString());
		assertEquals("红包支付：-￥0.00元", ((TextView) d.findViewById(R.id.red_payment_Tv)).getText().toString());
		assertEquals("￥58.00元", ((TextView) d.findViewById(R.id.should_pay_Tv)).getText().toString());
		assertEquals("￥58.00元", ((TextView) d.findViewById(R.id.net_pay_Tv)).getText().toString());
	}

	@Test
	public void b6_refundTicketsSeeStateAndCancel() throws Exception {
		User u = loginAs("zhangwei", "123456");
		String orderId = BookAndPayTest.paidDeal("3002", 2);
		BookOrder_DetailsActivity d = openDetail(u.id, orderId);

		// The refund dialog accepts nothing until coupons are chosen; OK with none checked only
		// shows a toast.
		d.findViewById(R.id.payback_Btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PayBackDialog);
		dialog.findViewById(R.id.ok_Btn).performClick(); // nothing chosen yet
		assertEquals(d.getString(R.string.select_coupon), ShadowToast.getTextOfLatestToast());
		((CheckBox) dialog.findViewById(R.id.select_all_Cbx)).setChecked(true);
		// With select-all checked, both coupons go to the refund screen.
		dialog.findViewById(R.id.ok_Btn).performClick();
		Intent payBack = nextStarted(d);
		assertEquals(PayBackActivity.class.getName(), payBack.getComponent().getClassName());

		PayBackActivity pb = launch(PayBackActivity.class, payBack);
		assertEquals("2", ((TextView) pb.findViewById(R.id.coupon_num_Tv)).getText().toString());
		// Without a chosen reason, the refund is not sent.
		pb.findViewById(R.id.payback_Btn).performClick(); // no reason chosen: nothing is sent
		assertEquals(pb.getString(R.string.payback_reason), ShadowToast.getTextOfLatestToast());
		((CheckBox) pb.findViewById(R.id.two_Cbx)).setChecked(true);
		pb.findViewById(R.id.payback_Btn).performClick();
		Intent detailIntent = nextStarted(pb);
		assertEquals(PayBackDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		// getIntExtra falls back to 0, so a value above 0 shows the refund record's id was set.
		assertTrue(detailIntent.getIntExtra("logId", 0) > 0);

		final PayBackDetailActivity pd = launch(PayBackDetailActivity.class, detailIntent);
		final TextView state = (TextView) pd.findViewById(R.id.payback_status_tv);
		// The refund detail loads asynchronously; the wait ends when the status shows the
		// waiting-for-refund text.
		waitUntil(() -> pd.getString(R.string.payback_wait).contentEquals(state.getText()));
		// The refund total covers both coupons: 2 × 58.00 = 116.00.
		assertEquals(pd.getString(R.string.symbol_money) + "116.00",
				((TextView) pd.findViewById(R.id.total_price_Tv)).getText().toString());
		ListView coupons = (ListView) pd.findViewById(R.id.coupon_lv);
		assertEquals(2, coupons.getAdapter().getCount());
		assertEquals("待退款", ((TextView) coupons.getAdapter().getView(0, null, coupons)
				.findViewById(R.id.coupon_status_Tv)).getText().toString());
		assertEquals(View.VISIBLE, pd.findViewById(R.id.cancel_Btn).getVisibility());

		// the order now shows its refund: only "refund details"
		BookOrder_DetailsActivity again = openDetail(u.id, orderId);
		// While a refund is open, the detail screen hides the refund button and shows refund
		// details instead.
		assertEquals(View.GONE, again.findViewById(R.id.payback_Btn).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.payback_detail_Btn).getVisibility());

		pd.findViewById(R.id.cancel_Btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof SimpleDialog);
		// Confirming the cancellation leads back to a new order detail screen.
		confirm.findViewById(R.id.ok_Btn).performClick();
		Intent back = nextStarted(pd);
		assertEquals(BookOrder_DetailsActivity.class.getName(), back.getComponent().getClassName());
		// The returned intent is launched as it is, so it must carry everything the detail screen
		// needs.
		final BookOrder_DetailsActivity after = launch(BookOrder_DetailsActivity.class, back);
		waitUntil(() -> after.findViewById(R.id.normal_LL).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, after.findViewById(R.id.payback_Btn).getVisibility());
		// After the cancellation, the refund button is offered again and the refund details button
		// is hidden.
		assertEquals(View.GONE, after.findViewById(R.id.payback_detail_Btn).getVisibility());
	}
}
