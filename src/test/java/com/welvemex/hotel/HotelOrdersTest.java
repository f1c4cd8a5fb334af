/*
 * Tests of the hotel order list and of the guest look-up against the test server. Each test first
 * books a room that needs no guarantee through bookPlainRoom, so the order list has one entry to
 * show. orders unwraps the pull-to-refresh list, and waitForRows waits for an exact row count,
 * reading through rows, which strips a header adapter. The logged-in test checks the ongoing tab
 * and the detail, cancels the order and reloads the finished tab. The guest test requests an SMS
 * code, reads the issued code from the server, is refused with a wrong code and reaches the orders
 * with the right one.
 */
package com.welvemex.hotel;

import static com.welvemex.hotel.HotelBookingTest.bookPlainRoom;
import static com.welvemex.hotel.HotelBookingTest.rows;
import static com.welvemex.hotel.HotelBookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelNonLoginActivity;
import com.welvemex.hotel.activity.HotelOrdersActivity;
import com.welvemex.hotel.activity.HotelOrdersDetailActivity;
import com.welvemex.hotel.bean.HotelOrderBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** H7-H8: my hotel orders (ongoing and finished tabs, cancel, detail) and the guest look-up by SMS code. */
public class HotelOrdersTest extends AppTest {

	/**
	 * The pull-to-refresh wrapper holds the real ListView; the adapter and rows live on that inner
	 * view.
	 */
	static ListView orders(HotelOrdersActivity a, int listId) {
		return ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
	}

	/**
	 * The adapter is checked for null first because rows reads it; the exact count lets the same
	 * helper wait for one row, or for none after a cancel.
	 */
	static void waitForRows(final HotelOrdersActivity a, final int listId, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = orders(a, listId);
				return lv.getAdapter() != null && rows(lv) != null && rows(lv).getCount() == count;
			}
		});
	}

	/** H7: a booked order is ongoing; its detail shows it; cancelling moves it to the finished tab. */
	@Test
	public void myOrdersDetailAndCancel() throws Exception {
		loginAs("zhangwei", "123456");
		// The returned intent carries the orderSn that the detail screen must show.
		Intent booked = bookPlainRoom("张伟", "13800138000");
		final HotelOrdersActivity a = launch(HotelOrdersActivity.class, null);
		waitForRows(a, R.id.onGoing_Lv, 1);
		ListView ongoing = orders(a, R.id.onGoing_Lv);
		// A row built with a null convert view shows the bound hotel name and status without any
		// layout pass.
		View row = rows(ongoing).getView(0, null, ongoing);
		assertEquals("华强北维也纳酒店", ((TextView) row.findViewById(R.id.hotel_name_Tv)).getText().toString());
		assertEquals(a.getString(R.string.new_order), ((TextView) row.findViewById(R.id.order_statue_Tv)).getText().toString());

		ongoing.performItemClick(row, 0, 0);
		Intent detailIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(HotelOrdersDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		final HotelOrdersDetailActivity detail = launch(HotelOrdersDetailActivity.class, detailIntent);
		final String sn = booked.getStringExtra("orderSn");
		// The detail loads on its own, so the test waits until the order number matches the booked
		// one before reading the other fields.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sn.equals(text(detail, R.id.orders_num_Tv));
			}
		});
		assertEquals("张伟", text(detail, R.id.orders_people_Tv));
		assertEquals(a.getString(R.string.new_order), text(detail, R.id.order_statues_Tv));

		// Cancelling from the same row view empties the ongoing tab, which is awaited before
		// switching tabs.
		row.findViewById(R.id.delete_Llyt).performClick();
		waitForRows(a, R.id.onGoing_Lv, 0);
		a.findViewById(R.id.have_done_Tv).performClick();
		// the finished tab loaded once when it was made; the user pulls it to reload
		((PullToRefreshListView) a.findViewById(R.id.have_done_Lv)).doPullRefreshing(true, 0);
		waitForRows(a, R.id.have_done_Lv, 1);
		ListView done = orders(a, R.id.have_done_Lv);
		View doneRow = rows(done).getView(0, null, done);
		assertEquals(a.getString(R.string.have_cancel), ((TextView) doneRow.findViewById(R.id.order_statue_Tv)).getText().toString());
		// a cancelled order is not sent again
		doneRow.findViewById(R.id.delete_Llyt).performClick();
		assertEquals("该订单状态为已取消订单", ShadowToast.getTextOfLatestToast());
	}

	/** H8: a guest gets a code for the booking's mobile and sees its orders; a wrong code is refused. */
	@Test
	public void guestLooksUpOrdersBySmsCode() throws Exception {
		// The booking uses the mobile that the guest look-up enters below.
		bookPlainRoom("赵六", "13912345678");
		HotelNonLoginActivity guest = launch(HotelNonLoginActivity.class, null);
		guest.findViewById(R.id.getVerificationCode_Tv).performClick();
		// The empty number is refused at once, while the short number's toast below is awaited, so
		// that answer can arrive later.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) guest.findViewById(R.id.input_phonenum_Edt)).setText("1391234");
		guest.findViewById(R.id.getVerificationCode_Tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) guest.findViewById(R.id.input_phonenum_Edt)).setText("13912345678");
		guest.findViewById(R.id.getVerificationCode_Tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// lastCode gives the code the test server issued for this number; it stays null
				// until the request has reached the server.
				return server.lastCode("13912345678") != null;
			}
		});
		String code = server.lastCode("13912345678");
		((EditText) guest.findViewById(R.id.input_verification_code_Edt)).setText(code.equals("000000") ? "111111" : "000000");
		guest.findViewById(R.id.submit_Btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// showedToast matches any toast shown so far, not only the latest one.
				return ShadowToast.showedToast("验证码错误");
			}
		});
		assertNull(shadowOf(guest).getNextStartedActivity());

		((EditText) guest.findViewById(R.id.input_verification_code_Edt)).setText(code);
		guest.findViewById(R.id.submit_Btn).performClick();
		// The right code starts the orders screen and saves the phone in preferences, which the
		// orders screen then uses.
		Intent next = nextStarted(guest);
		assertEquals(HotelOrdersActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13912345678", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "phone"));
		HotelOrdersActivity a = launch(HotelOrdersActivity.class, next);
		waitForRows(a, R.id.onGoing_Lv, 1);
		// Rows hold HotelOrderBean items; the booked room shows a total of "258".
		HotelOrderBean order = (HotelOrderBean) rows(orders(a, R.id.onGoing_Lv)).getItem(0);
		assertEquals("华强北维也纳酒店", order.getHotelName());
		assertEquals("258", order.getAllMoney());
	}
}
