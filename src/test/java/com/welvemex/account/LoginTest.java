package com.welvemex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welvemex.AppTest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A1 log in, A2 register, A3 reset a forgotten password. */
public class LoginTest extends AppTest {

	@Test
	public void meTabOpensLoginWhichSavesTheUser() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.userimage_iv).performClick();
		Intent toLogin = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = launch(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.userName_Edtv)).setText("13800138000");
		((EditText) login.findViewById(R.id.password_Edtv)).setText("123456");
		login.findViewById(R.id.login_Btn).performClick();
		final LoginActivity l = login;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.isFinishing();
			}
		});
		User u = PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication());
		assertEquals("zhangwei", u.username);
		assertEquals("123456", u.password);
		assertEquals(32, u.token.length());
		assertEquals("1", u.isSetPayPwd);
	}
}
