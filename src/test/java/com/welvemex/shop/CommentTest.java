/*
 * Covers the comment screens: a shop's comment list and the form for writing one, a user's own
 * shop and discount comments, and the discount comments opened for one discount. Lists are read
 * through rows, which waits for an exact item count before handing back the inner list of the
 * pull-to-refresh view. Screens are started with intents carrying shopId, userID or discountId
 * extras. Where a click should open another screen, the test checks the started intent's class and
 * extras instead of running that screen.
 */
package com.welvemex.shop;

import static com.welvemex.coupon.DiscountTest.count;
import static com.welvemex.coupon.DiscountTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.MyDiscountCommentBean;
import com.welvemex.shop.bean.MyShopCommentBean;
import com.welvemex.shop.bean.ShopCommentBean;
import com.welvemex.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** D9-D10: a shop's comments with ratings, my shop comments, my discount comments. */
public class CommentTest extends AppTest {

	/**
	 * Waits on the count of the refreshable inner list rather than the wrapper view, and returns
	 * that list once exactly n items are present; the condition is equality, so a list that
	 * settles on a different count never satisfies it.
	 */
	static ListView rows(android.app.Activity a, final int n) throws Exception {
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(list) == n;
			}
		});
		return list;
	}

	@Test
	public void readAndWriteShopCommentWithRatings() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopCommentListActivity.class);
		in.putExtra("shopId", "2001");
		ShopCommentListActivity list = launch(ShopCommentListActivity.class, in);
		ListView rows = rows(list, 2);
		assertEquals("牛排不错，服务也好", ((ShopCommentBean) item(rows, 0)).getComment());

		list.findViewById(R.id.write_comment).performClick();
		// Clicking write only starts the form; the test builds the form itself from that intent
		// below so it can drive the form's lifecycle step by step.
		Intent write = nextStarted(list);
		assertEquals(ShopCommentActivity.class.getName(), write.getComponent().getClassName());

		// rated while logged out: the login detour keeps the stars the user gave
		ActivityController<ShopCommentActivity> c = Robolectric.buildActivity(ShopCommentActivity.class, write).setup();
		ShopCommentActivity w = c.get();
		((RatingBar) w.findViewById(R.id.ratingbar_quality)).setRating(3);
		((RatingBar) w.findViewById(R.id.ratingbar_price)).setRating(4);
		((EditText) w.findViewById(R.id.content)).setText("牛排偏咸");
		// Nobody is logged in yet, so committing diverts to the login screen instead of sending
		// the comment.
		w.findViewById(R.id.commit_comment).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(w).getComponent().getClassName());
		// Pausing and stopping, logging in, then restarting and resuming mimics leaving for login
		// and coming back; the ratings and text are not set again, so the 4.0 checked later
		// depends on them surviving this cycle.
		c.pause().stop();
		loginAs("zhangwei", "123456");
		c.restart().resume();
		w.findViewById(R.id.commit_comment).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "积分加2".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A successful commit both shows the points toast and finishes the form.
		assertTrue(w.isFinishing());

		// back on the list: the new comment first, scored (3 + 5 + 4) / 3
		ActivityController<ShopCommentListActivity> lc = Robolectric.buildActivity(ShopCommentListActivity.class, in).setup();
		// A fresh list screen is built from the original intent so the comments are fetched again,
		// now 3 instead of 2. With quality 3 and price 4 set above, the middle 5 comes from the
		// rating the test never touches: (3 + 5 + 4) / 3 = 12 / 3 = 4.0.
		rows = rows(lc.get(), 3);
		ShopCommentBean mine = (ShopCommentBean) item(rows, 0);
		assertEquals("牛排偏咸", mine.getComment());
		assertEquals("4.0", mine.getScore());
		assertEquals("zhangwei", mine.getUserName());
	}

	@Test
	public void shopCommentRules() throws Exception {
		loginAs("lina", "abc123");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShopCommentActivity.class);
		in.putExtra("shopId", "2003");
		ShopCommentActivity w = launch(ShopCommentActivity.class, in);
		// An empty form is rejected without waiting for any reply, so the latest toast can be read
		// right away.
		w.findViewById(R.id.commit_comment).performClick();
		assertEquals("评论内容不可为空", ShadowToast.getTextOfLatestToast());
		StringBuilder longText = new StringBuilder();
		// Exactly 140 characters already draws the over-length toast.
		for (int i = 0; i < 140; i++) longText.append('好');
		((EditText) w.findViewById(R.id.content)).setText(longText);
		w.findViewById(R.id.commit_comment).performClick();
		assertEquals("字数超出规定的140个，请删减后再发", ShadowToast.getTextOfLatestToast());

		// the server refuses an unknown shop, and the screen shows its message
		in.putExtra("shopId", "9999");
		// The same intent with shopId changed to 9999 passes the local checks; the refusal comes
		// back as a reply, so its toast is awaited rather than read at once.
		final ShopCommentActivity w2 = launch(ShopCommentActivity.class, in);
		((EditText) w2.findViewById(R.id.content)).setText("不错");
		w2.findViewById(R.id.commit_comment).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "商家不存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void myShopAndDiscountComments() throws Exception {
		// as the user centre opens them, with the user's id
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyShopComment.class);
		// The userID extra selects whose comments are listed; with it the write button is hidden.
		in.putExtra("userID", "1002");
		MyShopComment shops = launch(MyShopComment.class, in);
		ListView rows = rows(shops, 1);
		MyShopCommentBean c = (MyShopCommentBean) item(rows, 0);
		assertEquals("海岸城西餐厅", c.getShopTitle());
		assertEquals(View.GONE, shops.findViewById(R.id.write_comment).getVisibility());
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.shop_Rlyt).performClick();
		// The row click is checked through the application's record of started activities: it must
		// target the shop details screen with shopId 2001.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", next.getStringExtra("shopId"));

		in = new Intent(RuntimeEnvironment.getApplication(), MyDiscountComment.class);
		in.putExtra("userID", "1002");
		MyDiscountComment discounts = launch(MyDiscountComment.class, in);
		rows = rows(discounts, 1);
		MyDiscountCommentBean d = (MyDiscountCommentBean) item(rows, 0);
		assertEquals("海岸城西餐厅双人套餐8.5折", d.getDisCountTitle());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.discount_Rlyt).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DiscountDetailActivity.class.getName(), next.getComponent().getClassName());
		// The discount detail intent carries the discount id under the myCommentDisId extra.
		assertEquals("501", next.getStringExtra("myCommentDisId"));

		// a user without comments sees the empty list
		in.putExtra("userID", "1001");
		MyDiscountComment none = launch(MyDiscountComment.class, in);
		// The list already counts 0 before any data arrives, so waiting for 0 alone would pass at
		// once; the sleep gives the load for user 1001 time to finish first.
		Thread.sleep(500);
		rows(none, 0);
	}

	@Test
	public void discountCommentsByDiscountId() throws Exception {
		// opened for a discount (no user): that discount's comments, with the write button
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyDiscountComment.class);
		// Only discountId is set, with no userID, and this is the case where the write button is
		// visible.
		in.putExtra("discountId", "501");
		MyDiscountComment screen = launch(MyDiscountComment.class, in);
		ListView rows = rows(screen, 1);
		MyDiscountCommentBean c = (MyDiscountCommentBean) item(rows, 0);
		assertEquals("套餐很划算", c.getComment());
		assertEquals("lina", c.getUserName());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.write_comment).getVisibility());
	}
}
