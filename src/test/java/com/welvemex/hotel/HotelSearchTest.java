/*
 * Robolectric tests walking the hotel flow from the home screen through the city picker and the
 * search screen to the hotel list and a hotel's detail. Screens never start each other here: each
 * test takes the intent a screen queued and launches the next screen itself, and hands activity
 * results back with receiveResult. Screens share state through preferences, such as the hotel city
 * key, the saved stay dates and the GPS-city flag. Lists fill asynchronously, so helpers poll with
 * waitUntil before reading rows. The @Before step empties the static city-observer list and the
 * location singleton, because earlier tests' screens stay alive.
 */
package com.welvemex.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.squareup.timessquare.CalendarPickerView;
import com.welvemex.AppTest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelActivity;
import com.welvemex.ui.WelcomeActivity;
import com.welvemex.hotel.activity.HotelDetailInfoActivity;
import com.welvemex.hotel.activity.HotelListActivity;
import com.welvemex.hotel.activity.HotelSearchActivity;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.hotel.bean.HotelSearchAreaBean;
import com.welvemex.hotel.bean.HotelSearchCBDBean;
import com.welvemex.hotel.city.HotelCityDBHelper;
import com.welvemex.hotel.city.HotelCityDataEntity;
import com.welvemex.hotel.city.HotelSelectCityActivity;
import com.welvemex.hotel.util.HotelUtils;
import com.welvemex.shop.ShopTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** H1-H4: hotel home, hotel city, search by keyword / area / district, the hotel list. */
public class HotelSearchTest extends AppTest {

	/**
	 * Each test is a new app: screens of earlier tests, never destroyed, must not hear its city
	 * changes, and the location singleton (process-wide) starts afresh.
	 */
	@Before
	public void newProcess() {
		HotelSelectCityActivity.observers.clear();
		ReflectionHelpers.setStaticField(LocationUtil.class, "sInstance", null);
	}

	/**
	 * True once the hotel city table holds at least one row. The tests use this as the sign that
	 * the home screen's background city load has finished.
	 */
	private static boolean citiesStored() throws Exception {
		return HotelCityDBHelper.getHotelCityDBHelper(RuntimeEnvironment.getApplication()).getDao().countOf() > 0;
	}

	/**
	 * The pull-to-refresh widget wraps the real ListView. The inner view is the one that holds the
	 * adapter and takes item clicks.
	 */
	static ListView hotelList(HotelListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The rows the screen's own adapter holds (the list view wraps it with its footer). */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// With no header or footer, the list's adapter is returned as it is. That adapter is null
		// until the screen sets one, which is why callers check for null first.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Launches the list with the intent the home screen built. It returns only after the first
	 * page of rows has arrived, because the list loads in the background.
	 */
	private static HotelListActivity openList(Intent fromHome) throws Exception {
		final HotelListActivity list = launch(HotelListActivity.class, fromHome);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The null check must come first: the adapter is absent until the first load
				// completes.
				return rows(hotelList(list)) != null && rows(hotelList(list)).getCount() > 0;
			}
		});
		return list;
	}

	/** H1 + H4: the business tab's hotel category opens the home, which loads the hotel cities; search lists its city. */
	@Test
	public void homeSearchesTheDefaultCityAndListsItsHotels() throws Exception {
		// Sets the app's city code before the home screen starts. The assertions below expect the
		// home screen to turn it into the hotel city 深圳, whose cityId is 20002003.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103"); // the app's city
		// Builds the intent the business tab sends for the hotel category label. The next line
		// checks that it targets the hotel home screen.
		Intent open = ShopTest.fromCategory("酒店预订");
		assertEquals(HotelActivity.class.getName(), open.getComponent().getClassName());
		HotelActivity home = launch(HotelActivity.class, open);
		// The city label is read only after the city table is filled, because the label is checked
		// against the stored hotel cities.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return citiesStored();
			}
		});
		assertEquals("深圳", ((TextView) home.findViewById(R.id.city_position_Tv)).getText().toString());
		// the stay starts today, and no keyword is set yet
		assertEquals("今天", ((TextView) home.findViewById(R.id.date_come_Tv)).getText().toString());
		assertEquals("", ((TextView) home.findViewById(R.id.keywords_Tv)).getText().toString());
		home.findViewById(R.id.hotel_seatch_Btn).performClick();
		// Robolectric does not start the activity. getNextStartedActivity removes the queued
		// intent, and the test launches that intent itself.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HotelListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20002003", next.getStringExtra("cityId"));

		HotelListActivity list = openList(next);
		ListView lv = hotelList(list);
		// all four Shenzhen hotels, best rated first (sort type 3 outside the GPS city)
		assertEquals(4, rows(lv).getCount());
		assertEquals("福田香格里拉大酒店", ((HotelListBean) rows(lv).getItem(0)).getName());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(HotelDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The list passes the whole tapped bean as a Serializable extra. 7004 is the id of the
		// first, best-rated row.
		assertEquals("7004", ((HotelListBean) detail.getSerializableExtra("hotelBean")).getId());
	}

	/** H4: the sort popup re-sorts by price (outside the GPS city its first row is the price sort). */
	@Test
	public void listSortsByPrice() throws Exception {
		// Builds the intent the home screen would send, without opening the home screen. The
		// keyword equals the city name.
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class)
				.putExtra("cityId", "20002003").putExtra("cityName", "深圳").putExtra("keyword", "深圳");
		final HotelListActivity list = openList(fromHome);
		list.findViewById(R.id.distance_sort_Llyt).performClick();
		// The sort popup is held in a private field, which is read by reflection so the test can
		// reach its rows.
		PopupWindow popup = ReflectionHelpers.getField(list, "distancePopupWindow");
		assertTrue(popup.isShowing());
		final ListView sorts = (ListView) popup.getContentView().findViewById(R.id.pop_lv);
		// Row 0 is built from the adapter and clicked as a view. Outside the GPS city, row 0 is
		// the price sort.
		sorts.getAdapter().getView(0, null, sorts).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter rows = rows(hotelList(list));
				// The re-sort is asynchronous. The wait ends when the same four rows come back
				// with the cheapest hotel first.
				return rows.getCount() == 4 && "科技园如家酒店".equals(((HotelListBean) rows.getItem(0)).getName());
			}
		});
		assertEquals("￥168", rowText(hotelList(list), 0, R.id.hotel_price_Tv));
		// The hotel that was first under the rating sort ends up last, at index 3, once the list
		// is sorted by price.
		assertEquals("福田香格里拉大酒店", ((HotelListBean) rows(hotelList(list)).getItem(3)).getName());
	}

	/** H2: the city picker lists the hotel cities; the chosen one is what the home screen then searches. */
	@Test
	public void chosenCityIsSearched() throws Exception {
		// A null intent opens the home screen with only what preferences hold.
		HotelActivity home = launch(HotelActivity.class, null);
		home.findViewById(R.id.select_city_Rlyt).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(HotelSelectCityActivity.class.getName(), pick.getComponent().getClassName());
		final HotelSelectCityActivity cities = launch(HotelSelectCityActivity.class, pick);
		final ListView lv = (ListView) cities.findViewById(R.id.city_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The scan below starts at position 1 and skips row 0, so the wait needs more than
				// one row.
				return lv.getAdapter().getCount() > 1;
			}
		});
		int beijing = -1;
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			// The same name can appear in more than one section. The type "city_normal" picks the
			// row from the plain list, and if several rows match, the last one is kept.
			if ("北京".equals(((HotelCityDataEntity) lv.getAdapter().getItem(i)).getCityName())
					&& "city_normal".equals(((HotelCityDataEntity) lv.getAdapter().getItem(i)).getType())) {
				beijing = i;
			}
		}
		assertTrue(beijing > 0);
		lv.performItemClick(null, beijing, beijing);
		assertTrue(cities.isFinishing());
		// Choosing a city finishes the picker and saves the chosen city code under
		// "hotel_city_key".
		assertEquals("20001001", PreferencesUtils.getString(cities, "hotel_city_key"));
		// The home screen, which was never restarted, already shows the new city.
		assertEquals("北京", ((TextView) home.findViewById(R.id.city_position_Tv)).getText().toString());

		home.findViewById(R.id.hotel_seatch_Btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("20001001", next.getStringExtra("cityId"));
		HotelListActivity list = openList(next);
		// Beijing has a single hotel, so the list is expected to hold exactly one row.
		assertEquals(1, rows(hotelList(list)).getCount());
		assertEquals("国贸全季酒店", ((HotelListBean) rows(hotelList(list)).getItem(0)).getName());
	}

	/** H4: a closed hotel list stops listening for city changes. */
	@Test
	public void closedListLeavesTheCityObservers() throws Exception {
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), HotelListActivity.class)
				.putExtra("cityId", "20002003").putExtra("cityName", "深圳").putExtra("keyword", "深圳");
		// Built through an ActivityController instead of launch, so the test can drive the
		// lifecycle all the way to destroy.
		org.robolectric.android.controller.ActivityController<HotelListActivity> c =
				org.robolectric.Robolectric.buildActivity(HotelListActivity.class, fromHome).setup();
		// The private observer is read by reflection. The checks below compare this exact instance
		// against the static list.
		Object observer = ReflectionHelpers.getField(c.get(), "mNotifyChangeObserver");
		assertTrue(HotelSelectCityActivity.observers.contains(observer));
		// The test takes the normal pause, stop and destroy order. The observer must be gone from
		// the static list once the screen is destroyed.
		c.pause().stop().destroy();
		assertFalse(HotelSelectCityActivity.observers.contains(observer));
	}

	/** H1: dates picked on an earlier day whose check-in has passed give way to today; the check-in row opens its picker. */
	@Test
	public void passedSavedDatesStartToday() throws Exception {
		savePassedDates();
		HotelActivity home = launch(HotelActivity.class, null);
		// The saved check-in is two days old, so the check-in detail label shows today's formatted
		// date instead.
		assertEquals(HotelUtils.getCurrentDateFormatString(), ((TextView) home.findViewById(R.id.date_come_detail_Tv)).getText().toString());
		// This step has no assertion. It passes as long as opening the check-in picker throws
		// nothing.
		home.findViewById(R.id.live_in_Rlyt).performClick();
	}

	/** Saves dates picked two days ago (check-in the day before yesterday), as an earlier visit leaves them. */
	static void savePassedDates() {
		Calendar day = Calendar.getInstance();
		// Calendar.add carries across month and year ends. For example, on the 1st the start date
		// falls in the previous month.
		day.add(Calendar.DAY_OF_MONTH, -2);
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "IS_REOPEN", false);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "HOTEL_START_DATE",
				HotelUtils.getCurrentDateFormatString(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE)));
		// The end date is one day after the start, which makes it yesterday. If today is the 10th,
		// the saved stay runs from the 8th to the 9th.
		day.add(Calendar.DAY_OF_MONTH, 1);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "HOTEL_END_DATE",
				HotelUtils.getCurrentDateFormatString(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE)));
	}

	/**
	 * H3: a hot business area chosen in the search goes back to the home screen and narrows the list;
	 * from the list, a district chosen in the search replaces it.
	 */
	@Test
	public void businessAreaAndDistrictNarrowTheList() throws Exception {
		HotelActivity home = launch(HotelActivity.class, null);
		home.findViewById(R.id.search_Rlyt).performClick();
		Intent searchIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(HotelSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		HotelSearchActivity search = launch(HotelSearchActivity.class, searchIntent);
		// Page 0 is the hot business areas page. Its first row is 华强北.
		ListView hot = pageList(search, 0);
		assertEquals("华强北", ((HotelSearchCBDBean) hot.getAdapter().getItem(0)).getCbd_name());
		hot.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// Robolectric does not deliver activity results on its own. The search screen's result is
		// passed to the home screen by hand, paired with the request intent.
		shadowOf(home).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("华强北", ((TextView) home.findViewById(R.id.keywords_Tv)).getText().toString());

		home.findViewById(R.id.hotel_seatch_Btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The chosen area reaches the list as cbdId 9001, and that area holds two hotels.
		assertEquals("9001", next.getStringExtra("cbdId"));
		final HotelListActivity list = openList(next);
		assertEquals(2, rows(hotelList(list)).getCount());

		// The list screen's search icon opens the search again. This time the result goes back to
		// the list, not to the home screen.
		list.findViewById(R.id.icon_search_Iv).performClick();
		Intent again = shadowOf(list).getNextStartedActivity();
		HotelSearchActivity search2 = launch(HotelSearchActivity.class, again);
		ListView areas = pageList(search2, 1);
		int nanshan = -1;
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if ("南山区".equals(((HotelSearchAreaBean) areas.getAdapter().getItem(i)).getArea_name())) nanshan = i;
		}
		areas.performItemClick(null, nanshan, nanshan);
		// After the result is delivered, the list queries again in the background. The wait ends
		// when only the 南山区 hotel remains.
		shadowOf(list).receiveResult(again, Activity.RESULT_OK, shadowOf(search2).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter rows = rows(hotelList(list));
				return rows.getCount() == 1 && "科技园如家酒店".equals(((HotelListBean) rows.getItem(0)).getName());
			}
		});
	}

	/** Waits for the search screen's pages and returns the list of page i (0 hot areas, 1 districts). */
	private static ListView pageList(final HotelSearchActivity search, final int page) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) search.findViewById(R.id.hotel_search_Viewpager);
				// The pager gets its adapter asynchronously. Both pages must exist before the test
				// can switch to either one.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
			}
		});
		ViewPager pager = (ViewPager) search.findViewById(R.id.hotel_search_Viewpager);
		pager.setCurrentItem(page);
		// Running the main looper lets the pager finish attaching the page's fragment, so the tag
		// lookup below can find it.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = search.getSupportFragmentManager().findFragmentByTag(
				page == 0 ? "HotelHotBusinessFragment" : "HotelSearchAreaFragment");
		final ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
		// The fragment's list fills in the background, so this waits for at least one row.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
		return lv;
	}

	static String rowText(ListView lv, int position, int id) {
		// Builds a new row view from the wrapped adapter, with no view to reuse. This works even
		// for rows that are not laid out on screen, such as row 3.
		return ((TextView) rows(lv).getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** H1: the stay picked on the home screen is the one the hotel detail prices its rooms for. */
	@Test
	public void datesPickedAtHomeCarryToTheDetail() throws Exception {
		HotelActivity home = launch(HotelActivity.class, null);
		// The check-out row opens the calendar. Check-in defaults to today, so tapping the date
		// two days ahead gives a two-night stay.
		home.findViewById(R.id.leave_out_Rlyt).performClick();
		Calendar leave = Calendar.getInstance();
		leave.add(Calendar.DAY_OF_MONTH, 2);
		HotelBookingTest.tapDate((CalendarPickerView) ReflectionHelpers.getField(home, "mCalendarPickerView"), leave.getTime());
		// The interval label is "住" followed by the formatted night count, here 2.
		assertEquals("住" + String.format(home.getString(R.string.hotel_order_date_count), 2),
				((TextView) home.findViewById(R.id.hotel_live_interval_Tv)).getText().toString());
		String leaveText = ((TextView) home.findViewById(R.id.date_out_detail_Tv)).getText().toString();

		// openHotel is given only the hotel id and name, so the chosen dates must reach the detail
		// through shared state.
		HotelDetailInfoActivity detail = HotelBookingTest.openHotel("7101", "国贸全季酒店");
		assertEquals(leaveText, ((TextView) detail.findViewById(R.id.hotel_date_end)).getText().toString());
		ListView rooms = (ListView) detail.findViewById(R.id.root);
		// The room price covers the whole stay: 458 per night times 2 nights shows as ￥916.
		assertEquals("￥" + 2 * 458, rowText(rooms, 0, R.id.room_price_Tv));
	}

	/** The device's position, with the address Android's Geocoder gives for it. */
	static void locate(double lng, double lat, String city, String address) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted first, so the app's location code can ask for fixes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		a.setAddressLine(0, address);
		// FixedGeocoder answers every lookup with this single address. Tests enable it through
		// @Config.
		FixedGeocoder.addresses = Collections.singletonList(a);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is turned on before a fix is simulated on it.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** H1 + H4: the located city becomes the hotel city, and its list is sorted by distance from the device. */
	@Test
	@Config(shadows = FixedGeocoder.class)
	public void locatedCityListsNearestFirst() throws Exception {
		// the app's start fills the app city table that the location helper looks the city up in
		nextStarted(launch(WelcomeActivity.class, null));
		locate(114.0883, 22.5466, "深圳市", "深圳市福田区华强北路");
		final HotelActivity home = launch(HotelActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return citiesStored();
			}
		});
		// Tapping the position label starts locating. The wait ends when the home screen records
		// the located city as the GPS city.
		home.findViewById(R.id.position_Tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesUtils.getBoolean(home, "hotel_is_gps_city", false);
			}
		});
		// In the GPS city, the city label shows the geocoded street address, not the city name.
		assertEquals("深圳市福田区华强北路", ((TextView) home.findViewById(R.id.city_position_Tv)).getText().toString());
		home.findViewById(R.id.hotel_seatch_Btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("20002003", next.getStringExtra("cityId"));
		HotelListActivity list = openList(next);
		ListView lv = hotelList(list);
		assertEquals("华强北维也纳酒店", ((HotelListBean) rows(lv).getItem(0)).getName());
		// The device sits on the first hotel's coordinates, so its distance reads 0m. The farthest
		// hotel comes last, at index 3.
		assertEquals("0m", rowText(lv, 0, R.id.hotel_distance_Tv));
		assertEquals("科技园如家酒店", ((HotelListBean) rows(lv).getItem(3)).getName());
	}
}
