/*
 * Covers the gold balance, buying gold, turning gold into balance and the gold market, each by
 * launching activities and waiting on text that the server fills in. adapter and rows reach a
 * pull-to-refresh list's data adapter by view id; the two text methods read a TextView; shows and
 * toast build Callable conditions for waitUntil that compare exact strings at each poll. Where the
 * starting amount is not fixed, expectations are computed from the gold and balance of the User
 * that loginAs returns, so they hold whatever the account held before the test.
 */
package com.welvemex.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.activity.ExtractToBalanceActivity;
import com.welvemex.gold.activity.GoldBuyInActivity;
import com.welvemex.gold.activity.GoldRechargeActivity;
import com.welvemex.gold.activity.GoldRechargePayActivity;
import com.welvemex.gold.activity.GoldTransactionActivity;
import com.welvemex.gold.activity.MyGoldActivity;
import com.welvemex.gold.activity.PublishMyNeedsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** G1-G4: my gold, buying gold, gold to balance, the gold market. */
public class GoldTest extends AppTest {

	/**
	 * Unwraps the HeaderViewListAdapter the same way DividendTest.inner does, but starting from an
	 * activity and a view id; null comes back while no adapter is set.
	 */
	static ListAdapter adapter(android.app.Activity a, int id) {
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/**
	 * Zero rows while the adapter is null, so a wait can start before the list has loaded.
	 */
	static int rows(android.app.Activity a, int id) {
		ListAdapter ad = adapter(a, id);
		return ad == null ? 0 : ad.getCount();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(android.view.View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * The text is read again at every call, so a later change made by a server answer satisfies
	 * the wait; the match is exact, so 35 does not match 350.
	 */
	static Callable<Boolean> shows(final android.app.Activity a, final int id, final String want) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(a, id));
			}
		};
	}

	/**
	 * Only the latest toast counts: a matching toast that a later one replaces no longer satisfies
	 * the wait, and before any toast the lookup gives null, which never equals want.
	 */
	static Callable<Boolean> toast(final String want) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** G1 then G3: the total and history, then 20 of the 35 gold turned into 2.00 of balance. */
	@Test
	public void myGoldAndExtractToBalance() throws Exception {
		loginAs("zhangwei", "123456");
		final MyGoldActivity gold = launch(MyGoldActivity.class, null);
		waitUntil(shows(gold, R.id.tv_num_gold, "35"));
		// At least two rows, rather than exactly two, since the history can hold more entries.
		waitUntil(() -> rows(gold, R.id.total_gold_details_listview) >= 2);

		gold.findViewById(R.id.rlt_tiqu).performClick();
		Intent next = shadowOf(gold).getNextStartedActivity();
		assertEquals(ExtractToBalanceActivity.class.getName(), next.getComponent().getClassName());
		// The total is handed over as a string extra, which the extract screen checks requests
		// against.
		assertEquals("35", next.getStringExtra("gold_total"));
		final ExtractToBalanceActivity extract = launch(ExtractToBalanceActivity.class, next);
		EditText num = (EditText) extract.findViewById(R.id.et_extract_num);
		// the preview divides by the server's ratio, so wait for it before typing
		final java.lang.reflect.Field ratio = ExtractToBalanceActivity.class.getDeclaredField("ratio");
		ratio.setAccessible(true);
		// typed before the ratio has arrived: the screen stays up
		final ExtractToBalanceActivity early = Robolectric.buildActivity(ExtractToBalanceActivity.class, next).create().get();
		((EditText) early.findViewById(R.id.et_extract_num)).setText("5");
		waitUntil(() -> ratio.getFloat(early) > 0);
		waitUntil(() -> ratio.getFloat(extract) > 0);
		// more than I have: refused on the screen
		num.setText("50");
		extract.findViewById(R.id.btn_gold_extract).performClick();
		assertEquals("您的金币不足！", ShadowToast.getTextOfLatestToast());
		num.setText("20");
		// 20 gold previewing as 2.00 means the preview divides by the ratio, here 20 / 10.
		waitUntil(shows(extract, R.id.tv_extract_get_money, "¥2.00元"));
		extract.findViewById(R.id.btn_gold_extract).performClick();
		// The screen finishes once the extraction succeeds, so the toast is read after that.
		waitUntil(extract::isFinishing);
		assertEquals("提取成功！", ShadowToast.getTextOfLatestToast());

		final MyGoldActivity again = launch(MyGoldActivity.class, null);
		// 35 - 20 leaves 15, and the extraction adds a third history row.
		waitUntil(shows(again, R.id.tv_num_gold, "15"));
		waitUntil(() -> rows(again, R.id.total_gold_details_listview) >= 3);
	}

	/** G2: 100 gold cost 10.00; the order goes to the pay screen, which shows the balance; paid, the gold is credited. */
	@Test
	public void buyGoldMakesOrderAndOpensPay() throws Exception {
		com.welvemex.ui.bean.User me = loginAs("zhangwei", "123456");
		final GoldRechargeActivity recharge = launch(GoldRechargeActivity.class, null);
		final EditText num = (EditText) recharge.findViewById(R.id.et_recharge_num);
		// The hint holds the single limit only once the rules have loaded, so the wait keeps
		// typing from starting too early.
		waitUntil(() -> num.getHint() != null && num.getHint().toString().contains("5000"));
		num.setText("100");
		// 100 gold price at 10.00, the same 10 to 1 as extraction.
		waitUntil(shows(recharge, R.id.tv_recharge_should_pay, "¥10.00元"));
		recharge.findViewById(R.id.btn_gold_recharge).performClick();
		Intent pay = nextStarted(recharge);
		assertEquals(GoldRechargePayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("100", pay.getStringExtra("rec_num"));
		assertEquals("10.00", pay.getStringExtra("should_pay"));
		// The order id comes from the server's answer, so an empty one would mean no order was
		// made.
		assertTrue(pay.getStringExtra("order_id").length() > 0);

		GoldRechargePayActivity payScreen = launch(GoldRechargePayActivity.class, pay);
		assertEquals("¥10.00元", text(payScreen, R.id.tv_gold_recharge_shouldpay_num));
		// The balance is formatted to two places from the User's money string; Double.parseDouble
		// throws if that string is not a number.
		assertEquals("当前账户余额" + String.format("%.2f", Double.parseDouble(me.money)) + "元", text(payScreen, R.id.gold_recharge_paymentorder_restPay_Tv));
		// paid with the balance and the pay password (api/pay): the 100 gold are mine
		android.widget.CheckBox balance = (android.widget.CheckBox) payScreen.findViewById(R.id.gold_recharge_cbx_account_balance);
		// performClick toggles the box, so it is tapped only when not yet checked, or the balance
		// would be switched off.
		if (!balance.isChecked()) {
			balance.performClick();
		}
		((EditText) payScreen.findViewById(R.id.et_recharge_num)).setText("654321");
		payScreen.findViewById(R.id.btn_gold_recharge_pay).performClick();
		waitUntil(() -> "恭喜您，获得订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		final MyGoldActivity gold = launch(MyGoldActivity.class, null);
		// The expected total is the log-in gold plus the 100 just paid for.
		waitUntil(shows(gold, R.id.tv_num_gold, String.valueOf(Integer.parseInt(me.gold_total) + 100)));

		// the server refuses more than the single limit
		final GoldRechargeActivity second = launch(GoldRechargeActivity.class, null);
		final EditText n2 = (EditText) second.findViewById(R.id.et_recharge_num);
		// Waiting for the limit in the hint makes sure the rules are loaded before the oversized
		// amount is sent.
		waitUntil(() -> n2.getHint() != null && n2.getHint().toString().contains("5000"));
		n2.setText("6000");
		second.findViewById(R.id.btn_gold_recharge).performClick();
		// The toast is asserted right after the click, with no wait, so the refusal must already
		// show when performClick returns.
		assertEquals("单次最多充值5000个金币", ShadowToast.getTextOfLatestToast());

		// typed before the rules have arrived: no crash, and the price shows once they come
		final GoldRechargeActivity early = Robolectric.buildActivity(GoldRechargeActivity.class, null).create().get();
		((EditText) early.findViewById(R.id.et_recharge_num)).setText("100");
		// The price appears only once the rules arrive, so the wait also shows that the typed
		// amount is priced late instead of lost.
		waitUntil(shows(early, R.id.tv_recharge_should_pay, "¥10.00元"));
	}

	/** G4: browse offers, buy one with the pay password; publish an offer and cancel it. */
	@Test
	public void goldMarketBuyPublishCancel() throws Exception {
		final int goldBefore = Integer.parseInt(loginAs("zhangwei", "123456").gold_total);
		final GoldTransactionActivity market = launch(GoldTransactionActivity.class, null);
		// Three offers seeded at the server; the first is bought below and must be gone
		// afterwards.
		waitUntil(() -> rows(market, R.id.gold_transaction_listview) == 3);
		// the first offer's "买入" opens the buy screen with its id
		android.view.View row = adapter(market, R.id.gold_transaction_listview).getView(0, null, new FrameLayout(market));
		// The row is built fresh from the data adapter with a throwaway FrameLayout parent, so its
		// gold count is read without the list being laid out.
		String firstGold = ((TextView) row.findViewById(R.id.gold_count)).getText().toString();
		row.findViewById(R.id.mairu).performClick();
		Intent buy = shadowOf(market).getNextStartedActivity();
		assertEquals(GoldBuyInActivity.class.getName(), buy.getComponent().getClassName());

		final GoldBuyInActivity buyIn = launch(GoldBuyInActivity.class, buy);
		// The buy screen loads the offer from the id in the intent; a matching gold count shows it
		// loaded the tapped offer.
		waitUntil(shows(buyIn, R.id.gold_transaction_num, firstGold));
		String realPay = text(buyIn, R.id.gold_transaction_realpay);
		EditText pwd = (EditText) buyIn.findViewById(R.id.et_transaction_num);
		pwd.setText("000000");
		buyIn.findViewById(R.id.btn_gold_transaction_pay).performClick();
		waitUntil(toast("支付密码错误"));
		// The dialog left after the wrong password is dismissed so the wait for the success dialog
		// cannot match it.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// A new buy screen from the same intent gives the second attempt a clean state.
		final GoldBuyInActivity buyIn2 = launch(GoldBuyInActivity.class, buy);
		waitUntil(shows(buyIn2, R.id.gold_transaction_num, firstGold));
		((EditText) buyIn2.findViewById(R.id.et_transaction_num)).setText("654321");
		buyIn2.findViewById(R.id.btn_gold_transaction_pay).performClick();
		// The success dialog is found by its message matching the pay_success string, since other
		// alert dialogs may come and go first.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& buyIn2.getString(R.string.pay_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button leads to MyGoldActivity, whose intent is read next.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent mine = nextStarted(buyIn2);
		assertEquals(MyGoldActivity.class.getName(), mine.getComponent().getClassName());
		final MyGoldActivity gold = launch(MyGoldActivity.class, mine);
		// The bought gold is added to the log-in total; the offer's own count is used so the check
		// holds whatever the seeded offer holds.
		waitUntil(shows(gold, R.id.tv_num_gold, String.valueOf(goldBefore + Integer.parseInt(firstGold))));
		// the offer is gone from the market
		final GoldTransactionActivity market2 = launch(GoldTransactionActivity.class, null);
		waitUntil(() -> rows(market2, R.id.gold_transaction_listview) == 2);
		// The pay amount was read before paying and only has to carry the currency sign.
		assertTrue(realPay.startsWith("¥"));

		// publish: too few gold is refused, then 20 for 3.00 is listed under "my offers" and cancelled
		market2.findViewById(R.id.tv_send_needs).performClick();
		Intent pub = shadowOf(market2).getNextStartedActivity();
		assertEquals(PublishMyNeedsActivity.class.getName(), pub.getComponent().getClassName());
		final PublishMyNeedsActivity publish = launch(PublishMyNeedsActivity.class, pub);
		final EditText goldNum = (EditText) publish.findViewById(R.id.et_trade_gold_num);
		// The minimum in the hint shows the publish rules have loaded.
		waitUntil(() -> goldNum.getHint() != null && goldNum.getHint().toString().contains("每次最少10金币"));
		goldNum.setText("5");
		((EditText) publish.findViewById(R.id.et_trade_total_price)).setText("1");
		publish.findViewById(R.id.btn_gold_trade_pay).performClick();
		// 5 is under the minimum of 10, so it is refused and nothing is listed.
		waitUntil(toast("每次最少出售10金币"));
		goldNum.setText("20");
		((EditText) publish.findViewById(R.id.et_trade_total_price)).setText("3");
		publish.findViewById(R.id.btn_gold_trade_pay).performClick();
		// A row under my offers means the 20 gold for 3.00 was published.
		waitUntil(() -> rows(publish, R.id.gold_trade_my_publish_listview) == 1);
		android.view.View mineRow = adapter(publish, R.id.gold_trade_my_publish_listview).getView(0, null, new FrameLayout(publish));
		assertEquals("20", ((TextView) mineRow.findViewById(R.id.tv_gold_num)).getText().toString());
		// While an offer is open, its status text is the cancel action itself.
		assertEquals("撤销", ((TextView) mineRow.findViewById(R.id.tv_status_text)).getText().toString());
		mineRow.findViewById(R.id.tv_status_text).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm button belongs to the dialog's custom layout, so it is found through the
		// dialog's window.
		ask.getWindow().findViewById(R.id.dialog_ok_btn2).performClick();
		// Reloading replaces the rows, so each poll rebuilds row 0 and waits for both a single row
		// and its cancelled status.
		waitUntil(() -> {
			if (rows(publish, R.id.gold_trade_my_publish_listview) != 1) return false;
			android.view.View r = adapter(publish, R.id.gold_trade_my_publish_listview).getView(0, null, new FrameLayout(publish));
			return "已撤销".equals(((TextView) r.findViewById(R.id.tv_status_text)).getText().toString());
		});
	}
}
