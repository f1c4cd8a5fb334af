/*
 * Walks the mall end to end in three tests. One browses from the main screen through the category
 * picker to a goods cell. One covers goods detail with specs, price, stock and quantity limits,
 * and one orders and pays. Screens are launched by the test from captured intents, and each load
 * is awaited through a condition on views or toasts before the next tap. The category choice
 * reaches the classify screen through a static field, while the order screen receives all goods
 * details as string extras from orderIntent. The pay test ends by reading the saved user to see
 * the balance drop.
 */
package com.welvemex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.activity.GoodsClassifyActivity;
import com.welvemex.mall.activity.GoodsOrder;
import com.welvemex.mall.activity.MALLGoodsActivity;
import com.welvemex.mall.activity.MallActivity;
import com.welvemex.mall.activity.MallVariety;
import com.welvemex.storeorder.activity.PayStoreOrderActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.MainActivity;

import com.welvemex.common.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs R1-R3: browse the mall by category, goods detail with specs, order with an address and pay. */
public class MallTest extends AppTest {

	/**
	 * A grid with no adapter yet counts 0, so the polls can run before the goods arrive.
	 */
	private static int count(final GridView grid) {
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/**
	 * Reads a TextView's current text by id; the cast fails if the id names another view type.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** R1: the mall grid, the category screen, the goods of the picked category, a goods cell. */
	@Test
	public void browseByCategory() throws Exception {
		// the main screen's mall tab opens the mall
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_name", "北京");
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "city_code", "101010100");
		MainActivity main = launch(MainActivity.class, null);
		// The mall tab only starts MallActivity, and the test checks the intent's target class.
		main.findViewById(R.id.discountlayout).performClick();
		assertEquals(MallActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// The mall is built through an ActivityController, unlike the other screens, so it can be
		// paused and resumed later.
		ActivityController<MallActivity> c = Robolectric.buildActivity(MallActivity.class, null).setup();
		final MallActivity mall = c.get();
		final GridView grid = (GridView) mall.findViewById(R.id.mall_Gv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(grid) == 4;
			}
		});
		mall.findViewById(R.id.mall_variety_Tv).performClick();
		assertEquals(MallVariety.class.getName(), nextStarted(mall).getComponent().getClassName());

		final MallVariety variety = launch(MallVariety.class, null);
		final ListView first = (ListView) variety.findViewById(R.id.first_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.getAdapter() != null && first.getAdapter().getCount() == 4; // 全部 + 3
			}
		});
		// Row 1 of the first level is picked with a freshly built row view, and the second grid
		// then shows that level's entries.
		first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1); // 数码
		GridView second = (GridView) variety.findViewById(R.id.second_gridview);
		assertEquals(3, second.getAdapter().getCount()); // 全部 + 耳机 + 充电
		second.performItemClick(second.getAdapter().getView(1, null, second), 1, 1); // 耳机
		// Picking a second-level entry closes the picker and leaves the choice, "11", in
		// GoodsClassifyActivity's static home_type_id instead of in a result intent.
		assertTrue(variety.isFinishing());
		assertEquals("11", GoodsClassifyActivity.home_type_id);

		// Pausing and resuming the mall is what makes it start GoodsClassifyActivity for that
		// choice.
		c.pause().resume();
		assertEquals(GoodsClassifyActivity.class.getName(), nextStarted(mall).getComponent().getClassName());
		final GoodsClassifyActivity classify = launch(GoodsClassifyActivity.class, null);
		final GridView goods = (GridView) classify.findViewById(R.id.mall_Gv);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only one good belongs to the chosen category.
				return count(goods) == 1;
			}
		});
		TextView name = (TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.mall_title_tv);
		assertEquals("蓝牙耳机", name.getText().toString());
		goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
		Intent open = nextStarted(classify);
		assertEquals(MALLGoodsActivity.class.getName(), open.getComponent().getClassName());
		// Tapping the cell passes its goods id and image address as extras; goodsIntent builds the
		// same pair for the detail tests.
		assertEquals("101", open.getStringExtra("goods_id"));
		assertEquals("http://mall.example/img/goods101.png", open.getStringExtra("image"));
	}

	private static Intent goodsIntent() {
		Intent i = new Intent();
		i.putExtra("goods_id", "101");
		i.putExtra("image", "http://mall.example/img/goods101.png");
		return i;
	}

	/** R2: specs pick the price and stock; quantity stops at the stock; buy now opens the order screen. */
	@Test
	public void goodsDetailAndBuyNow() throws Exception {
		// not logged in: buy now opens the login screen
		final MALLGoodsActivity guest = launch(MALLGoodsActivity.class, goodsIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The detail is read only after the goods name arrives.
				return text(guest, R.id.goods_name_tv).equals("蓝牙耳机");
			}
		});
		guest.findViewById(R.id.buy_bt).performClick();
		// Without a login, the buy button leads to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

		loginAs("zhangwei", "123456");
		final MALLGoodsActivity a = launch(MALLGoodsActivity.class, goodsIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.goods_name_tv).equals("蓝牙耳机");
			}
		});
		// Before a spec is chosen, the price shows the lowest and highest spec prices.
		assertEquals("99.00-149.00", text(a, R.id.goods_price_tv));
		a.findViewById(R.id.buy_bt).performClick();
		// Buying without both specs picked is refused with a toast.
		assertEquals("请选择对应规格", ShadowToast.getTextOfLatestToast());

		// The spec buttons are found by plain ids: 11 and 12 in the first group, 21 and 22 in the
		// second, as the trailing comments name them.
		a.findViewById(11).performClick(); // 黑色
		a.findViewById(22).performClick(); // 降噪版
		// With both specs chosen, the price narrows to that pair's price.
		assertEquals("149.00", text(a, R.id.goods_price_tv));
		a.findViewById(R.id.add_button).performClick();
		assertEquals("2", text(a, R.id.count_tv));
		// The quantity starts at 1 and the first add makes 2. This second add hits the pair's
		// stock of 2, so a toast appears and the count stays at 2.
		a.findViewById(R.id.add_button).performClick(); // stock 2
		assertEquals("超过库存数量", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(a, R.id.count_tv));

		a.findViewById(R.id.buy_bt).performClick();
		Intent order = nextStarted(a);
		assertEquals(GoodsOrder.class.getName(), order.getComponent().getClassName());
		// The order intent carries the spec pair's id, the quantity, the unit price and the two
		// spec names joined by an underscore.
		assertEquals("1012", order.getStringExtra("specdetailid"));
		assertEquals("2", order.getStringExtra("good_total"));
		assertEquals("149.00", order.getStringExtra("good_price"));
		assertEquals("黑色_降噪版", order.getStringExtra("good_rule"));

		// 白色 + 标准版 has no stock
		a.findViewById(12).performClick();
		a.findViewById(21).performClick();
		// Selecting a pair without stock warns at once, and the buy button is refused as well.
		assertEquals("库存为0！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.buy_bt).performClick();
		assertEquals("暂无库存！", ShadowToast.getTextOfLatestToast());
		// 白色 + 降噪版: the last one can be bought
		a.findViewById(22).performClick();
		a.findViewById(R.id.buy_bt).performClick();
		order = nextStarted(a);
		assertEquals("1014", order.getStringExtra("specdetailid"));
		// 白色 with 降噪版 resolves to id 1014, and the quantity sent is 1, down from the 2 chosen
		// earlier.
		assertEquals("1", order.getStringExtra("good_total"));
	}

	/**
	 * Builds the order screen's extras: only the spec id, price and quantity vary, while the spec
	 * key, name, rule and store stay fixed.
	 */
	private static Intent orderIntent(String specId, String price, String total) {
		Intent i = new Intent();
		i.putExtra("good_image", "http://mall.example/img/goods101.png");
		i.putExtra("spec_detail_id", "11_21");
		i.putExtra("specdetailid", specId);
		i.putExtra("good_name", "蓝牙耳机");
		i.putExtra("good_rule", "黑色_标准版");
		i.putExtra("good_price", price);
		i.putExtra("good_total", total);
		i.putExtra("store_name", "数码旗舰店");
		return i;
	}

	/** R3: the default address is shown, the order is placed at the server's price, balance pay with the pay password. */
	@Test
	public void orderAndPayWithBalance() throws Exception {
		loginAs("zhangwei", "123456");
		// more than the stock (2 of 黑色_降噪版): the server refuses the order
		final GoodsOrder tooMany = launch(GoodsOrder.class, orderIntent("1012", "149.00", "3"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The order is placed only after the address has loaded, recognised by its ending.
				return text(tooMany, R.id.address_tv).endsWith("385号");
			}
		});
		tooMany.findViewById(R.id.order_bt).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The refusal comes back from the server as this toast.
				return "库存不足".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		final GoodsOrder order = launch(GoodsOrder.class, orderIntent("1011", "99.00", "2"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(order, R.id.address_tv).endsWith("385号");
			}
		});
		// the default address (second of three) wins
		assertEquals("广东省广州市天河区 天河路385号", text(order, R.id.address_tv));
		// Two units at 99.00 give 198.0, printed without a second decimal.
		assertEquals("198.0", text(order, R.id.good_total_price_tv));
		order.findViewById(R.id.order_bt).performClick();
		Intent pay = nextStarted(order);
		assertEquals(PayStoreOrderActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the same amount and an order id created by the server.
		assertEquals("198.0", pay.getStringExtra("order_amount"));
		final String orderId = pay.getStringExtra("order_id");

		final PayStoreOrderActivity p = launch(PayStoreOrderActivity.class, pay);
		assertEquals("¥198.0元", text(p, R.id.tv_store_shouldpay_num));
		// The saved balance before paying is 500.00.
		assertEquals("500.00元", text(p, R.id.store_restPay_Tv));
		// WeChat (checked first): the server hands out the pay request, the WeChat stand-in pays nothing
		assertTrue(((CheckBox) p.findViewById(R.id.store_pay_cbx_weixin)).isChecked());
		p.findViewById(R.id.btn_store_pay).performClick();
		assertEquals("微信客户端未安装，请确认", ShadowToast.getTextOfLatestToast());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(null, PreferencesUtils.getString(p, "weChat"));
		((CheckBox) p.findViewById(R.id.store_cbx_account_balance)).setChecked(true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tap sits inside the poll and repeats until the password dialog is showing.
				p.findViewById(R.id.btn_store_pay).performClick(); // acts once the user info is back
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pay_pwd_Et)).setText("111111");
		pwd.findViewById(R.id.sure_Btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A wrong pay password is refused by the server.
				return "支付密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The pay button is tapped again to reopen the password dialog.
		p.findViewById(R.id.btn_store_pay).performClick();
		pwd = ShadowDialog.getLatestDialog();
		((EditText) pwd.findViewById(R.id.pay_pwd_Et)).setText("654321");
		pwd.findViewById(R.id.sure_Btn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// ProgressDialog is an AlertDialog subclass, so it is ruled out explicitly, and
				// the wait ends on the alert whose message is the pay-success string.
				return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)
						&& p.getString(R.string.pay_success).equals(shadowOf((AlertDialog) d).getMessage().toString());
			}
		});
		// the server took the money: a new pay screen refreshes the saved user and shows it
		final PayStoreOrderActivity again = launch(PayStoreOrderActivity.class, pay);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The refreshed user shows 500.00 − 198.0 = 302.00, both in the saved preferences
				// and on a newly launched pay screen.
				return "302.00".equals(PreferencesUtils.getUserInfo(RuntimeEnvironment.getApplication()).money)
						&& "302.00元".equals(text(again, R.id.store_restPay_Tv));
			}
		});
	}
}
