/*
 * Drives the commission-sharing screens under Robolectric and checks list rows, the activities
 * their taps start and the dialogs they show. The four static helpers unwrap a
 * PullToRefreshListView to its inner ListView, build a data row from the unwrapped adapter, tap a
 * row by adding the header count, and assert that a rule link starts CommonRuleActivity with a
 * given RuleType extra. Each test sets the log-in state before launching a screen, because the
 * share button and the commission pages branch on it.
 */
package com.welvemex.money;

import static com.welvemex.money.GoldTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.activity.CommissionInfoActivity;
import com.welvemex.distribution.activity.CommissionInfoDetailActivity;
import com.welvemex.distribution.activity.CommonRuleActivity;
import com.welvemex.distribution.activity.GoodsDistributionActivity;
import com.welvemex.distribution.activity.RewardDetailActivity;
import com.welvemex.distribution.sharedialog.DistributionDialog;
import com.welvemex.distribution.sharedialog.RecommendDialog;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** G8: goods to share for a commission, my commissions, my rewards, and the rule pages. */
public class DistributionTest extends AppTest {

	/**
	 * The cast fails with a ClassCastException if the id names a view that is not a
	 * PullToRefreshListView.
	 */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Builds the row from the adapter without its headers, so index 0 is the first data row even
	 * when a pull-to-refresh header sits above it; a null convertView makes a fresh view each
	 * call.
	 */
	static View row(ListView lv, int i) {
		return DividendTest.inner(lv).getView(i, null, lv);
	}

	/**
	 * performItemClick needs the position in the header-wrapped adapter, so the header count is
	 * added; with one header, data row 1 becomes position 2.
	 */
	static void click(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the caller's queue must hold no
	 * older started activity, or that one is checked instead.
	 */
	static void ruleOpens(Activity a, int link, String type) {
		a.findViewById(link).performClick();
		Intent rule = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonRuleActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals(type, rule.getStringExtra("RuleType"));
	}

	/** Goods to share: a row opens the goods, "推广" opens the share dialog (login first when logged out); the rule page. */
	@Test
	public void goodsToShare() throws Exception {
		// Saving an empty User leaves the app with no log-in, so the first tap on the share button
		// must go to LoginActivity rather than open the dialog.
		PreferencesUtils.saveUserInfo(RuntimeEnvironment.getApplication(), new User());
		final GoodsDistributionActivity goods = launch(GoodsDistributionActivity.class, null);
		final ListView lv = list(goods, R.id.distribution_PLv);
		// The rows load asynchronously; count reads 0 until the adapter is set, so polling here
		// cannot fail on a null adapter.
		waitUntil(() -> DividendTest.count(lv) == 3);
		View first = row(lv, 0);
		assertEquals("海景双人牛排套餐", text(first.findViewById(R.id.goods_name_Tv)));
		assertEquals("8%", text(first.findViewById(R.id.commission_rate_Tv)));
		first.findViewById(R.id.popularize_Tv).performClick();
		Intent login = shadowOf(goods).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("GoodsDistribution", login.getStringExtra("GoodsDistribution"));

		loginAs("zhangwei", "123456");
		// The row is built again after logging in, so the new view reads the current log-in state.
		row(lv, 0).findViewById(R.id.popularize_Tv).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals(DistributionDialog.class, share.getClass());
		assertEquals(true, share.isShowing());
		// Dismissed so the dialog stays out of the way of the taps that follow.
		share.dismiss();

		// The second data row is tapped; its intent carries the goods id for the reservation
		// screen.
		click(lv, 1);
		Intent detail = shadowOf(goods).getNextStartedActivity();
		assertEquals(ReservationDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("3002", detail.getStringExtra("commodityId"));
		ruleOpens(goods, R.id.commission_rule_Tv, "CommissionRule");
	}

	/** My commission per goods (8% of 238 and of 476 = 57.12 from 2 sales), each goods' sales, my rewards. */
	@Test
	public void commissionsAndRewards() throws Exception {
		loginAs("zhangwei", "123456");
		final CommissionInfoActivity info = launch(CommissionInfoActivity.class, null);
		final ListView lv = list(info, R.id.commission_Plv);
		waitUntil(() -> DividendTest.count(lv) == 2);
		View first = row(lv, 0);
		// The commission shown is the sum of the goods' sale rows; the first detail row below is
		// 8% of 238, which is 19.04.
		assertEquals("57.12元", text(first.findViewById(R.id.commission_Tv)));
		assertEquals("2", text(first.findViewById(R.id.goods_number_Tv)));
		click(lv, 0);
		Intent d = shadowOf(info).getNextStartedActivity();
		assertEquals(CommissionInfoDetailActivity.class.getName(), d.getComponent().getClassName());
		// The intent from the tap is launched as is, so the detail screen takes the goods from its
		// extras and puts the goods name in its title.
		final CommissionInfoDetailActivity detail = launch(CommissionInfoDetailActivity.class, d);
		assertEquals("海景双人牛排套餐的佣金明细", text(detail, R.id.top_title_Tv));
		final ListView dl = list(detail, R.id.commission_detail_Plv);
		waitUntil(() -> DividendTest.count(dl) == 2);
		assertEquals("19.04元", text(row(dl, 0).findViewById(R.id.commission_Tv)));
		// The queue of info is empty again after the intent read above, so ruleOpens sees the rule
		// link's intent.
		ruleOpens(info, R.id.commission_rule_Tv, "CommissionRule");
		info.findViewById(R.id.make_commission_Tv).performClick();
		assertEquals(GoodsDistributionActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// rewards: lina signed up with my phone as referrer
		final RewardDetailActivity reward = launch(RewardDetailActivity.class, null);
		final ListView rl = list(reward, R.id.reward_Plv);
		waitUntil(() -> DividendTest.count(rl) == 1);
		assertEquals("lina", text(row(rl, 0).findViewById(R.id.invitee_Tv)));
		assertEquals("5.00", text(row(rl, 0).findViewById(R.id.reward_money_Tv)));
		ruleOpens(reward, R.id.reward_rule_Tv, "RewardRule");
		reward.findViewById(R.id.recommend_register_Tv).performClick();
		// The dialog appears only after a server answer, so the wait checks both its type and that
		// it is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog && ShadowDialog.getLatestDialog().isShowing());
		RecommendDialog rd = (RecommendDialog) ShadowDialog.getLatestDialog();
		rd.findViewById(R.id.reward_rule_Tv).performClick();
		// The dialog's rule link starts the activity through the reward screen, which is why the
		// reward screen's queue holds the intent.
		Intent rule = shadowOf(reward).getNextStartedActivity();
		assertEquals("RewardRule", rule.getStringExtra("RuleType"));
		// Launching with the intent checks that the rule page opens with RewardRule without
		// throwing.
		launch(CommonRuleActivity.class, rule);
	}
}
