/*
 * Robolectric tests of the delivery-address screens for a logged-in user whose address book starts
 * with three entries. The first test opens the address list from the order screen, picks an entry
 * and hands the screen's result back to the order. The second adds an address through the form and
 * the area picker, then opens, edits, re-defaults and deletes it. The same address book carries
 * through every step, so each step relies on the ones before it. The helpers wrap three things:
 * waiting for a toast or a row count, reading a text view of a freshly built row, and choosing a
 * drop-down entry.
 */
package com.welvemex.dizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.dizhi.activity.AddNewAddressForStoreActivity;
import com.welvemex.dizhi.activity.ChangeMyAddress;
import com.welvemex.dizhi.activity.ChooseAreaActivity2;
import com.welvemex.dizhi.activity.MyAddressDetailsActivity;
import com.welvemex.dizhi.activity.MyDiZhiActivity;
import com.welvemex.mall.activity.GoodsOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job R4: mall delivery addresses: pick one for an order, add one with the area picker, default, edit, delete. */
public class DiZhiTest extends AppTest {

	/**
	 * Only the latest toast is compared, so the wait ends at once if that text is already the
	 * newest toast.
	 */
	private static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The condition needs a non-null adapter and exactly n rows, so a list still loading or
	 * holding a different count keeps the wait going.
	 */
	private static ListView waitRows(Activity a, final int n) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.my_receive_address_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	/**
	 * A row view built with a null convert view holds the bound data without any layout pass; id
	 * selects which TextView of the row to read.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Picks an entry of one of the area picker's drop-downs once its list has arrived. */
	private static void pick(final Activity a, final int spinnerId, final int position) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll clicks the drop-down again, so the popup is reopened until its list
				// has loaded.
				a.findViewById(spinnerId).performClick();
				PopupWindow pw = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (pw == null || !pw.isShowing()) return false;
				ListView lv = (ListView) pw.getContentView().findViewById(R.id.my_spinner_list);
				// Too few entries for the position (position 1 needs at least two) means the data
				// has not arrived yet, so the popup is dismissed and the next poll opens it again.
				if (lv.getAdapter().getCount() <= position) {
					pw.dismiss();
					return false;
				}
				// Position and id are both passed as the position, the way the list reports a tap
				// on that row.
				lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
				return true;
			}
		});
	}

	/** R4: from the order screen's address row, pick another address and see it on the order. */
	@Test
	public void pickAddressForOrder() throws Exception {
		loginAs("zhangwei", "123456");
		Intent place = new Intent();
		// The extras describe one item of spec 1040 at 35.00 for the order screen to show.
		place.putExtra("specdetailid", "1040");
		place.putExtra("good_name", "旅行手册");
		place.putExtra("good_price", "35.00");
		place.putExtra("good_total", "1");
		final GoodsOrder order = launch(GoodsOrder.class, place);
		// The order screen first shows the default address, which ends with "385号"; the same
		// address appears as row 1 with the default mark below.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) order.findViewById(R.id.address_tv)).getText().toString().endsWith("385号");
			}
		});
		order.findViewById(R.id.address_rly).performClick();
		Intent pickIntent = nextStarted(order);
		assertEquals(MyDiZhiActivity.class.getName(), pickIntent.getComponent().getClassName());

		MyDiZhiActivity book = launch(MyDiZhiActivity.class, pickIntent);
		ListView list = waitRows(book, 3);
		assertEquals("[默认]广东省广州市天河区 天河路385号", row(list, 1, R.id.user_address_Tv));
		// Tapping the select button of row 2 returns address id "3" with result code 138 and
		// closes the list.
		list.getAdapter().getView(2, null, list).findViewById(R.id.rbt_address_select).performClick();
		assertTrue(book.isFinishing());
		assertEquals(138, shadowOf(book).getResultCode());
		Intent result = shadowOf(book).getResultIntent();
		assertEquals("3", result.getStringExtra("addressId"));

		// Passing the result back with the same request intent makes the order switch to the
		// address and recipient of row 2.
		shadowOf(order).receiveResult(pickIntent, 138, result);
		assertEquals("广东省深圳市福田区 福华路100号", ((TextView) order.findViewById(R.id.address_tv)).getText().toString());
		assertEquals("收件人：王芳", ((TextView) order.findViewById(R.id.name_tv)).getText().toString());
	}

	/** R4: add an address through the form and the area picker; view it, make it default, edit it, delete it. */
	@Test
	public void addEditDefaultDelete() throws Exception {
		loginAs("zhangwei", "123456");
		MyDiZhiActivity book = launch(MyDiZhiActivity.class, null);
		waitRows(book, 3);
		book.findViewById(R.id.btn_add_new_address).performClick();
		Intent addIntent = nextStarted(book);
		final AddNewAddressForStoreActivity add = launch(AddNewAddressForStoreActivity.class, addIntent);
		// Both saves stop at the local checks in turn: with an empty form the name toast comes
		// first, and once a name is set the area toast follows.
		add.findViewById(R.id.btn_add_save_address).performClick();
		assertEquals("请输入收货人姓名！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_add_name)).setText("李娜");
		add.findViewById(R.id.btn_add_save_address).performClick();
		assertEquals("请选择收货人地区！", ShadowToast.getTextOfLatestToast());

		// the area picker: province, city, district
		add.findViewById(R.id.btn_add_area).performClick();
		Intent areaIntent = nextStarted(add);
		final ChooseAreaActivity2 picker = launch(ChooseAreaActivity2.class, areaIntent);
		pick(picker, R.id.choose_province3, 1); // 广东省
		pick(picker, R.id.choose_city3, 1); // 深圳市
		pick(picker, R.id.choose_area3, 0); // 福田区
		// Confirming closes the picker with result code 51, and handing that back sets the area
		// button to province, city and district joined together.
		picker.findViewById(R.id.sure_Btn3).performClick();
		assertEquals(51, shadowOf(picker).getResultCode());
		shadowOf(add).receiveResult(areaIntent, 51, shadowOf(picker).getResultIntent());
		assertEquals("广东省深圳市福田区", ((TextView) add.findViewById(R.id.btn_add_area)).getText().toString());

		((EditText) add.findViewById(R.id.et_add_address)).setText("深南大道6008号");
		((EditText) add.findViewById(R.id.et_add_phone)).setText("1390013");
		((EditText) add.findViewById(R.id.et_add_zipcode)).setText("518000");
		add.findViewById(R.id.btn_add_save_address).performClick();
		waitToast("请填写正确的手机号码"); // refused by the server
		((EditText) add.findViewById(R.id.et_add_phone)).setText("13900139001");
		((CheckBox) add.findViewById(R.id.cbx_add_address_select)).setChecked(true);
		// With a valid phone and the default box checked, the save succeeds and the form closes.
		add.findViewById(R.id.btn_add_save_address).performClick();
		waitToast("添加成功！");
		assertTrue(add.isFinishing());

		// the list now has the new default address first among the defaults
		book = launch(MyDiZhiActivity.class, null);
		// With four rows, the new address at row 3 carries the default mark and the address at row
		// 1 has lost it, so only one default remains.
		ListView list = waitRows(book, 4);
		assertEquals("[默认]广东省深圳市福田区 深南大道6008号", row(list, 3, R.id.user_address_Tv));
		assertEquals("广东省广州市天河区 天河路385号", row(list, 1, R.id.user_address_Tv));

		// open it, edit the street (the area stays), then delete it
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent detailIntent = nextStarted(book);
		final MyAddressDetailsActivity detail = launch(MyAddressDetailsActivity.class, detailIntent);
		assertEquals("广东省深圳市福田区", ((TextView) detail.findViewById(R.id.tv_area)).getText().toString());
		assertTrue(((CheckBox) detail.findViewById(R.id.cbx_address_select)).isChecked());
		detail.findViewById(R.id.editor_change_address_Rlyt).performClick();
		ChangeMyAddress change = launch(ChangeMyAddress.class, nextStarted(detail));
		((EditText) change.findViewById(R.id.et_address)).setText("深南大道6009号");
		// Only the street changes; the area is not touched, as the detail showed.
		change.findViewById(R.id.btn_save_address).performClick();
		waitToast("修改成功！");

		// the default goes back to address 2
		Intent second = new Intent();
		// A detail screen is opened by hand with address 2's extras and is_default "0", so that a
		// tap on its checkbox makes address 2 the default again.
		second.putExtra("addressId", "2");
		second.putExtra("fullaAddress", "广东省广州市天河区 天河路385号");
		second.putExtra("trueName", "张伟");
		second.putExtra("phoneNumber", "13800138000");
		second.putExtra("is_default", "0");
		second.putExtra("zip_code", "510620");
		MyAddressDetailsActivity two = launch(MyAddressDetailsActivity.class, second);
		two.findViewById(R.id.cbx_address_select).performClick();
		waitToast("更改成功！");

		// Deletion goes through the first detail screen, which still shows the added address, and
		// is confirmed with the dialog's OK button.
		detail.findViewById(R.id.delete_address).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.getWindow().findViewById(R.id.dialog_delete_ok_btn).performClick();
		waitToast("删除成功！");

		book = launch(MyDiZhiActivity.class, null);
		list = waitRows(book, 3);
		assertEquals("[默认]广东省广州市天河区 天河路385号", row(list, 1, R.id.user_address_Tv));

		// resumed twice before the list has answered (back from a detail at once, twice): each address once
		ActivityController<MyDiZhiActivity> quick = Robolectric.buildActivity(MyDiZhiActivity.class, null).setup();
		quick.pause().resume().pause().resume();
		list = waitRows(quick.get(), 3);
		// A further second of waiting lets any later load land; the count must still be 3, so no
		// load may append duplicate rows.
		final long both = System.currentTimeMillis() + 1000;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > both;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
	}
}
