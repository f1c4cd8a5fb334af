/*
 * Robolectric test of the special-topic screen. It loads the URL passed in its intent into a
 * WebView, and the WebViewClient it sets turns link URLs into intents for the app's screens.
 * openSpecial sets the location and city preferences, starts the main screen and waits until
 * LocationUtil has a cityBean, because the shop link's intent carries the user's coordinates.
 * follow passes a URL straight to shouldOverrideUrlLoading and returns the intent it started.
 */
package com.welvemex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.DiscountListActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.SearchActivity;
import com.welvemex.ui.SpecialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** D13: the special-topic web page and its deep links into the app's screens. */
public class SpecialTest extends AppTest {

	static final String PAGE = "http://m.coupon-app.example/index.php?act=special&op=spring";

	/** The main screen (which starts locating), then the special page as declared (nothing starts it). */
	static SpecialActivity openSpecial() throws Exception {
		// The fix and city values match ShopTest's setup, so the coordinates asserted on the shop
		// intent are 113.9436 and 22.5176.
		ShopTest.locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
		launch(MainActivity.class, null);
		// Waiting for cityBean makes sure the simulated fix has been resolved to a city before the
		// special screen is opened and reads the location.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LocationUtil.getInstance().cityBean != null;
			}
		});
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class);
		in.putExtra("url", PAGE);
		return launch(SpecialActivity.class, in);
	}

	/** The page follows a link: the app's WebViewClient decides where it goes. */
	static Intent follow(SpecialActivity special, String url) throws Exception {
		WebView web = (WebView) special.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true return means the client handled the link itself instead of letting the WebView
		// load it, so an activity has to have been started.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		return nextStarted(special);
	}

	@Test
	public void deepLinksOpenShopsDiscountsListsAndSearch() throws Exception {
		final SpecialActivity special = openSpecial();
		// The WebView must have loaded exactly the URL passed in the url extra.
		assertEquals(PAGE, shadowOf((WebView) special.findViewById(R.id.webView)).getLastLoadedUrl());

		Intent shop = follow(special, "http://m.coupon-app.example/shop-detail/2001.html");
		assertEquals(BusinessDetails.class.getName(), shop.getComponent().getClassName());
		assertEquals("2001", shop.getStringExtra("shopId"));
		// the user's position reaches the shop screen as the numbers it reads
		assertEquals(113.9436, shop.getDoubleExtra("mLongitude", 0), 1e-6);
		assertEquals(22.5176, shop.getDoubleExtra("mLatitude", 0), 1e-6);

		Intent discount = follow(special, "http://m.coupon-app.example/discount-detail/503.html");
		assertEquals(DiscountDetailActivity.class.getName(), discount.getComponent().getClassName());
		assertEquals("503", discount.getStringExtra("specialDisId"));
		DiscountDetailActivity d = com.welvemex.coupon.DiscountTest.openDetailFrom(discount);
		assertEquals("东门老街甜品第二份半价", com.welvemex.coupon.DiscountTest.text(d, R.id.title_Tv));

		// In the search links, op picks the screen and categore the category: op=discount with 1
		// opens the discount list titled 美食, op=store with 37 opens the shop list for 火锅, and
		// op=goods with 35 opens search with categoreId 35.
		Intent food = follow(special, "http://m.coupon-app.example/index.php?act=search&op=discount&categore=1");
		assertEquals(DiscountListActivity.class.getName(), food.getComponent().getClassName());
		assertEquals("美食", food.getStringExtra("titleName"));
		assertEquals("1", food.getStringExtra("categoryCode"));

		// a child category is named from the server's category list
		Thread.sleep(300);
		// The 300 ms sleep followed by a main-looper idle lets the category list arrive and be
		// posted before the store link is followed, so catalogName can be filled from it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent stores = follow(special, "http://m.coupon-app.example/index.php?act=search&op=store&categore=37");
		assertEquals(ShopListActivity.class.getName(), stores.getComponent().getClassName());
		assertEquals("火锅", stores.getStringExtra("catalogName"));
		assertEquals("37", stores.getStringExtra("categoryCode"));

		Intent goods = follow(special, "http://m.coupon-app.example/index.php?act=search&op=goods&categore=35");
		assertEquals(SearchActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("35", goods.getStringExtra("categoreId"));
	}
}
