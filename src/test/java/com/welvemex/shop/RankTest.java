/*
 * Checks the shop rankings pager in Shenzhen: the rating tab, the favourites tab and the sales
 * tab, each expected to hold eleven shops, then a click through to a shop's details. Each wait
 * gathers the ListViews currently inside the pager and checks the relevant page's count and first
 * entries, since a page's list only exists once the pager has built it.
 */
package com.welvemex.shop;

import static com.welvemex.coupon.DiscountTest.clickItem;
import static com.welvemex.coupon.DiscountTest.count;
import static com.welvemex.coupon.DiscountTest.item;
import static com.welvemex.coupon.DiscountTest.listViews;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.BusinessListActivity;
import com.welvemex.ui.bean.BusinessListItemBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** D12: shop rankings by rating, favourites and sales. */
public class RankTest extends AppTest {

	@Test
	public void rankingsByRatingFavouritesAndSales() throws Exception {
		ShopTest.locate(113.9436, 22.5176);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
		// declared only: nothing in the app starts it
		final BusinessListActivity a = launch(BusinessListActivity.class, null);
		final List<ListView> pages = new ArrayList<ListView>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The collection is emptied before each poll so that every poll works only from
				// the pages present now.
				pages.clear();
				listViews(a.findViewById(R.id.business_list_viewpager), pages);
				// The first page is the rating ranking, whose count must reach 11.
				return pages.size() > 0 && count(pages.get(0)) == 11;
			}
		});
		ListView hot = pages.get(0);
		assertEquals("东门老街甜品屋", ((BusinessListItemBean) item(hot, 0)).getStore_name());
		assertEquals("甜品饮品", ((BusinessListItemBean) item(hot, 0)).getSc_name());

		// Switching tabs brings the favourites page in as the second collected ListView.
		a.findViewById(R.id.collection_list_Tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				pages.clear();
				listViews(a.findViewById(R.id.business_list_viewpager), pages);
				return pages.size() > 1 && count(pages.get(1)) == 11;
			}
		});
		assertEquals("老码头火锅", ((BusinessListItemBean) item(pages.get(1), 0)).getStore_name());
		assertEquals("东门老街甜品屋", ((BusinessListItemBean) item(pages.get(1), 1)).getStore_name());

		a.findViewById(R.id.sales_list_Tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				pages.clear();
				listViews(a.findViewById(R.id.business_list_viewpager), pages);
				// the pager keeps the pages next to the current one: sales is the last
				return count(pages.get(pages.size() - 1)) == 11
						&& "老码头火锅".equals(((BusinessListItemBean) item(pages.get(pages.size() - 1), 0)).getStore_name());
			}
		});
		// The sales page is taken as the last collected ListView.
		ListView sales = pages.get(pages.size() - 1);
		assertEquals("华强北数码配件城", ((BusinessListItemBean) item(sales, 1)).getStore_name());
		// Clicking the second sales row opens the details of shop 2002.
		clickItem(sales, 1);
		Intent next = nextStarted(a);
		assertEquals(BusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2002", next.getStringExtra("shopId"));
	}
}
