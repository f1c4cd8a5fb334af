/*
 * Walks one test account through binding a new phone. It opens the bind screen from the profile,
 * then checks a number already taken, a sent code, an empty code, a wrong code and the right code,
 * through toasts and the send button's state. It ends by checking the saved user, the masked
 * number on a fresh profile, and a login by the new phone that lands on the same account. type,
 * waitToast, waitFinishing and saved come from LoginTest; server is the test server set up in
 * AppTest.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.saved;
import static com.welvemex.account.LoginTest.type;
import static com.welvemex.account.LoginTest.waitFinishing;
import static com.welvemex.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A4 bind a phone by SMS code. */
public class BindPhoneTest extends AppTest {

	@Test
	public void bindPhoneFromProfile() throws Exception {
		loginAs("lina", "abc123");
		UserInfoActivity profile = launch(UserInfoActivity.class, null);
		profile.findViewById(R.id.binding_new_number_Rlyt).performClick();
		Intent next = nextStarted(profile);
		assertEquals(BoundPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
		BoundPhoneNumberActivity bind = launch(BoundPhoneNumberActivity.class, next);
		Button send = (Button) bind.findViewById(R.id.send_authcode_Btn);

		// a phone bound to another account: refused, and the send button is free again at once
		type(bind, R.id.boundphonenumber_inputNewPhoneNumber_Edt, "13800138000");
		send.performClick();
		waitToast("该手机号已被其他账号绑定");
		// A refusal must free the button at once, with no countdown.
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());

		type(bind, R.id.boundphonenumber_inputNewPhoneNumber_Edt, "13755556666");
		send.performClick();
		waitToast("验证码发送成功");
		// After a sent code the button stays disabled and shows a countdown ending in 秒后重发.
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().endsWith("秒后重发"));

		// empty and wrong codes
		bind.findViewById(R.id.submit_Btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// The real code is read from the server's record for this number.
		String code = server.lastCode("13755556666");
		// The wrong code is chosen to differ for sure: 111111 when the real one is 000000,
		// otherwise 000000.
		type(bind, R.id.boundphonenumber_inputVerificationCode_Edt, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.submit_Btn).performClick();
		waitToast("验证码错误");
		assertFalse(bind.isFinishing());

		type(bind, R.id.boundphonenumber_inputVerificationCode_Edt, code);
		bind.findViewById(R.id.submit_Btn).performClick();
		waitToast("恭喜您，绑定手机成功！");
		waitFinishing(bind);
		assertEquals("13755556666", saved().tel);

		// the profile shows it, and the phone now logs in to the same account
		profile = launch(UserInfoActivity.class, null);
		// The middle four digits are masked: 13755556666 shows as 137****6666.
		assertEquals("137****6666", ((TextView) profile.findViewById(R.id.phone_number_Tv)).getText().toString());
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		// loginAs waits until the saved user's tel matches the phone; the username must then still
		// be the original account's.
		assertEquals("lina", loginAs("13755556666", "abc123").username);
	}
}
