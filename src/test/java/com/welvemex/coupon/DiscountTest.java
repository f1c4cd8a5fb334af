/*
 * Robolectric tests for the discount screens, run against a fixed Shenzhen location and city
 * stored before every test. Helpers count and read list items beneath any HeaderViewListAdapter
 * wrapper, click rows through views the adapter builds, and collect the list views inside popups.
 * Tests launch a screen and poll with waitUntil until server data fills a list or label. They then
 * click through filters, votes and comments, checking the intents started, the toasts and the
 * items shown. Sort and area filters reload the list, so each change is followed by another wait
 * on the new contents.
 */
package com.welvemex.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.DiscountCommentListActivity;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.DiscountListActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.WriteCommentsActivity;
import com.welvemex.coupon.bean.CouponDetail;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** D1-D4: home recommendations and category shortcuts, the discount list, a discount's detail, votes and comments. */
public class DiscountTest extends AppTest {

	/**
	 * Runs before each test so every screen starts from the same city. The fix sits at discount
	 * 501, which is why the nearest-first list later shows it at 0m.
	 */
	@Before
	public void shenzhen() {
		com.welvemex.shop.ShopTest.locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
	}

	/**
	 * Counts the items of the adapter beneath any HeaderViewListAdapter, so header and footer rows
	 * are left out. A list with no adapter yet counts 0, which lets waitUntil poll before the data
	 * arrives.
	 */
	public static int count(final AbsListView v) {
		ListAdapter a = v.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** Clicks a row as the user would (the row's own view, made by the adapter). */
	public static void clickItem(android.widget.AdapterView<?> v, int position) {
		// The adapter is used as set, not unwrapped, so on a list with headers the position counts
		// header rows too. The row view is built fresh, with no view to reuse.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
	}

	/**
	 * Unwraps the same way as count, but with no null check, so call it only once the list has an
	 * adapter.
	 */
	public static Object item(AbsListView v, int position) {
		ListAdapter a = v.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		return a.getItem(position);
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsRecommendationsAndOpensCategoryList() throws Exception {
		// The totals are seeded with different values, 0 and 7, so the test can tell which bean
		// the home reply updates: the discount total must become 3 while the bookings total stays
		// 7.
		com.welvemex.ui.bean.RecommendeDiscountBean.setTotal(0);
		com.welvemex.ui.bean.RecommendeBookBean.setTotal(7);
		final MainActivity main = launch(MainActivity.class, null);
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(grid) == 3;
			}
		});
		// the server's count of recommended discounts is kept on the discount bean, not the bookings'
		assertEquals(3, com.welvemex.ui.bean.RecommendeDiscountBean.getTotal());
		assertEquals(7, com.welvemex.ui.bean.RecommendeBookBean.getTotal());
		// The food shortcut opens the discount list for category "1" with its title.
		main.findViewById(R.id.food_Iv).performClick();
		Intent next = nextStarted(main);
		assertEquals(DiscountListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("categoryCode"));
		assertEquals("美食", next.getStringExtra("titleName"));
	}

	@Test
	public void closedHomeLeavesNoCityObserver() throws Exception {
		// setup drives the activity through create, start and resume, so the home fragment is
		// attached and its observer registered before it is read.
		org.robolectric.android.controller.ActivityController<MainActivity> c =
				org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		android.support.v4.app.Fragment home = c.get().getSupportFragmentManager().findFragmentById(R.id.HomeFragment);
		// The fragment's private observer is read by reflection to check that it sits in the city
		// picker's static observers collection.
		java.lang.reflect.Field f = home.getClass().getDeclaredField("mNotifyChangeObserver");
		f.setAccessible(true);
		Object observer = f.get(home);
		assertTrue(com.welvemex.city.SelectCityActivity.observers.contains(observer));
		// Tearing the screen down through pause, stop and destroy must remove the observer again.
		c.pause().stop().destroy();
		// a city picked later must not reach the closed home screen
		assertFalse(com.welvemex.city.SelectCityActivity.observers.contains(observer));
	}

	@Test
	public void listFiltersByCategoryAndOpensDetail() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountListActivity.class);
		in.putExtra("titleName", "美食");
		in.putExtra("categoryCode", "1");
		final DiscountListActivity list = launch(DiscountListActivity.class, in);
		final com.android.pulltorefresh2.PullToRefreshGridView ptr =
				(com.android.pulltorefresh2.PullToRefreshGridView) list.findViewById(R.id.discount_GridView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(ptr.getRefreshableView()) == 2;
			}
		});
		// newest first: 501 (food, Nanshan) then 503; 504 has ended, 502 is shopping
		CouponDetail first = (CouponDetail) ptr.getRefreshableView().getAdapter().getItem(0);
		assertEquals("501", first.getDiscountId());
		assertEquals("美食", first.getName());
		assertEquals("美食", text(list, R.id.class_select_Tv));
		GridView g = ptr.getRefreshableView();
		// Clicking the first row hands over the whole CouponDetail as the constant_cdd extra.
		clickItem(g, 0);
		Intent next = nextStarted(list);
		assertEquals(DiscountDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("501", ((CouponDetail) next.getSerializableExtra("constant_cdd")).getDiscountId());

		// sorted by the lowest discount instead of the newest
		assertEquals("最新发布", text(list, R.id.other_factor_select_Tv));
		// The sort control opens a popup whose first list view holds the options. Option 1 is
		// clicked through the row view its adapter builds, and after the reload the lowest
		// discount, 503, comes first.
		list.findViewById(R.id.other_factor_select_Llyt).performClick();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		android.widget.ListView options = listViews(pop.getContentView(), new java.util.ArrayList<android.widget.ListView>()).get(0);
		options.getAdapter().getView(1, null, options).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "503".equals(((CouponDetail) item(ptr.getRefreshableView(), 0)).getDiscountId());
			}
		});
		assertEquals("折扣最低", text(list, R.id.other_factor_select_Tv));

		// the category menu holds the discount categories alone: no hotel, movie or trip entries
		list.findViewById(R.id.class_select_Llyt).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The category popup's list must hold exactly seven entries.
		assertEquals(7, listViews(pop.getContentView(), new java.util.ArrayList<android.widget.ListView>()).get(0).getAdapter().getCount());
	}

	/** The list views inside a view tree, in order. */
	public static java.util.List<android.widget.ListView> listViews(android.view.View v, java.util.List<android.widget.ListView> out) {
		// Walks the tree depth first, adding each ListView before the lists inside it, so index 0
		// is the first list in layout order. Results accumulate in out, which is also returned.
		if (v instanceof android.widget.ListView) out.add((android.widget.ListView) v);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) listViews(((android.view.ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	@Test
	public void areaPopupHasOneHotGroupAndHotAreaFilters() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountListActivity.class);
		in.putExtra("titleName", "美食");
		in.putExtra("categoryCode", "1");
		final DiscountListActivity list = launch(DiscountListActivity.class, in);
		final com.android.pulltorefresh2.PullToRefreshGridView ptr =
				(com.android.pulltorefresh2.PullToRefreshGridView) list.findViewById(R.id.discount_GridView);
		// the area popup is built when the districts arrive; the hot areas may come before or after
		final android.widget.ListView[] lists = new android.widget.ListView[2];
		// The anonymous Callable hands the two list views back through the array because it cannot
		// assign to locals. Each poll clicks the area control again until the popup shows, because
		// the popup exists only after the districts reply.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				if (shadowOf(list.getMainLooper()) == null) return false;
				list.findViewById(R.id.area_select_Llyt).performClick();
				android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (pop == null || !pop.isShowing()) return false;
				java.util.List<android.widget.ListView> l = listViews(pop.getContentView(), new java.util.ArrayList<android.widget.ListView>());
				lists[0] = l.get(0);
				lists[1] = l.get(1);
				// The popup is dismissed once its lists are taken, so later clicks open it afresh.
				pop.dismiss();
				return true;
			}
		});
		// The pause and the second wait let the list finish its first load before filtering, so
		// the later count of 1 comes from the filter.
		Thread.sleep(300);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(ptr.getRefreshableView()) == 2;
			}
		});
		// whole city, hot areas, then the three districts: one hot group whichever reply came first
		java.util.List<String> groups = new java.util.ArrayList<String>();
		// Items are read through String.valueOf, so the group entries compare as text whatever
		// type the adapter holds.
		for (int i = 0; i < lists[0].getAdapter().getCount(); i++) groups.add(String.valueOf(lists[0].getAdapter().getItem(i)));
		assertEquals(java.util.Arrays.asList("全城", "热门商圈", "福田区", "南山区", "罗湖区"), groups);
		// Group 1 is the hot areas. Its four areas fill the second list, and picking area 1 sets
		// the label and filters the list down to discount 501 alone.
		clickItem(lists[0], 1);
		assertEquals(4, lists[1].getAdapter().getCount());
		assertEquals("海岸城", lists[1].getAdapter().getItem(1));
		clickItem(lists[1], 1);
		assertEquals("海岸城", text(list, R.id.area_select_Tv));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(ptr.getRefreshableView()) == 1;
			}
		});
		assertEquals("501", ((CouponDetail) ptr.getRefreshableView().getAdapter().getItem(0)).getDiscountId());
	}

	/**
	 * Opens a detail screen from a CouponDetail that holds only an id, leaving the screen to fetch
	 * the rest.
	 */
	static DiscountDetailActivity openDetail(String id) throws Exception {
		CouponDetail cdd = new CouponDetail();
		cdd.setDiscountId(id);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountDetailActivity.class);
		in.putExtra("constant_cdd", cdd);
		return openDetailFrom(in);
	}

	/**
	 * The wait ends when the vote label starts with "顶(", taken as the sign that the detail reply
	 * is on screen, so callers can then read any field.
	 */
	public static DiscountDetailActivity openDetailFrom(Intent in) throws Exception {
		final DiscountDetailActivity detail = launch(DiscountDetailActivity.class, in);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.lovetimes_Tv).startsWith("顶(");
			}
		});
		return detail;
	}

	@Test
	public void detailShowsDiscountVotesOnceCallsAndMaps() throws Exception {
		final DiscountDetailActivity detail = openDetail("501");
		assertEquals("海岸城西餐厅双人套餐8.5折", text(detail, R.id.title_Tv));
		assertEquals("南山区文心五路33号海岸城3楼", text(detail, R.id.address_text_Tv));
		assertEquals("海岸城西餐厅", text(detail, R.id.store_title_Tv));
		assertEquals("(共1条)", text(detail, R.id.commentNumber));
		assertEquals("顶(12)", text(detail, R.id.lovetimes_Tv));
		// A like raises the count from 12 to 13 after the server replies.
		detail.findViewById(R.id.love_Rlyt).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.lovetimes_Tv).equals("顶(13)");
			}
		});
		// one vote per discount on this device: the second tap is refused without a request
		detail.findViewById(R.id.hate_Rlyt).performClick();
		assertEquals("您已经表态过", ShadowToast.getTextOfLatestToast());
		// The refused dislike leaves its count at 1.
		assertEquals("踩(1)", text(detail, R.id.hatetimes_Tv));
		// the server kept the vote
		assertEquals("顶(13)", text(openDetail("501"), R.id.lovetimes_Tv));

		detail.findViewById(R.id.tele_Rlyt).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// The call dialog's positive button starts a dial intent with the store's number.
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-86001234", dial.getData().toString());

		// The address row opens the map, whose MapBean extra carries the same latitude as the fix
		// set before each test.
		detail.findViewById(R.id.address_Rlyt).performClick();
		Intent map = nextStarted(detail);
		assertEquals(com.welvemex.map.MapActivity.class.getName(), map.getComponent().getClassName());
		com.welvemex.map.bean.MapBean bean = (com.welvemex.map.bean.MapBean) map.getSerializableExtra("MapBean");
		assertEquals(22.5176, bean.getLocationBean().getLatitude(), 1e-6);

		detail.findViewById(R.id.store_Rlyt).performClick();
		Intent shop = nextStarted(detail);
		assertEquals("2001", shop.getStringExtra("from_DiscountDetailActivity"));
	}

	@Test
	public void unknownDiscountClosesDetail() throws Exception {
		CouponDetail cdd = new CouponDetail();
		cdd.setDiscountId("999");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountDetailActivity.class);
		in.putExtra("constant_cdd", cdd);
		final DiscountDetailActivity detail = launch(DiscountDetailActivity.class, in);
		// An unknown id, 999, ends with the not-found toast and the screen finishing. Finishing
		// follows the reply, so the test waits on it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void writeDiscountCommentEarnsPointsAndListsIt() throws Exception {
		DiscountDetailActivity detail = openDetail("503");
		detail.findViewById(R.id.write_comment).performClick();
		Intent write = nextStarted(detail);
		assertEquals(WriteCommentsActivity.class.getName(), write.getComponent().getClassName());

		// logged out: the comment asks for a login first
		WriteCommentsActivity w = launch(WriteCommentsActivity.class, write);
		((EditText) w.findViewById(R.id.content)).setText("双皮奶很好吃");
		w.findViewById(R.id.commit_comment).performClick();
		// Submitting while logged out starts the login screen instead of sending the comment.
		assertEquals(LoginActivity.class.getName(), nextStarted(w).getComponent().getClassName());

		loginAs("zhangwei", "123456");
		// After logging in, the same write intent is launched anew. The empty-content check fires
		// locally, before any request.
		final WriteCommentsActivity w2 = launch(WriteCommentsActivity.class, write);
		w2.findViewById(R.id.commit_comment).performClick();
		assertEquals("评论内容不可为空", ShadowToast.getTextOfLatestToast());
		((EditText) w2.findViewById(R.id.content)).setText("双皮奶很好吃");
		w2.findViewById(R.id.commit_comment).performClick();
		// The reply toast reports two points earned, and the write screen is finishing by then.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "积分加2".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(w2.isFinishing());

		// The comment row opens the list, which must now show the single new comment with its text
		// and the logged-in user's name.
		detail.findViewById(R.id.comment_Rlyt).performClick();
		Intent listIntent = nextStarted(detail);
		assertEquals(DiscountCommentListActivity.class.getName(), listIntent.getComponent().getClassName());
		DiscountCommentListActivity list = launch(DiscountCommentListActivity.class, listIntent);
		final com.android.pulltorefresh.PullToRefreshListView ptr =
				(com.android.pulltorefresh.PullToRefreshListView) list.findViewById(R.id.listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(ptr.getRefreshableView()) == 1;
			}
		});
		com.welvemex.shop.bean.MyDiscountCommentBean c =
				(com.welvemex.shop.bean.MyDiscountCommentBean) item(ptr.getRefreshableView(), 0);
		assertEquals("双皮奶很好吃", c.getComment());
		assertEquals("zhangwei", c.getUserName());
	}

	@Test
	public void locatedCityListsNearestFirstAndByRadius() throws Exception {
		// With the city marked as located, the list sorts nearest first, as its sort label shows.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_gps_city", true);
		// a first screen of the app starts locating (the list itself only reads the last fix)
		launch(MainActivity.class, null);
		// Polls until the LocationUtil singleton holds a city, which the main screen's locating
		// sets.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return com.welvemex.common.util.LocationUtil.getInstance().cityBean != null;
			}
		});
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountListActivity.class);
		in.putExtra("titleName", "美食");
		in.putExtra("categoryCode", "1");
		final DiscountListActivity list = launch(DiscountListActivity.class, in);
		final com.android.pulltorefresh2.PullToRefreshGridView ptr =
				(com.android.pulltorefresh2.PullToRefreshGridView) list.findViewById(R.id.discount_GridView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(ptr.getRefreshableView()) == 2;
			}
		});
		CouponDetail nearest = (CouponDetail) item(ptr.getRefreshableView(), 0);
		assertEquals("501", nearest.getDiscountId());
		// Discount 501 sits at the test's fix, so its distance reads 0m.
		assertEquals("0m", nearest.getDistance());
		assertEquals("离我最近", text(list, R.id.other_factor_select_Tv));

		// 附近 1km: only the discount around the user
		final android.widget.ListView[] lists = new android.widget.ListView[2];
		// The area popup is opened by repeated clicks until it shows. It is left open because its
		// lists are clicked next.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.findViewById(R.id.area_select_Llyt).performClick();
				android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (pop == null || !pop.isShowing()) return false;
				java.util.List<android.widget.ListView> l = listViews(pop.getContentView(), new java.util.ArrayList<android.widget.ListView>());
				lists[0] = l.get(0);
				lists[1] = l.get(1);
				return true;
			}
		});
		// A located city puts the nearby group first, with 1km as its first radius, and picking it
		// leaves a single discount.
		assertEquals("附近", lists[0].getAdapter().getItem(0));
		clickItem(lists[0], 0);
		assertEquals("1km", lists[1].getAdapter().getItem(0));
		clickItem(lists[1], 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(ptr.getRefreshableView()) == 1;
			}
		});
		assertEquals("1km", text(list, R.id.area_select_Tv));
	}
}
