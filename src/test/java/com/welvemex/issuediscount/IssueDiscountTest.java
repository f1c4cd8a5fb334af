package com.welvemex.issuediscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.activity.CheckPhoneShopActivity;
import com.welvemex.issuediscount.activity.IProductDiscountActivity;
import com.welvemex.issuediscount.bean.DiscountInfoDataBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L4 my published discounts, L5 publishing one with photos. */
public class IssueDiscountTest extends AppTest {

	private static int count(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static DiscountInfoDataBean item(ListView l, int i) {
		return (DiscountInfoDataBean) l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	private static View rowView(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	@Test
	public void myDiscountsListOpenAndDelete() throws Exception {
		loginAs("zhangwei", "123456");
		final IProductDiscountActivity mine = launch(IProductDiscountActivity.class, null);
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> count(list) == 2);
		assertEquals("数码配件满百减二十", item(list, 0).getTitle());
		View reviewing = rowView(list, 0);
		assertEquals("审核中", ((TextView) reviewing.findViewById(R.id.status_Tv)).getText().toString());
		assertEquals(View.INVISIBLE, reviewing.findViewById(R.id.delete_Iv).getVisibility());
		View published = rowView(list, 1);
		assertEquals("20", ((TextView) published.findViewById(R.id.addPoints_Tv)).getText().toString());

		// one under review cannot be opened; a published one opens its page
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("未通过审核暂不可查看！", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent page = nextStarted(mine);
		assertEquals(CheckPhoneShopActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.shop.example/discount-detail/901.html", page.getStringExtra("url"));
		launch(CheckPhoneShopActivity.class, page);

		published.findViewById(R.id.delete_Iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_Btn).performClick();
		waitUntil(() -> count(list) == 1);
		assertEquals("数码配件满百减二十", item(list, 0).getTitle());
	}
}
