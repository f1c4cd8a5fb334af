/*
 * Robolectric tests of the Me tab and the profile screen, run in native graphics mode so the
 * Bitmap made for the cropped avatar holds real pixels. They check what the Me tab shows for a
 * logged-in user and where each entry leads, that a late user-centre reply still updates the
 * stored user after its page is destroyed, that nickname and sex edits go to the server and come
 * back on a new visit, logging out, and the pick, crop and upload flow for an avatar. Values shown
 * on screen are read through text and awaited, because they arrive from the server after launch.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.saved;
import static com.welvemex.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.book.activity.MyOrderActivity;
import com.welvemex.book.activity.MyTicketsOrderActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelOrdersActivity;
import com.welvemex.lightingpay.activity.MyLightingPay;
import com.welvemex.movie.activity.MyMovieTicketActivity;
import com.welvemex.storeorder.activity.MyStoreOrderActivity;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.Dimension_codr;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.MoreActivity;
import com.welvemex.ui.PeonyAirActivity;
import com.welvemex.ui.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A5 the Me tab; A6 view and edit the profile, upload an avatar, log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	/**
	 * Reads a TextView's current text as a String; used for comparisons and inside wait
	 * conditions.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabShowsTheUserAndOpensEachEntry() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		// With nobody logged in, the name label shows the tap-to-log-in prompt.
		assertEquals("点击登录", text(main, R.id.login_tv));
		loginAs("zhangwei", "123456");
		// the flight cell shows when the flight service is on
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "flightIsOnline", true);
		// Kept final so the anonymous Callable can read it.
		final MainActivity loggedIn = launch(MainActivity.class, null);
		main = loggedIn;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The label shows the nickname 阿伟, not the user name; the wait ends once the
				// server's reply has filled it in.
				return "阿伟".equals(text(loggedIn, R.id.login_tv));
			}
		});
		assertEquals("500.00元", text(main, R.id.usermoney_tv));
		assertEquals("35", text(main, R.id.gold_Tv));

		GridView grid = (GridView) main.findViewById(R.id.entrance_gridview);
		// Seven cells, one per entry in screens, in the same order.
		assertEquals(7, grid.getAdapter().getCount());
		Class<?>[] screens = { MyStoreOrderActivity.class, MyLightingPay.class, MyOrderActivity.class,
				HotelOrdersActivity.class, MyMovieTicketActivity.class, MyTicketsOrderActivity.class,
				PeonyAirActivity.class };
		ShadowActivity shadow = shadowOf(main);
		for (int i = 0; i < screens.length; i++) {
			// Each cell's title is read from the adapter, so a failing check names the cell.
			TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_Tv);
			grid.performItemClick(null, i, i);
			Intent next = shadow.getNextStartedActivity();
			assertEquals(title.getText() + " opens", screens[i].getName(), next.getComponent().getClassName());
			// The last cell, flight orders, opens PeonyAirActivity with a url ending in the
			// airplane order-list op.
			if (i == 6) {
				assertEquals("飞机票订单", title.getText().toString());
				assertTrue(next.getStringExtra("url").endsWith("act=airplane&op=orderList"));
			}
		}
		// rows and rowScreens are parallel: clicking rows[i] must start rowScreens[i].
		int[] rows = { R.id.myself_collect_rlyt, R.id.two_dimension_code_Rly, R.id.more_Rlyt };
		Class<?>[] rowScreens = { CollectActivity.class, Dimension_codr.class, MoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(rowScreens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// Logged in, the avatar opens the profile for a result instead of the login screen.
		main.findViewById(R.id.userimage_iv).performClick();
		ShadowActivity.IntentForResult profile = shadow.getNextStartedActivityForResult();
		assertEquals(UserInfoActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(101, profile.requestCode & 0xffff); // the support fragment puts its index in the high bits
	}

	@Test
	public void leavingTheUserCentreBeforeItsReply() throws Exception {
		loginAs("zhangwei", "123456");
		com.welvemex.ui.bean.User user = saved();
		// The money is cleared before the page runs, so only the page's server reply can bring
		// back 500.00.
		user.money = null;
		PreferencesUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
		// The page goes through its whole lifecycle to destroy at once, before its reply can
		// arrive.
		org.robolectric.Robolectric.buildActivity(com.welvemex.ui.PersonalCenterInfoActivity.class).create().start().resume()
				.pause().stop().destroy();
		// the late reply is stored, and the page it was for is gone without a crash
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "500.00".equals(saved().money);
			}
		});
	}

	@Test
	public void editNicknameAndSexThenLogOut() throws Exception {
		loginAs("lina", "abc123");
		final UserInfoActivity profile = launch(UserInfoActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "娜娜".equals(text(profile, R.id.user_nickname_tv));
			}
		});
		assertEquals("女", text(profile, R.id.user_sex_tv));

		// a blank nickname is refused by the server
		profile.findViewById(R.id.nickname_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_modified_et)).setText(" ");
		dialog.findViewById(R.id.dialog_ok_btn).performClick();
		waitToast("昵称不能为空");

		profile.findViewById(R.id.nickname_rl).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_modified_et)).setText("小娜");
		dialog.findViewById(R.id.dialog_ok_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "小娜".equals(text(profile, R.id.user_nickname_tv));
			}
		});
		// A saved edit updates both the label and the stored user.
		assertEquals("小娜", saved().nickname);

		profile.findViewById(R.id.sex_rl).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.keepsecret_chk)).setChecked(true);
		dialog.findViewById(R.id.dialog_ok_btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "保密".equals(text(profile, R.id.user_sex_tv));
			}
		});
		assertEquals("0", saved().sex);

		// the server keeps them: a new visit loads them back
		final UserInfoActivity again = launch(UserInfoActivity.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "小娜".equals(text(again, R.id.user_nickname_tv)) && "保密".equals(text(again, R.id.user_sex_tv));
			}
		});

		// Logging out shows a toast, opens LoginActivity and clears the stored user.
		again.findViewById(R.id.exit_Btn).performClick();
		waitToast("退出登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertNull(saved().id);
	}

	@Test
	public void avatarUploadsAsMultipart() throws Exception {
		loginAs("zhangwei", "123456");
		final UserInfoActivity profile = launch(UserInfoActivity.class, null);
		profile.findViewById(R.id.user_head_img).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser picks a local picture, which starts an ACTION_GET_CONTENT request.
		shadowOf(choose).clickOnItem(0); // 选择本地图片
		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery's reply is fed back as RESULT_OK with a media URI, which starts the crop
		// request on that same URI.
		shadowOf(profile).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("content://media/external/images/media/7", crop.intent.getData().toString());
		// A 320×320 solid red bitmap is returned in the crop result's data extra; that bitmap is
		// what gets uploaded.
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(200, 40, 40));
		shadowOf(profile).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitToast("上传成功");
		// the server keeps the new picture: the next visit loads its address
		launch(UserInfoActivity.class, null);
		// The address is checked on a new visit, so it comes from the server. It must start with
		// the avatar path for user 1001 and end in .png.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return saved().face != null && saved().face.startsWith("http://img.coupon.example/avatar/1001-");
			}
		});
		assertTrue(saved().face.endsWith(".png"));
	}
}
