/*
 * Robolectric tests of resetting a forgotten password by SMS code and of changing the login
 * password from settings. The reset test moves through the two panels of RetrievePasswordActivity:
 * code first, then the new password twice. Both tests end by showing that the old password is
 * refused and the new one logs in. They reuse LoginTest's static helpers and the accounts the
 * server knows.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.saved;
import static com.welvemex.account.LoginTest.type;
import static com.welvemex.account.LoginTest.waitFinishing;
import static com.welvemex.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.ChangePasswordActivity;
import com.welvemex.more.MoreActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.RetrievePasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A3 reset a forgotten password by SMS; A9 change the login password. */
public class PasswordTest extends AppTest {

	@Test
	public void resetForgottenPasswordBySms() throws Exception {
		// A failed login leaves LoginActivity open, which is where the forgotten-password link is.
		LoginActivity login = LoginTest.login(null, "zhangwei", "forgot");
		waitToast("用户名或密码错误");
		login.findViewById(R.id.forget_password_Tv).performClick();
		RetrievePasswordActivity reset = launch(RetrievePasswordActivity.class, nextStarted(login));
		// nobody is logged in, so the phone is typed
		assertEquals(View.VISIBLE, reset.findViewById(R.id.input_phone_num).getVisibility());
		// only step 1's panel shows
		assertEquals(View.GONE, reset.findViewById(R.id.confirm_changes_Llyt).getVisibility());
		assertEquals(View.GONE, reset.findViewById(R.id.confirm_changes_Llyt_success).getVisibility());

		// a phone without an account is refused, then the right one gets a code
		type(reset, R.id.input_phone_num, "13999999999");
		reset.findViewById(R.id.get_verification_code_Tv).performClick();
		waitToast("该手机号未绑定任何账号");
		type(reset, R.id.input_phone_num, "13800138000");
		reset.findViewById(R.id.get_verification_code_Tv).performClick();
		waitToast("请求已发送，120秒内请不要重复提交！");
		// After a code is sent, the button stays disabled during the wait the toast asks for.
		assertFalse(reset.findViewById(R.id.get_verification_code_Tv).isEnabled());

		// step 1: the code (a wrong one first)
		String code = server.lastCode("13800138000");
		// Types a code other than the real one (111111 if the real one is 000000, else 000000), so
		// the refusal is certain.
		type(reset, R.id.input_verification_code_Edtv, code.equals("000000") ? "111111" : "000000");
		reset.findViewById(R.id.submit_Btn).performClick();
		waitToast("验证码错误");
		// A wrong code keeps the phone panel showing; only a right one moves on to the password
		// panel.
		assertEquals(View.VISIBLE, reset.findViewById(R.id.phone_retrieve_Llyt).getVisibility());
		type(reset, R.id.input_verification_code_Edtv, code);
		reset.findViewById(R.id.submit_Btn).performClick();
		waitToast("验证通过！");
		assertEquals(View.GONE, reset.findViewById(R.id.phone_retrieve_Llyt).getVisibility());
		assertEquals(View.VISIBLE, reset.findViewById(R.id.confirm_changes_Llyt).getVisibility());

		// step 2: the new password, typed twice
		type(reset, R.id.input_new_password_Edtv, "new456");
		// Two different entries are refused on the phone, so the toast is asserted without
		// waiting.
		type(reset, R.id.input_new_password_again_Edtv, "new457");
		reset.findViewById(R.id.confirm_changes_Btn).performClick();
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.input_new_password_again_Edtv, "new456");
		reset.findViewById(R.id.confirm_changes_Btn).performClick();
		waitToast("恭喜你修改密码成功！");
		assertEquals(View.VISIBLE, reset.findViewById(R.id.confirm_changes_Llyt_success).getVisibility());

		// the old password is refused, the new one logs in
		login = LoginTest.login(null, "13800138000", "123456");
		waitToast("用户名或密码错误");
		assertNull(saved().id);
		// The new password works with the phone as the account, and the user is still zhangwei.
		assertEquals("zhangwei", loginAs("13800138000", "new456").username);
	}

	@Test
	public void changeLoginPasswordFromSettings() throws Exception {
		loginAs("lina", "abc123");
		MoreActivity more = launch(MoreActivity.class, null);
		more.findViewById(R.id.change_password_Rlyt).performClick();
		ChangePasswordActivity change = launch(ChangePasswordActivity.class, nextStarted(more));

		type(change, R.id.old_password_Edtv, "abc123");
		// Old and new are identical here, which is refused before any request is sent.
		type(change, R.id.new_password_Edtv, "abc123");
		type(change, R.id.confirm_new_password_Edtv, "abc123");
		change.findViewById(R.id.submit_Btn).performClick();
		assertEquals("新密码和旧密码相同！", ShadowToast.getTextOfLatestToast());

		// the server checks the old password
		type(change, R.id.old_password_Edtv, "abc999");
		type(change, R.id.new_password_Edtv, "xyz789");
		type(change, R.id.confirm_new_password_Edtv, "xyz789");
		change.findViewById(R.id.submit_Btn).performClick();
		waitToast("原密码错误");
		// The failed check leaves the screen open with its fields as typed.
		assertFalse(change.isFinishing());

		// Only the old password is corrected; the new and confirm fields still hold xyz789 from
		// before.
		type(change, R.id.old_password_Edtv, "abc123");
		change.findViewById(R.id.submit_Btn).performClick();
		waitToast("恭喜你修改密码成功！");
		waitFinishing(change);

		// The stored user is cleared so the logins below start from nobody.
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		LoginTest.login(null, "lina", "abc123");
		waitToast("用户名或密码错误");
		assertEquals("1002", loginAs("lina", "xyz789").id);
	}
}
