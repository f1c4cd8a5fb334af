/*
 * Robolectric tests for the first-run guide, the city picker and the main screen. The guide's
 * last-page button starts the picker with flag WelcomeActivity. With firstStart34 false,
 * WelcomeActivity starts the picker, which filters its stored cities by the typed text and, on a
 * pick, writes the city to preferences and starts MainActivity exactly once. The main-screen test
 * checks the newer-version prompt and that the business and discount tabs behave differently.
 */
package com.welvemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvemex.AppTest;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.common.db.CityDataEntity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.activity.MallActivity;
import com.welvemex.ui.guide.MyGuideStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** S2 guide, S3 city picker, S4 main shell. */
public class MainFlowTest extends AppTest {

	@Test
	public void guideStartButtonLeadsToCityPicker() throws Exception {
		MyGuideStartActivity guide = launch(MyGuideStartActivity.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages, and it is shown without animation; the start
		// button may only exist once that page is built, so the test waits for it.
		pager.setCurrentItem(2, false);
		waitUntil(() -> guide.findViewById(R.id.start_Btn) != null);
		guide.findViewById(R.id.start_Btn).performClick();
		Intent next = nextStarted(guide);
		assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("WelcomeActivity", next.getStringExtra("flag"));
	}

	@Test
	public void pickingAFilteredCityStoresItAndOpensMain() throws Exception {
		// With firstStart34 false, the intent WelcomeActivity starts is replayed into
		// SelectCityActivity.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "firstStart34", false);
		Intent intent = nextStarted(launch(WelcomeActivity.class, null));
		final SelectCityActivity picker = launch(SelectCityActivity.class, intent);
		final ListView list = (ListView) picker.findViewById(R.id.city_Lv);
		// More than five rows means the stored city list has loaded.
		waitUntil(() -> list.getAdapter().getCount() > 5);
		// the refresh icon rebuilds the list from the stored cities
		picker.findViewById(R.id.refresh_Iv).performClick();
		// The count after the refresh is the full list that the filter is later compared against.
		int all = list.getAdapter().getCount();

		((EditText) picker.findViewById(R.id.filter_Edtv)).setText("xia");
		// Typing xia must leave fewer rows than the full count.
		assertTrue(list.getAdapter().getCount() < all);
		// The loop keeps the last row named 厦门市, and -1 means none matched; performItemClick with
		// a null view passes that row as both position and id.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("厦门市".equals(((CityDataEntity) list.getAdapter().getItem(i)).getCityName())) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		list.performItemClick(null, row, row);

		assertEquals("厦门市", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "city_name"));
		assertEquals("101230201", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "city_code"));
		// the first row of a filtered list is no GPS row
		assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "is_gps_city", false));
		assertEquals(MainActivity.class.getName(), nextStarted(picker).getComponent().getClassName());
		// one pick opens the main screen once
		assertNull(shadowOf(picker).getNextStartedActivity());
	}

	@Test
	public void mainSwitchesTabsAndPromptsForNewerVersion() throws Exception {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
		// With only the city preferences set, the main screen's version check shows an AlertDialog
		// and sets isVersionUpdates to true.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isVersionUpdates", false));

		// Tapping the business tab swaps the shown fragment: the business view becomes visible,
		// the home view is hidden, and the tab is selected.
		View business = main.getSupportFragmentManager().findFragmentById(R.id.BusinessCooperationFragment).getView();
		View home = main.getSupportFragmentManager().findFragmentById(R.id.HomeFragment).getView();
		main.findViewById(R.id.businesslayout).performClick();
		waitUntil(() -> business.isShown() && !home.isShown());
		assertTrue(main.findViewById(R.id.businesslayout).isSelected());

		main.findViewById(R.id.discountlayout).performClick();
		assertEquals(MallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The discount tab starts MallActivity instead of switching fragments, and it stays
		// unselected.
		assertFalse(main.findViewById(R.id.discountlayout).isSelected());
		// it closes with the arc menu never opened
		controller.destroy();
	}
}
