/*
 * Checks the map screen in two modes. Opened from the shop list, it plots nearby shops and offers
 * a dialog listing them. Opened with a single MapBean, it plots and centres one point and hides
 * the list button. The @Before method puts a fixed location and city into preferences for both
 * tests. Markers are counted by reflection on the map object, and labels are found by searching
 * the view tree for a TextView with matching text.
 */
package com.welvemex.shop;

import static com.welvemex.coupon.DiscountTest.clickItem;
import static com.welvemex.coupon.DiscountTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.welvemex.shop.activity.ShopListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** D14: nearby shops on a map; one point on a map. */
public class MapTest extends AppTest {

	@Before
	public void shenzhen() {
		ShopTest.locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
	}

	/** The markers the map keeps (the stand-in map's overlay list). */
	static int markers(MapView map) throws Exception {
		// getDeclaredMethod looks only in the map object's own class, not its superclasses, and
		// setAccessible allows the call even when the method is not public; the size of the
		// returned list is the marker count.
		java.lang.reflect.Method m = map.getMap().getClass().getDeclaredMethod("getOverlays");
		m.setAccessible(true);
		return ((List<?>) m.invoke(map.getMap())).size();
	}

	static boolean showsText(View v, String text) {
		// Depth-first search: a TextView matches on its exact text, a ViewGroup matches if any
		// descendant does, and any other view does not match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void nearbyShopsOnMap() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
		ShopListActivity list = launch(ShopListActivity.class, in);
		list.findViewById(R.id.map_Iv).performClick();
		Intent next = nextStarted(list);
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		final MapActivity map = launch(MapActivity.class, next);
		final MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		// within the radius of zoom 17 around the user: the shops of 海岸城
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Exactly three markers means the nearby query has returned and been drawn; any
				// other count keeps the wait going.
				return markers(mapView) == 3;
			}
		});
		map.findViewById(R.id.item_list).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.item_listview);
		// The dialog lists the same three shops that the map shows as markers.
		assertEquals(3, count(rows));
		// the first shop (2001) has three goods
		assertEquals("3件商品", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.common_book_count_Tv)).getText().toString());
		// Clicking a dialog row starts the details screen for that row's shop, here 2001 from the
		// first row.
		clickItem(rows, 0);
		next = nextStarted(map);
		assertEquals(BusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", next.getStringExtra("shopId"));
	}

	@Test
	public void onePointOnMap() throws Exception {
		// as a shop's address row sends it
		MapBean bean = new MapBean();
		bean.setTitle("老码头火锅");
		bean.setSnippet("福田区振华路56号");
		bean.setParentCategoryId("1");
		bean.setParentCategoryName("美食");
		LocationBean loc = new LocationBean();
		loc.setLongitude(114.0579);
		loc.setLatitude(22.5431);
		bean.setLocationBean(loc);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		in.putExtra("MapBean", bean);
		final MapActivity map = launch(MapActivity.class, in);
		final MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return markers(mapView) == 1;
			}
		});
		// The camera centres on the given point: the latitude matches 22.5431 to within 1e-6.
		assertEquals(22.5431, mapView.getMap().getMapStatus().target.latitude, 1e-6);
		assertTrue(showsText(mapView, "老码头火锅"));
		// With a single point there is no shop list to open, so the list button is hidden.
		assertEquals(View.GONE, map.findViewById(R.id.item_list).getVisibility());
	}
}
