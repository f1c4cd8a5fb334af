/*
 * Runs the movie-order list screen through its main paths: the movie screen's user icon (login
 * first, then the list), the list's newest-first rows, an expired seat order's pay screen, a paid
 * seat order's detail and a paid group order's detail with their SMS resends, a new unpaid group
 * order that opens its pay screen, and an account with no orders. The helper orders waits until
 * the asynchronously loaded list holds an exact number of MovieTicket items. untilServerPrints
 * copies System.out into a buffer so a step can wait for a line the server logs, and restores the
 * original stream afterwards. The steps share login state and run in order.
 */
package com.welvemex.movie;

import static com.welvemex.movie.MovieTestSupport.clickRow;
import static com.welvemex.movie.MovieTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.GroupTicketDetail;
import com.welvemex.movie.activity.GroupTicketPay;
import com.welvemex.movie.activity.GroupTicketSubmit;
import com.welvemex.movie.activity.MovieActivity;
import com.welvemex.movie.activity.MyMovieTicketActivity;
import com.welvemex.movie.activity.OrderTicketDetail;
import com.welvemex.movie.activity.OrderTicketPay;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.movie.bean.MovieTicket;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;

/** M8: my movie orders; a paid seat order's and a paid group order's detail; resend their SMS. */
public class MyMovieOrdersTest extends AppTest {

	/**
	 * Reads a view's text as a String; the id must name a TextView on that activity or the cast
	 * fails.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Unwraps the pull-to-refresh wrapper to its inner ListView, then blocks until exactly count
	 * MovieTicket items are in its adapter. Because the list fills asynchronously, reading it
	 * earlier could see an empty or partial adapter. Rows of other types are not counted, since
	 * items filters by type.
	 */
	private static ListView orders(final MyMovieTicketActivity a, final int count) throws Exception {
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return items(list, MovieTicket.class).size() == count;
			}
		});
		return list;
	}

	/** Clicks the view and waits until the stand-in server prints the text (the SMS it "sends"). */
	private static void clickUntilServerPrints(final View view, final String text) throws Exception {
		untilServerPrints(new Runnable() {
			public void run() {
				view.performClick();
			}
		}, text);
	}

	/**
	 * Runs the action while System.out is replaced by a stream that sends each println(String)
	 * both to the original output and to an in-memory UTF-8 buffer, then waits until the buffer
	 * contains text. Only println(String) is copied, so output from print or the other println
	 * overloads is never matched. The finally block restores the original stream even when the
	 * wait fails.
	 */
	private static void untilServerPrints(Runnable action, final String text) throws Exception {
		PrintStream out = System.out;
		final ByteArrayOutputStream copy = new ByteArrayOutputStream();
		final PrintStream both = new PrintStream(copy, true, "UTF-8");
		// The anonymous subclass wraps the original stream, so super.println still reaches the
		// real console.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String x) {
				super.println(x);
				both.println(x);
			}
		});
		try {
			action.run();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// The whole buffer is decoded on each check, with the same UTF-8 charset the
					// copying stream writes with.
					return copy.toString("UTF-8").contains(text);
				}
			});
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void myOrdersAndTheirDetails() throws Exception {
		// the movie screen's user icon opens the orders, or the login screen first
		MovieActivity movie = launch(MovieActivity.class, null);
		// No one is logged in yet, so the icon starts the login screen instead of the list.
		movie.findViewById(R.id.movie_user_info_Iv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
		loginAs("zhangwei", "123456");
		movie.findViewById(R.id.movie_user_info_Iv).performClick();
		Intent open = shadowOf(movie).getNextStartedActivity();
		assertEquals(MyMovieTicketActivity.class.getName(), open.getComponent().getClassName());

		MyMovieTicketActivity mine = launch(MyMovieTicketActivity.class, open);
		// Three orders already exist for this account before the test creates any.
		ListView list = orders(mine, 3);
		List<MovieTicket> rows = items(list, MovieTicket.class);
		// newest first: a seat order whose lock ran out, a paid seat order, paid group tickets
		assertEquals("3", rows.get(0).getStatus());
		// Business type 1 rows open the seat detail screen and type 2 rows open the group detail
		// screen, as the clicks below show.
		assertEquals("1", rows.get(1).getBusinessType());
		assertEquals("1", rows.get(1).getStatus());
		assertEquals("城南旧事", rows.get(1).getFilmName());
		assertEquals("70.00", rows.get(1).getAllMoney());
		assertEquals("2", rows.get(2).getBusinessType());
		assertEquals("96.00", rows.get(2).getAllMoney());

		// the seat order whose 15-minute lock ran out: its pay screen says so and offers no payment
		Intent late = new Intent(RuntimeEnvironment.getApplication(), OrderTicketPay.class);
		// Builds the same extras the seat screen's pay intent carries, plus the user id read from
		// saved preferences, so the pay screen loads this order itself.
		late.putExtra("userId", PreferencesUtils.getUserInfo(mine).id);
		late.putExtra("orderId", rows.get(0).getId());
		late.putExtra("myOrderPay", "notToast");
		final OrderTicketPay expired = launch(OrderTicketPay.class, late);
		// The remaining-time field shows the lock-timeout text instead of a countdown. Its seat,
		// row 5 seat 1, is the one the seat-map test finds free again.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "锁位已超时".equals(text(expired, R.id.remainder_time));
			}
		});
		assertEquals("5排1座", text(expired, R.id.seat));

		// a paid seat order: its detail, the notice, and the pickup SMS again
		clickRow(list, MovieTestSupport.position(list, rows.get(1)));
		// clickRow goes through the list's own item click, so the list's listener decides which
		// detail screen opens.
		Intent seatDetail = shadowOf(mine).getNextStartedActivity();
		assertEquals(OrderTicketDetail.class.getName(), seatDetail.getComponent().getClassName());
		assertEquals(rows.get(1).getId(), seatDetail.getStringExtra("orderId"));
		final OrderTicketDetail seat = launch(OrderTicketDetail.class, seatDetail);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已成功".equals(text(seat, R.id.order_status));
			}
		});
		assertEquals("1排2座, 1排3座", text(seat, R.id.seat));
		// The summary and the paid amount use different yen signs, the plain one and the fullwidth
		// one, so both strings must match exactly.
		assertEquals("¥70.00", text(seat, R.id.order_summer_number));
		assertEquals("￥70.00元", text(seat, R.id.dld_pay_Tv));
		assertEquals(View.VISIBLE, seat.findViewById(R.id.notice).getVisibility());
		assertEquals("重发取号短信", text(seat, R.id.get_message));
		// Resending makes the server print a line with the phone number and this order's id.
		clickUntilServerPrints(seat.findViewById(R.id.get_message), "SMS to 13800138000: movie order " + rows.get(1).getId());
		// After the resend, the button shows a seconds countdown. The pattern 1[12]\ds accepts 110
		// to 129, which leaves room for the seconds that pass while waiting.
		assertTrue(text(seat, R.id.get_message).matches("1[12]\\ds"));

		// a paid group order: its detail and the voucher SMS through the same endpoint
		clickRow(list, MovieTestSupport.position(list, rows.get(2)));
		// The group row from the same list opens the group detail screen instead.
		Intent groupDetail = shadowOf(mine).getNextStartedActivity();
		assertEquals(GroupTicketDetail.class.getName(), groupDetail.getComponent().getClassName());
		final GroupTicketDetail group = launch(GroupTicketDetail.class, groupDetail);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "3张".equals(text(group, R.id.buy_number));
			}
		});
		assertEquals("3张", text(group, R.id.group_not_consume));
		assertEquals("星光影城2D通兑券", text(group, R.id.group_ticket_name));
		assertEquals("重发券号短信", text(group, R.id.get_message));
		// The group voucher resend prints the same "movie order" line format, so both order kinds
		// go through one endpoint.
		clickUntilServerPrints(group.findViewById(R.id.get_message), "SMS to 13800138000: movie order " + rows.get(2).getId());

		// an unpaid order opens its pay screen; lina has no movie orders
		User user = loginAs("zhangwei", "123456");
		// Submits a group order for ticket T502 at 45.00 and does not pay it. nextStarted only
		// consumes the pay intent this starts.
		GroupTicketSubmit submit = launch(GroupTicketSubmit.class, MovieGroupOrderTest.ticket(user, "T502", "45.00"));
		submit.findViewById(R.id.submit_btn).performClick();
		nextStarted(submit);
		// A fresh list screen loads the orders again. The new unpaid order is expected first,
		// which makes four.
		MyMovieTicketActivity again = launch(MyMovieTicketActivity.class, null);
		ListView four = orders(again, 4);
		MovieTicket unpaid = items(four, MovieTicket.class).get(0);
		assertEquals("0", unpaid.getStatus());
		// An unpaid row (status 0) opens the pay screen, not a detail screen.
		clickRow(four, MovieTestSupport.position(four, unpaid));
		Intent pay = shadowOf(again).getNextStartedActivity();
		assertEquals(GroupTicketPay.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.getId(), pay.getStringExtra("orderId"));

		loginAs("lina", "abc123");
		// A one-element array carries the activity out of the Runnable, because the anonymous
		// class can only capture final locals. Launching inside untilServerPrints means the
		// request line is captured from the moment of launch.
		final MyMovieTicketActivity[] none = new MyMovieTicketActivity[1];
		untilServerPrints(new Runnable() {
			public void run() {
				none[0] = launch(MyMovieTicketActivity.class, null);
			}
		}, "movie/get_order_list");
		// The wait above only proves the request went out. With no orders there is no count to
		// wait for, so the main looper is idled for 500 ms to let the empty answer be applied
		// before the list is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertTrue(items(((PullToRefreshListView) none[0].findViewById(R.id.listView)).getRefreshableView(), MovieTicket.class).isEmpty());
	}
}
