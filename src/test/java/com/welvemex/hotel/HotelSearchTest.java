package com.welvemex.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelActivity;
import com.welvemex.hotel.activity.HotelDetailInfoActivity;
import com.welvemex.hotel.activity.HotelListActivity;
import com.welvemex.hotel.activity.HotelSearchActivity;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.hotel.city.HotelCityDBHelper;
import com.welvemex.hotel.city.HotelSelectCityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** H1-H4: hotel home, hotel city, search by keyword / area / district, the hotel list. */
public class HotelSearchTest extends AppTest {

	private static boolean citiesStored() throws Exception {
		return HotelCityDBHelper.getHotelCityDBHelper(RuntimeEnvironment.getApplication()).getDao().countOf() > 0;
	}

	static ListView hotelList(HotelListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The rows the screen's own adapter holds (the list view wraps it with its footer). */
	static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static HotelListActivity openList(Intent fromHome) throws Exception {
		final HotelListActivity list = launch(HotelListActivity.class, fromHome);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(hotelList(list)) != null && rows(hotelList(list)).getCount() > 0;
			}
		});
		return list;
	}

	/** H1 + H4: the home screen loads the hotel cities, the search button opens the list of its city. */
	@Test
	public void homeSearchesTheDefaultCityAndListsItsHotels() throws Exception {
		HotelActivity home = launch(HotelActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return citiesStored();
			}
		});
		assertEquals("深圳", ((TextView) home.findViewById(R.id.city_position_Tv)).getText().toString());
		home.findViewById(R.id.hotel_seatch_Btn).performClick();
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
		assertEquals("7004", ((HotelListBean) detail.getSerializableExtra("hotelBean")).getId());
	}
}
