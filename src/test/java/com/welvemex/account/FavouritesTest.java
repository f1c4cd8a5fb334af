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
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.Dimension_codr;
import com.welvemex.ui.bean.CollectBean;
import com.welvemex.ui.bean.CollectBookBean;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A7 favourites with paging and multi-select delete; A8 my invitation QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesTest extends AppTest {

	/** Rows in the list, without the footer. */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getCount() - 1;
	}

	static void waitRows(final ListView list, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	@Test
	public void favouriteShopsPageAndDelete() throws Exception {
		loginAs("zhangwei", "123456");
		CollectActivity collect = launch(CollectActivity.class, null);
		PullToRefreshListView pull = (PullToRefreshListView) collect.findViewById(R.id.listView);
		final ListView list = pull.getRefreshableView();
		waitRows(list, 20);
		assertEquals("老北京炸酱面", ((CollectBean) list.getAdapter().getItem(0)).getTitle());

		// scrolling to the end asks for page 2, which holds the last 2 of 22
		list.setSelection(list.getCount() - 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getLastVisiblePosition() == list.getCount() - 1;
			}
		});
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(list, 22);
		assertEquals("全聚德", ((CollectBean) list.getAdapter().getItem(21)).getTitle());

		// a row opens its shop
		list.performItemClick(null, 1, 1);
		Intent shop = shadowOf(collect).getNextStartedActivity();
		assertEquals(BusinessDetails.class.getName(), shop.getComponent().getClassName());
		assertEquals("3002", shop.getStringExtra("shopId"));

		// multi-select: nothing chosen, then two rows
		collect.findViewById(R.id.choice_collect_tv).performClick();
		waitRows(list, 20);
		collect.findViewById(R.id.delete_collect_bt).performClick();
		assertEquals("请先选择要删除的数据", ShadowToast.getTextOfLatestToast());
		for (int pos : new int[] { 0, 2 }) {
			CheckBox box = (CheckBox) list.getAdapter().getView(pos, null, list).findViewById(R.id.collect_check);
			box.setChecked(true);
		}
		collect.findViewById(R.id.delete_collect_bt).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("取消成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 20 && "川味小馆".equals(((CollectBean) list.getAdapter().getItem(0)).getTitle());
			}
		});
		assertEquals("海底捞火锅", ((CollectBean) list.getAdapter().getItem(1)).getTitle());
		assertFalse(CollectActivity.checkState);
	}

	@Test
	public void favouriteGoodsTab() throws Exception {
		loginAs("zhangwei", "123456");
		CollectActivity collect = launch(CollectActivity.class, null);
		final ListView list = ((PullToRefreshListView) collect.findViewById(R.id.listView)).getRefreshableView();
		waitRows(list, 20);
		collect.findViewById(R.id.book_collect_lyt).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 3 && list.getAdapter().getItem(0) instanceof CollectBookBean;
			}
		});
		CollectBookBean first = (CollectBookBean) list.getAdapter().getItem(0);
		assertEquals("双人火锅套餐", first.getProductName());
		list.performItemClick(null, 0, 0);
		Intent goods = shadowOf(collect).getNextStartedActivity();
		assertEquals(ReservationDetail.class.getName(), goods.getComponent().getClassName());
		assertEquals("4001", goods.getStringExtra("commodityId"));
		collect.findViewById(R.id.collect_return_img).performClick();
		assertTrue(collect.isFinishing());
	}

	@Test
	public void invitationQrCodeHoldsMyId() throws Exception {
		loginAs("zhangwei", "123456");
		Dimension_codr qr = launch(Dimension_codr.class, null);
		assertEquals("阿伟", ((TextView) qr.findViewById(R.id.user_name_code)).getText().toString());
		// the code is shown big enough to scan
		View box = qr.findViewById(R.id.two_dimension_code_Iv);
		assertTrue(box.getWidth() >= 200 * qr.getResources().getDisplayMetrics().density);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) box).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals("http://m.coupon.example/index.php?act=login&op=register&invite_id=1001&fromapp=1", text);
	}
}
