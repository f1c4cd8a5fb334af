/*
 * Starts WelcomeActivity under Robolectric and checks the next Intent it fires, with the stored
 * preferences deciding the target: nothing stored leads to the guide, firstStart34 false with a
 * saved city leads to MainActivity, and firstStart34 false without one leads to
 * SelectCityActivity.
 */
package com.welvemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.welvemex.AppTest;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.common.db.CityDAO;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.ui.guide.MyGuideStartActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S1: the splash refreshes the city table, then opens the guide, the main screen or the city picker. */
public class StartTest extends AppTest {

	@Test
	public void freshInstallFillsCitiesAndOpensGuide() throws Exception {
		// Nothing is stored first. The city table is checked only after nextStarted, so the splash
		// must have filled it by the time that call returns.
		WelcomeActivity splash = launch(WelcomeActivity.class, null);
		Intent next = nextStarted(splash);
		assertEquals(MyGuideStartActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(CityDAO.getInstance().selectAllData().isEmpty());
		assertEquals("101010100", CityDAO.getInstance().getCityCodeByName("北京市"));
	}

	@Test
	public void chosenCityOpensMain() throws Exception {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "firstStart34", false);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "北京");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101010100");
		Intent next = nextStarted(launch(WelcomeActivity.class, null));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noCityOpensPickerEvenWhenServerIsDown() throws Exception {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "firstStart34", false);
		// Port 1 on the loopback address makes every backend request fail, so the picker must open
		// without the server.
		System.setProperty("coupon.backend", "http://127.0.0.1:1");
		try {
			Intent next = nextStarted(launch(WelcomeActivity.class, null));
			assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("WelcomeActivity", next.getStringExtra("flag"));
		} finally {
			// System properties last for the whole JVM, so the test server's address is restored
			// in finally even when an assertion fails.
			System.setProperty("coupon.backend", server.baseUrl());
		}
	}
}
