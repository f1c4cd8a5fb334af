/*
 * Drives the points-order screen as a logged-in user through two actions on a two-row list:
 * cancelling the first order and confirming receipt of the second. Each step clicks the state
 * button on a freshly built row and waits for the expected toast. It then waits until the reloaded
 * list shows the new state text, because the list refills after the reply rather than at once.
 */
package com.welvemex.shop;

import static com.welvemex.shop.PointsShopTest.rows;
import static com.welvemex.shop.PointsShopTest.text;
import static com.welvemex.shop.PointsShopTest.waitToast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.MyCashGiftActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job R8: my points orders: cancel a redemption (points come back), confirm receipt of a shipped one. */
public class CashGiftTest extends AppTest {

	/**
	 * Builds row i from the unwrapped adapter with no view to recycle, so each call reflects the
	 * adapter's current data rather than an earlier view; the clicks below land on rows built this
	 * way.
	 */
	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	@Test
	public void cancelAndConfirmReceipt() throws Exception {
		loginAs("zhangwei", "123456");
		MyCashGiftActivity a = launch(MyCashGiftActivity.class, null);
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.cash_gift_Lv)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) != null && rows(list).getCount() == 2;
			}
		});
		assertEquals("待发货", text(row(list, 0), R.id.state_Tv));
		assertEquals("取消兑换", text(row(list, 0), R.id.gift_state_Btn));
		assertEquals("已发货", text(row(list, 1), R.id.state_Tv));
		assertEquals("确认收货", text(row(list, 1), R.id.gift_state_Btn));

		row(list, 0).findViewById(R.id.gift_state_Btn).performClick();
		waitToast("取消订单成功！");
		// The stored score is checked right after the toast and before the list reload is awaited,
		// so preferences must already hold 1580 by the time the toast shows.
		assertEquals("1580", PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication()).score);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 2 && "已取消".equals(text(row(list, 0), R.id.state_Tv));
			}
		});
		// A cancelled order offers no further action, so its button is hidden rather than
		// relabelled.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.gift_state_Btn).getVisibility());

		row(list, 1).findViewById(R.id.gift_state_Btn).performClick();
		waitToast("已经确认收货！");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).getCount() == 2 && "已收货".equals(text(row(list, 1), R.id.state_Tv));
			}
		});
	}
}
