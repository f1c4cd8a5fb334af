/*
 * Drives search from a special page's goods link through instant results, the search button, the
 * shop list in search mode and the search history. Typing alone fills the result list. The search
 * button starts ShopListActivity with mode and searchText extras and closes the search screen.
 * Later SearchActivity launches reuse the same intent to show that terms searched earlier appear
 * in the history.
 */
package com.welvemex.shop;

import static com.welvemex.coupon.DiscountTest.clickItem;
import static com.welvemex.coupon.DiscountTest.count;
import static com.welvemex.coupon.DiscountTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.SearchActivity;
import com.welvemex.ui.SpecialActivity;
import com.welvemex.ui.bean.SearchBean;
import com.welvemex.ui.bean.ShopListBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** D11: search shops and goods with instant results, hot words and history. */
public class SearchTest extends AppTest {

	@Before
	public void shenzhen() {
		ShopTest.locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
	}

	@Test
	public void instantResultsSearchAndHistory() throws Exception {
		// SpecialActivity's goods links open it
		SpecialActivity special = SpecialTest.openSpecial();
		// follow turns the goods link into the intent that opens the search screen; the same
		// intent is reused for every later launch.
		Intent in = SpecialTest.follow(special, "http://m.coupon-app.example/index.php?act=search&op=goods&categore=35");
		final SearchActivity s = launch(SearchActivity.class, in);
		final GridView hot = (GridView) s.findViewById(R.id.search_gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The hot words arrive after launch, so the grid's count is awaited before reading
				// it.
				return count(hot) == 6;
			}
		});
		assertEquals("火锅", hot.getAdapter().getItem(0));

		((EditText) s.findViewById(R.id.search_edit)).setText("火锅");
		final ListView results = ((PullToRefreshListView) s.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Typing without pressing search is enough to bring results. The row type is
				// checked too, because the same list shows history strings, as the checks further
				// down rely on.
				return count(results) == 1 && item(results, 0) instanceof SearchBean.ShopBean;
			}
		});
		assertEquals("老码头火锅", ((SearchBean.ShopBean) item(results, 0)).getTitle());
		clickItem(results, 0);
		Intent next = nextStarted(s);
		assertEquals(BusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2005", next.getStringExtra("shopId"));

		s.findViewById(R.id.search).performClick();
		next = nextStarted(s);
		assertEquals(ShopListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("search", next.getStringExtra("mode"));
		assertEquals("火锅", next.getStringExtra("searchText"));
		// The search button finishes the search screen after starting the list.
		assertTrue(s.isFinishing());

		// the merchant list in search mode (an encrypted reply)
		ShopListActivity list = launch(ShopListActivity.class, next);
		final ListView shops = ShopTest.shopList(list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(shops) == 1;
			}
		});
		assertEquals("老码头火锅", ((ShopListBean) item(shops, 0)).getTitle());
		assertEquals("当前搜索:火锅", com.welvemex.coupon.DiscountTest.text(list, R.id.top_title_Tv));
		// a goods search finds the shop that sells the goods (an 在线预订 shop)
		next.putExtra("cardType", "goods").putExtra("searchText", "下午茶");
		final ListView sellers = ShopTest.shopList(launch(ShopListActivity.class, next));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(sellers) == 1;
			}
		});
		assertEquals("海岸城西餐厅", ((ShopListBean) item(sellers, 0)).getTitle());

		// the next search page lists the history; a hot word searches at once
		SearchActivity again = launch(SearchActivity.class, in);
		ListView history = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
		// The earlier search for 火锅 now shows in the history as a plain string, in the same list
		// used for results.
		assertEquals(1, count(history));
		assertEquals("火锅", item(history, 0));
		final GridView hot2 = (GridView) again.findViewById(R.id.search_gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(hot2) == 6;
			}
		});
		clickItem(hot2, 1);
		// A hot word click starts a search at once with that word, here the grid's second entry
		// 西餐.
		assertEquals("西餐", nextStarted(again).getStringExtra("searchText"));

		// a number comes back in the history as it was typed
		SearchActivity third = launch(SearchActivity.class, in);
		((EditText) third.findViewById(R.id.search_edit)).setText("2005");
		third.findViewById(R.id.search).performClick();
		// One more search screen is launched just to read the history, where 2005 comes first,
		// kept as the string typed.
		history = ((PullToRefreshListView) launch(SearchActivity.class, in).findViewById(R.id.listView)).getRefreshableView();
		assertEquals("2005", item(history, 0));
	}
}
