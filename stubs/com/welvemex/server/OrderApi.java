// Stand-in backend: the act/op pairs of bookings, orders and payment, api/pay for every part (jobs B1-B9).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import com.welvemex.server.StandInServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bookable goods (deals and scenic tickets), their orders (Store orders of type "book" and
 * "scenery"), coupon tickets, refunds and red packets; api/pay pays any Store order.
 */
class OrderApi {

	static class Goods {
		String id, specId, storeId, store, tel, address, x, y, title, price, prePrice, describe, glsUrl, howBuy, isSupportRed;
		int storage, status, isScenery, maxDays;
		boolean isRefundment;
		List<List<String>> attrs = new ArrayList<List<String>>();
		List<String> images = new ArrayList<String>();
	}

	/** A red packet of a user; lockedOrder is the unpaid order it is set on. */
	static class Bonus {
		String id, userId, price, lockedOrder;
		double minAmount;
		long useEndTime; // seconds
		boolean used;

		boolean expired() {
			return !used && useEndTime * 1000L < System.currentTimeMillis();
		}
	}

	static class Seed {
		List<Goods> goods = new ArrayList<Goods>();
		List<Bonus> bonuses = new ArrayList<Bonus>();
	}

	/** A coupon ticket of a paid deal order: sta 0 usable, 1 used, -2 refund asked, 2 refunded (as the app's Ticket reads them). */
	static class Ticket {
		String id, sta = "0";
	}

	/** A refund request: state 1 waiting (the app also reads 4 as waiting), 2 done, 3 refused. */
	static class Refund {
		int logId;
		String orderId, message, state = "1";
		double amount;
		List<Ticket> tickets = new ArrayList<Ticket>();
	}

	private final StandInServer server;
	private final Store store;
	private final Seed seed;
	private final Map<Integer, Refund> refunds = new LinkedHashMap<Integer, Refund>();
	private int lastLogId = 700;
	private int lastTicketId = 90000;

	OrderApi(StandInServer s, Store store) {
		this.server = s;
		this.store = store;
		this.seed = Store.loadPart("seed-order.json", Seed.class);
		s.on("goods", "getGoodsInfo", this::getGoodsInfo);
		s.on("order", "addOrder", this::addOrder);
		s.on("order", "orderDetail", this::orderDetail);
		s.on("order", "getSceneryOrderInfo", this::getSceneryOrderInfo);
		s.on("order", "orderList", this::orderList);
		s.on("order", "getSceneryOrderList", this::getSceneryOrderList);
		s.on("order", "refundAdd", this::refundAdd);
		s.on("order", "sceneryRefundAdd", this::sceneryRefundAdd);
		s.on("order", "getRefundLog", this::getRefundLog);
		s.on("order", "cancel", this::cancelRefund);
		s.on("order", "getUsableBonus", this::getUsableBonus);
		s.on("order", "lockBonus", this::lockBonus);
		s.on("users", "getMemberBonusList", this::getMemberBonusList);
		s.on("api", "pay", this::pay);
	}

	// ---------------------------------------------------------------- goods

	private synchronized Goods goods(String id) {
		for (Goods g : seed.goods) {
			if (g.id.equals(id)) return g;
		}
		return null;
	}

	private synchronized Goods goodsBySpec(String specId) {
		for (Goods g : seed.goods) {
			if (g.specId.equals(specId)) return g;
		}
		return null;
	}

	/** The goods as the favourites list (member/fglist) shows it, or null. */
	Map<String, Object> favoriteRow(String id) {
		Goods g = goods(id);
		return g == null ? null : obj("productId", g.id, "productName", g.title, "productPrice", g.price,
				"productImage", g.images.isEmpty() ? "" : g.images.get(0));
	}

	/** goods/getGoodsInfo: commodityId; data.base as ReservationDetailBean reads it (msg "" on success). */
	Map<String, Object> getGoodsInfo(Req r) {
		Goods g = goods(r.get("commodityId"));
		if (g == null) return fail("异常数据！");
		Map<String, Object> attrs = new LinkedHashMap<String, Object>();
		for (int i = 0; i < g.attrs.size(); i++) {
			attrs.put("a" + i, obj("name", g.attrs.get(i).get(0), "value", g.attrs.get(i).get(1)));
		}
		long maxDate = g.isScenery == 1 ? System.currentTimeMillis() / 1000 + g.maxDays * 86400L : 0;
		Map<String, Object> base;
		synchronized (this) {
			base = obj("title", g.title, "image", g.images, "belongStoreId", g.storeId, "belongStore", g.store,
					"tel", g.tel, "belongAddress", g.address, "price", g.price, "prePrice", g.prePrice,
					"isRefundment", g.isRefundment, "glsUrl", g.glsUrl, "howBuy", g.howBuy, "isAgent", "0",
					"agentId", "", "agentName", "", "storage", String.valueOf(g.storage), "specId", g.specId,
					"status", g.status, "isScenery", g.isScenery, "max_date", g.isScenery == 1 ? String.valueOf(maxDate) : "",
					"isSupportRed", g.isSupportRed, "location", obj("x", g.x, "y", g.y), "describe", g.describe,
					"goodsAttr", attrs.isEmpty() ? "" : new com.google.gson.Gson().toJson(attrs));
		}
		return ok("", obj("base", base));
	}

	// ---------------------------------------------------------------- orders

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/**
	 * order/addOrder: user_id, spec_id, num (within stock), and for scenic tickets buyDate, buyName,
	 * buyIdcard; the user must have a bound phone. Takes the stock; data.order_id.
	 */
	Map<String, Object> addOrder(Req r) {
		Store.User u = store.findUser(r.get("user_id"));
		if (u == null) return fail("用户未登录");
		if (StandInServer.nz(u.tel).length() == 0) return fail("请先绑定手机号码");
		Goods g = goodsBySpec(r.get("spec_id"));
		if (g == null) return fail("商品不存在");
		int num = r.getInt("num", 0);
		if (num <= 0) return fail("数量必须大于0");
		if (g.isScenery == 1 && (r.get("buyDate").length() == 0 || r.get("buyName").length() == 0
				|| r.get("buyIdcard").length() == 0)) {
			return fail("请填写游玩日期、姓名和身份证号码");
		}
		Store.Order o;
		synchronized (this) {
			if (g.status != 1) return fail("该商品已下架或过期");
			if (num > g.storage) return fail("库存不足，库存为：" + g.storage);
			g.storage -= num;
			o = store.newOrder(g.isScenery == 1 ? "scenery" : "book", u.id, num * Double.parseDouble(g.price));
			o.fields.put("goods_id", g.id);
			o.fields.put("num", num);
			o.fields.put("tickets", new ArrayList<Ticket>());
			if (g.isScenery == 1) {
				o.fields.put("buyDate", r.get("buyDate"));
				o.fields.put("buyName", r.get("buyName"));
				o.fields.put("buyIdcard", r.get("buyIdcard"));
			}
		}
		return ok("下单成功", obj("order_id", o.id));
	}

	/** The user's own book or scenic order, or null. */
	private Store.Order myOrder(Req r, String type) {
		Store.Order o = store.order(r.get("orderId"));
		if (o == null || !o.type.equals(type) || !o.userId.equals(r.get("userId"))) return null;
		return o;
	}

	@SuppressWarnings("unchecked")
	private static List<Ticket> tickets(Store.Order o) {
		return (List<Ticket>) o.fields.get("tickets");
	}

	private static int num(Store.Order o) {
		return (Integer) o.fields.get("num");
	}

	private Bonus bonus(String id) {
		for (Bonus b : seed.bonuses) {
			if (b.id.equals(id)) return b;
		}
		return null;
	}

	/** The red packet set on or paid with the order, or null. */
	private Bonus orderBonus(Store.Order o) {
		Object id = o.fields.get("bonus_id");
		return id == null ? null : bonus((String) id);
	}

	private static double bonusPrice(Store.Order o) {
		Object p = o.fields.get("bonus_price");
		return p == null ? 0 : (Double) p;
	}

	/** Ticket counts: usable (0), refund asked (-2), refunded (2). */
	private static int count(Store.Order o, String sta) {
		int n = 0;
		for (Ticket t : tickets(o)) {
			if (t.sta.equals(sta)) n++;
		}
		return n;
	}

	/** The deal order's list status: 10 unpaid, 20 paid, 90 refund asked, 50 all refunded, 60 cancelled. */
	private static String dealStatus(Store.Order o) {
		if (o.sta.equals("0")) return "10";
		if (o.sta.equals("2")) return "60";
		if (count(o, "-2") > 0) return "90";
		if (count(o, "2") == tickets(o).size()) return "50";
		return "20";
	}

	/** The scenic order's state word as TicketsOrderDetailsActivity and the ticket lists read it. */
	private static String sceneryState(Store.Order o) {
		if (o.sta.equals("0")) return "wat_pay";
		if (o.sta.equals("2")) return "is_cancel";
		Object refund = o.fields.get("refund");
		if ("1".equals(refund)) return "wat_refund";
		if ("2".equals(refund)) return "is_refund";
		return "wat_use";
	}

	private static String sceneryText(String state) {
		if (state.equals("wat_pay")) return "待付款";
		if (state.equals("wat_refund")) return "退款中";
		if (state.equals("is_refund")) return "已退款";
		if (state.equals("is_cancel")) return "已取消";
		return "待使用";
	}

	/** The detail both order screens and the pay screen read (PayedOrderDetailBean). */
	private Map<String, Object> detail(Store.Order o) {
		Goods g = goods((String) o.fields.get("goods_id"));
		Store.User u = store.findUser(o.userId);
		Map<String, Object> d;
		synchronized (this) {
			double bonus = bonusPrice(o);
			d = obj("order_id", o.id, "order_sn", "DLD" + o.id, "goods_id", g.id, "goods_name", g.title,
					"goods_price", g.price, "goods_num", String.valueOf(num(o)),
					"order_amount", money(Math.max(0, o.amount - bonus)), "total_amount", o.amount,
					"balance_payment", money(o.fields.containsKey("balance_payment") ? (Double) o.fields.get("balance_payment") : 0),
					"available_predeposit", u.balance);
			Bonus b = orderBonus(o);
			if (b != null) {
				d.put("bonus_info", obj("id", b.id, "price", b.price, "status", b.used ? "3" : "2",
						"use_end_time", date(b.useEndTime), "use_desc", useDesc(b)));
			}
			if (o.type.equals("scenery")) {
				String state = sceneryState(o);
				d.put("order_sta", state);
				d.put("return_sta", state.equals("wat_use") ? 1 : 0);
				Object log = o.fields.get("log_id");
				d.put("log_id", log == null ? 0 : log);
			} else {
				int usable = count(o, "0");
				int asked = count(o, "-2");
				int refunded = count(o, "2");
				int orderSta = 0;
				if (o.sta.equals("1")) {
					if (asked == 0 && refunded == 0) orderSta = usable > 0 ? 1 : 0;
					else if (usable == 0) orderSta = 2;
					else orderSta = 3;
				}
				d.put("order_sta", String.valueOf(orderSta));
				Object log = o.fields.get("log_id");
				d.put("log_id", log == null ? 0 : log);
				List<Object> ts = new ArrayList<Object>();
				for (Ticket t : tickets(o)) {
					ts.add(obj("ticket_id", t.id, "sta", t.sta, "sta_txt", ticketText(t.sta), "price", g.price,
							"end_time", "2030-12-31", "used_time", ""));
				}
				d.put("ticket", ts);
			}
		}
		return d;
	}

	private static String ticketText(String sta) {
		switch (sta) {
		case "0": return "未使用";
		case "1": return "已使用";
		case "-2": return "退款中";
		default: return "已退款";
		}
	}

	/** order/orderDetail: userId, orderId (a deal order). */
	Map<String, Object> orderDetail(Req r) {
		Store.Order o = myOrder(r, "book");
		if (o == null) return fail("订单不存在");
		return ok("获取成功", detail(o));
	}

	/** order/getSceneryOrderInfo: userId, orderId (a scenic order). */
	Map<String, Object> getSceneryOrderInfo(Req r) {
		Store.Order o = myOrder(r, "scenery");
		if (o == null) return fail("订单不存在");
		return ok("获取成功", detail(o));
	}

	/** A page of the list, newest first: data.total and data.data. */
	private static Map<String, Object> page(List<Object> rows, int page, int size) {
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && data.size() < size; i++) data.add(rows.get(i));
		return obj("total", String.valueOf(rows.size()), "data", data);
	}

	private Map<String, Object> row(Store.Order o) {
		Goods g = goods((String) o.fields.get("goods_id"));
		String image = g.images.isEmpty() ? "" : g.images.get(0);
		synchronized (this) {
			return obj("order_id", o.id, "status", dealStatus(o), "goods_name", g.title, "goods_image", image,
					"goods_num", String.valueOf(num(o)), "goods_price", g.price, "goods_amount", money(o.amount),
					"order_amount", money(o.amount), "ticket_num", String.valueOf(count(o, "0")));
		}
	}

	/** order/orderList: userId, page, page_size, status (1 paid, 2 unpaid). */
	Map<String, Object> orderList(Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("用户未登录");
		boolean paid = r.get("status").equals("1");
		List<Object> rows = new ArrayList<Object>();
		List<Store.Order> orders = store.orders("book", r.get("userId"));
		for (int i = orders.size() - 1; i >= 0; i--) {
			Store.Order o = orders.get(i);
			if (o.sta.equals("2")) continue;
			if (paid == o.sta.equals("1")) rows.add(row(o));
		}
		return ok("获取成功", page(rows, r.getInt("page", 1), r.getInt("page_size", 10)));
	}

	/** order/getSceneryOrderList: userId, curpage, pageSize, type=nopay for the unpaid list. */
	Map<String, Object> getSceneryOrderList(Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("用户未登录");
		boolean unpaid = r.get("type").equals("nopay");
		List<Object> rows = new ArrayList<Object>();
		List<Store.Order> orders = store.orders("scenery", r.get("userId"));
		for (int i = orders.size() - 1; i >= 0; i--) {
			Store.Order o = orders.get(i);
			if (unpaid != o.sta.equals("0")) continue;
			Goods g = goods((String) o.fields.get("goods_id"));
			String state = sceneryState(o);
			rows.add(obj("order_id", o.id, "sta", state, "sta_txt", sceneryText(state), "goods_name", g.title,
					"goods_image", g.images.isEmpty() ? "" : g.images.get(0), "goods_num", String.valueOf(num(o)),
					"goods_price", g.price, "order_amount", money(o.amount)));
		}
		return ok("获取成功", page(rows, r.getInt("curpage", 1), r.getInt("pageSize", 10)));
	}

	// ---------------------------------------------------------------- refunds

	/** order/refundAdd: userId, orderId, ticketId (ids joined by "_"), msg; data.log_id. */
	Map<String, Object> refundAdd(Req r) {
		Store.Order o = myOrder(r, "book");
		if (o == null) return fail("订单不存在");
		if (!o.sta.equals("1")) return fail("订单未支付");
		if (r.get("msg").length() == 0) return fail("请选择退款原因");
		if (r.get("ticketId").length() == 0) return fail("请选择要退款的券");
		synchronized (this) {
			Refund f = new Refund();
			for (String id : r.get("ticketId").split("_")) {
				Ticket found = null;
				for (Ticket t : tickets(o)) {
					if (t.id.equals(id)) found = t;
				}
				if (found == null || !found.sta.equals("0")) return fail("券" + id + "不可退款");
				f.tickets.add(found);
			}
			Goods g = goods((String) o.fields.get("goods_id"));
			for (Ticket t : f.tickets) t.sta = "-2";
			f.logId = ++lastLogId;
			f.orderId = o.id;
			f.message = r.get("msg");
			f.amount = f.tickets.size() * Double.parseDouble(g.price);
			refunds.put(f.logId, f);
			o.fields.put("log_id", f.logId);
			return ok("退款申请已提交", obj("log_id", f.logId));
		}
	}

	/** order/sceneryRefundAdd: userId, orderId, msg; the whole scenic order. */
	Map<String, Object> sceneryRefundAdd(Req r) {
		Store.Order o = myOrder(r, "scenery");
		if (o == null) return fail("订单不存在");
		if (r.get("msg").length() == 0) return fail("请选择退款原因");
		synchronized (this) {
			if (!sceneryState(o).equals("wat_use")) return fail("该订单不能申请退款");
			Refund f = new Refund();
			f.logId = ++lastLogId;
			f.orderId = o.id;
			f.message = r.get("msg");
			f.amount = o.amount;
			refunds.put(f.logId, f);
			o.fields.put("refund", "1");
			o.fields.put("log_id", f.logId);
			return ok("退款申请已提交", obj("log_id", f.logId));
		}
	}

	private synchronized Refund refund(Req r) {
		Refund f = refunds.get(r.getInt("logId", 0));
		if (f == null || !f.orderId.equals(r.get("orderId"))) return null;
		Store.Order o = store.order(f.orderId);
		return o != null && o.userId.equals(r.get("userId")) ? f : null;
	}

	/** order/getRefundLog: userId, orderId, logId. */
	Map<String, Object> getRefundLog(Req r) {
		Refund f = refund(r);
		if (f == null) return fail("退款记录不存在");
		synchronized (this) {
			List<Object> ts = new ArrayList<Object>();
			for (Ticket t : f.tickets) {
				ts.add(obj("ticket_id", t.id, "sta", t.sta, "price", money(f.amount / f.tickets.size())));
			}
			return ok("获取成功", obj("order_id", f.orderId, "order_refund", money(f.amount), "refund_message", f.message,
					"admin_message", "", "refund_state", f.state, "ticket", ts));
		}
	}

	/** order/cancel: userId, orderId, logId; takes back a waiting refund of a deal order. */
	Map<String, Object> cancelRefund(Req r) {
		Refund f = refund(r);
		if (f == null) return fail("退款记录不存在");
		synchronized (this) {
			if (!f.state.equals("1")) return fail("退款已处理，不能取消");
			for (Ticket t : f.tickets) t.sta = "0";
			refunds.remove(f.logId);
			store.order(f.orderId).fields.remove("log_id");
			return ok("已取消退款", null);
		}
	}

	// ---------------------------------------------------------------- red packets

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
	}

	private static String useDesc(Bonus b) {
		return b.minAmount > 0 ? "满" + (int) b.minAmount + "元可用" : "无门槛";
	}

	/** order/getUsableBonus: orderId, userId; the user's unused, unexpired red packets the order reaches. */
	Map<String, Object> getUsableBonus(Req r) {
		Store.Order o = store.order(r.get("orderId"));
		if (o == null || !o.userId.equals(r.get("userId"))) return fail("订单不存在");
		List<Object> list = new ArrayList<Object>();
		synchronized (this) {
			for (Bonus b : seed.bonuses) {
				if (b.userId.equals(o.userId) && !b.used && !b.expired() && o.amount >= b.minAmount
						&& (b.lockedOrder == null || b.lockedOrder.equals(o.id))) {
					list.add(obj("id", b.id, "use_end_time", date(b.useEndTime), "price", b.price, "use_desc", useDesc(b)));
				}
			}
		}
		return ok("获取成功", obj("bonusList", list));
	}

	/** order/lockBonus: orderId, userId, bonusId; sets the red packet on the unpaid order. */
	Map<String, Object> lockBonus(Req r) {
		Store.Order o = store.order(r.get("orderId"));
		if (o == null || !o.userId.equals(r.get("userId"))) return fail("订单不存在");
		synchronized (this) {
			Bonus b = bonus(r.get("bonusId"));
			if (b == null || !b.userId.equals(o.userId) || b.used || b.expired()
					|| (b.lockedOrder != null && !b.lockedOrder.equals(o.id))) {
				return fail("红包不可用");
			}
			if (!o.sta.equals("0")) return fail("订单已支付");
			if (o.amount < b.minAmount) return fail("订单金额未满" + (int) b.minAmount + "元");
			Bonus old = orderBonus(o);
			if (old != null) old.lockedOrder = null;
			b.lockedOrder = o.id;
			double price = Double.parseDouble(b.price);
			o.fields.put("bonus_id", b.id);
			o.fields.put("bonus_price", price);
			return ok("红包使用成功", obj("order_amount", money(Math.max(0, o.amount - price)), "bonus_price", b.price));
		}
	}

	/** users/getMemberBonusList: userId, status (1 unused, 2 used, 3 expired), page, pageSize; data.rows (title is the amount, which the list shows as "N元红包"). */
	Map<String, Object> getMemberBonusList(Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("用户未登录");
		String status = r.get("status");
		List<Object> rows = new ArrayList<Object>();
		synchronized (this) {
			for (Bonus b : seed.bonuses) {
				if (!b.userId.equals(r.get("userId"))) continue;
				String s = b.used ? "2" : b.expired() ? "3" : "1";
				if (s.equals(status)) {
					rows.add(obj("id", b.id, "title", new java.math.BigDecimal(b.price).stripTrailingZeros().toPlainString(), "expiryDate", date(b.useEndTime),
							"useConditions", useDesc(b), "status", s));
				}
			}
		}
		int page = r.getInt("page", 1), size = r.getInt("pageSize", 10);
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && data.size() < size; i++) data.add(rows.get(i));
		return ok("获取成功", obj("rows", data));
	}

	// ---------------------------------------------------------------- pay (every part's orders)

	/**
	 * api/pay: member_id, order_ids, use_balance, payment_code, pay_password, from. With the balance
	 * (use_balance 1, no payment code) it checks the pay password (sta 2: none set), takes the order
	 * amount less its red packet from the balance (a line of the balance history), uses up the red
	 * packet and marks the order paid.
	 * Otherwise it answers the outside payment's data (a pay page, or WeChat's request), and the
	 * order stays unpaid: those payments are stand-ins that never pay.
	 */
	Map<String, Object> pay(Req r) {
		Store.User u = store.findUser(r.get("member_id"));
		if (u == null) return fail("用户未登录");
		Store.Order o = store.order(r.get("order_ids"));
		if (o == null || !o.userId.equals(u.id)) return fail("订单不存在");
		if (!o.sta.equals("0")) return fail(o.sta.equals("1") ? "订单已支付" : "订单已取消");
		String code = r.get("payment_code");
		if (r.get("use_balance").equals("1") && code.length() == 0) {
			// lock order: this, then store (as everywhere in this class)
			synchronized (this) {
				synchronized (store) {
					if (StandInServer.nz(u.payPassword).length() == 0) return obj("sta", "2", "msg", "请先设置支付密码");
					if (!u.payPassword.equals(r.get("pay_password"))) return fail("支付密码错误");
					if (!o.sta.equals("0")) return fail("订单已支付");
					double due = Math.max(0, o.amount - bonusPrice(o));
					double balance = Double.parseDouble(u.balance);
					if (balance < due) return fail("余额不足");
					u.balance = money(balance - due);
					server.money.logBalance(u, "order", "消费", java.math.BigDecimal.valueOf(-due));
					o.fields.put("balance_payment", due);
					Bonus b = orderBonus(o);
					if (b != null) {
						b.used = true;
						int left = 0;
						for (Bonus x : seed.bonuses) {
							if (x.userId.equals(u.id) && !x.used && !x.expired()) left++;
						}
						u.redCount = String.valueOf(left);
					}
					if (o.type.equals("book")) {
						for (int i = 0; i < num(o); i++) {
							Ticket t = new Ticket();
							t.id = String.valueOf(++lastTicketId);
							tickets(o).add(t);
						}
					}
					o.sta = "1";
				}
			}
			// a part that must act on payment (issue tickets, add gold...) puts a Runnable under "onPaid"
			Object onPaid = o.fields.get("onPaid");
			if (onPaid instanceof Runnable) ((Runnable) onPaid).run();
			return ok("支付成功", obj("pay_url", ""));
		}
		String base = "http://pay.stand-in.example/" + code + "?order=" + o.id;
		if (code.equals("weixin_pay_app")) {
			return ok("获取成功", obj("pay_url", obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109",
					"prepayid", "wx" + o.id, "noncestr", Long.toHexString(System.nanoTime()),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "STANDIN")));
		}
		if (code.equals("alipay_wap") || code.equals("chinabank_wap") || code.equals("dldcardpay")) {
			return ok("获取成功", obj("pay_url", base, "call_back_url", "http://pay.stand-in.example/callback?order=" + o.id,
					"notify_url", "http://pay.stand-in.example/notify"));
		}
		return fail("不支持的支付方式");
	}
}
