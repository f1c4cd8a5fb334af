package com.welvemex.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.welvemex.AppTest;
import com.welvemex.common.util.CommonClickUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.view.MySpinner;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelCardEditActivity;
import com.welvemex.hotel.activity.HotelDetailInfoActivity;
import com.welvemex.hotel.activity.HotelNonLoginActivity;
import com.welvemex.hotel.activity.HotelOrderCommitActivity;
import com.welvemex.hotel.activity.HotelOrderResultActivity;
import com.welvemex.hotel.activity.HotelOrdersActivity;
import com.welvemex.hotel.activity.HotelRoomDetailActivity;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.hotel.bean.HotelRoomBean;
import com.welvemex.hotel.fragment.HotelOrderTabFragment;
import com.welvemex.hotel.util.HotelUtils;
import com.welvemex.map.bean.MapBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/** H5-H6: hotel detail with the rooms for the dates, room detail, booking with the card guarantee. */
public class HotelBookingTest extends AppTest {

	/** The price of tonight for a plan of seed-hotel.json (Friday and Saturday nights cost the weekend price). */
	static int tonight(int price, int weekendPrice) {
		int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return dow == Calendar.FRIDAY || dow == Calendar.SATURDAY ? weekendPrice : price;
	}

	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Opens a hotel's detail as the hotel list does and waits for its info and rooms. */
	static HotelDetailInfoActivity openHotel(String id, String name) throws Exception {
		HotelListBean bean = new HotelListBean();
		bean.setId(id);
		bean.setName(name);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailInfoActivity.class);
		intent.putExtra("hotelBean", bean);
		final HotelDetailInfoActivity detail = launch(HotelDetailInfoActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView rooms = (ListView) detail.findViewById(R.id.root);
				return detail.getHotelBean() != null && rooms != null && rows(rooms).getCount() > 0;
			}
		});
		return detail;
	}

	/** Presses the book button of a room row and returns the booking screen's intent. */
	static Intent book(HotelDetailInfoActivity detail, int row) {
		ListView rooms = (ListView) detail.findViewById(R.id.root);
		rows(rooms).getView(row, null, rooms).findViewById(R.id.room_order_Btn).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotelOrderCommitActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static void fillGuest(Activity commit, String name, String mobile) {
		((EditText) commit.findViewById(R.id.order_person)).setText(name);
		((EditText) commit.findViewById(R.id.mobile)).setText(mobile);
	}

	static void pick(MySpinner spinner, int position) {
		spinner.performClick();
		PopupWindow popup = ReflectionHelpers.getField(spinner, "mSpinnerDropDownPopupWindow");
		ListView lv = (ListView) popup.getContentView().findViewById(R.id.spinner_Lv);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Taps the guarantee row as a user does, well after any earlier tap (the row ignores double taps). */
	static void openCardScreen(Activity commit) {
		ReflectionHelpers.setStaticField(CommonClickUtils.class, "lastClickTime", 0L);
		commit.findViewById(R.id.hotel_order_commit_danbao_layout).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Books a room that needs no guarantee through the real screens; returns the result screen's intent. */
	static Intent bookPlainRoom(String guest, String mobile) throws Exception {
		HotelDetailInfoActivity detail = openHotel("7001", "华强北维也纳酒店");
		HotelOrderCommitActivity commit = launch(HotelOrderCommitActivity.class, book(detail, 1));
		fillGuest(commit, guest, mobile);
		commit.findViewById(R.id.order_commit).performClick();
		return nextStarted(commit);
	}

	/** H5: the detail shows the hotel and its rooms priced for tonight; a room's detail books it. */
	@Test
	public void detailListsRoomsAndRoomDetailBooks() throws Exception {
		HotelDetailInfoActivity detail = openHotel("7001", "华强北维也纳酒店");
		assertEquals("深圳市福田区华强北路1018号", text(detail, R.id.hotel_detail_location_content));
		// the rooms begin where the header (hotel, dates, tabs) ends
		int[] header = new int[2], pager = new int[2];
		View headerView = detail.findViewById(R.id.header);
		headerView.getLocationOnScreen(header);
		detail.findViewById(R.id.pager).getLocationOnScreen(pager);
		assertTrue(headerView.getHeight() > 0);
		assertEquals(header[1] + headerView.getHeight(), pager[1], 2);
		detail.findViewById(R.id.hotel_detail_location).performClick();
		MapBean map = (MapBean) shadowOf(detail).getNextStartedActivity().getSerializableExtra("MapBean");
		assertEquals("华强北维也纳酒店", map.getTitle());
		assertEquals(22.5466, map.getLocationBean().getLatitude(), 1e-6);
		ListView rooms = (ListView) detail.findViewById(R.id.root);
		assertEquals(3, rows(rooms).getCount());
		View first = rows(rooms).getView(0, null, rooms);
		assertEquals("￥" + tonight(288, 328), ((TextView) first.findViewById(R.id.room_price_Tv)).getText().toString());
		View full = rows(rooms).getView(2, null, rooms);
		assertFalse(full.findViewById(R.id.room_order_Btn).isEnabled());

		// a full room opens view-only; a free one can be booked from its detail
		rooms.performItemClick(full, 2, 2);
		assertEquals(-1, shadowOf(detail).getNextStartedActivity().getIntExtra("index", 0));
		rooms.performItemClick(first, 0, 0);
		Intent roomIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotelRoomDetailActivity.class.getName(), roomIntent.getComponent().getClassName());
		HotelRoomDetailActivity room = launch(HotelRoomDetailActivity.class, roomIntent);
		assertEquals("高级大床房", text(room, R.id.room_name));
		room.findViewById(R.id.order_now_btn).performClick();
		assertTrue(room.isFinishing());
		assertEquals(HotelOrderTabFragment.REQUEST_CODE_ROOM_INFO, shadowOf(room).getResultCode());
		shadowOf(detail).receiveResult(roomIntent, shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
		Intent booking = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotelOrderCommitActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("高级大床房", ((HotelRoomBean) booking.getSerializableExtra("roomInfo")).getRoomName());
		assertEquals("1", booking.getStringExtra("timeCount"));
	}

	/** H5: a new check-out date reloads the rooms priced night by night for the longer stay. */
	@Test
	public void newDatesRepriceTheRooms() throws Exception {
		final HotelDetailInfoActivity detail = openHotel("7002", "科技园如家酒店");
		detail.findViewById(R.id.hotel_date_end_rl).performClick();
		Calendar leave = Calendar.getInstance();
		leave.add(Calendar.DAY_OF_MONTH, 3);
		tapDate((CalendarPickerView) ReflectionHelpers.getField(detail, "mCalendarPickerView"), leave.getTime());
		int expected = 0;
		Calendar night = Calendar.getInstance();
		for (int i = 0; i < 3; i++, night.add(Calendar.DAY_OF_MONTH, 1)) {
			int dow = night.get(Calendar.DAY_OF_WEEK);
			expected += dow == Calendar.FRIDAY || dow == Calendar.SATURDAY ? 188 : 168;
		}
		final String price = "￥" + expected;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView rooms = (ListView) detail.findViewById(R.id.root);
				return rows(rooms).getCount() == 1
						&& price.equals(((TextView) rows(rooms).getView(0, null, rooms).findViewById(R.id.room_price_Tv)).getText().toString());
			}
		});
		assertEquals("3", book(detail, 0).getStringExtra("timeCount"));
	}

	/** H5: dates picked on an earlier day whose check-in has passed give way to tonight; the check-in row opens its picker. */
	@Test
	public void passedSavedDatesStartTonight() throws Exception {
		HotelSearchTest.savePassedDates();
		HotelDetailInfoActivity detail = openHotel("7002", "科技园如家酒店");
		assertEquals(HotelUtils.getCurrentDateFormatString(), text(detail, R.id.hotel_date_start));
		detail.findViewById(R.id.hotel_date_start_rl).performClick();
	}

	/** What a tap on a day of the picker does: select it and tell the listener. */
	static void tapDate(CalendarPickerView picker, Date date) {
		picker.selectDate(date);
		CalendarPickerView.OnDateSelectedListener l = ReflectionHelpers.getField(picker, "dateListener");
		l.onDateSelected(date);
	}

	/** H6: two rooms arriving in the guarantee window need the card; the order costs nights x rooms. */
	@Test
	public void bookingWithCardGuarantee() throws Exception {
		final HotelOrderCommitActivity commit = launch(HotelOrderCommitActivity.class, book(openHotel("7001", "华强北维也纳酒店"), 0));
		int night = tonight(288, 328);
		pick((MySpinner) commit.findViewById(R.id.room_count), 1);
		assertEquals("￥" + 2 * night, text(commit, R.id.hotel_order_price));
		fillGuest(commit, "王五", "13912345678");
		commit.findViewById(R.id.order_commit).performClick();
		assertEquals("请填写担保信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(commit).getNextStartedActivity());

		openCardScreen(commit);
		Intent cardIntent = shadowOf(commit).getNextStartedActivity();
		assertEquals(HotelCardEditActivity.class.getName(), cardIntent.getComponent().getClassName());
		HotelCardEditActivity card = launch(HotelCardEditActivity.class, cardIntent);
		// 16 characters pass the screen's length check; the server wants digits
		((EditText) card.findViewById(R.id.card_number)).setText("6225ABCD12345678");
		((EditText) card.findViewById(R.id.card_cvv)).setText("12");
		((EditText) card.findViewById(R.id.user_name)).setText("王五");
		((EditText) card.findViewById(R.id.user_id)).setText("11010519491231002X");
		card.findViewById(R.id.commit).performClick();
		assertEquals("CVV2码长度为3位数字", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(R.id.card_cvv)).setText("123");
		card.findViewById(R.id.commit).performClick();
		assertTrue(card.isFinishing());
		shadowOf(commit).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

		commit.findViewById(R.id.order_commit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "信用卡号不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(commit).getNextStartedActivity());
		// the card screen opens on what was entered
		openCardScreen(commit);
		cardIntent = shadowOf(commit).getNextStartedActivity();
		card = launch(HotelCardEditActivity.class, cardIntent);
		assertEquals("王五", text(card, R.id.user_name));
		((EditText) card.findViewById(R.id.card_number)).setText("6225880112345678");
		card.findViewById(R.id.commit).performClick();
		shadowOf(commit).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

		commit.findViewById(R.id.order_commit).performClick();
		Intent result = nextStarted(commit);
		assertEquals(HotelOrderResultActivity.class.getName(), result.getComponent().getClassName());
		final HotelOrderResultActivity done = launch(HotelOrderResultActivity.class, result);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(done, R.id.orders_money_Tv).equals("￥" + 2 * night);
			}
		});
		assertEquals("2间", text(done, R.id.hotel_room_num_Tv));
		assertEquals("王五", text(done, R.id.orders_people_Tv));
		assertEquals("139****5678", text(done, R.id.orders_phone_num_Tv));
		assertEquals(result.getStringExtra("orderSn"), text(done, R.id.orders_num_Tv));
		// a guest goes on to the look-up by phone
		done.findViewById(R.id.submit_Btn).performClick();
		assertEquals(HotelNonLoginActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// a guest who has logged in since goes on to the own orders
		String userId = loginAs("zhangwei", "123456").id;
		done.findViewById(R.id.submit_Btn).performClick();
		assertEquals(HotelOrdersActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertEquals(userId, PreferencesUtils.getString(done, "userId"));
	}

	/** H6 rules: the guest's name and a valid mobile come first; a plan without a rule books without the card. */
	@Test
	public void bookingChecksTheGuest() throws Exception {
		HotelOrderCommitActivity commit = launch(HotelOrderCommitActivity.class, book(openHotel("7001", "华强北维也纳酒店"), 1));
		assertEquals(View.GONE, commit.findViewById(R.id.hotel_order_commit_danbao_layout).getVisibility());
		commit.findViewById(R.id.order_commit).performClick();
		assertEquals("入住人名不能为空", ShadowToast.getTextOfLatestToast());
		fillGuest(commit, "赵六", "1391234");
		commit.findViewById(R.id.order_commit).performClick();
		assertEquals("输入手机号码不合法", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(commit).getNextStartedActivity());
		fillGuest(commit, "赵六", "13912345678");
		// a form sent twice (a second tap before the answer) books one order
		commit.findViewById(R.id.order_commit).performClick();
		commit.findViewById(R.id.order_commit).performClick();
		Intent first = nextStarted(commit);
		assertEquals(HotelOrderResultActivity.class.getName(), first.getComponent().getClassName());
		Intent second = nextStarted(commit);
		assertEquals(first.getStringExtra("orderNumber"), second.getStringExtra("orderNumber"));
	}
}
