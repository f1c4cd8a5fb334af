/*
 * Exercises the dividend pool: choosing gold records to join, giving one up for cash, browsing the
 * waiting, given-up and paid-out tabs, the rules intent, and the settings toggles that persist at
 * the server. Each tab keeps its own pull-to-refresh list, which list reaches by reflection on a
 * field name of Dividend, and inner and count, also used by the other tests, strip the header
 * wrapper so that indexes and counts cover data rows only. The steps of the first test depend on
 * each other: the records joined or given up change the counts that the later tabs expect.
 */
package com.welvemex.money;

import static com.welvemex.money.GoldTest.shows;
import static com.welvemex.money.GoldTest.text;
import static com.welvemex.money.GoldTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.dividend.activity.Dividend;
import com.welvemex.dividend.activity.DividendDetail;
import com.welvemex.dividend.activity.DividendExplain;
import com.welvemex.dividend.activity.DividendSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** G5: the dividend pool: join gold records, give some up, the entries and their detail, rules, settings. */
public class DividendTest extends AppTest {

	/**
	 * The field name must match a field declared on Dividend itself, or getDeclaredField throws
	 * NoSuchFieldException; setAccessible lets the test read it whatever its access modifier.
	 */
	static ListView list(Dividend d, String field) throws Exception {
		java.lang.reflect.Field f = Dividend.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((PullToRefreshListView) f.get(d)).getRefreshableView();
	}

	/**
	 * Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter; unwrapping it makes
	 * index 0 the first data row. Any other adapter, or null, is returned unchanged.
	 */
	static ListAdapter inner(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/**
	 * Returns 0 while no adapter is set, so a waitUntil condition can poll before the first load
	 * without a NullPointerException.
	 */
	static int count(ListView lv) {
		return inner(lv) == null ? 0 : inner(lv).getCount();
	}

	/** Join two of three records, give the third up for balance, then open a waiting entry. */
	@Test
	public void joinGiveUpAndBrowse() throws Exception {
		loginAs("zhangwei", "123456");
		final Dividend d = launch(Dividend.class, null);
		// The banner text comes from the server, so seeing it means the activity data has loaded
		// before the lists are read.
		waitUntil(shows(d, R.id.get_money_tv, "参加“消费分红”活动，领取30元现金分红!"));
		final ListView choice = list(d, "choice_puToRefreshListView");
		waitUntil(() -> count(choice) == 3);

		// With no box checked the confirm button only toasts, which is asserted at once, with no
		// wait.
		d.findViewById(R.id.consumption_sure_bt).performClick();
		assertEquals("请先选择需要参加的数据", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((CheckBox) inner(choice).getView(0, null, choice).findViewById(R.id.dividend_check)).setChecked(true);
		((CheckBox) inner(choice).getView(1, null, choice).findViewById(R.id.dividend_check)).setChecked(true);
		// Two boxes checked; the dialog that follows reports the gold of both records together.
		d.findViewById(R.id.consumption_sure_bt).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您已成功使用200.00金币参与分红活动,敬请留意队列序号和分红通知！",
				text(sure.findViewById(R.id.message_Tv)));
		sure.findViewById(R.id.sure_Btn).performClick();
		// After confirming, the joined records leave the choice list, taking it from 3 rows to 1.
		waitUntil(() -> count(choice) == 1);

		// give up the last one: 100 gold at 10:1 is 10.00 yuan
		((CheckBox) inner(choice).getView(0, null, choice).findViewById(R.id.dividend_check)).setChecked(true);
		d.findViewById(R.id.consumption_sure_cancle_bt).performClick();
		// The wait compares against the earlier dialog, since the latest-dialog lookup would
		// otherwise still return that one.
		waitUntil(() -> ShadowDialog.getLatestDialog() != sure && ShadowDialog.getLatestDialog().isShowing());
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(text(quit.findViewById(R.id.message_Tv)).contains("100.00金币按10:1比例兑换成现金10.00元"));
		// Here cancel_Btn carries out the give-up, as the toast that follows shows, and the list
		// then empties.
		quit.findViewById(R.id.cancel_Btn).performClick();
		waitUntil(toast("已放弃分红，100金币兑换10.00元转入余额"));
		waitUntil(() -> count(choice) == 0);

		// waiting: the old entry and the two new ones; the last joined has 4 ahead of it
		d.findViewById(R.id.wait_Rbtn).performClick();
		final ListView wait = list(d, "wait_pPullToRefreshListView");
		waitUntil(() -> count(wait) == 3);
		// The third waiting row, the last one joined, shows 4 entries ahead of it.
		assertEquals("4", text(inner(wait).getView(2, null, wait).findViewById(R.id.join_person_tv)));
		// The header count is added because performItemClick takes a position in the wrapped
		// adapter.
		int pos = wait.getHeaderViewsCount() + 2;
		wait.performItemClick(wait.getAdapter().getView(pos, null, wait), pos, pos);
		Intent detail = shadowOf(d).getNextStartedActivity();
		assertEquals(DividendDetail.class.getName(), detail.getComponent().getClassName());
		// Waiting entries pass status 3 to the detail screen; the paid-out entry below passes 4.
		assertEquals("3", detail.getStringExtra("status"));
		DividendDetail dd = launch(DividendDetail.class, detail);
		waitUntil(shows(dd, R.id.join_person_tv, "等待人数4"));
		assertEquals("等待分红", text(dd, R.id.join_state_tv));

		// given up: the seeded entry and the new one
		d.findViewById(R.id.exit_Rbtn).performClick();
		final ListView exit = list(d, "exit_pPullToRefreshListView");
		// The given-up tab holds the entry seeded at the server and the one given up above, so 2
		// rows.
		waitUntil(() -> count(exit) == 2);
		// paid out
		d.findViewById(R.id.share_Rbtn).performClick();
		final ListView share = list(d, "share_pPullToRefreshListView");
		waitUntil(() -> count(share) == 1);
		pos = share.getHeaderViewsCount();
		share.performItemClick(share.getAdapter().getView(pos, null, share), pos, pos);
		assertEquals("4", shadowOf(d).getNextStartedActivity().getStringExtra("status"));

		// the rules
		d.findViewById(R.id.activity_detail_tv).performClick();
		Intent rules = shadowOf(d).getNextStartedActivity();
		assertEquals(DividendExplain.class.getName(), rules.getComponent().getClassName());
		// The rules intent carries the reward amount and the activity period as loaded from the
		// server.
		assertEquals("30", rules.getStringExtra("money"));
		assertEquals("2026-12-01至2027-02-28", rules.getStringExtra("date"));
		launch(DividendExplain.class, rules);
	}

	/** Settings switch joining by itself and the payout reminder. */
	@Test
	public void settings() throws Exception {
		loginAs("zhangwei", "123456");
		final DividendSetting s = launch(DividendSetting.class, null);
		// joining by itself is on, the reminder off
		waitUntil(() -> s.findViewById(R.id.join_img).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, s.findViewById(R.id.open_img).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.close_img).getVisibility());
		// Turning the reminder on swaps the open image for the close image.
		s.findViewById(R.id.open_img).performClick();
		waitUntil(toast("已开启分红提醒"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.close_img).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.open_img).getVisibility());
		// Turning auto-joining off also hides the reminder row open_Rlv.
		s.findViewById(R.id.cancle_img).performClick();
		waitUntil(toast("已关闭自动参与"));
		assertEquals(View.VISIBLE, s.findViewById(R.id.join_img).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.open_Rlv).getVisibility());
		// kept at the server; the reminder cannot be set while joining by itself is off
		final DividendSetting again = launch(DividendSetting.class, null);
		waitUntil(() -> again.findViewById(R.id.cancle_img).getVisibility() == View.GONE);
		again.findViewById(R.id.open_img).performClick();
		waitUntil(toast("请先开启自动参与"));
	}
}
