/*
 * Checks a shop's detail screen and its sub-screens against the expected data for shops 2001, 2002
 * and 2004. Each test starts from the shenzhen setup, which fixes the location and the city
 * preferences. Most tests open a shop through openShop, which builds the list's extras and returns
 * once the title matches. From the detail the tests follow each tap to the intent it starts, and
 * launch the photo, benefit and hours screens to inspect them. Favourites and sharing are checked
 * both on screen and, for points, by asking the server directly through points; the last test
 * launches BusinessTogether by hand with and without goods.
 */
package com.welvemex.shop;

import static com.welvemex.coupon.DiscountTest.clickItem;
import static com.welvemex.coupon.DiscountTest.count;
import static com.welvemex.coupon.DiscountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.book.activity.BusinessTimeServeDetail;
import com.welvemex.book.activity.BusinessTogether;
import com.welvemex.book.activity.FavorableInfoDetail;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.XXTEAUtil;
import com.welvemex.coupon.activity.DiscountListActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.StoreDeatailBigPhoto;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** D7, D8, D15, D16: a shop's detail and its sub-screens, favourites, sharing, the shop's goods. */
public class BusinessTest extends AppTest {

	@Before
	public void shenzhen() {
		// Runs before each test. The first value, 113.9436, matches the longitude later asserted
		// on the map bean; the city name and code preferences are stored before any screen is
		// launched.
		ShopTest.locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
	}

	/** Opens a shop as ShopListActivity does. */
	public static BusinessDetails openShop(String shopId, final String title) throws Exception {
		// Sets the shop id, an empty distance, a parent category, a float rating and a category
		// name; callers supply only the id and the expected title.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessDetails.class);
		in.putExtra("shopId", shopId);
		in.putExtra("distance", "");
		in.putExtra("parentCategoryId", "1");
		in.putExtra("ratingBar", 4.6f);
		in.putExtra("parentCategoryName", "美食");
		final BusinessDetails d = launch(BusinessDetails.class, in);
		// Returns only after the title text equals the expected one, so callers can read the
		// loaded fields straight away.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.businessdetail_title_Tv).equals(title);
			}
		});
		return d;
	}

	@Test
	public void shopDetailShowsPhotosDealsBenefitsHoursCallAndMap() throws Exception {
		final BusinessDetails d = openShop("2001", "海岸城西餐厅");
		// Address, comment count, discount count and activity count are read as text once the
		// title is in. The deal list still needs its own wait for three rows.
		assertEquals("南山区文心五路33号海岸城3楼", text(d, R.id.businessdetail_addres_Tv));
		assertEquals("共2条", text(d, R.id.businessdetail_comment_number));
		assertEquals("1", text(d, R.id.businessdetail_discount_Tv));
		assertEquals("3", text(d, R.id.business_activity_conut));
		assertEquals(View.VISIBLE, d.findViewById(R.id.business_activity_Rlyt).getVisibility());
		final ListView deals = (ListView) d.findViewById(R.id.listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(deals) == 3;
			}
		});
		// Tapping the first deal starts ReservationDetail for commodity 3001.
		clickItem(deals, 0);
		Intent next = nextStarted(d);
		assertEquals(ReservationDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("3001", next.getStringExtra("commodityId"));

		// photos full screen
		d.findViewById(R.id.Bussiness_img).performClick();
		next = nextStarted(d);
		assertEquals(StoreDeatailBigPhoto.class.getName(), next.getComponent().getClassName());
		// Three photo URLs are passed, and the full-screen view starts at position 1/3.
		assertEquals(3, next.getStringArrayListExtra("bigimagelist").size());
		StoreDeatailBigPhoto photos = launch(StoreDeatailBigPhoto.class, next);
		assertEquals("1/3", text(photos, R.id.photo_index_Tv));

		// member benefits
		d.findViewById(R.id.businessdetail_card_Rlyt).performClick();
		next = nextStarted(d);
		assertEquals(FavorableInfoDetail.class.getName(), next.getComponent().getClassName());
		FavorableInfoDetail benefits = launch(FavorableInfoDetail.class, next);
		// The benefits list is counted right after launch, without a wait, and must have one row.
		assertEquals(1, count((ListView) benefits.findViewById(R.id.listView)));

		// hours and services
		d.findViewById(R.id.businessdetail_shopdetail_Rlyt).performClick();
		next = nextStarted(d);
		assertEquals(BusinessTimeServeDetail.class.getName(), next.getComponent().getClassName());
		final BusinessTimeServeDetail hours = launch(BusinessTimeServeDetail.class, next);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(hours, R.id.businesshours_content_Tv).contains("10:00-22:00");
			}
		});

		// the shop's discounts
		d.findViewById(R.id.businessdetail_discount_Rlyt).performClick();
		next = nextStarted(d);
		assertEquals(DiscountListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", next.getStringExtra("shopId"));

		// call
		d.findViewById(R.id.iv_telphone).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The call button asks first, and only the dialog's positive button starts ACTION_DIAL
		// with the shop's number as a tel URI.
		next = nextStarted(d);
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:0755-86001234", next.getData().toString());

		// map
		d.findViewById(R.id.businessdetail_addres_Rlyt).performClick();
		next = nextStarted(d);
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		// The map intent carries a serializable MapBean with the shop title and a longitude that
		// must match 113.9436 to within 1e-6.
		MapBean bean = (MapBean) next.getSerializableExtra("MapBean");
		assertEquals("海岸城西餐厅", bean.getTitle());
		assertEquals(113.9436, bean.getLocationBean().getLongitude(), 1e-6);
	}

	@Test
	public void favouriteAndUnfavouriteShop() throws Exception {
		BusinessDetails d = openShop("2002", "华强北数码配件城");
		d.findViewById(R.id.not_collect_img).performClick();
		// Before login, the not-collected icon opens login instead of saving a favourite.
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());

		loginAs("zhangwei", "123456");
		final BusinessDetails d2 = openShop("2002", "华强北数码配件城");
		// After login the shop is opened again, and the icon is tapped only once the not-collected
		// state is visible, so the favourite state has been read first.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return d2.findViewById(R.id.not_collect_img).getVisibility() == View.VISIBLE;
			}
		});
		d2.findViewById(R.id.not_collect_img).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return d2.findViewById(R.id.already_collect_img).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// the server remembers it
		final BusinessDetails d3 = openShop("2002", "华强北数码配件城");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return d3.findViewById(R.id.already_collect_img).getVisibility() == View.VISIBLE;
			}
		});
		d3.findViewById(R.id.already_collect_img).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return d3.findViewById(R.id.not_collect_img).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	/** The user's points as the server keeps them. */
	static int points(String user) throws Exception {
		// Calls the getUserInfo endpoint on the test server and reads the whole body with the \A
		// delimiter. It decrypts the body with XXTEAUtil.getResponseDecrypt and returns
		// data.points, so point changes are checked at the server rather than on screen.
		java.net.URL url = new java.net.URL(server.baseUrl() + "/api.example/?act=users&op=getUserInfo&userName=" + user);
		java.util.Scanner s = new java.util.Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
		return new JSONObject(XXTEAUtil.getResponseDecrypt(s.next())).getJSONObject("data").getInt("points");
	}

	@Test
	public void shareShopEarnsPointsOnlyWhenShared() throws Exception {
		loginAs("zhangwei", "123456");
		int before = points("zhangwei");
		BusinessDetails d = openShop("2001", "海岸城西餐厅");
		d.findViewById(R.id.address_Iv).performClick();
		android.app.Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// the Umeng stand-in ends the share as cancelled: no points
		share.findViewById(R.id.sina_Btn).performClick();
		// The first share through sina_Btn ends without completing and closes the dialog.
		assertFalse(share.isShowing());
		// WeChat is not installed on the stand-in
		d.findViewById(R.id.address_Iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_Btn).performClick();
		// The WeChat button cannot share because WeChat is reported as not installed. The short
		// sleep and the main-looper idle let queued work run before the points are compared as
		// unchanged.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before, points("zhangwei"));

		// a completed Sina share (driven by the test) earns the share points
		d.findViewById(R.id.address_Iv).performClick();
		android.app.Dialog share2 = ShadowDialog.getLatestDialog();
		// mController on ShareDialog is replaced by reflection with a service whose postShare
		// calls onStart and then onComplete with status 200. The dialog's listener therefore sees
		// a finished share when sina_Btn is clicked.
		java.lang.reflect.Field f = com.welvemex.common.view.ShareDialog.class.getDeclaredField("mController");
		f.setAccessible(true);
		f.set(share2, new com.umeng.socialize.controller.UMSocialService() {
			final com.umeng.socialize.bean.SocializeConfig config = new com.umeng.socialize.bean.SocializeConfig();

			public void setShareMedia(com.umeng.socialize.media.SinaShareContent content) {
			}

			public com.umeng.socialize.bean.SocializeConfig getConfig() {
				return config;
			}

			public void postShare(android.content.Context c, com.umeng.socialize.bean.SHARE_MEDIA p,
					com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener l) {
				l.onStart();
				l.onComplete(p, 200, new com.umeng.socialize.bean.SocializeEntity("com.umeng.share"));
			}
		});
		share2.findViewById(R.id.sina_Btn).performClick();
		// A completed share adds 2 points: if the user had 10 before, the wait ends once the
		// server reports 12.
		final int expected = before + 2;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return points("zhangwei") == expected;
			}
		});
	}

	@Test
	public void shopsOtherGoods() throws Exception {
		// nothing in the app starts it (UpComingFilmFragment's tap casts a film row): opened as declared
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BusinessTogether.class);
		// The title, an empty distance, the goods count as a string and the shop id are the extras
		// given to the screen.
		in.putExtra("title", "海岸城西餐厅");
		in.putExtra("distance", "");
		in.putExtra("count", "3");
		in.putExtra("shopId", "2001");
		BusinessTogether t = launch(BusinessTogether.class, in);
		final ListView list = ((com.android.pulltorefresh.PullToRefreshListView) t.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == 3;
			}
		});
		// With count 3 the screen first starts BusinessDetails, which is taken here. Then the
		// first goods row past any header views is tapped, and it must start ReservationDetail for
		// commodity 3001.
		assertEquals(BusinessDetails.class.getName(), nextStarted(t).getComponent().getClassName());
		clickItem(list, list.getHeaderViewsCount());
		Intent next = nextStarted(t);
		assertEquals(ReservationDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("3001", next.getStringExtra("commodityId"));

		// a shop without goods goes straight to its detail
		in.putExtra("count", "0");
		in.putExtra("shopId", "2004");
		BusinessTogether t2 = launch(BusinessTogether.class, in);
		Intent detail = nextStarted(t2);
		assertEquals("2004", detail.getStringExtra("shopId"));
		assertTrue(t2.isFinishing());
	}
}
