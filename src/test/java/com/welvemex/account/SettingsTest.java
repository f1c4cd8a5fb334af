/*
 * Robolectric tests that walk the account settings flows screen by screen. Each test logs in and
 * launches one activity, then clicks its views. It then launches the activity that screen started,
 * using the intent the screen built, so extras pass between steps. Verification codes are read
 * back with server.lastCode for the phone they went to, so a send click must come before every
 * read. Toasts read straight from ShadowToast after a click come from checks made during that
 * click, while those awaited with waitToast follow a server reply. Each outcome is confirmed
 * through the saved user record.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.saved;
import static com.welvemex.account.LoginTest.type;
import static com.welvemex.account.LoginTest.waitFinishing;
import static com.welvemex.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.ChangePayPasswordActivity;
import com.welvemex.more.ChangePhoneNumberActivity;
import com.welvemex.more.CheckChangePhoneCodeActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.more.MoreActivity;
import com.welvemex.more.SetPayPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A9 settings: change the bound phone, set the pay password, reset the pay password. */
public class SettingsTest extends AppTest {

	/**
	 * Gives a six-digit code that always differs from the real one, so the wrong-code branch is
	 * hit whatever the server issued. A real code of "482913" yields "000000", and only a real
	 * "000000" yields "111111".
	 */
	static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	@Test
	public void changeBoundPhoneFromSettings() throws Exception {
		loginAs("zhangwei", "123456");
		MoreActivity more = launch(MoreActivity.class, null);
		// The bound number 13800138000 is shown masked: its first three and last four digits are
		// kept around four stars.
		assertEquals("138****8000", ((TextView) more.findViewById(R.id.phone_number_Tv)).getText().toString());
		more.findViewById(R.id.binding_new_number_Rlyt).performClick();
		CheckChangePhoneCodeActivity check = launch(CheckChangePhoneCodeActivity.class, nextStarted(more));

		// step 1: a code to the phone bound now
		check.findViewById(R.id.send_authcode_Btn).performClick();
		waitToast("验证码发送成功");
		type(check, R.id.authcode_Edtv, server.lastCode("13800138000"));
		check.findViewById(R.id.sure_Btn).performClick();
		Intent next = nextStarted(check);
		assertEquals(ChangePhoneNumberActivity.class.getName(), next.getComponent().getClassName());
		// The check screen must be finishing once it has started the next step.
		assertTrue(check.isFinishing());

		// step 2: the new phone and its own code
		ChangePhoneNumberActivity change = launch(ChangePhoneNumberActivity.class, next);
		// Entering the number that is already bound is refused at once, with no request: the toast
		// is read directly rather than awaited.
		type(change, R.id.new_phonenumber_Edtv, "13800138000");
		change.findViewById(R.id.send_authcode_Btn).performClick();
		assertEquals("新手机号与原绑定手机号相同", ShadowToast.getTextOfLatestToast());
		type(change, R.id.new_phonenumber_Edtv, "13611112222");
		change.findViewById(R.id.send_authcode_Btn).performClick();
		waitToast("验证码发送成功");
		// the code of the old phone does not bind the new one
		type(change, R.id.authcode_Edtv, server.lastCode("13800138000"));
		change.findViewById(R.id.sure_Btn).performClick();
		waitToast("验证码错误");
		type(change, R.id.authcode_Edtv, server.lastCode("13611112222"));
		change.findViewById(R.id.sure_Btn).performClick();
		waitToast("修改绑定手机成功");
		waitFinishing(change);
		assertEquals("13611112222", saved().tel);

		// Clearing the saved user and logging in with the new number as the account name shows the
		// server rebound the account, not only the local copy, because the login still resolves to
		// the same username.
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		assertEquals("zhangwei", loginAs("13611112222", "123456").username);
	}

	@Test
	public void setPayPasswordBySmsCode() throws Exception {
		loginAs("zhangwei", "123456");
		// The bound number comes from the saved record, so lastCode looks up the code sent to this
		// account's phone.
		String tel = saved().tel;
		// as the pay screens start it (OrderPayAcitivity:652)
		Intent start = new Intent().putExtra("fromActivity", CheckSetPaypwdCodeActivity.class.getSimpleName());
		CheckSetPaypwdCodeActivity check = launch(CheckSetPaypwdCodeActivity.class, start);
		check.findViewById(R.id.send_authcode_Btn).performClick();
		waitToast("验证码发送成功");
		// With the code field empty the screen refuses on the spot, before any request.
		check.findViewById(R.id.sure_Btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(check, R.id.authcode_Edtv, wrong(server.lastCode(tel)));
		check.findViewById(R.id.sure_Btn).performClick();
		waitToast("验证码错误");
		type(check, R.id.authcode_Edtv, server.lastCode(tel));
		check.findViewById(R.id.sure_Btn).performClick();
		Intent next = nextStarted(check);
		assertEquals(SetPayPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The accepted code is handed on as the AuthCode extra. The set screen submits with it,
		// which is why launching this same intent again below meets a spent code.
		assertEquals(server.lastCode(tel), next.getStringExtra("AuthCode"));

		SetPayPasswordActivity set = launch(SetPayPasswordActivity.class, next);
		type(set, R.id.first_password_Edtv, "112233");
		// Mismatched entries, 112233 against 112234, are caught locally.
		type(set, R.id.second_password_Edtv, "112234");
		set.findViewById(R.id.save_password_Btn).performClick();
		assertEquals("两次新密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(set, R.id.second_password_Edtv, "112233");
		set.findViewById(R.id.save_password_Btn).performClick();
		waitToast("设置支付密码成功");
		waitFinishing(set);
		// The saved record's isSetPayPwd turns to "1" once the server accepts.
		assertEquals("1", saved().isSetPayPwd);

		// the code is used up: a second try sends the user back for a new one
		set = launch(SetPayPasswordActivity.class, next);
		type(set, R.id.first_password_Edtv, "445566");
		type(set, R.id.second_password_Edtv, "445566");
		set.findViewById(R.id.save_password_Btn).performClick();
		waitToast("验证码错误，请重新获取验证码！");
		// On a spent code the screen starts the code check again, tagged through fromActivity the
		// same way the pay screens tag it.
		Intent again = nextStarted(set);
		assertEquals(CheckSetPaypwdCodeActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("CheckSetPaypwdCodeActivity", again.getStringExtra("fromActivity"));
	}

	@Test
	public void resetPayPasswordFromSettings() throws Exception {
		loginAs("zhangwei", "123456");
		String tel = saved().tel;
		MoreActivity more = launch(MoreActivity.class, null);
		// The settings row for the pay password opens the change screen, where the reset is done
		// with an SMS code.
		more.findViewById(R.id.set_pay_password_Rlyt).performClick();
		Intent next = nextStarted(more);
		assertEquals(ChangePayPasswordActivity.class.getName(), next.getComponent().getClassName());
		ChangePayPasswordActivity change = launch(ChangePayPasswordActivity.class, next);

		change.findViewById(R.id.get_verification_code_Tv2).performClick();
		waitToast("验证码发送成功");
		// Sending a code shows the notice view and starts the countdown held in the private field
		// recLen.
		assertEquals(View.VISIBLE, change.findViewById(R.id.tv_jingshi2).getVisibility());
		// one countdown, one step a second
		int before = ReflectionHelpers.getField(change, "recLen");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(before - 10, (int) ReflectionHelpers.<Integer>getField(change, "recLen"));
		// A five-digit password, 98765, is below the six-to-twelve range, so it is refused locally
		// even with a valid code.
		type(change, R.id.input_newpwd_code_Edtv2, "98765");
		type(change, R.id.input_renewpwd_code_Edtv2, "98765");
		type(change, R.id.input_verification_code_Edtv2, server.lastCode(tel));
		change.findViewById(R.id.submit_Btn2).performClick();
		assertEquals("密码为6~12位！", ShadowToast.getTextOfLatestToast());

		type(change, R.id.input_newpwd_code_Edtv2, "987654");
		type(change, R.id.input_renewpwd_code_Edtv2, "987654");
		type(change, R.id.input_verification_code_Edtv2, wrong(server.lastCode(tel)));
		change.findViewById(R.id.submit_Btn2).performClick();
		waitToast("验证码错误");
		// After a wrong code the retrieve-by-phone section stays visible.
		assertEquals(View.VISIBLE, change.findViewById(R.id.phone_retrieve_Llyt2).getVisibility());

		type(change, R.id.input_verification_code_Edtv2, server.lastCode(tel));
		change.findViewById(R.id.submit_Btn2).performClick();
		waitToast("支付密码修改成功");
		// On success that section is hidden and the success section is shown in its place.
		assertEquals(View.GONE, change.findViewById(R.id.phone_retrieve_Llyt2).getVisibility());
		assertEquals(View.VISIBLE, change.findViewById(R.id.confirm_changes_Llyt_success2).getVisibility());
	}
}
