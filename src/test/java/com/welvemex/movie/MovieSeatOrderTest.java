package com.welvemex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.OrderTicketPay;
import com.welvemex.movie.activity.SelectSeatActivity;
import com.welvemex.movie.view.SeatTableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/** M6: pick seats for a showtime, create the seat order (the seats are locked), open its pay screen. */
public class MovieSeatOrderTest extends AppTest {

	/** The extras FilmShowAdapter passes for the 19:30 show of 星际远航 at 星光影城 (hall 1: 5 rows, aisle at column 4). */
	private static Intent show() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectSeatActivity.class);
		intent.putExtra("seqNo", "S9001");
		intent.putExtra("showType", "1");
		intent.putExtra("salePrice", "45.00");
		intent.putExtra("showDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
		intent.putExtra("showTime", "19:30");
		intent.putExtra("hallName", "1号厅");
		intent.putExtra("filmNo", "F1001");
		intent.putExtra("cinemaName", "星光影城(朝阳店)");
		intent.putExtra("cinemaNo", "C201");
		intent.putExtra("cityNo", "110100");
		intent.putExtra("filmName", "星际远航");
		return intent;
	}

	private static SelectSeatActivity openSeats() throws Exception {
		final SelectSeatActivity seats = launch(SelectSeatActivity.class, show());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return seats.findViewById(R.id.seat_Rlyt).getVisibility() == View.VISIBLE;
			}
		});
		// The map is placed from the view's measured height: when the seats arrived before the first
		// layout, the screen moves the map on the first touch. A cancelled touch settles it first.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		seats.findViewById(R.id.select_seat_Stv).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		return seats;
	}

	/** Taps the seat in row i, column j of the seat map (0-based cells), as a finger would. */
	private static void tap(SelectSeatActivity a, int i, int j) {
		SeatTableView map = (SeatTableView) a.findViewById(R.id.select_seat_Stv);
		float w = map.getSeatWidth();
		float x = map.mPosX + (j + 0.5f) * w, y = map.mPosY + (i + 0.5f) * w;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		map.dispatchTouchEvent(down);
		map.dispatchTouchEvent(up);
	}

	/** Pans the seat map from the seat in row i, column j right by dx pixels and back left, and lifts the finger there. */
	private static void panAndBack(SelectSeatActivity a, int i, int j, float dx) {
		SeatTableView map = (SeatTableView) a.findViewById(R.id.select_seat_Stv);
		float w = map.getSeatWidth();
		float x = map.mPosX + (j + 0.5f) * w, y = map.mPosY + (i + 0.5f) * w;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(SelectSeatActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickSeatsOrderAndOpenPay() throws Exception {
		loginAs("zhangwei", "123456");
		SelectSeatActivity seats = openSeats();
		assertEquals("13800138000", text(seats, R.id.mobile_Edtv));
		tap(seats, 0, 0);
		tap(seats, 0, 1);
		assertEquals("1排1座", text(seats, R.id.selected_seat_1_Tv));
		assertEquals("1排2座", text(seats, R.id.selected_seat_2_Tv));
		assertEquals("2", text(seats, R.id.count_Tv));
		assertEquals("￥90.00", text(seats, R.id.total_price_Tv));

		seats.findViewById(R.id.confirm_choices_Btn).performClick();
		Intent pay = nextStarted(seats);
		assertEquals(OrderTicketPay.class.getName(), pay.getComponent().getClassName());
		assertNotNull(pay.getStringExtra("orderId"));
		assertEquals("notToast", pay.getStringExtra("myOrderPay"));

		final OrderTicketPay payScreen = launch(OrderTicketPay.class, pay);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "90.00".equals(((TextView) payScreen.findViewById(R.id.order_summer_number)).getText().toString());
			}
		});
		assertEquals("星光影城(朝阳店)", ((TextView) payScreen.findViewById(R.id.cinema_name)).getText().toString());
		assertEquals("星际远航", ((TextView) payScreen.findViewById(R.id.movie_name)).getText().toString());
		assertEquals("1排1座, 1排2座", ((TextView) payScreen.findViewById(R.id.seat)).getText().toString());
		assertEquals("2", ((TextView) payScreen.findViewById(R.id.ticket_number)).getText().toString());
		assertTrue(((TextView) payScreen.findViewById(R.id.remainder_time)).getText().toString().matches("1[45]分\\d+秒"));
		assertEquals(View.VISIBLE, payScreen.findViewById(R.id.notice).getVisibility());
		assertTrue(((TextView) payScreen.findViewById(R.id.notice_item)).getText().toString().contains("取票码"));

		// paid within the lock with the balance and the pay password: the server takes 90.00
		payWithBalance(payScreen);

		// the ordered seats are locked: a new seat map shows them taken and they cannot be chosen
		SelectSeatActivity again = openSeats();
		tap(again, 0, 0);
		assertEquals("", text(again, R.id.selected_seat_1_Tv));
		// the seat of an unpaid order whose lock ran out (row 5, seat 1, ordered yesterday) is free again
		tap(again, 4, 0);
		assertEquals("5排1座", text(again, R.id.selected_seat_1_Tv));
	}

	@Test
	public void seatRulesAndRefusals() throws Exception {
		loginAs("zhangwei", "123456");
		SelectSeatActivity a = openSeats();
		SelectSeatActivity b = openSeats();

		// a pan of the map that comes back to its start is a drag, not a tap: no seat is chosen
		panAndBack(a, 2, 4, 80);
		assertEquals("", text(a, R.id.selected_seat_1_Tv));

		// no seat chosen: nothing is sent
		a.findViewById(R.id.confirm_choices_Btn).performClick();
		assertEquals("请选择座位！", ShadowToast.getTextOfLatestToast());

		// at most 4 seats, next to each other
		tap(a, 2, 4);
		tap(a, 2, 6);
		assertEquals("请选择临近的座位！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.selected_seat_2_Tv));
		tap(a, 2, 5);
		tap(a, 2, 6);
		tap(a, 2, 7);
		tap(a, 2, 8);
		assertEquals("对不起，每笔订单最多可购4个座位！！", ShadowToast.getTextOfLatestToast());
		assertEquals("4", text(a, R.id.count_Tv));

		// no phone number: nothing is sent
		((EditText) a.findViewById(R.id.mobile_Edtv)).setText("");
		a.findViewById(R.id.confirm_choices_Btn).performClick();
		assertEquals("请输入你的手机号码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// two screens choose the same seat: the first order locks it, the server refuses the second
		((EditText) a.findViewById(R.id.mobile_Edtv)).setText("13800138000");
		a.findViewById(R.id.confirm_choices_Btn).performClick();
		assertEquals(OrderTicketPay.class.getName(), nextStarted(a).getComponent().getClassName());
		tap(b, 2, 4);
		b.findViewById(R.id.confirm_choices_Btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "3排4座已被预订，请重新选座".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(b).getNextStartedActivity());
	}
}
