package com.welvemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.server.StandInServer;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Runs the app in Robolectric against the stand-in server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer();
		server.start(0);
		System.setProperty("coupon.backend", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("coupon.backend");
	}

	/** Runs the main looper (and its delayed posts) until the condition holds, at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	/** Waits for the next activity that {@code from} starts and returns that intent. */
	protected static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Logs in through the app's own login screen and returns the saved user: that account, not the last one. */
	protected static User loginAs(final String account, String password) throws Exception {
		PreferencesUtils.removeUserInfo(RuntimeEnvironment.getApplication());
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.userName_Edtv)).setText(account);
		((EditText) login.findViewById(R.id.password_Edtv)).setText(password);
		login.findViewById(R.id.login_Btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				User user = PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication());
				return !StringUtils.isBlank(user.id) && (account.equals(user.username) || account.equals(user.tel));
			}
		});
		return PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication());
	}

	/** Pays on the payment screen with the balance and zhangwei's pay password, and waits for the success dialog. */
	protected static void payWithBalance(final Activity payScreen) throws Exception {
		payScreen.findViewById(R.id.paymentorder_restPay_LL).performClick();
		payScreen.findViewById(R.id.paymentorder_confirmPayment_TextView).performClick();
		android.app.Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pay_pwd_Et)).setText("654321");
		pwd.findViewById(R.id.sure_Btn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && payScreen.getString(R.string.pay_success)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}
}
