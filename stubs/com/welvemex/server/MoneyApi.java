// Stand-in backend: the act/op pairs of gold, dividend, balance, lightning pay, distribution, recommendation (jobs G1-G9).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.nz;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MoneyApi {

	static class GoldRules {
		String ratio, rechargeProportion, rechargeSingle, rechargeOneday, dealOn, feePerGold, minGoldPerDay, maxGoldPerDay;
	}

	static class GoldLog {
		String userId, change, operation, time, balance;
	}

	/** A gold sell offer; status "1" on sale, "2" sold, "3" cancelled. The seller's gold is held while on sale. */
	static class GoldOffer {
		String id, userId, goldNum, totalMoney, addTime, status;
	}

	/** A line of the balance history; kind is the filter the app sends (recharge, cash), stage the text it shows. */
	static class BalanceLog {
		String userId, kind, stage, price, time;
	}

	static class BankCard {
		String userId, accountType, bankName, bankBranch, account, name, mobile;
	}

	/** A shop's lightning-pay offer, used only where no other part answers store/getStoreByStoreId. */
	static class DdpayShop {
		String id, title, address;
		Map<String, String> ddpay;
	}

	static class DividendRules {
		String money, startDate, endDate, person, goldNum;
	}

	/** A gold record of the dividend: status "1" may join, "3" waits in the queue (by seq), "4" paid out, "2" given up. */
	static class DividendEntry {
		String id, userId, gold, status, joinTime, autoTime, quitTime, shareTime, shareMoney;
		int seq;
	}

	/** join "1" joins new gold records by itself, "2" not; confirm "1" reminds at payout, "2" not. */
	static class DividendSetting {
		String userId, join, confirm;
	}

	static class DistributionGoods {
		String id, productName, price, highestCommissionRate;
	}

	/** A sale of a goods through my referral link; I earn price x rate %. */
	static class Commission {
		String userId, goodsId, price, rate, time;
	}

	/** Gold I earned from a member I recommended, for one of his orders. */
	static class RecommendGold {
		String userId, memberId, orderNumber, orderPrice, gold, time;
	}

	static class Seed {
		List<DistributionGoods> distributionGoods = new ArrayList<DistributionGoods>();
		List<Commission> commissions = new ArrayList<Commission>();
		String inviteReward;
		Map<String, String> registerTimes = new java.util.HashMap<String, String>();
		List<RecommendGold> recommendGold = new ArrayList<RecommendGold>();
		DividendRules dividendRules;
		List<DividendEntry> dividendEntries = new ArrayList<DividendEntry>();
		List<DividendSetting> dividendSettings = new ArrayList<DividendSetting>();
		List<DdpayShop> ddpayShops = new ArrayList<DdpayShop>();
		List<BalanceLog> balanceLogs = new ArrayList<BalanceLog>();
		List<BankCard> bankCards = new ArrayList<BankCard>();
		GoldRules goldRules;
		List<GoldLog> goldLogs = new ArrayList<GoldLog>();
		List<GoldOffer> goldOffers = new ArrayList<GoldOffer>();
	}

	private final StandInServer server;
	private final Store store;
	private final Seed seed;
	private int lastOfferId = 900;
	/** Joins since the last payout; every dividendRules.person joins pay the head of the queue. */
	private int joinsSincePayout;

	MoneyApi(StandInServer s, Store store) {
		this.server = s;
		this.store = store;
		this.seed = Store.loadPart("seed-money.json", Seed.class);
		// gold
		s.on("gold", "myGold", this::myGold);
		s.on("gold", "goldDetail", this::goldDetail);
		s.on("gold", "goldDealSetInfo", this::goldDealSetInfo);
		s.on("api", "getRechargeGoldRule", this::getRechargeGoldRule);
		s.on("api", "goldAddOrder", this::goldAddOrder);
		s.on("gold", "getGoldExchangeRebate", this::getGoldExchangeRebate);
		s.on("gold", "goldToBalanceDo", this::goldToBalanceDo);
		s.on("gold", "goldDealList", this::goldDealList);
		s.on("gold", "goldDealDetail", this::goldDealDetail);
		s.on("gold", "goldDealBuy", this::goldDealBuy);
		s.on("gold", "goldDealPublish", this::goldDealPublish);
		s.on("gold", "myGoldDealPublishList", this::myGoldDealPublishList);
		s.on("gold", "goldDealCancel", this::goldDealCancel);
		// balance
		s.on("member", "moneylog", this::moneylog);
		s.on("api", "predeposit", this::predeposit);
		s.on("member", "getMemberBankInfo", this::getMemberBankInfo);
		s.on("member", "setMemberBankInfo", this::setMemberBankInfo);
		s.on("member", "predepositcash", this::predepositcash);
		// dividend
		s.on("gold", "bonusActivityNotice", this::bonusActivityNotice);
		s.on("gold", "bonusList", this::bonusList);
		s.on("gold", "bonusDo", this::bonusDo);
		s.on("gold", "bonusDetail", this::bonusDetail);
		s.on("gold", "getBonusSet", this::getBonusSet);
		s.on("gold", "bonusJoinSet", this::bonusJoinSet);
		s.on("gold", "bonusConfirmSet", this::bonusConfirmSet);
		// distribution
		s.on("distribution", "goods_list", this::goodsList);
		s.on("member_distribution", "overview", this::commissionOverview);
		s.on("member_distribution", "details", this::commissionDetails);
		s.on("member_distribution", "rewardetails", this::rewardDetails);
		s.on("api", "shareApkDownloadLink", this::shareApkDownloadLink);
		// recommendation
		s.on("gold", "getRecomRegGold", this::getRecomRegGold);
		s.on("gold", "MyRecommendGoldDetail", this::myRecommendGoldDetail);
		s.on("gold", "MyRecommendGoldSummary", this::myRecommendGoldSummary);
		s.on("gold", "MyRecommendMemberDetail", this::myRecommendMemberDetail);
		s.on("gold", "MyRecommendMemberSummary", this::myRecommendMemberSummary);
		s.on("gold", "BindRecommendMember", this::bindRecommendMember);
		s.on("gold", "BindPartner", this::bindPartner);
		// lightning pay; the shop detail belongs to the shop part, answered here only when it is not there
		if (s.handler("store", "getStoreByStoreId") == null) s.on("store", "getStoreByStoreId", this::ddpayShop);
		s.on("api", "ddpayAddOrder", this::ddpayAddOrder);
		s.on("api", "ddpay_order_list", this::ddpayOrderList);
		s.on("api", "ddpay_order_detail", this::ddpayOrderDetail);
	}

	// ---------------------------------------------------------------- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** "yyyy-MM-dd HH:mm" as seconds since 1970 (the consumption list sends times so). */
	static long epochSeconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	static BigDecimal dec(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** One page (curpage from 1) of a list. */
	static <T> List<T> page(List<T> all, int curpage, int pageSize) {
		int page = Math.max(1, curpage), size = Math.max(1, pageSize);
		List<T> out = new ArrayList<T>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
		return out;
	}

	private int gold(Store.User u) {
		return Integer.parseInt(nz(u.goldTotal).length() == 0 ? "0" : u.goldTotal);
	}

	/** Changes the user's gold and writes the history line (call inside synchronized (store)). */
	private void addGold(Store.User u, int change, String operation) {
		u.goldTotal = String.valueOf(gold(u) + change);
		GoldLog l = new GoldLog();
		l.userId = u.id;
		l.change = (change >= 0 ? "+" : "") + change;
		l.operation = operation;
		l.time = now();
		l.balance = u.goldTotal;
		seed.goldLogs.add(l);
	}

	/**
	 * Credits the gold of my orders that api/pay (the order part) has paid since: bought gold, and
	 * the gold a lightning-pay bill earns (goldNum per full 10 yuan paid). Runs when such an order is
	 * paid (its onPaid) and before gold is read or used; call inside synchronized (store).
	 */
	private void settle(Store.User u) {
		for (Store.Order o : store.orders("gold", u.id)) {
			if ("1".equals(o.sta) && !o.fields.containsKey("credited")) {
				o.fields.put("credited", now());
				addGold(u, (Integer) o.fields.get("gold_num"), "充值金币");
			}
		}
		for (Store.Order o : store.orders("ddpay", u.id)) {
			if ("1".equals(o.sta) && !o.fields.containsKey("credited")) {
				o.fields.put("credited", now());
				int gold = (int) Math.floor(o.amount / 10) * (Integer) o.fields.get("gold_per_10");
				if (gold > 0) addGold(u, gold, "闪电付赠送金币");
			}
		}
	}

	/** The onPaid of a gold or lightning-pay order: its gold is the user's at once (getUserInfo shows it). */
	private Runnable settleOnPaid(Store.User u) {
		return () -> {
			synchronized (store) {
				settle(u);
			}
		};
	}

	private static BigDecimal balance(Store.User u) {
		return dec(nz(u.balance)) == null ? BigDecimal.ZERO : dec(u.balance);
	}

	/** Writes a balance history line (call inside synchronized (store)). */
	void logBalance(Store.User u, String kind, String stage, BigDecimal change) {
		BalanceLog l = new BalanceLog();
		l.userId = u.id;
		l.kind = kind;
		l.stage = stage;
		l.price = money(change);
		l.time = now();
		seed.balanceLogs.add(l);
	}

	// ---------------------------------------------------------------- gold (G1-G4)

	/** gold/myGold: userId; data.gold_total. */
	Map<String, Object> myGold(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		synchronized (store) {
			settle(u);
			return ok("获取成功", obj("gold_total", String.valueOf(gold(u))));
		}
	}

	/** gold/goldDetail: userId, curpage, pageSize; data = the history lines, newest first. */
	Map<String, Object> goldDetail(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<GoldLog> mine = new ArrayList<GoldLog>();
		synchronized (store) {
			settle(u);
			for (GoldLog l : seed.goldLogs) {
				if (l.userId.equals(u.id)) mine.add(0, l);
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (GoldLog l : page(mine, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
			data.add(obj("gold_balance", l.balance, "gold_change", l.change, "gold_operation", l.operation, "gold_time", l.time));
		}
		return ok(data.isEmpty() ? "暂无金币明细" : "获取成功", data);
	}

	/** gold/goldDealSetInfo: whether trading is on, the fee per gold and the per-offer limits. */
	Map<String, Object> goldDealSetInfo(StandInServer.Req r) {
		GoldRules g = seed.goldRules;
		return ok("获取成功", obj("is_on", g.dealOn, "fee_per_gold", g.feePerGold, "min_gold_num_per_day", g.minGoldPerDay,
				"max_gold_num_per_day", g.maxGoldPerDay));
	}

	/** api/getRechargeGoldRule: gold per yuan and the limits; msg "" on success (the caller requires it). */
	Map<String, Object> getRechargeGoldRule(StandInServer.Req r) {
		GoldRules g = seed.goldRules;
		return ok("", obj("recharge_gold_oneday", g.rechargeOneday, "recharge_gold_proportion", g.rechargeProportion,
				"recharge_gold_single", g.rechargeSingle));
	}

	/** api/goldAddOrder: buyer_id, gold_num; an unpaid order of gold_num / proportion yuan (paid by api/pay). */
	Map<String, Object> goldAddOrder(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("buyer_id"));
		if (u == null) return obj("sta", "0", "msg", "下单失败", "data", "用户不存在");
		int num = r.getInt("gold_num", 0);
		GoldRules g = seed.goldRules;
		if (num <= 0) return obj("sta", "0", "msg", "下单失败", "data", "请输入充值金币数量");
		if (num > Integer.parseInt(g.rechargeSingle)) {
			return obj("sta", "0", "msg", "下单失败", "data", "单次最多充值" + g.rechargeSingle + "个金币");
		}
		BigDecimal amount = new BigDecimal(num).divide(new BigDecimal(g.rechargeProportion), 2, RoundingMode.HALF_UP);
		Store.Order o = store.newOrder("gold", u.id, amount.doubleValue());
		o.fields.put("gold_num", num);
		o.fields.put("onPaid", settleOnPaid(u));
		return ok("下单成功", obj("order_id", o.id, "pay_amount", money(amount)));
	}

	/** gold/getGoldExchangeRebate: userId; data.ratio = gold per yuan when turned into balance. */
	Map<String, Object> getGoldExchangeRebate(StandInServer.Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("用户不存在");
		return ok("获取成功", obj("ratio", seed.goldRules.ratio));
	}

	/** gold/goldToBalanceDo: userId, goldNum; takes the gold and adds goldNum / ratio yuan to the balance. */
	Map<String, Object> goldToBalanceDo(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		BigDecimal num = dec(r.get("goldNum"));
		if (num == null || num.signum() <= 0 || num.stripTrailingZeros().scale() > 0) return fail("请输入正确的金币数量");
		int n = num.intValue();
		synchronized (store) {
			settle(u);
			if (n > gold(u)) return fail("您的金币不足！");
			BigDecimal yuan = new BigDecimal(n).divide(new BigDecimal(seed.goldRules.ratio), 2, RoundingMode.DOWN);
			addGold(u, -n, "金币提取到余额");
			logBalance(u, "gold", "金币兑换", yuan);
			u.balance = money(balance(u).add(yuan));
			u.canWithCash = money(dec(nz(u.canWithCash)).add(yuan));
			return ok("提取成功", obj("money", money(yuan), "gold_total", u.goldTotal));
		}
	}

	private Map<String, Object> offerItem(GoldOffer o) {
		BigDecimal price = new BigDecimal(o.totalMoney).divide(new BigDecimal(o.goldNum), 2, RoundingMode.HALF_UP);
		return obj("gd_id", o.id, "gold_num", o.goldNum, "price", money(price), "total_money", o.totalMoney);
	}

	/** gold/goldDealList: curpage, pageSize, orderby (gold_num/price/total_money), sortby (asc/desc); offers on sale. */
	Map<String, Object> goldDealList(StandInServer.Req r) {
		final String field = r.get("orderby");
		final int dir = "desc".equals(r.get("sortby")) ? -1 : 1;
		List<GoldOffer> list = new ArrayList<GoldOffer>();
		synchronized (store) {
			for (GoldOffer o : seed.goldOffers) {
				if ("1".equals(o.status)) list.add(o);
			}
		}
		if (field.length() > 0) {
			Collections.sort(list, new Comparator<GoldOffer>() {
				@Override
				public int compare(GoldOffer a, GoldOffer b) {
					return dir * key(a).compareTo(key(b));
				}

				BigDecimal key(GoldOffer o) {
					if (field.equals("gold_num")) return new BigDecimal(o.goldNum);
					if (field.equals("total_money")) return new BigDecimal(o.totalMoney);
					return new BigDecimal(o.totalMoney).divide(new BigDecimal(o.goldNum), 4, RoundingMode.HALF_UP);
				}
			});
		}
		List<Object> items = new ArrayList<Object>();
		for (GoldOffer o : page(list, r.getInt("curpage", 1), r.getInt("pageSize", 10))) items.add(offerItem(o));
		return ok(items.isEmpty() ? "暂无交易信息" : "获取成功", obj("total", String.valueOf(list.size()), "list", items));
	}

	private GoldOffer offer(String id) {
		for (GoldOffer o : seed.goldOffers) {
			if (o.id.equals(id)) return o;
		}
		return null;
	}

	private BigDecimal fee(GoldOffer o) {
		return new BigDecimal(seed.goldRules.feePerGold).multiply(new BigDecimal(o.goldNum)).setScale(2, RoundingMode.HALF_UP);
	}

	/** gold/goldDealDetail: gd_id; the offer with the buyer's fee and what he pays. */
	Map<String, Object> goldDealDetail(StandInServer.Req r) {
		synchronized (store) {
			GoldOffer o = offer(r.get("gd_id"));
			if (o == null || !"1".equals(o.status)) return fail("该交易已不存在");
			Map<String, Object> data = offerItem(o);
			data.put("fee", money(fee(o)));
			data.put("pay_money", money(new BigDecimal(o.totalMoney).add(fee(o))));
			return ok("获取成功", data);
		}
	}

	/** gold/goldDealBuy: userId, gd_id, use_balance, pay_password; balance pays total + fee, the seller gets the total. */
	Map<String, Object> goldDealBuy(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		if (!"1".equals(r.get("use_balance"))) return fail("请选择余额支付");
		synchronized (store) {
			GoldOffer o = offer(r.get("gd_id"));
			if (o == null || !"1".equals(o.status)) return fail("该交易已不存在");
			if (o.userId.equals(u.id)) return fail("不能买入自己发布的金币");
			if (nz(u.payPassword).length() == 0) return fail("请先设置支付密码");
			if (!u.payPassword.equals(r.get("pay_password"))) return fail("支付密码错误");
			BigDecimal pay = new BigDecimal(o.totalMoney).add(fee(o));
			if (balance(u).compareTo(pay) < 0) return fail("余额不足");
			u.balance = money(balance(u).subtract(pay));
			logBalance(u, "gold", "金币买入", pay.negate());
			addGold(u, Integer.parseInt(o.goldNum), "交易买入金币");
			Store.User seller = store.findUser(o.userId);
			if (seller != null) {
				seller.balance = money(balance(seller).add(new BigDecimal(o.totalMoney)));
				logBalance(seller, "gold", "金币卖出", new BigDecimal(o.totalMoney));
			}
			o.status = "2";
			return ok("买入成功", obj("gold_total", u.goldTotal, "balance", u.balance));
		}
	}

	/** gold/goldDealPublish: userId, gold_num, total_money; holds the gold until sold or cancelled. */
	Map<String, Object> goldDealPublish(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		GoldRules g = seed.goldRules;
		if (!"1".equals(g.dealOn)) return fail("金币交易暂未开放");
		int num = r.getInt("gold_num", 0);
		BigDecimal total = dec(r.get("total_money"));
		if (num <= 0) return fail("请输入出售金币数量");
		if (total == null || total.signum() <= 0) return fail("请输入出售总价");
		if (num < Integer.parseInt(g.minGoldPerDay)) return fail("每次最少出售" + g.minGoldPerDay + "金币");
		if (num > Integer.parseInt(g.maxGoldPerDay)) return fail("每次最多出售" + g.maxGoldPerDay + "金币");
		synchronized (store) {
			settle(u);
			if (num > gold(u)) return fail("您的金币不足");
			GoldOffer o = new GoldOffer();
			o.id = String.valueOf(++lastOfferId);
			o.userId = u.id;
			o.goldNum = String.valueOf(num);
			o.totalMoney = money(total);
			o.addTime = now();
			o.status = "1";
			seed.goldOffers.add(o);
			addGold(u, -num, "发布金币出售");
			return ok("发布成功", obj("gd_id", o.id));
		}
	}

	/** gold/myGoldDealPublishList: userId, curpage, pageSize; my offers, newest first; status_text "撤销" while on sale. */
	Map<String, Object> myGoldDealPublishList(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<GoldOffer> mine = new ArrayList<GoldOffer>();
		synchronized (store) {
			for (GoldOffer o : seed.goldOffers) {
				if (o.userId.equals(u.id)) mine.add(0, o);
			}
		}
		List<Object> items = new ArrayList<Object>();
		for (GoldOffer o : page(mine, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
			String text = "1".equals(o.status) ? "撤销" : "2".equals(o.status) ? "已成交" : "已撤销";
			items.add(obj("add_time", o.addTime, "gd_id", o.id, "gold_num", o.goldNum, "status_text", text,
					"total_money", o.totalMoney));
		}
		return ok(items.isEmpty() ? "暂无发布" : "获取成功", obj("total", String.valueOf(mine.size()), "list", items));
	}

	/** gold/goldDealCancel: userId, gd_id; my offer on sale goes back, its gold returns. */
	Map<String, Object> goldDealCancel(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		synchronized (store) {
			GoldOffer o = offer(r.get("gd_id"));
			if (o == null || !o.userId.equals(u.id)) return fail("该交易不存在");
			if (!"1".equals(o.status)) return fail("该交易已结束，不能撤销");
			o.status = "3";
			addGold(u, Integer.parseInt(o.goldNum), "撤销金币出售");
			return ok("撤销成功", null);
		}
	}

	// ---------------------------------------------------------------- balance (G6)

	/** member/moneylog: mname, curpage, pageSize, stage ("" all, cash, recharge); newest first. */
	Map<String, Object> moneylog(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("mname"));
		if (u == null) return fail("用户不存在");
		String kind = r.get("stage");
		List<BalanceLog> mine = new ArrayList<BalanceLog>();
		synchronized (store) {
			for (BalanceLog l : seed.balanceLogs) {
				if (l.userId.equals(u.id) && (kind.length() == 0 || kind.equals(l.kind))) mine.add(0, l);
			}
		}
		List<Object> base = new ArrayList<Object>();
		for (BalanceLog l : page(mine, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
			base.add(obj("addtime", l.time, "stage", l.stage, "price", l.price));
		}
		return ok(base.isEmpty() ? "暂无明细" : "获取成功", obj("total", mine.size(), "base", base));
	}

	/**
	 * api/predeposit: payment_sel, member_id, member_name, price; an unpaid top-up order and the
	 * web page that would pay it. The page never reports paid, so the balance stays as it is.
	 */
	Map<String, Object> predeposit(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("member_id"));
		if (u == null) return fail("用户不存在");
		BigDecimal price = dec(r.get("price"));
		if (price == null || price.signum() <= 0) return fail("请输入正确的充值金额");
		String code = r.get("payment_sel");
		if (!code.equals("alipay_wap") && !code.equals("chinabank_wap")) return fail("不支持的支付方式");
		Store.Order o = store.newOrder("predeposit", u.id, price.setScale(2, RoundingMode.HALF_UP).doubleValue());
		o.fields.put("payment_sel", code);
		return ok("获取成功", obj("pay_url", "http://pay.stand-in.example/" + code + "?order=" + o.id,
				"call_back_url", "http://pay.stand-in.example/callback?order=" + o.id,
				"notify_url", "http://pay.stand-in.example/notify"));
	}

	private BankCard card(String userId) {
		for (BankCard c : seed.bankCards) {
			if (c.userId.equals(userId)) return c;
		}
		return null;
	}

	/** member/getMemberBankInfo: userId; data = my cards (one here). */
	Map<String, Object> getMemberBankInfo(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		synchronized (store) {
			BankCard c = card(u.id);
			if (c == null) return fail("暂无银行卡信息");
			List<Object> data = new ArrayList<Object>();
			data.add(obj("account_type", c.accountType, "bank_name", c.bankName, "bank_branch", c.bankBranch,
					"mobile", c.mobile, "account", c.account, "shoukuan_name", c.name));
			return ok("获取成功", data);
		}
	}

	/** member/setMemberBankInfo: userId, account, bank_branch, account_type, mobile, vcode, bank_name, shoukuan_name. */
	Map<String, Object> setMemberBankInfo(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String mobile = r.get("mobile");
		if (nz(u.tel).length() == 0 || !u.tel.equals(mobile)) return fail("请先绑定手机号");
		if (r.get("shoukuan_name").length() == 0) return fail("请输入开户人姓名");
		if (!r.get("account").matches("\\d{12,19}")) return fail("请输入正确的银行卡号");
		if (r.get("bank_name").length() == 0) return fail("请输入银行名称");
		if (!store.checkSmsCode(mobile, r.get("vcode"))) return fail("验证码错误");
		synchronized (store) {
			BankCard c = card(u.id);
			if (c == null) {
				c = new BankCard();
				c.userId = u.id;
				seed.bankCards.add(c);
			}
			c.accountType = r.get("account_type").length() == 0 ? "1" : r.get("account_type");
			c.bankName = r.get("bank_name");
			c.bankBranch = r.get("bank_branch");
			c.account = r.get("account");
			c.name = r.get("shoukuan_name");
			c.mobile = mobile;
		}
		store.useSmsCode(mobile);
		return ok("保存成功", null);
	}

	/** member/predepositcash: userId, price, payPassword and the card; takes price from the withdrawable balance to my stored card. */
	Map<String, Object> predepositcash(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		BigDecimal price = dec(r.get("price"));
		if (price == null || price.signum() <= 0) return fail("请输入提现金额");
		synchronized (store) {
			BankCard c = card(u.id);
			if (c == null || !c.account.equals(r.get("account"))) return fail("请先设置银行卡");
			if (nz(u.payPassword).length() == 0) return fail("请先设置支付密码");
			if (!u.payPassword.equals(r.get("payPassword"))) return fail("支付密码错误");
			BigDecimal can = dec(nz(u.canWithCash)) == null ? BigDecimal.ZERO : dec(u.canWithCash);
			if (price.compareTo(can) > 0 || price.compareTo(balance(u)) > 0) return fail("可提现金额不足");
			u.canWithCash = money(can.subtract(price));
			u.balance = money(balance(u).subtract(price));
			logBalance(u, "cash", "提现", price.negate());
			return ok("提现申请已提交", null);
		}
	}

	// ---------------------------------------------------------------- lightning pay (G7)

	/** store/getStoreByStoreId (fallback): shopId; data.base with the title, address and the ddpay offer; msg "" as the pay screen requires. */
	Map<String, Object> ddpayShop(StandInServer.Req r) {
		for (DdpayShop d : seed.ddpayShops) {
			if (d.id.equals(r.get("shopId"))) {
				Map<String, Object> base = obj("title", d.title, "image", new ArrayList<Object>(), "image_max",
						new ArrayList<Object>(), "distance", "", "isSelfSell", false, "categoreName", "", "address", d.address,
						"tel", "", "shopDetalUrl", "", "disCount", "0", "preCount", "0", "comments", "0", "location",
						obj("x", "0", "y", "0"), "des", "", "cooperateCardType", "0", "favorableDetail", "",
						"favorableInfo", new ArrayList<Object>());
				if (d.ddpay != null) {
					Map<String, Object> ddpay = new java.util.LinkedHashMap<String, Object>(d.ddpay);
					ddpay.put("remark", obj("exclusive", "暂无", "invoice", "可开发票", "other_discount", "不与店内其他优惠同享"));
					base.put("ddpay", ddpay);
				}
				return ok("", obj("base", base));
			}
		}
		return fail("商家不存在");
	}

	/** The shop's detail as the shop handler answers it (data.base), or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> shopBase(String shopId) {
		StandInServer.Handler h = server.handler("store", "getStoreByStoreId");
		StandInServer.Req q = new StandInServer.Req();
		q.act = "store";
		q.op = "getStoreByStoreId";
		q.p.put("shopId", shopId);
		Map<String, Object> reply = h == null ? null : h.handle(q);
		if (reply == null || !"1".equals(reply.get("sta")) || !(reply.get("data") instanceof Map)) return null;
		return (Map<String, Object>) ((Map<String, Object>) reply.get("data")).get("base");
	}

	private static double num(Map<String, Object> m, String key) {
		Object v = m.get(key);
		BigDecimal d = v == null ? null : dec(String.valueOf(v));
		return d == null ? 0 : d.doubleValue();
	}

	/**
	 * The discount on a bill: sales_type 1 takes minus_price off every full fill_price of the part
	 * with discount; sales_type 2 takes discount/10 of that part, then reduce_price once the
	 * discounted part reaches full_price (always when full_price is 0); hig_minus_price caps it.
	 */
	static double ddpayDiscount(Map<String, Object> ddpay, double total, double undis) {
		double dis = total - undis, fill = num(ddpay, "fill_price"), minus = num(ddpay, "minus_price");
		double hig = num(ddpay, "hig_minus_price"), rate = num(ddpay, "discount");
		double full = num(ddpay, "full_price"), reduce = num(ddpay, "reduce_price");
		String type = String.valueOf(ddpay.get("sales_type"));
		if ("1".equals(type) && fill != 0 && minus != 0) {
			double off = Math.floor(dis / fill) * minus;
			return hig != 0 && off > hig ? hig : off;
		}
		if ("2".equals(type) && rate != 0 && dis > 0) {
			double pay = undis + rate / 10 * dis;
			if (rate / 10 * dis >= full && full > 0) pay = pay - reduce;
			else if (full == 0) pay = Math.max(0, pay - reduce);
			if (hig != 0 && total - pay >= hig) return hig;
			return total - pay;
		}
		return 0;
	}

	/** api/ddpayAddOrder: buyer_id, store_id, total_amount, undis_amount (dis_amount is not trusted); an unpaid order priced here. */
	Map<String, Object> ddpayAddOrder(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("buyer_id"));
		if (u == null) return obj("sta", "0", "msg", "下单失败", "data", "用户不存在");
		BigDecimal total = dec(r.get("total_amount")), undis = dec(r.get("undis_amount"));
		if (total == null || total.signum() <= 0) return obj("sta", "0", "msg", "下单失败", "data", "请输入消费金额");
		if (undis == null) undis = BigDecimal.ZERO;
		if (undis.signum() < 0 || undis.compareTo(total) > 0) {
			return obj("sta", "0", "msg", "下单失败", "data", "不参与优惠金额不能大于消费金额");
		}
		Map<String, Object> base = shopBase(r.get("store_id"));
		if (base == null) return obj("sta", "0", "msg", "下单失败", "data", "商家不存在");
		@SuppressWarnings("unchecked")
		Map<String, Object> ddpay = (Map<String, Object>) base.get("ddpay");
		if (ddpay == null) return obj("sta", "0", "msg", "下单失败", "data", "该商家不支持闪电付");
		BigDecimal off = new BigDecimal(ddpayDiscount(ddpay, total.doubleValue(), undis.doubleValue())).setScale(2, RoundingMode.HALF_DOWN);
		BigDecimal pay = total.subtract(off);
		Store.Order o = store.newOrder("ddpay", u.id, pay.doubleValue());
		o.fields.put("store_id", r.get("store_id"));
		o.fields.put("store_name", String.valueOf(base.get("title")));
		o.fields.put("store_address", String.valueOf(base.get("address")));
		o.fields.put("order_sn", "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id);
		o.fields.put("total_amount", money(total));
		o.fields.put("dis_amount", money(off));
		o.fields.put("consume_time", now());
		o.fields.put("gold_per_10", dec(String.valueOf(ddpay.get("goldNum"))) == null ? 0 : dec(String.valueOf(ddpay.get("goldNum"))).intValue());
		o.fields.put("onPaid", settleOnPaid(u));
		return ok("下单成功", obj("order_id", o.id, "order_sn", o.fields.get("order_sn"), "pay_amount", money(pay)));
	}

	private Map<String, Object> ddpayRow(Store.Order o) {
		String sta = "1".equals(o.sta) ? "已支付" : "2".equals(o.sta) ? "已取消" : "待支付";
		return obj("order_id", o.id, "store_id", o.fields.get("store_id"), "store_name", o.fields.get("store_name"),
				"store_address", o.fields.get("store_address"), "order_sn", o.fields.get("order_sn"),
				"consume_money", money(new BigDecimal(o.amount)), "dis_amount", o.fields.get("dis_amount"),
				"consume_time", o.fields.get("consume_time"), "sta_txt", sta);
	}

	/** api/ddpay_order_list: buyer_id, page, pageSize; my lightning-pay orders, newest first. */
	Map<String, Object> ddpayOrderList(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("buyer_id"));
		if (u == null) return fail("用户不存在");
		List<Store.Order> mine = store.orders("ddpay", u.id);
		Collections.reverse(mine);
		List<Object> base = new ArrayList<Object>();
		for (Store.Order o : page(mine, r.getInt("page", 1), r.getInt("pageSize", 10))) base.add(ddpayRow(o));
		return ok(base.isEmpty() ? "暂无闪电付订单" : "获取成功", obj("total", mine.size(), "base", base));
	}

	/** api/ddpay_order_detail: order_id, buyer_id; one of my lightning-pay orders. */
	Map<String, Object> ddpayOrderDetail(StandInServer.Req r) {
		Store.Order o = store.order(r.get("order_id"));
		if (o == null || !o.type.equals("ddpay") || !o.userId.equals(r.get("buyer_id"))) return fail("订单不存在");
		return ok("获取成功", ddpayRow(o));
	}

	// ---------------------------------------------------------------- dividend (G5)

	/** gold/bonusActivityNotice: userId; the campaign: money per payout, dates, joins per payout, gold per record. */
	Map<String, Object> bonusActivityNotice(StandInServer.Req r) {
		DividendRules d = seed.dividendRules;
		return ok("获取成功", obj("money", d.money, "start_date", d.startDate, "end_date", d.endDate, "person", d.person,
				"gold_num", d.goldNum));
	}

	/** Waiting entries ahead of this one in the queue (call inside synchronized (store)). */
	private int ahead(DividendEntry e) {
		int n = 0;
		for (DividendEntry x : seed.dividendEntries) {
			if ("3".equals(x.status) && x.seq < e.seq) n++;
		}
		return n;
	}

	private static String stateText(String status) {
		return "3".equals(status) ? "等待分红" : "4".equals(status) ? "已分红" : "2".equals(status) ? "已退出" : "未参与";
	}

	/** gold/bonusList: userId, status (1 may join, 3 waiting, 4 paid out, 2 given up), curpage, pageSize. */
	Map<String, Object> bonusList(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String status = r.get("status");
		List<DividendEntry> mine = new ArrayList<DividendEntry>();
		List<Object> list = new ArrayList<Object>();
		synchronized (store) {
			for (DividendEntry e : seed.dividendEntries) {
				if (e.userId.equals(u.id) && e.status.equals(status)) mine.add(e);
			}
			for (DividendEntry e : page(mine, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
				Map<String, Object> item = obj("id", e.id, "join_time", nz(e.joinTime), "gold_number", e.gold);
				if (status.equals("1")) item.put("auto_time", nz(e.autoTime));
				if (status.equals("3")) item.put("join_person", String.valueOf(ahead(e)));
				if (status.equals("4")) {
					item.put("share_time", nz(e.shareTime));
					item.put("share_money", nz(e.shareMoney));
				}
				if (status.equals("2")) item.put("quite_time", nz(e.quitTime));
				list.add(item);
			}
		}
		return ok(list.isEmpty() ? "暂无数据" : "获取成功", obj("total", String.valueOf(mine.size()), "list", list));
	}

	/**
	 * gold/bonusDo: userId, ids ("a-b-c"), type 1 joins the records to the queue (every person-th
	 * join pays the head of the queue money yuan), type 2 gives them up for gold / ratio yuan.
	 */
	Map<String, Object> bonusDo(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String type = r.get("type");
		if (!type.equals("1") && !type.equals("2")) return fail("参数错误");
		synchronized (store) {
			List<DividendEntry> chosen = new ArrayList<DividendEntry>();
			for (String id : r.get("ids").split("-")) {
				for (DividendEntry e : seed.dividendEntries) {
					if (e.id.equals(id) && e.userId.equals(u.id) && "1".equals(e.status)) chosen.add(e);
				}
			}
			if (chosen.isEmpty()) return fail("请先选择金币记录");
			String now = now();
			if (type.equals("2")) {
				int gold = 0;
				for (DividendEntry e : chosen) {
					e.status = "2";
					e.quitTime = now;
					gold += Integer.parseInt(e.gold);
				}
				BigDecimal yuan = new BigDecimal(gold).divide(new BigDecimal(seed.goldRules.ratio), 2, RoundingMode.DOWN);
				u.balance = money(balance(u).add(yuan));
				u.canWithCash = money(dec(nz(u.canWithCash)).add(yuan));
				logBalance(u, "gold", "放弃分红兑换", yuan);
				return ok("已放弃分红，" + gold + "金币兑换" + money(yuan) + "元转入余额", null);
			}
			int maxSeq = 0;
			for (DividendEntry e : seed.dividendEntries) maxSeq = Math.max(maxSeq, e.seq);
			int person = Integer.parseInt(seed.dividendRules.person);
			for (DividendEntry e : chosen) {
				e.status = "3";
				e.joinTime = now;
				e.seq = ++maxSeq;
				if (++joinsSincePayout >= person) {
					joinsSincePayout = 0;
					payHead(now);
				}
			}
			return ok("参与成功", null);
		}
	}

	/** Pays the first waiting entry (call inside synchronized (store)). */
	private void payHead(String now) {
		DividendEntry head = null;
		for (DividendEntry e : seed.dividendEntries) {
			if ("3".equals(e.status) && (head == null || e.seq < head.seq)) head = e;
		}
		if (head == null) return;
		head.status = "4";
		head.shareTime = now;
		head.shareMoney = seed.dividendRules.money;
		Store.User owner = store.findUser(head.userId);
		if (owner != null) {
			BigDecimal m = new BigDecimal(head.shareMoney);
			owner.balance = money(balance(owner).add(m));
			owner.canWithCash = money(dec(nz(owner.canWithCash)).add(m));
			logBalance(owner, "dividend", "消费分红", m);
		}
	}

	/** gold/bonusDetail: userId, id; one of my entries. */
	Map<String, Object> bonusDetail(StandInServer.Req r) {
		synchronized (store) {
			for (DividendEntry e : seed.dividendEntries) {
				if (e.id.equals(r.get("id")) && e.userId.equals(r.get("userId"))) {
					return ok("获取成功", obj("join_time", nz(e.joinTime), "gold_number", e.gold,
							"join_person", "3".equals(e.status) ? String.valueOf(ahead(e)) : "0", "join_state", stateText(e.status),
							"share_money", nz(e.shareMoney), "share_time", nz(e.shareTime)));
				}
			}
		}
		return fail("记录不存在");
	}

	private DividendSetting setting(Store.User u) {
		for (DividendSetting d : seed.dividendSettings) {
			if (d.userId.equals(u.id)) return d;
		}
		DividendSetting d = new DividendSetting();
		d.userId = u.id;
		d.join = "2";
		d.confirm = "2";
		seed.dividendSettings.add(d);
		return d;
	}

	/** gold/getBonusSet: userId; bonus_sta (1 joins by itself), bonus_confirm (1 reminds). */
	Map<String, Object> getBonusSet(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		synchronized (store) {
			DividendSetting d = setting(u);
			return ok("获取成功", obj("bonus_sta", d.join, "bonus_confirm", d.confirm));
		}
	}

	/** gold/bonusJoinSet: userId, status 1 on / 2 off. */
	Map<String, Object> bonusJoinSet(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String st = r.get("status");
		if (!st.equals("1") && !st.equals("2")) return fail("参数错误");
		synchronized (store) {
			DividendSetting d = setting(u);
			d.join = st;
			if (st.equals("1")) d.confirm = "2";
			return ok(st.equals("1") ? "已开启自动参与" : "已关闭自动参与", null);
		}
	}

	/** gold/bonusConfirmSet: userId, status 1 on / 2 off; only while joining by itself. */
	Map<String, Object> bonusConfirmSet(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String st = r.get("status");
		if (!st.equals("1") && !st.equals("2")) return fail("参数错误");
		synchronized (store) {
			DividendSetting d = setting(u);
			if (!"1".equals(d.join)) return fail("请先开启自动参与");
			d.confirm = st;
			return ok(st.equals("1") ? "已开启分红提醒" : "已关闭分红提醒", null);
		}
	}

	// ---------------------------------------------------------------- distribution (G8)

	/** The page of a list as the distribution screens read it: data.data. */
	private static Map<String, Object> dataPage(List<Object> all, StandInServer.Req r) {
		List<Object> items = page(all, r.getInt("curpage", 1), r.getInt("pageSize", 10));
		return ok(items.isEmpty() ? "暂无数据" : "获取成功", obj("total", all.size(), "data", items));
	}

	private DistributionGoods distributionGoods(String id) {
		for (DistributionGoods g : seed.distributionGoods) {
			if (g.id.equals(id)) return g;
		}
		return null;
	}

	private static BigDecimal commissionOf(Commission c) {
		return new BigDecimal(c.price).multiply(new BigDecimal(c.rate)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
	}

	/** distribution/goods_list: curpage, pageSize; goods to share, each with its referral link (it has a query already). */
	Map<String, Object> goodsList(StandInServer.Req r) {
		List<Object> all = new ArrayList<Object>();
		for (DistributionGoods g : seed.distributionGoods) {
			all.add(obj("id", g.id, "productName", g.productName, "price", g.price, "highestCommissionRate",
					g.highestCommissionRate, "recommendUrl", "http://m.shop.example/index.php?act=goods&op=detail&goods_id=" + g.id));
		}
		return dataPage(all, r);
	}

	/** member_distribution/overview: userId, curpage, pageSize; my commission per goods. */
	Map<String, Object> commissionOverview(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		Map<String, Object[]> per = new java.util.LinkedHashMap<String, Object[]>(); // goodsId -> {commission, sales}
		synchronized (store) {
			for (Commission c : seed.commissions) {
				if (!c.userId.equals(u.id)) continue;
				Object[] sum = per.get(c.goodsId);
				if (sum == null) per.put(c.goodsId, sum = new Object[] { BigDecimal.ZERO, 0 });
				sum[0] = ((BigDecimal) sum[0]).add(commissionOf(c));
				sum[1] = (Integer) sum[1] + 1;
			}
		}
		List<Object> all = new ArrayList<Object>();
		for (Map.Entry<String, Object[]> e : per.entrySet()) {
			DistributionGoods g = distributionGoods(e.getKey());
			all.add(obj("id", e.getKey(), "productName", g == null ? "" : g.productName, "commission",
					money((BigDecimal) e.getValue()[0]), "salesVolume", String.valueOf(e.getValue()[1])));
		}
		return dataPage(all, r);
	}

	/** member_distribution/details: userId, id (goods), curpage, pageSize; each sale's commission. */
	Map<String, Object> commissionDetails(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<Object> all = new ArrayList<Object>();
		synchronized (store) {
			for (Commission c : seed.commissions) {
				if (c.userId.equals(u.id) && c.goodsId.equals(r.get("id"))) {
					all.add(obj("commission", money(commissionOf(c)), "price", c.price, "consumption", c.time));
				}
			}
		}
		return dataPage(all, r);
	}

	/** When a member registered: in the app, else as the seed gives it. */
	private String registerTime(Store.User m) {
		return m.registerTime != null ? m.registerTime : nz(seed.registerTimes.get(m.id));
	}

	/** Whether the user's referrer field names this user (by id, name or phone). */
	private static boolean referredBy(Store.User member, Store.User u) {
		String ref = nz(member.referrer);
		return ref.length() > 0 && (ref.equals(u.id) || ref.equals(u.username) || ref.equals(nz(u.tel)));
	}

	/** member_distribution/rewardetails: userId, curpage, pageSize; a reward for each member who signed up with my invitation. */
	Map<String, Object> rewardDetails(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<Object> all = new ArrayList<Object>();
		synchronized (store) {
			for (Store.User m : store.users) {
				if (referredBy(m, u)) {
					all.add(obj("invitee", m.username, "time", registerTime(m), "registerPhones", nz(m.tel),
							"awardAmount", seed.inviteReward));
				}
			}
		}
		return dataPage(all, r);
	}

	/** api/shareApkDownloadLink: userId; the app's download link carrying my invitation, and its picture. */
	Map<String, Object> shareApkDownloadLink(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		return ok("获取成功", obj("downloadUrl", "http://m.shop.example/index.php?act=login&op=register&invite_id=" + u.id
				+ "&fromapp=1", "imageUrl", "http://img.coupon.example/share/app_icon.png"));
	}

	// ---------------------------------------------------------------- recommendation (G9)

	private List<RecommendGold> recommendGold(Store.User u) {
		List<RecommendGold> mine = new ArrayList<RecommendGold>();
		for (RecommendGold g : seed.recommendGold) {
			if (g.userId.equals(u.id)) mine.add(0, g);
		}
		return mine;
	}

	/** gold/getRecomRegGold: userId, curpage, pageSize; gold from my members' spending, by member. */
	Map<String, Object> getRecomRegGold(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<RecommendGold> mine;
		synchronized (store) {
			mine = recommendGold(u);
		}
		List<Object> list = new ArrayList<Object>();
		for (RecommendGold g : page(mine, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
			Store.User m = store.findUser(g.memberId);
			list.add(obj("member_id", g.memberId, "member_name", m == null ? "" : m.username, "glog_goldnum", g.gold,
					"member_time", String.valueOf(epochSeconds(g.time))));
		}
		return ok(list.isEmpty() ? "暂无记录" : "获取成功", obj("total", String.valueOf(mine.size()), "list", list));
	}

	/** gold/MyRecommendGoldDetail: userId, curpage, pageSize; the same gold by order. */
	Map<String, Object> myRecommendGoldDetail(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<RecommendGold> mine;
		synchronized (store) {
			mine = recommendGold(u);
		}
		List<Object> list = new ArrayList<Object>();
		for (RecommendGold g : page(mine, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
			list.add(obj("order_number", g.orderNumber, "order_price", g.orderPrice, "order_gold", g.gold, "order_time", g.time));
		}
		return ok(list.isEmpty() ? "暂无记录" : "获取成功", obj("total", String.valueOf(mine.size()), "list", list));
	}

	/** gold/MyRecommendGoldSummary: userId; data.reward_total = all the gold my members earned me. */
	Map<String, Object> myRecommendGoldSummary(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		int total = 0;
		synchronized (store) {
			for (RecommendGold g : recommendGold(u)) total += Integer.parseInt(g.gold);
		}
		return ok("获取成功", obj("reward_total", String.valueOf(total)));
	}

	/** Members I recommended at level 1 (directly), 2 and 3 (call inside synchronized (store)). */
	private List<List<Store.User>> levels(Store.User u) {
		List<List<Store.User>> levels = new ArrayList<List<Store.User>>();
		List<Store.User> up = new ArrayList<Store.User>();
		up.add(u);
		for (int level = 0; level < 3; level++) {
			List<Store.User> next = new ArrayList<Store.User>();
			for (Store.User m : store.users) {
				for (Store.User p : up) {
					if (m != p && referredBy(m, p) && !next.contains(m)) next.add(m);
				}
			}
			levels.add(next);
			up = next;
		}
		return levels;
	}

	/** gold/MyRecommendMemberDetail: userId, curpage, pageSize; the members I recommended directly. */
	Map<String, Object> myRecommendMemberDetail(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		List<Store.User> first;
		synchronized (store) {
			first = levels(u).get(0);
		}
		List<Object> list = new ArrayList<Object>();
		for (Store.User m : page(first, r.getInt("curpage", 1), r.getInt("pageSize", 10))) {
			list.add(obj("register_member", m.username, "register_time", registerTime(m), "register_phone",
					nz(m.tel)));
		}
		return ok(list.isEmpty() ? "暂无推荐会员" : "获取成功", obj("total", String.valueOf(first.size()), "list", list));
	}

	/** gold/MyRecommendMemberSummary: userId; how many members at level 1, 2 and 3. */
	Map<String, Object> myRecommendMemberSummary(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		synchronized (store) {
			List<List<Store.User>> l = levels(u);
			return ok("获取成功", obj("member_first", String.valueOf(l.get(0).size()), "member_second",
					String.valueOf(l.get(1).size()), "member_three", String.valueOf(l.get(2).size())));
		}
	}

	/** gold/BindRecommendMember: userId, keyword (the referrer's name or phone); once only, not myself. */
	Map<String, Object> bindRecommendMember(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		Store.User ref = store.findUser(r.get("keyword"));
		if (ref == null || ref.id.equals(u.id)) return fail("推荐人不存在");
		synchronized (store) {
			if (nz(u.referrer).length() > 0) return fail("您已绑定推荐人");
			if (referredBy(ref, u)) return fail("不能绑定您推荐的会员");
			u.referrer = nz(ref.tel).length() > 0 ? ref.tel : ref.username;
			return ok("绑定推荐人成功", null);
		}
	}

	/** gold/BindPartner: userId, keyword (the partner's name or phone); once only, not myself. */
	Map<String, Object> bindPartner(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		Store.User p = store.findUser(r.get("keyword"));
		if (p == null || p.id.equals(u.id)) return fail("合伙人不存在");
		synchronized (store) {
			if (nz(u.partner).length() > 0) return fail("您已绑定合伙人");
			u.partner = nz(p.tel).length() > 0 ? p.tel : p.username;
			return ok("绑定合伙人成功", null);
		}
	}
}
