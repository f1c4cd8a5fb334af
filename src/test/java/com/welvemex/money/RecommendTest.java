/*
 * Drives the recommendation screens under Robolectric as a logged-in member: the earnings screen's
 * three tabs, then the registration screen's referrer and partner binding and its share dialog.
 * Each test logs in, launches an activity, clicks views by id and then waits on list counts, view
 * text or toasts, because the data arrives after the click. Every bind click raises a confirmation
 * alert, which confirm() accepts before the outcome toast is awaited. Row, count and text helpers
 * come from the gold, distribution and dividend tests.
 */
package com.welvemex.money;

import static com.welvemex.money.GoldTest.shows;
import static com.welvemex.money.GoldTest.text;
import static com.welvemex.money.GoldTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.sharedialog.RecommendDialog;
import com.welvemex.recommend.activity.RecommendActivity;
import com.welvemex.recommend.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** G9: recommendation earnings, binding a referrer or partner, the invitation QR code and share. */
public class RecommendTest extends AppTest {

	/** Friends' consumption gold, the gold records and total, invited members by level; a new visit opens the consumption tab again. */
	@Test
	public void earnings() throws Exception {
		loginAs("zhangwei", "123456");
		final RecommendActivity rec = launch(RecommendActivity.class, null);
		final ListView lv = DistributionTest.list(rec, R.id.listView);
		// The consumption tab is the first one shown. The first row's gold number is read only
		// after both rows have arrived, so the assertion cannot run ahead of the load.
		waitUntil(() -> DividendTest.count(lv) == 2);
		assertEquals("8", text(DistributionTest.row(lv, 0).findViewById(R.id.glog_goldnum_tv)));

		// The gold-records tab fills the total label and swaps the list contents; it again holds
		// two rows.
		rec.findViewById(R.id.bg_recommend_selector_rly).performClick();
		waitUntil(shows(rec, R.id.recommend_gold_total_tv, "20"));
		waitUntil(() -> DividendTest.count(lv) == 2);

		// The invited-members tab fills a count for each level, one first-level and zero
		// second-level here, and the list drops to that single member.
		rec.findViewById(R.id.bg_recommend_people_selector_rly).performClick();
		waitUntil(shows(rec, R.id.register_first_tv, "1"));
		assertEquals("0", text(rec, R.id.register_second_tv));
		waitUntil(() -> DividendTest.count(lv) == 1);

		// leave from the gold tab; the next visit's pull-down reloads the consumption list
		rec.findViewById(R.id.bg_recommend_selector_rly).performClick();
		// The return arrow is pressed while the gold tab is active; the fresh launch below must
		// still start on the consumption list with two rows.
		rec.findViewById(R.id.recommend_return_img).performClick();
		final RecommendActivity again = launch(RecommendActivity.class, null);
		final ListView lv2 = DistributionTest.list(again, R.id.listView);
		waitUntil(() -> DividendTest.count(lv2) == 2);
		final PullToRefreshListView pull = (PullToRefreshListView) again.findViewById(R.id.listView);
		// The refresh starts with no delay. The wait needs refreshing to have ended and the count
		// to be back at two, so a list that was cleared and not yet refilled does not pass.
		pull.doPullRefreshing(true, 0);
		waitUntil(() -> !pull.isPullRefreshing() && DividendTest.count(lv2) == 2);

		// The invite entry starts the registration screen; the shadow's queue of started intents
		// shows this without launching it.
		again.findViewById(R.id.recommend_register_Lly).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Bind: a member I recommended cannot be my referrer, an unknown one is refused, a partner binds and the form locks. */
	@Test
	public void bindAndInvite() throws Exception {
		loginAs("zhangwei", "123456");
		final RegisterActivity reg = launch(RegisterActivity.class, null);
		// The invitation QR image already has a drawable once the screen is created.
		assertTrue(((ImageView) reg.findViewById(R.id.two_dimension_code_Iv)).getDrawable() != null);

		((EditText) reg.findViewById(R.id.member_edit)).setText("lina");
		reg.findViewById(R.id.bound_member_bt).performClick();
		// Binding first asks for confirmation, and the refusal toast appears only after the
		// positive button is pressed.
		confirm();
		waitUntil(toast("不能绑定您推荐的会员"));
		((EditText) reg.findViewById(R.id.member_edit)).setText("nobody");
		reg.findViewById(R.id.bound_member_bt).performClick();
		confirm();
		waitUntil(toast("推荐人不存在"));

		((EditText) reg.findViewById(R.id.partner_edit)).setText("lina");
		reg.findViewById(R.id.bound_partner_bt).performClick();
		confirm();
		waitUntil(toast("绑定合伙人成功"));
		// Once the partner is bound, the partner button shows its bound label and the field shows
		// the prefixed partner name. The member button keeps its plain label, so the referrer form
		// stays usable.
		waitUntil(shows(reg, R.id.bound_partner_bt, "已绑定"));
		assertEquals("合伙人：lina", ((EditText) reg.findViewById(R.id.partner_edit)).getText().toString());
		assertEquals("绑定", text(reg, R.id.bound_member_bt));

		// the invitation share dialog
		reg.findViewById(R.id.register_bt).performClick();
		// The share dialog is found through the latest dialog Robolectric recorded, checked both
		// for its type and for being on screen.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Presses the positive button of the most recent alert and waits for it to close. It acts on
	 * whichever alert came last, so it must follow the click that raises one.
	 */
	private static void confirm() throws Exception {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !ask.isShowing());
	}
}
