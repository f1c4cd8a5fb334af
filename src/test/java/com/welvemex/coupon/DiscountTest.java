package com.welvemex.coupon;

import static org.junit.Assert.assertEquals;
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

	@Before
	public void shenzhen() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "深圳市");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101120103");
	}

	static int count(final AbsListView v) {
		ListAdapter a = v.getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** Clicks a row as the user would (the row's own view, made by the adapter). */
	static void clickItem(android.widget.AdapterView<?> v, int position) {
		v.performItemClick(v.getAdapter().getView(position, null, v), position, v.getAdapter().getItemId(position));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsRecommendationsAndOpensCategoryList() throws Exception {
		final MainActivity main = launch(MainActivity.class, null);
		final GridView grid = (GridView) main.findViewById(R.id.gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(grid) == 3;
			}
		});
		main.findViewById(R.id.food_Iv).performClick();
		Intent next = nextStarted(main);
		assertEquals(DiscountListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("categoryCode"));
		assertEquals("美食", next.getStringExtra("titleName"));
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
		clickItem(g, 0);
		Intent next = nextStarted(list);
		assertEquals(DiscountDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("501", ((CouponDetail) next.getSerializableExtra("constant_cdd")).getDiscountId());
	}
}
