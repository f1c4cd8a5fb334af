/*
 * Exercises the points-shop address book reached from the profile, and the member-growth
 * introduction reached from the level row. Addresses are added and edited through the area picker,
 * a separate screen that chooseArea runs. pick selects one entry in each of the picker's three
 * drop-downs, and the picker's result is handed back to the calling screen by hand. After each
 * save or delete, the address list is relaunched and waitRows waits for the new row count before
 * any row is read.
 */
package com.welvemex.shop;

import static com.welvemex.shop.PointsShopTest.text;
import static com.welvemex.shop.PointsShopTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.integralshop.activity.MemberGrowIntroduce;
import com.welvemex.issuediscount.activity.ChooseAreaActivity;
import com.welvemex.shop.activity.AddNewAddressActivity;
import com.welvemex.shop.activity.AddressManageActivity;
import com.welvemex.shop.activity.EditorAddressActivity;
import com.welvemex.ui.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Jobs R9 (points-shop addresses with the area picker) and R10 (member-growth introduction). */
public class PointsAddressTest extends AppTest {

	/**
	 * Waits until the address list has an adapter with exactly n rows; the adapter can be absent
	 * at first, which the null check covers.
	 */
	private static ListView waitRows(Activity a, final int n) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.addnew_address_Lv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	private static String address(ListView list, int i) {
		return text(list.getAdapter().getView(i, null, list), R.id.user_address_Tv);
	}

	/** Picks an entry of one of the area picker's drop-downs once its list has arrived. */
	private static void pick(final Activity a, final int spinnerId, final int position) throws Exception {
		// Each poll opens the drop-down again and reads the latest popup. If none is showing, the
		// poll returns false. If its list is still too short for the wanted position, the popup is
		// dismissed and the next poll retries, so the pick happens only once that entry exists.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				a.findViewById(spinnerId).performClick();
				PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				if (pw == null || !pw.isShowing()) return false;
				ListView lv = (ListView) pw.getContentView().findViewById(R.id.my_spinner_list);
				if (lv.getAdapter().getCount() <= position) {
					pw.dismiss();
					return false;
				}
				// The row is clicked with its position also passed as the id.
				lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
				return true;
			}
		});
	}

	/** Runs the area picker the screen opened and hands its result back. */
	private static void chooseArea(Activity from, int province, int city, int area) throws Exception {
		// The screen that opened the picker must have started it; this intent is kept so the
		// result can be delivered against it.
		Intent open = nextStarted(from);
		assertEquals(ChooseAreaActivity.class.getName(), open.getComponent().getClassName());
		ChooseAreaActivity picker = launch(ChooseAreaActivity.class, open);
		// Province, city and district are picked in that order, each waiting for its own list to
		// be long enough.
		pick(picker, R.id.choose_province, province);
		pick(picker, R.id.choose_city, city);
		pick(picker, R.id.choose_area, area);
		picker.findViewById(R.id.sure_Btn).performClick();
		// A confirmed choice ends with result code 48; receiveResult passes that code and the
		// result intent to the opener as if the picker had returned normally.
		assertEquals(48, shadowOf(picker).getResultCode());
		shadowOf(from).receiveResult(open, 48, shadowOf(picker).getResultIntent());
	}

	/** R9: from the profile: list, add with the area picker, edit the area, set default, delete. */
	@Test
	public void manageAddresses() throws Exception {
		loginAs("zhangwei", "123456");
		UserInfoActivity profile = launch(UserInfoActivity.class, null);
		profile.findViewById(R.id.address_rl).performClick();
		Intent manageIntent = nextStarted(profile);
		AddressManageActivity manage = launch(AddressManageActivity.class, manageIntent);
		ListView list = waitRows(manage, 1);
		assertEquals("北京市北京市东城区东长安街1号", address(list, 0));

		manage.findViewById(R.id.addnew_address_Btn).performClick();
		AddNewAddressActivity add = launch(AddNewAddressActivity.class, nextStarted(manage));
		((EditText) add.findViewById(R.id.user_name_Edt)).setText("李娜");
		((EditText) add.findViewById(R.id.phone_number_Edt)).setText("13900139001");
		((EditText) add.findViewById(R.id.postcode_Edt)).setText("510140");
		((EditText) add.findViewById(R.id.detail_address_Edt)).setText("中山八路10号");
		add.findViewById(R.id.save_address_Rlyt).performClick();
		// Saving without an area is refused with this toast, which is awaited because the refusal
		// is a server reply.
		waitToast("请选择所在地区"); // refused by the server
		add.findViewById(R.id.location_Btn).performClick();
		// Indexes 1, 0, 0 pick the second province, its first city and that city's first district.
		chooseArea(add, 1, 0, 0); // 广东省 广州市 荔湾区
		// The chosen names, joined without separators, become the location button's label.
		assertEquals("广东省广州市荔湾区", text(add.getWindow().getDecorView(), R.id.location_Btn));
		add.findViewById(R.id.save_address_Rlyt).performClick();
		waitToast("地址保存成功");
		assertTrue(add.isFinishing());

		// The manage screen is relaunched from its original intent to reload the list, now two
		// rows with the new address second.
		manage = launch(AddressManageActivity.class, manageIntent);
		list = waitRows(manage, 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent editIntent = nextStarted(manage);
		assertEquals("广东省广州市荔湾区", editIntent.getStringExtra("location"));
		assertEquals("440103", editIntent.getStringExtra("areaCode"));

		// move it to another district: the district is saved, not the city
		EditorAddressActivity edit = launch(EditorAddressActivity.class, editIntent);
		edit.findViewById(R.id.location_Btn).performClick();
		chooseArea(edit, 1, 1, 0); // 广东省 深圳市 福田区
		// The change is saved through the set-default button, which both stores the new area and
		// makes this address the default, as the stored defaultAddressId checked below shows.
		edit.findViewById(R.id.set_defaul_Btn).performClick();
		waitToast("地址修改成功");
		String id = editIntent.getStringExtra("addressId");
		assertEquals(id, PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication()).defaultAddressId);
		manage = launch(AddressManageActivity.class, manageIntent);
		list = waitRows(manage, 2);
		editIntent = null;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		editIntent = nextStarted(manage);
		assertEquals("广东省深圳市福田区", editIntent.getStringExtra("location"));
		assertEquals("440304", editIntent.getStringExtra("areaCode"));

		// delete it
		edit = launch(EditorAddressActivity.class, editIntent);
		edit.findViewById(R.id.delete_address_Btn).performClick();
		waitToast("地址删除成功！");
		manage = launch(AddressManageActivity.class, manageIntent);
		list = waitRows(manage, 1);
		// After the delete only the original address remains.
		assertEquals("北京市北京市东城区东长安街1号", address(list, 0));
	}

	/** R10: the profile's level row opens the member-growth introduction. */
	@Test
	public void memberGrowIntroduction() throws Exception {
		loginAs("zhangwei", "123456");
		UserInfoActivity profile = launch(UserInfoActivity.class, null);
		profile.findViewById(R.id.level_Rlyt).performClick();
		Intent open = nextStarted(profile);
		assertEquals(MemberGrowIntroduce.class.getName(), open.getComponent().getClassName());
		MemberGrowIntroduce intro = launch(MemberGrowIntroduce.class, open);
		// The first section is its string resource indented with eight spaces; the second is the
		// section text followed by the rule text and a closing parenthesis.
		assertEquals("        " + intro.getString(R.string.member_grow_introduce_section1),
				text(intro.getWindow().getDecorView(), R.id.content_section1_Tv));
		assertEquals(intro.getString(R.string.member_grow_introduce_section2)
				+ intro.getString(R.string.member_grow_value_get_rule) + ")",
				text(intro.getWindow().getDecorView(), R.id.content_section2_Tv));
		intro.findViewById(R.id.goback_Llyt).performClick();
		// The back row finishes the introduction screen.
		assertTrue(intro.isFinishing());
	}
}
