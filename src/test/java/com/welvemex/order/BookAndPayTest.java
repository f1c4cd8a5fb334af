/*
 * Covers booking a deal: the deal page's content, the login and bound-phone checks, ordering and
 * paying with a red packet and the balance, and favouriting. The static helpers are reused by the
 * other order tests and chain in a fixed order. orderDeal goes from the deal page through the
 * confirm screen and returns the pay intent without launching it. openPay launches that intent and
 * waits for the pay screen's content. payWithBalance picks the balance and enters the pay
 * password. paidDeal runs all three and waits for the success alert, so callers get an order the
 * server records as paid.
 */
package com.welvemex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.book.activity.ConfirmOrderActivity;
import com.welvemex.book.activity.GraphicDetails;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import org.robolectric.RuntimeEnvironment;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.view.PayPasswordDialog;
import com.welvemex.common.view.RedPaperDialog;
import com.welvemex.coupon.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B1-B3: view a deal, order it, pay it with a red packet and the balance. */
public class BookAndPayTest extends AppTest {

	/** Opens the deal page as BusinessDetails does and orders qty of it; returns the payment intent. */
	static Intent orderDeal(String commodityId, int qty) throws Exception {
		// Copies the extras into a new explicit intent for the deal page, so the page gets the
		// same extras the business screen passes.
		Intent in = new Intent().putExtra("commodityId", commodityId).putExtra("distance", "1.2km");
		final ReservationDetail detail = launch(ReservationDetail.class,
				new Intent(in).setClass(org.robolectric.RuntimeEnvironment.getApplication(), ReservationDetail.class));
		final Button book = (Button) detail.findViewById(R.id.immediately_resveration_Btn);
		// Waits until the button is enabled and shows the booking label, so the click lands after
		// the deal has loaded.
		waitUntil(() -> book.isEnabled() && "立即预订".contentEquals(book.getText()));
		book.performClick();
		Intent confirmIntent = nextStarted(detail);
		assertEquals(ConfirmOrderActivity.class.getName(), confirmIntent.getComponent().getClassName());
		final ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, confirmIntent);
		// The confirm screen starts at one unit, so it takes qty minus 1 clicks on the plus
		// button. For qty 2 that is one click; for qty 0 or 1 there are none.
		for (int i = 1; i < qty; i++) confirm.findViewById(R.id.confirmorder_add_Iv).performClick();
		confirm.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		Intent pay = nextStarted(confirm);
		assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	static PaymentOrderActivity openPay(Intent pay) throws Exception {
		final PaymentOrderActivity p = launch(PaymentOrderActivity.class, pay);
		// The scroll view only becomes visible once the order has loaded into the pay screen.
		waitUntil(() -> p.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return p;
	}

	static void payWithBalance(PaymentOrderActivity p, String payPassword) throws Exception {
		// Picks the balance as the payment method first. The confirm button then shows the
		// PayPasswordDialog, as the assert checks.
		p.findViewById(R.id.paymentorder_restPay_LL).performClick();
		p.findViewById(R.id.paymentorder_confirmPayment_TextView).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PayPasswordDialog);
		((EditText) d.findViewById(R.id.pay_pwd_Et)).setText(payPassword);
		// Sends the payment. The result arrives asynchronously, which is why paidDeal waits for
		// the alert.
		d.findViewById(R.id.sure_Btn).performClick();
	}

	/** Orders the deal and pays it with the balance; returns the order id. */
	static String paidDeal(String commodityId, int qty) throws Exception {
		Intent pay = orderDeal(commodityId, qty);
		PaymentOrderActivity p = openPay(pay);
		payWithBalance(p, "654321");
		// The null check is needed because the alert exists only after the server answers. The
		// message is compared with the pay_success string.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& p.getString(R.string.pay_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// The order id is read from the pay intent, because the pay screen itself is given the id
		// that way.
		return pay.getStringExtra("orderId");
	}

	@Test
	public void b1_dealPageShowsTheDealAndOpensItsDescription() throws Exception {
		// No one is logged in during this test.
		final ReservationDetail detail = launch(ReservationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetail.class).putExtra("commodityId", "3002"));
		final TextView price = (TextView) detail.findViewById(R.id.resveration_activity_prices_Tv);
		// The sale price fills in asynchronously; once it shows, the rest of the deal has loaded
		// too.
		waitUntil(() -> "58.00".contentEquals(price.getText()));
		assertEquals("¥78.00", ((TextView) detail.findViewById(R.id.resveration_original_prices_Tv)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.reservationdetail_introductions_content_Tv)).getText().toString()
				.startsWith("咖啡或红茶一杯，点心三款。\n\n使用时间：14:00-17:00\n"));
		detail.findViewById(R.id.reservationdetail_check_details_Rlyt).performClick();
		Intent web = nextStarted(detail);
		assertEquals(GraphicDetails.class.getName(), web.getComponent().getClassName());
		// The description page is given a web address built from the commodity id 3002.
		assertEquals("http://m.reservations.example/goods/detail/3002.html", web.getStringExtra("url"));
		launch(GraphicDetails.class, web);

		// logged out, booking asks to log in first
		detail.findViewById(R.id.immediately_resveration_Btn).performClick();
		// Booking while logged out shows an alert, and its positive button opens the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		// a finished deal cannot be booked
		final ReservationDetail over = launch(ReservationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetail.class).putExtra("commodityId", "3008"));
		final Button book = (Button) over.findViewById(R.id.immediately_resveration_Btn);
		// Deal 3008 has ended: its button shows the expired label and stays disabled.
		waitUntil(() -> "已过期".contentEquals(book.getText()));
		assertFalse(book.isEnabled());
	}

	@Test
	public void b2_orderingNeedsABoundPhone() throws Exception {
		// This account has no bound phone, so submitting from the confirm screen only shows a
		// toast.
		loginAs("lina", "abc123");
		final ReservationDetail detail = launch(ReservationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetail.class).putExtra("commodityId", "3002"));
		waitUntil(() -> "立即预订".contentEquals(((android.widget.Button) detail.findViewById(R.id.immediately_resveration_Btn)).getText()));
		detail.findViewById(R.id.immediately_resveration_Btn).performClick();
		ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, nextStarted(detail));
		confirm.findViewById(R.id.confirmorder_submitOrder_TextView).performClick();
		assertEquals("您尚未绑定手机号码!", ShadowToast.getTextOfLatestToast());
		// The bound-phone row is the way out: it opens the phone binding screen.
		confirm.findViewById(R.id.confirmorder_boundPhoneNumber_RelativeLayout).performClick();
		assertEquals(BoundPhoneNumberActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
	}

	@Test
	public void b1b2b3_bookADealAndPayWithRedPacketAndBalance() throws Exception {
		loginAs("zhangwei", "123456");
		PaymentOrderActivity p = openPay(orderDeal("3002", 2));
		TextView price = (TextView) p.findViewById(R.id.paymentorder_needPayPrice_TextView);
		// The price for 2 units at 58.00 each shows as 116.0, with one decimal. The balance shows
		// 500.00, with two.
		assertEquals("￥116.0", price.getText().toString());
		assertEquals("500.00元", ((TextView) p.findViewById(R.id.paymentorder_restPay_Tv)).getText().toString());
		// red packets: 10 (over 50) and 5; the expired one is not offered
		final TextView packets = (TextView) p.findViewById(R.id.use_redpaper_Tv);
		// Two red packets are offered; the expired one is not counted.
		waitUntil(() -> "红包2个".contentEquals(packets.getText()));
		p.findViewById(R.id.red_paper_LL).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		assertTrue(wheel instanceof RedPaperDialog);
		// Confirming the picker without moving it applies the 10 packet, which this 116 order
		// qualifies for since it is over 50.
		wheel.findViewById(R.id.ok_Tv).performClick();
		waitUntil(() -> "10.0 元".contentEquals(packets.getText()));

		payWithBalance(p, "654321");
		// The alert must also be showing, not only created, before its button is clicked below.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& p.getString(R.string.pay_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Accepting the success alert leads to the order list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent list = nextStarted(p);
		assertEquals(MyOrderActivity.class.getName(), list.getComponent().getClassName());
	}

	@Test
	public void b1_favouriteADealThenTakeItBack() throws Exception {
		loginAs("zhangwei", "123456");
		final ReservationDetail detail = launch(ReservationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetail.class).putExtra("commodityId", "3002"));
		final View collect = detail.findViewById(R.id.collect_img);
		final View cancel = detail.findViewById(R.id.cancel_collect_img);
		// The favourite icon is visible only while the deal is not favourited. Clicking it swaps
		// the two icons once the server confirms.
		waitUntil(() -> collect.getVisibility() == View.VISIBLE);
		collect.performClick();
		waitUntil(() -> cancel.getVisibility() == View.VISIBLE && collect.getVisibility() == View.GONE);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		// the server keeps it: a new visit shows it favourited
		final ReservationDetail again = launch(ReservationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetail.class).putExtra("commodityId", "3002"));
		// A new activity reads the favourite state from the server, which shows the favourite was
		// stored there and not only on the first screen.
		waitUntil(() -> again.findViewById(R.id.cancel_collect_img).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.cancel_collect_img).performClick();
		waitUntil(() -> again.findViewById(R.id.collect_img).getVisibility() == View.VISIBLE);
	}
}
