/*
 * Robolectric tests of logging in and registering by SMS code. Each test drives the real
 * activities: it types into their fields, clicks their views and follows the intents they start,
 * then checks toasts, dialogs, activity results and the user stored in preferences. The static
 * helpers here are shared with the other account tests. The login helper only submits the form, so
 * each caller waits for the outcome it expects. The tests rely on accounts the server answers for:
 * zhangwei with password 123456 on phone 13800138000 (id 1001), and lina with abc123 (id 1002).
 */
package com.welvemex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.android.pulltorefresh.PullToRefreshListView;

import com.welvemex.AppTest;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.recommend.activity.RecommendActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.RegisterActivity;
import com.welvemex.ui.RegisterCheckPhoneActivity;
import com.welvemex.ui.RetrievePasswordActivity;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A1 log in, A2 register with an SMS code. */
public class LoginTest extends AppTest {

	/**
	 * Reads the user kept in preferences. After removeUserInfo it still returns an object, but
	 * with a null id, which is how the tests check that nobody is stored.
	 */
	static User saved() {
		return PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication());
	}

	/**
	 * Replaces the field's whole text, so retyping a field drops the earlier value.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Blocks until the activity has called finish, which these screens do once a login,
	 * registration or change succeeds.
	 */
	static void waitFinishing(final Activity a) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/**
	 * Needs an exact match with the newest toast; an older toast with the same text that is still
	 * latest would also satisfy it.
	 */
	static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a dialog (not a progress dialog) whose message starts so. */
	static AlertDialog waitDialog(final String start) throws Exception {
		// The message is null-checked before startsWith, so a dialog built without a message is
		// skipped rather than throwing inside the wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && shadowOf(d).getMessage() != null
						&& shadowOf(d).getMessage().toString().startsWith(start);
			}
		});
		// The dialog is read again after the wait, so the caller gets the same latest dialog the
		// condition accepted.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Launches a fresh LoginActivity each time, so earlier failed attempts leave no typed text
	 * behind, then fills both fields and submits.
	 */
	static LoginActivity login(Intent intent, String account, String password) {
		LoginActivity login = launch(LoginActivity.class, intent);
		type(login, R.id.userName_Edtv, account);
		type(login, R.id.password_Edtv, password);
		login.findViewById(R.id.login_Btn).performClick();
		return login;
	}

	@Test
	public void meTabOpensLoginWhichSavesTheUser() throws Exception {
		// Nobody is logged in here, so the avatar opens the login screen; the profile test shows
		// the same view opening the profile once a user is stored.
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.userimage_iv).performClick();
		Intent toLogin = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Logs in with the phone number rather than the user name; the stored user still comes
		// back as zhangwei.
		LoginActivity login = login(toLogin, "13800138000", "123456");
		waitFinishing(login);
		User u = saved();
		assertEquals("1001", u.id);
		assertEquals("zhangwei", u.username);
		assertEquals("123456", u.password); // PeonyAirActivity logs in again with it
		// Only the token's length is fixed, 32 characters, because its value changes on each
		// login.
		assertEquals(32, u.token.length());
		assertEquals("1", u.isSetPayPwd);
		assertEquals("500.00", u.money);
	}

	/**
	 * Each block launches LoginActivity with the extra one caller sends, and checks the reply that
	 * caller waits for.
	 */
	@Test
	public void loginAnswersEachCallerAsItExpects() throws Exception {
		// MainActivity's VoIP login (request 273) waits for RESULT_OK
		LoginActivity login = login(new Intent().putExtra("voip", "voip"), "zhangwei", "123456");
		// Waiting for finish comes first, because the result code is only final once the activity
		// has finished.
		waitFinishing(login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// PeonyAirActivity (request 2) waits for result 5 with result=success
		login = login(new Intent().putExtra("toPeonyAirActivity", "yes"), "zhangwei", "123456");
		waitFinishing(login);
		// This caller gets the custom result code 5, not RESULT_OK, plus a result=success extra.
		assertEquals(5, shadowOf(login).getResultCode());
		assertEquals("success", shadowOf(login).getResultIntent().getStringExtra("result"));

		// ReservationDetail's panic buying comes back to the same goods
		login = login(new Intent().putExtra("toPanicBuying", "yes").putExtra("commodityId", "4001"), "lina", "abc123");
		// This path starts ReservationDetail instead of returning a result, and passes commodityId
		// 4001 through unchanged.
		Intent next = nextStarted(login);
		assertEquals(ReservationDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("4001", next.getStringExtra("commodityId"));
		// The stored user is now lina (1002), so each successful login replaces the user saved
		// before it.
		assertEquals("1002", saved().id);

		// links to register and to the forgotten-password screen
		login = launch(LoginActivity.class, null);
		login.findViewById(R.id.register_Tv).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		login = launch(LoginActivity.class, null);
		login.findViewById(R.id.forget_password_Tv).performClick();
		assertEquals(RetrievePasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		// Clears the stored user first, so the null id checked at the end can only mean the wrong
		// password saved nothing.
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = login(null, "", "123456");
		// Empty fields are checked on the phone, so the toast is already there and is asserted
		// without waiting; the wrong password needs the server, so it is waited for.
		assertEquals("请输入用户名或手机号码！", ShadowToast.getTextOfLatestToast());
		login = login(null, "zhangwei", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		login = login(null, "zhangwei", "wrong1");
		waitToast("用户名或密码错误");
		assertTrue(!login.isFinishing());
		assertNull(saved().id);
		// After the refused login the button is enabled again, so the user can retry.
		assertTrue(login.findViewById(R.id.login_Btn).isEnabled());
	}

	@Test
	public void registerWithPhonePasswordAndSmsCode() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(R.id.register_Tv).performClick();
		// The register screen is launched with the very intent the login link started.
		RegisterActivity register = launch(RegisterActivity.class, nextStarted(login));
		type(register, R.id.userName_Edtv, "13911112222");
		type(register, R.id.password_Edtv, "qwe123");
		register.findViewById(R.id.registerButton).performClick();
		Intent next = nextStarted(register);
		assertEquals(RegisterCheckPhoneActivity.class.getName(), next.getComponent().getClassName());
		// The phone number is carried to the code screen as the phoneNumber extra.
		assertEquals("13911112222", next.getStringExtra("phoneNumber"));

		RegisterCheckPhoneActivity check = launch(RegisterCheckPhoneActivity.class, next);
		// server.lastCode gives the code most recently sent to this phone, so the real code is
		// typed.
		type(check, R.id.checkcode_Edtv, server.lastCode("13911112222"));
		check.findViewById(R.id.commit_Btn).performClick();
		AlertDialog done = waitDialog("注册成功");
		// The success message names the generated account, which is the phone number with an m in
		// front: 13911112222 gives m13911112222.
		assertTrue(shadowOf(done).getMessage().toString().contains("m13911112222"));
		// Confirming the dialog is what finishes the code screen; by then the new user is stored
		// with tel and username.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFinishing(check);
		assertEquals("13911112222", saved().tel);
		assertEquals("m13911112222", saved().username);

		// the new account logs in with its phone and password
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		assertEquals("m13911112222", loginAs("13911112222", "qwe123").username);

		// bound to zhangwei, the new member shows today as the day he registered (G9)
		com.welvemex.recommend.activity.RegisterActivity bind = launch(com.welvemex.recommend.activity.RegisterActivity.class, null);
		type(bind, R.id.member_edit, "zhangwei");
		bind.findViewById(R.id.bound_member_bt).performClick();
		// Binding asks for confirmation, and the bind toast only appears after the positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("绑定推荐人成功");
		// Logs in as the referrer, whose member list should now hold the new account.
		loginAs("zhangwei", "123456");
		RecommendActivity rec = launch(RecommendActivity.class, null);
		rec.findViewById(R.id.bg_recommend_people_selector_rly).performClick();
		final ListView members = ((PullToRefreshListView) rec.findViewById(R.id.listView)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so rows are
		// counted on the wrapped adapter. Two rows are expected, with the new member at index 1.
		waitUntil(() -> members.getAdapter() != null && ((HeaderViewListAdapter) members.getAdapter()).getWrappedAdapter().getCount() == 2);
		View row = ((HeaderViewListAdapter) members.getAdapter()).getWrappedAdapter().getView(1, null, members);
		assertEquals("m13911112222", ((TextView) row.findViewById(R.id.register_member_tv)).getText().toString());
		// The registration time must begin with today's date in yyyy-MM-dd form, using the test
		// machine's default time zone.
		assertTrue(((TextView) row.findViewById(R.id.register_time_tv)).getText().toString()
				.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
	}

	@Test
	public void registerRefusals() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class, null);
		// checked on the phone: a short password, a bad number
		type(register, R.id.userName_Edtv, "13922223333");
		type(register, R.id.password_Edtv, "12345");
		register.findViewById(R.id.registerButton).performClick();
		// A 5-character password fails the 6 to 20 length rule before the phone number is looked
		// at.
		assertEquals("密码为6~20位！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.userName_Edtv, "1392222");
		type(register, R.id.password_Edtv, "123456");
		register.findViewById(R.id.registerButton).performClick();
		// A 7-digit number is refused as a bad phone format.
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		// the server: a phone that already has an account
		type(register, R.id.userName_Edtv, "13800138000");
		register.findViewById(R.id.registerButton).performClick();
		waitToast("该手机号已注册");
		// Nothing was started, so a refused phone never reaches the code screen.
		assertNull(shadowOf(register).getNextStartedActivity());

		// a wrong code
		type(register, R.id.userName_Edtv, "13922223333");
		register.findViewById(R.id.registerButton).performClick();
		RegisterCheckPhoneActivity check = launch(RegisterCheckPhoneActivity.class, nextStarted(register));
		String code = server.lastCode("13922223333");
		// Types a code that cannot be the real one: if the real code is 000000 it types 111111,
		// and otherwise 000000.
		type(check, R.id.checkcode_Edtv, code.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.commit_Btn).performClick();
		waitToast("验证码错误");
		assertNull(saved().id);
		// sending again makes a new code; only that one is taken
		check.findViewById(R.id.get_code_Btn).performClick();
		waitToast("验证码已发送");
		type(check, R.id.checkcode_Edtv, server.lastCode("13922223333"));
		check.findViewById(R.id.commit_Btn).performClick();
		waitDialog("注册成功");
	}
}
