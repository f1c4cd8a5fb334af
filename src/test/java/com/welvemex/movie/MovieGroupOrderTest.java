/*
 * Checks the group-ticket order flow under Robolectric. The submit screen is opened with the
 * extras a cinema's ticket row passes, quantity and phone are edited, and submitting creates an
 * order whose pay screen is then launched. ticket builds that intent for a logged-in user, and
 * both tests reuse it with different ticket numbers and prices. Totals are expected as price times
 * quantity, shown with one decimal on the submit screen and two on the pay screen.
 */
package com.welvemex.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.GroupTicketPay;
import com.welvemex.movie.activity.GroupTicketSubmit;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** M7: buy a cinema's group tickets (quantity and phone), the order costs price x quantity, its pay screen opens. */
public class MovieGroupOrderTest extends AppTest {

	/** The extras CommTicketsAdapter passes for a group ticket of 星光影城. */
	static Intent ticket(User user, String ticketNo, String price) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTicketSubmit.class);
		// The user id is taken from the user that loginAs returned, so ticket must be called after
		// logging in.
		intent.putExtra("userId", user.id);
		intent.putExtra("ticketName", "星光影城2D通兑券");
		intent.putExtra("scope", "星光影城(朝阳店)");
		intent.putExtra("buyTicketnotice", "周一至周日2D影片通用");
		intent.putExtra("validityTime", "2027-03-16");
		intent.putExtra("price", price);
		intent.putExtra("ticketNo", ticketNo);
		intent.putExtra("cityNo", "110100");
		intent.putExtra("cinemaNo", "C201");
		return intent;
	}

	/**
	 * Reads a TextView's text by id. The cast also works for the EditText fields, which extend
	 * TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Two plus clicks raise the count from 1 to 3. At 32.00 each the total is 96, shown as ¥96.0
	 * here and as ¥96.00 on the pay screen.
	 */
	@Test
	public void buyGroupTicketsAndOpenPay() throws Exception {
		User user = loginAs("zhangwei", "123456");
		GroupTicketSubmit submit = launch(GroupTicketSubmit.class, ticket(user, "T501", "32.00"));
		// The phone field is already filled from the logged-in user.
		assertEquals("13800138000", text(submit, R.id.phone_number_edit));
		assertEquals("32.00元", text(submit, R.id.group_ticket_price));
		submit.findViewById(R.id.group_add_Iv).performClick();
		submit.findViewById(R.id.group_add_Iv).performClick();
		assertEquals("3", text(submit, R.id.group_number_Edt));
		assertEquals("¥96.0", text(submit, R.id.group_ticket_total_price));

		submit.findViewById(R.id.submit_btn).performClick();
		Intent pay = nextStarted(submit);
		assertEquals(GroupTicketPay.class.getName(), pay.getComponent().getClassName());
		// Only the presence of an order id is checked; the pay screen below loads the order by
		// that id.
		assertNotNull(pay.getStringExtra("orderId"));

		// The pay screen is launched with the submit screen's own intent. Its fields fill after
		// the order loads, hence the wait on the quantity label.
		final GroupTicketPay payScreen = launch(GroupTicketPay.class, pay);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "3张".equals(text(payScreen, R.id.buy_number));
			}
		});
		assertEquals("¥96.00", text(payScreen, R.id.total_money));
		assertEquals("32.00元", text(payScreen, R.id.group_ticket_price));
		assertEquals("星光影城2D通兑券", text(payScreen, R.id.group_ticket_name));
		assertEquals("13800138000", text(payScreen, R.id.group_phone_number));

		// paid with the balance and the pay password: the server prices it at 3 x 32.00
		payWithBalance(payScreen);
	}

	/**
	 * Client checks come first, then a refusal from the server.
	 */
	@Test
	public void quantityPhoneAndServerRefusal() throws Exception {
		User user = loginAs("zhangwei", "123456");
		final GroupTicketSubmit submit = launch(GroupTicketSubmit.class, ticket(user, "T501", "32.00"));
		EditText count = (EditText) submit.findViewById(R.id.group_number_Edt);
		count.setText("11");
		// Typing 11 is cut back to the limit of 10, and the limit toast is shown.
		assertEquals("10", count.getText().toString());
		assertEquals("每位用户最多购买：10 张！", ShadowToast.getTextOfLatestToast());

		((EditText) submit.findViewById(R.id.phone_number_edit)).setText("12345");
		// A five-digit phone is refused by the screen before any order request, so no screen
		// starts.
		submit.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(submit).getNextStartedActivity());

		// a ticket of another cinema: the server refuses and the screen shows why
		final GroupTicketSubmit other = launch(GroupTicketSubmit.class, ticket(user, "T504", "36.00"));
		// Ticket T504 at 36.00 is refused by the server. The refusal arrives later, so the test
		// waits for its toast and then checks that nothing started.
		other.findViewById(R.id.submit_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "团购票不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
