/*
 * Robolectric tests for screens that show a shop page in a WebView. Each activity is started with
 * a url extra, the address its WebView last loaded is read back, and links are pushed through the
 * screen's WebViewClient to see whether the app takes them over. A link the app takes over either
 * starts an activity such as the dialler or login, closes the screen, or reloads the page with the
 * user's token added. The miser-card test instead waits for contact details from the server and
 * opens each information page from its row.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.MiserCardActivity;
import com.welvemex.more.MiserCardMade;
import com.welvemex.more.MiserCardSummary;
import com.welvemex.more.MiserCardUniqueFeature;
import com.welvemex.more.MiserCardUse;
import com.welvemex.shop.ShopTest;
import com.welvemex.ui.AttractionsMiserCardActivity;
import com.welvemex.ui.AttractionsTicketsActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.PeonyAirActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** A13 the web-page screens (miser card, trips and tickets, flight orders); A14 the miser-card pages. */
public class WebTest extends AppTest {

	/**
	 * The flight order list address. When a user is logged in, the flight screen adds "&token="
	 * and the saved token after it.
	 */
	static final String FLIGHTS = "http://m.shop-app.example/index.php?act=airplane&op=orderList";

	/**
	 * Reads the URL the screen's WebView last loaded through its shadow, query parameters
	 * included.
	 */
	static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/**
	 * Calls the screen's own WebViewClient directly, as the WebView would for a clicked link. True
	 * means the client handled the link itself, and false means the WebView loads it in place.
	 */
	static boolean follow(Activity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.webView);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void miserCardAndTripPagesLoadAndDial() throws Exception {
		String url = "http://m.vendor.example/index.php?act=cheapskate&ref=http%3A%2F%2Fm.vendor.example%2Findex.php%3Fact%3Dcheapskate";
		AttractionsMiserCardActivity card = launch(AttractionsMiserCardActivity.class, new Intent().putExtra("url", url));
		// The url extra is loaded unchanged, its encoded ref parameter included.
		assertEquals(url, loaded(card));
		// a tel: link dials instead of loading
		assertTrue(follow(card, "tel:4008001234"));
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		// other links load in place; the shop root closes the screen
		assertFalse(follow(card, "http://m.vendor.example/index.php?act=cheapskate&op=buy"));
		assertFalse(card.isFinishing());
		follow(card, "http://m.shop.example/");
		assertTrue(card.isFinishing());

		// the business tab's trip category (in the shop list) opens the trips of the app's city
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101010100");
		String trips = "http://m.shop.example/index.php?act=index&redirect=1&area_code=101010100&ref="
				+ "http%3A%2F%2Fm.shop.example%2Findex.php%3Fact%3Dsearch%26op%3Dtrip";
		Intent open = ShopTest.fromCategory("周边游");
		assertEquals(trips, open.getStringExtra("url"));
		AttractionsTicketsActivity tickets = launch(AttractionsTicketsActivity.class, open);
		assertEquals(trips, loaded(tickets));
		// without a url the screens close
		assertTrue(launch(AttractionsTicketsActivity.class, null).isFinishing());
	}

	@Test
	public void flightOrdersCarryTheTokenAndRenewIt() throws Exception {
		// The login's token is the one the first load must carry.
		String first = loginAs("zhangwei", "123456").token;
		PeonyAirActivity air = launch(PeonyAirActivity.class, new Intent().putExtra("url", FLIGHTS));
		assertEquals(FLIGHTS + "&token=" + first, loaded(air));

		// the page says the token expired: a silent log-in with the saved password renews it
		follow(air, "http://m.shop-app.example/index.php?act=login&op=index");
		final PeonyAirActivity a = air;
		// The renewal finishes outside this call, so the test polls until the saved token differs
		// from the first one.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !first.equals(saved().token);
			}
		});
		// The reload keeps the address that already held the old token and adds the new one after
		// it, so both appear, in that order.
		assertEquals(FLIGHTS + "&token=" + first + "&token=" + saved().token, loaded(a));

		// the order list's own link to the user centre closes the screen
		follow(air, "http://m.shop-app.example/index.php?act=member&op=snsindex");
		assertTrue(air.isFinishing());
	}

	@Test
	public void flightOrdersAskForLoginWhenLoggedOut() throws Exception {
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		PeonyAirActivity air = launch(PeonyAirActivity.class, new Intent().putExtra("url", FLIGHTS));
		// Logged out, the address loads with no token suffix.
		assertEquals(FLIGHTS, loaded(air));
		follow(air, "http://m.shop-app.example/index.php?act=login&op=index");
		ShadowActivity.IntentForResult toLogin = shadowOf(air).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// The login screen is started for a result with request code 2.
		assertEquals(2, toLogin.requestCode);

		LoginActivity login = LoginTest.login(toLogin.intent, "zhangwei", "123456");
		LoginTest.waitFinishing(login);
		// The login screen's result code and intent are delivered to the flight screen by hand, as
		// the framework would on return. The screen then reloads with the fresh token.
		shadowOf(air).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(FLIGHTS + "&token=" + saved().token, loaded(air));
		// the title bar's back closes the screen
		air.findViewById(R.id.back_Llyt).performClick();
		assertTrue(air.isFinishing());
	}

	@Test
	public void miserCardPagesAndContact() throws Exception {
		// one app process has one LocationUtil; each Robolectric test has a new application
		ReflectionHelpers.setStaticField(LocationUtil.class, "sInstance", null);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101010100");
		// The contact rows become visible only after the city's card seller details arrive, hence
		// the wait.
		final MiserCardActivity card = launch(MiserCardActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.findViewById(R.id.tel_Rlyt).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("联系人：刘经理", ((TextView) card.findViewById(R.id.contacter_Tv)).getText().toString());
		card.findViewById(R.id.tel_Rlyt).performClick();
		// Tapping the phone row opens a list of numbers, and choosing the first dials it.
		AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(numbers).clickOnItem(0);
		assertEquals("tel:010-65432100", shadowOf(card).getNextStartedActivity().getDataString());

		// rows and pages are parallel arrays: the row at index i must open the page at index i, so
		// both keep the same length and order.
		int[] rows = { R.id.summary_Rlyt, R.id.unique_feature_Rlyt, R.id.made_card_Rlyt, R.id.use_Rlyt };
		Class<?>[] pages = { MiserCardSummary.class, MiserCardUniqueFeature.class, MiserCardMade.class, MiserCardUse.class };
		for (int i = 0; i < rows.length; i++) {
			card.findViewById(rows[i]).performClick();
			Intent next = shadowOf(card).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			// Each page is launched from the intent its row started, and must finish from its
			// title-bar back.
			Activity page = launch(pages[i].asSubclass(Activity.class), next);
			page.findViewById(R.id.back_Llyt).performClick();
			assertTrue(page.isFinishing());
		}

		// a city without a card seller: the contact rows stay hidden
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101280101");
		ReflectionHelpers.setStaticField(LocationUtil.class, "sInstance", null);
		MiserCardActivity other = launch(MiserCardActivity.class, null);
		// The looper is idled one virtual second, the thread sleeps so work done off the main
		// looper can post back, and the posted callbacks are then run before the row is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(other.findViewById(R.id.tel_Rlyt).getVisibility() == View.VISIBLE);
	}
}
