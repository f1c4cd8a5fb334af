/*
 * Covers the balance screens in two tests: the balance with its history list and type filter, a
 * top-up sent to the web pay page and abandoned, a withdrawal with pay-password and amount checks,
 * and a bank card change confirmed by an SMS code. Row counting, text reading and the text and
 * toast waits come from GoldTest's static helpers. The history row count shows what changed: 3
 * rows before and after the unpaid top-up, 4 after the withdrawal.
 */
package com.welvemex.money;

import static com.welvemex.money.GoldTest.rows;
import static com.welvemex.money.GoldTest.shows;
import static com.welvemex.money.GoldTest.text;
import static com.welvemex.money.GoldTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welvemex.AppTest;
import com.welvemex.balance.activity.BalanceDetailsActivity;
import com.welvemex.balance.activity.BalanceRechargeActivity;
import com.welvemex.balance.activity.BalanceWithdrawActivity;
import com.welvemex.balance.activity.BankCardManageActivity;
import com.welvemex.balance.activity.RechargeBalancePayActivity;
import com.welvemex.balance.activity.UserBalanceActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.PayWebViewActivity;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** G6: balance, its history, top-up, withdrawal, bank card. */
public class BalanceTest extends AppTest {

	/**
	 * The balance screen takes its amount from this extra, here the logged-in user's money.
	 */
	private static Intent balanceIntent(User me) {
		Intent i = new Intent();
		i.putExtra("my_balance", me.money);
		return i;
	}

	/** The balance and its history, all and filtered; a top-up whose web page is left unpaid changes nothing. */
	@Test
	public void balanceHistoryAndUnpaidTopUp() throws Exception {
		User me = loginAs("zhangwei", "123456");
		UserBalanceActivity balance = launch(UserBalanceActivity.class, balanceIntent(me));
		// The amount is shown exactly as passed, with a currency sign in front.
		assertEquals("¥" + me.money, text(balance, R.id.tv_balance_number));

		balance.findViewById(R.id.balance_details).performClick();
		Intent d = shadowOf(balance).getNextStartedActivity();
		final BalanceDetailsActivity details = launch(BalanceDetailsActivity.class, d);
		// All three history rows load first. The filter popup's second button then narrows the
		// list to one row and sets the filter label.
		waitUntil(() -> rows(details, R.id.balance_details_listview) == 3);
		details.findViewById(R.id.balance_details_select_rlyt).performClick();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.button2).performClick();
		waitUntil(() -> rows(details, R.id.balance_details_listview) == 1);
		assertEquals("充值", text(details, R.id.balance_details_select_Tv));

		// top up 50: the order goes to the web pay page; backing out of it is unpaid
		balance.findViewById(R.id.btn_recharge).performClick();
		BalanceRechargeActivity recharge = launch(BalanceRechargeActivity.class, shadowOf(balance).getNextStartedActivity());
		((EditText) recharge.findViewById(R.id.et_balance_recharge)).setText("50");
		recharge.findViewById(R.id.btn_recharge_next).performClick();
		Intent p = shadowOf(recharge).getNextStartedActivity();
		// The amount typed, 50, travels as the price extra and appears on the pay screen with a
		// currency sign.
		assertEquals("50", p.getStringExtra("price"));
		RechargeBalancePayActivity pay = launch(RechargeBalancePayActivity.class, p);
		assertEquals("￥50", text(pay, R.id.tv_recharge_paynum));
		// Choosing the bank WAP option and confirming sends the order to PayWebViewActivity with
		// pay_code chinabank_wap, which the url also contains.
		pay.findViewById(R.id.paymentorder_wangYinWapPay_LL2).performClick();
		pay.findViewById(R.id.paymentorder_confirmPayment_TextView2).performClick();
		Intent web = nextStarted(pay);
		assertEquals(PayWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("chinabank_wap", web.getStringExtra("pay_code"));
		assertTrue(web.getStringExtra("url").contains("chinabank_wap"));
		PayWebViewActivity page = launch(PayWebViewActivity.class, web);
		// Backing out of the web page finishes it with result failure; forwarding that result to
		// the pay screen gives the retry toast.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals("failure", shadowOf(page).getResultIntent().getStringExtra("result"));
		shadowOf(pay).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals("请重试!", ShadowToast.getTextOfLatestToast());

		final BalanceDetailsActivity after = launch(BalanceDetailsActivity.class, d);
		// A fresh history launched from the first intent still has 3 rows, so the unpaid top-up
		// left no record.
		waitUntil(() -> rows(after, R.id.balance_details_listview) == 3);
	}

	/** Withdraw with the pay password to the stored card; change the card with an SMS code. */
	@Test
	public void withdrawAndBankCard() throws Exception {
		loginAs("zhangwei", "123456");
		final BalanceWithdrawActivity withdraw = launch(BalanceWithdrawActivity.class, null);
		// The hint shows the withdrawable amount, 320.00.
		assertEquals("可提现金额¥320.00", ((EditText) withdraw.findViewById(R.id.et_money)).getHint().toString());
		// The bank line shows the bank name and the card's last four digits: 6222020200112233445
		// ends in 3445.
		waitUntil(shows(withdraw, R.id.bank_name_code, "工商银行（3445）"));
		assertEquals("张伟", text(withdraw, R.id.tv_account));

		((EditText) withdraw.findViewById(R.id.et_money)).setText("100");
		((EditText) withdraw.findViewById(R.id.et_pwd)).setText("111111");
		withdraw.findViewById(R.id.btn_do_withdraw).performClick();
		// 111111 is refused as the wrong pay password.
		waitUntil(toast("支付密码错误"));
		((EditText) withdraw.findViewById(R.id.et_money)).setText("400");
		((EditText) withdraw.findViewById(R.id.et_pwd)).setText("654321");
		withdraw.findViewById(R.id.btn_do_withdraw).performClick();
		// With the right password 654321, 400 exceeds the 320.00 available and is refused.
		waitUntil(toast("可提现金额不足"));
		((EditText) withdraw.findViewById(R.id.et_money)).setText("100");
		// The password field still holds 654321, so 100 now passes and a confirmation dialog names
		// the amount and the bank.
		withdraw.findViewById(R.id.btn_do_withdraw).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提现申请（提取100元到工商银行）已提交！", GoldTest.text(done.getWindow().findViewById(R.id.dialog_withdraw_Tv)));
		done.getWindow().findViewById(R.id.dialog_withdraw_ok).performClick();
		final BalanceDetailsActivity details = launch(BalanceDetailsActivity.class, shadowOf(withdraw).getNextStartedActivity());
		// The dialog's OK opens the history, now 4 rows: the earlier 3 plus this withdrawal.
		waitUntil(() -> rows(details, R.id.balance_details_listview) == 4);

		// the card: the withdraw screen hands its card to the manage screen
		withdraw.findViewById(R.id.rlt_bank_card_manager).performClick();
		Intent m = shadowOf(withdraw).getNextStartedActivity();
		assertEquals(BankCardManageActivity.class.getName(), m.getComponent().getClassName());
		final BankCardManageActivity card = launch(BankCardManageActivity.class, m);
		assertEquals("6222020200112233445", ((EditText) card.findViewById(R.id.et_bank_card_code)).getText().toString());
		// The bound mobile is shown masked, with its middle four digits hidden.
		assertEquals("138****8000", text(card, R.id.tv_bind_mobile));
		((EditText) card.findViewById(R.id.et_bank_card_code)).setText("6228480011223344");
		((EditText) card.findViewById(R.id.et_bank)).setText("农业银行");
		card.findViewById(R.id.btn_yanzhengma).performClick();
		waitUntil(toast("验证码发送成功"));
		// The code just sent is read back from the server field for the full bound number.
		String code = server.lastCode("13800138000");
		((EditText) card.findViewById(R.id.et_yanzhengma)).setText(code.equals("000000") ? "111111" : "000000");
		card.findViewById(R.id.btn_do_save).performClick();
		waitUntil(toast("验证码错误"));
		((EditText) card.findViewById(R.id.et_yanzhengma)).setText(code);
		card.findViewById(R.id.btn_do_save).performClick();
		// The wait needs an alert other than the withdrawal one, which stays the latest until the
		// save dialog appears.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != done
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_save_bankcard_ok).performClick();
		// Confirming the save dialog closes the card screen.
		assertTrue(card.isFinishing());

		final BalanceWithdrawActivity again = launch(BalanceWithdrawActivity.class, null);
		// A new withdraw screen shows the new bank and card ending: 6228480011223344 ends in 3344.
		waitUntil(shows(again, R.id.bank_name_code, "农业银行（3344）"));
	}
}
