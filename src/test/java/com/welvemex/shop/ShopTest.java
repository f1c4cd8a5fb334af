/*
 * Robolectric tests for the main screen's business tab and the merchant list screen, checking the
 * rows each screen loads and the intents its clicks start. The @Before method runs before every
 * test, so each one starts with the same simulated network fix and the same stored city name and
 * code. The helpers all wait through AppTest's waitUntil rather than assuming a load has finished:
 * settle lets the list's delayed first refresh end, waitRows polls for an exact row count, and
 * scrollToEnd lays the list out in full so the idle-scroll callback can ask for the next page.
 * locate and categoryPopup are static so other test classes can reuse them; SpecialTest calls
 * locate.
 */
package com.welvemex.shop;

import static com.welvemex.coupon.DiscountTest.clickItem;
import static com.welvemex.coupon.DiscountTest.count;
import static com.welvemex.coupon.DiscountTest.item;
import static com.welvemex.coupon.DiscountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.bean.ShopListBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** D5-D6: the business tab, the merchant list with its filters and paging. */
public class ShopTest extends AppTest {

	/** The device's position (Android's LocationManager, which the Baidu location stand-in reads). */
	public static void locate(double lng, double lat) {
		// the app's location singleton and activity stack live as long as the process; each test
		// starts a new application, so they start afresh too
		try {
			java.lang.reflect.Field f = com.welvemex.common.util.LocationUtil.class.getDeclaredField("sInstance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			// A missing or renamed sInstance field fails the test here at once, rather than
			// letting it run on with an old singleton.
			throw new IllegalStateException(e);
		}
		com.welvemex.base.AppManager.getAppManager().finishAllActivity();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before the provider is enabled and the fix is
		// simulated.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The fix is reported through the network provider, which must be enabled for it; setTime
		// stamps it with the current wall-clock time.
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/**
	 * Every test then sees the device at longitude 113.9436 and latitude 22.5176 with the same
	 * city preferences, so the area, category and shop rows asserted below all come from one
	 * city's data.
	 */
	@Before
	public void shenzhen() {
		locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
	}

	/**
	 * The refreshable view inside the pull-to-refresh wrapper is the ListView that holds the
	 * merchant rows and any header views.
	 */
	static ListView shopList(ShopListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The user scrolls to the list's end: every row laid out, then the scroll comes to rest. */
	public static void scrollToEnd(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// EXACTLY specs of 1080 by 50000 pixels make the list tall enough to lay out every loaded
		// row, so its last row is visible when the idle state arrives.
		list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(50000, android.view.View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 50000);
		// Calling the wrapper's scroll listener directly with SCROLL_STATE_IDLE plays the part of
		// a fling ending; in the whole-city test this takes the row count from 10 to 11.
		ptr.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until the list's first pull-down refresh (which waits for a location fix) is done. */
	static void settle(final PullToRefreshListView ptr) throws Exception {
		// the list starts its refresh 300 ms after it is shown
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		// The 400 ms idle comes first because without it isPullRefreshing could already read false
		// before the delayed refresh had even started.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ptr.isPullRefreshing();
			}
		});
	}

	/**
	 * The wait is for an exact count, so a list that holds more than n rows never satisfies it.
	 */
	static void waitRows(final ListView v, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(v) == n;
			}
		});
	}

	@Test
	public void businessTabListsHotAreasAndCategories() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		final ListView hot = (ListView) main.findViewById(R.id.hotbusiness_area_Lv);
		// The hot-area list must reach exactly four rows before row 0 is clicked; each click is
		// then checked through the intent it started.
		waitRows(hot, 4);
		clickItem(hot, 0);
		Intent next = nextStarted(main);
		assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("44030401", next.getStringExtra("area_code"));
		assertEquals("华强北", next.getStringExtra("area_name"));
		GridView catalog = (GridView) main.findViewById(R.id.catalog_business_Gv);
		clickItem(catalog, 0);
		next = nextStarted(main);
		assertEquals("37", next.getStringExtra("categoryCode"));
		assertEquals("火锅", next.getStringExtra("catalogName"));
	}

	@Test
	public void merchantsOfHotAreaOpenDetail() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
		in.putExtra("area_name", "华强北");
		in.putExtra("area_code", "44030401");
		ShopListActivity a = launch(ShopListActivity.class, in);
		ListView list = shopList(a);
		waitRows(list, 2);
		assertEquals("华强北", text(a, R.id.area_select_Tv));
		assertEquals("华强北数码配件城", ((ShopListBean) item(list, 0)).getTitle());
		// ListView item positions count the header rows, so the first merchant sits at
		// getHeaderViewsCount() and not at 0; its view is built from the adapter at that same
		// position.
		int pos = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		Intent next = nextStarted(a);
		assertEquals(BusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2002", next.getStringExtra("shopId"));
		assertEquals("6", next.getStringExtra("parentCategoryId"));
	}

	/**
	 * Empty catalogName, categoryCode and parentcategoryCode open the list with no category
	 * filter; the first page holds 10 rows and the second adds one more.
	 */
	@Test
	public void wholeCityPagesAndCategoryFilters() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
		in.putExtra("catalogName", "");
		in.putExtra("categoryCode", "");
		in.putExtra("parentcategoryCode", "");
		ShopListActivity a = launch(ShopListActivity.class, in);
		final PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listView);
		settle(ptr);
		waitRows(ptr.getRefreshableView(), 10);
		scrollToEnd(ptr);
		waitRows(ptr.getRefreshableView(), 11);
		// card type 闪店付: the shops that take ddpay
		a.findViewById(R.id.other_factor_select_Llyt).performClick();
		// getLatestPopupWindow returns the popup this click showed; row 2 of its list is 闪店付,
		// which cuts the list from 11 rows to 3.
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cards = (ListView) pop.getContentView().findViewById(R.id.pop_lv);
		cards.getAdapter().getView(2, null, cards).performClick();
		assertEquals("闪店付", text(a, R.id.other_factor_select_Tv));
		waitRows(ptr.getRefreshableView(), 3);
		assertEquals("华强北数码配件城", ((ShopListBean) item(ptr.getRefreshableView(), 0)).getTitle());
		// then all categories: still only the shops of that card type
		clickItem(categoryPopup(a)[0], 0);
		settle(ptr);
		assertEquals(3, count(ptr.getRefreshableView()));
		assertEquals("闪店付", text(a, R.id.other_factor_select_Tv));

		in = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
		in.putExtra("catalogName", "西餐");
		in.putExtra("categoryCode", "35");
		in.putExtra("parentcategoryCode", "1");
		// The 西餐 category (code 35 under parent 1) yields a single shop, and the card-type label
		// reads 全部商家 again.
		a = launch(ShopListActivity.class, in);
		// a new opening starts with all card types again
		waitRows(shopList(a), 1);
		assertEquals("全部商家", text(a, R.id.other_factor_select_Tv));
		assertEquals("海岸城西餐厅", ((ShopListBean) item(shopList(a), 0)).getTitle());
		assertEquals("西餐", text(a, R.id.class_select_Tv));
	}

	/** Opens the list's category popup: its category and child lists. */
	static ListView[] categoryPopup(final ShopListActivity a) throws Exception {
		// the first tap loads the categories, a later one shows them
		final ListView[] lists = new ListView[2];
		// performClick sits inside the polled callable so the tap is repeated until a showing
		// popup holds at least two ListViews; the first is taken as the categories and the second
		// as their children, in the order listViews collects them.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				a.findViewById(R.id.class_select_Llyt).performClick();
				android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (pop == null || !pop.isShowing()) return false;
				java.util.List<ListView> l = com.welvemex.coupon.DiscountTest.listViews(pop.getContentView(), new java.util.ArrayList<ListView>());
				if (l.size() < 2) return false;
				lists[0] = l.get(0);
				lists[1] = l.get(1);
				return true;
			}
		});
		return lists;
	}

	/** The business tab's "all shops", then the category of that name in the list's popup; the screen it starts. */
	public static Intent fromCategory(String name) throws Exception {
		// The all-shops icon starts ShopListActivity, and that intent is replayed to open the
		// list.
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.all_business_Iv).performClick();
		ShopListActivity a = launch(ShopListActivity.class, nextStarted(main));
		ListView categories = categoryPopup(a)[0];
		// Every row whose item equals name is clicked; a name that is not in the list clicks
		// nothing.
		for (int i = 0; i < count(categories); i++) {
			if (name.equals(item(categories, i))) clickItem(categories, i);
		}
		return nextStarted(a);
	}

	/**
	 * The popup's category list has 10 rows. Its row 1 (美食) has 4 children: child 2 is 火锅 with one
	 * shop, and child 0 is the category's own row, which covers 3 shops.
	 */
	@Test
	public void categoryPopupFiltersByChildOrWholeCategory() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
		in.putExtra("catalogName", "");
		in.putExtra("categoryCode", "");
		in.putExtra("parentcategoryCode", "");
		final ShopListActivity a = launch(ShopListActivity.class, in);
		final ListView shops = shopList(a);
		settle((PullToRefreshListView) a.findViewById(R.id.listView));
		waitRows(shops, 10);
		ListView[] lists = categoryPopup(a);
		assertEquals(10, count(lists[0]));
		clickItem(lists[0], 1);
		assertEquals(4, count(lists[1]));
		clickItem(lists[1], 2);
		assertEquals("火锅", text(a, R.id.class_select_Tv));
		// The filtered reload has not finished when clickItem returns, so the test polls until the
		// list shows exactly one shop.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(shops) == 1;
			}
		});
		assertEquals("老码头火锅", ((ShopListBean) item(shops, 0)).getTitle());
		// the category's own "全部" row: every shop of 美食
		clickItem(lists[1], 0);
		assertEquals("美食", text(a, R.id.class_select_Tv));
		waitRows(shops, 3);
	}
}
