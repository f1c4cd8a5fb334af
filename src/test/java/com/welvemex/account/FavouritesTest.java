/*
 * Tests favourites and the invitation QR code against the test server, logged in as one seeded
 * account. The shop and deal tests first favourite an item on its detail page. They then read
 * CollectActivity's list through its pull-to-refresh view, count rows without the footer through
 * rows and waitRows, and check order, opening and multi-select delete. One test builds a
 * CollectAdapter row directly with an empty credit score. The last one decodes the rendered QR
 * bitmap with ZXing to check its text.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvemex.AppTest;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.BusinessTest;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.Dimension_codr;
import com.welvemex.ui.adapter.CollectAdapter;
import com.welvemex.ui.bean.CollectBean;
import com.welvemex.ui.bean.CollectBookBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A7 favourites of real shops and deals, multi-select delete; A8 my invitation QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesTest extends AppTest {

	/** Rows in the list, without the footer. */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The adapter's last item is the footer, so it is subtracted; an adapter that holds only
		// the footer gives 0.
		return a.getCount() - 1;
	}

	/**
	 * Polls through waitUntil, so a count that never reaches n fails when its time limit runs out.
	 */
	static void waitRows(final ListView list, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	@Test
	public void favouriteShopsOpenAndDelete() throws Exception {
		loginAs("zhangwei", "123456");
		// favourite a shop on its page: the list shows it after the seeded ones, and opens it
		final BusinessDetails shop = BusinessTest.openShop("2010", "福田商务酒店");
		// The not-favourited icon shows once the shop page has loaded; the second wait confirms
		// that the favourite was accepted before the list is opened.
		waitUntil(() -> shop.findViewById(R.id.not_collect_img).getVisibility() == android.view.View.VISIBLE);
		shop.findViewById(R.id.not_collect_img).performClick();
		waitUntil(() -> shop.findViewById(R.id.already_collect_img).getVisibility() == android.view.View.VISIBLE);

		CollectActivity collect = launch(CollectActivity.class, null);
		PullToRefreshListView pull = (PullToRefreshListView) collect.findViewById(R.id.listView);
		final ListView list = pull.getRefreshableView();
		// Three seeded favourites plus the new one give 4 rows, with the new shop last, at index
		// 3.
		waitRows(list, 4);
		assertEquals("海岸城西餐厅", ((CollectBean) list.getAdapter().getItem(0)).getTitle());
		assertEquals("福田商务酒店", ((CollectBean) list.getAdapter().getItem(3)).getTitle());
		list.performItemClick(null, 3, 3);
		// The started intent is read right after the click, without waiting, so the click must
		// start the activity directly.
		Intent next = shadowOf(collect).getNextStartedActivity();
		assertEquals(BusinessDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("2010", next.getStringExtra("shopId"));
		final BusinessDetails opened = launch(BusinessDetails.class, next);
		waitUntil(() -> "福田商务酒店".equals(((TextView) opened.findViewById(R.id.businessdetail_title_Tv)).getText().toString()));

		// multi-select: nothing chosen, then two rows
		collect.findViewById(R.id.choice_collect_tv).performClick();
		waitRows(list, 4);
		// With nothing checked, delete only shows a toast, which is read at once.
		collect.findViewById(R.id.delete_collect_bt).performClick();
		assertEquals("请先选择要删除的数据", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 2 are checked, so rows 1 and 3 should remain.
		for (int pos : new int[] { 0, 2 }) {
			// The row comes from getView with no convertView; the test relies on its check box
			// recording the choice for that position.
			CheckBox box = (CheckBox) list.getAdapter().getView(pos, null, list).findViewById(R.id.collect_check);
			box.setChecked(true);
		}
		collect.findViewById(R.id.delete_collect_bt).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("取消成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// After rows 0 and 2 of four go, the former rows 1 and 3 remain in order: 东门老街甜品屋,
				// then 福田商务酒店.
				return rows(list) == 2 && "东门老街甜品屋".equals(((CollectBean) list.getAdapter().getItem(0)).getTitle());
			}
		});
		assertEquals("福田商务酒店", ((CollectBean) list.getAdapter().getItem(1)).getTitle());
		// The static select-mode flag must be back to false after the delete.
		assertFalse(CollectActivity.checkState);
	}

	/** A7 rule: a favourite shop without a credit score shows no stars. */
	@Test
	public void shopWithoutCreditScoreShowsNoStars() throws Exception {
		CollectAdapter adapter = new CollectAdapter(RuntimeEnvironment.getApplication());
		CollectBean shop = new CollectBean();
		shop.setTitle("新开小店");
		// The case under test is an empty string, not null.
		shop.setStore_sumcredit("");
		adapter.getList().add(shop);
		View row = adapter.getView(0, null, null);
		// The rating must be exactly 0, with no tolerance.
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.parent_item_comment_Rb)).getRating(), 0f);
	}

	@Test
	public void favouriteGoodsTab() throws Exception {
		loginAs("zhangwei", "123456");
		// favourite a deal on its page: the goods tab shows it after the seeded ones, and opens it
		final ReservationDetail deal = launch(ReservationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationDetail.class).putExtra("commodityId", "3005"));
		// The favourite icon appears once the deal page has loaded; the next wait confirms that
		// the favourite took effect.
		waitUntil(() -> deal.findViewById(R.id.collect_img).getVisibility() == android.view.View.VISIBLE);
		deal.findViewById(R.id.collect_img).performClick();
		waitUntil(() -> deal.findViewById(R.id.cancel_collect_img).getVisibility() == android.view.View.VISIBLE);

		CollectActivity collect = launch(CollectActivity.class, null);
		final ListView list = ((PullToRefreshListView) collect.findViewById(R.id.listView)).getRefreshableView();
		// Waits for the default shops tab to fill before switching, so the checks below see the
		// goods tab's data.
		waitUntil(() -> rows(list) > 0); // the shops tab first
		collect.findViewById(R.id.book_collect_lyt).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The row count alone does not tell the tabs apart; the item type confirms that
				// the goods data is shown.
				return rows(list) == 3 && list.getAdapter().getItem(0) instanceof CollectBookBean;
			}
		});
		// Two seeded deals plus deal 3005 give three rows, with the new one last, at index 2.
		assertEquals("海景双人牛排套餐", ((CollectBookBean) list.getAdapter().getItem(0)).getProductName());
		assertEquals("商务大床房一晚", ((CollectBookBean) list.getAdapter().getItem(2)).getProductName());
		list.performItemClick(null, 2, 2);
		Intent goods = shadowOf(collect).getNextStartedActivity();
		assertEquals(ReservationDetail.class.getName(), goods.getComponent().getClassName());
		assertEquals("3005", goods.getStringExtra("commodityId"));
		final ReservationDetail opened = launch(ReservationDetail.class, goods);
		// The price 399.00 showing means the deal's data has loaded; contentEquals compares the
		// CharSequence from getText directly.
		waitUntil(() -> "399.00".contentEquals(((TextView) opened.findViewById(R.id.resveration_activity_prices_Tv)).getText()));
		// left by the back key, reopened: the shops tab opens the tapped shop
		collect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		collect.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(collect.isFinishing());
		CollectActivity again = launch(CollectActivity.class, null);
		final ListView shops = ((PullToRefreshListView) again.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> rows(shops) > 0);
		// The reopened screen starts on the shops tab, so row 0 opens a shop page.
		shops.performItemClick(null, 0, 0);
		assertEquals(BusinessDetails.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		again.findViewById(R.id.collect_return_img).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void invitationQrCodeHoldsMyId() throws Exception {
		loginAs("zhangwei", "123456");
		Dimension_codr qr = launch(Dimension_codr.class, null);
		assertEquals("阿伟", ((TextView) qr.findViewById(R.id.user_name_code)).getText().toString());
		// the code is shown big enough to scan
		View box = qr.findViewById(R.id.two_dimension_code_Iv);
		// The width must be at least 200 dp in pixels; at density 1.5 that is 300 px.
		assertTrue(box.getWidth() >= 200 * qr.getResources().getDisplayMetrics().density);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) box).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// getPixels gives ARGB ints, which RGBLuminanceSource takes directly; if no code is found,
		// decode throws and the test fails.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// The expected text carries invite_id=1001 as the logged-in user's id, together with the
		// register action.
		assertEquals("http://m.coupon.example/index.php?act=login&op=register&invite_id=1001&fromapp=1", text);
	}
}
