// Stand-in backend: the act/op pairs of Hi-life deals and published discounts (jobs L1-L5).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import com.welvemex.common.util.MD5Encoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hi-life (PhoneApi / PhoneYshApi, sent as {@code r=www/<act>/<op>}): categories, districts, deals and
 * their stores, orders (add, edit, pay, delete, detail with tickets). Discounts a merchant user publishes
 * (act=discount): list, delete, image upload, add; store classes for the publishing form.
 */
class HshApi {

	/** Same key as RequestParamsHelper's Hi-life sign. */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	static final String ORDER_TYPE = "hsh";

	static class Category {
		String code, name;
	}

	static class Area {
		String cityCode, code, name;
	}

	static class Shop {
		String id, name, areaCode, tel, address, x, y;
	}

	static class Notice {
		String title, content;
	}

	static class Deal {
		String id, cityCode, areaCode, catCode, title, shortTitle, providerId, providerName, providerInfo;
		String marketPrice, activityPrice, refund, notice, virtualNums, sellPerson, stock, status;
		List<String> storeIds = new ArrayList<String>();
		List<Notice> notices = new ArrayList<Notice>();
	}

	static class PaidOrder {
		String userId, dealId, payTime;
		int num;
	}

	static class StoreClass {
		String sc_id, sc_name, parent;
	}

	static class Published {
		String id, userId, title, address, tel, storeClass, areaCode, favorableTerms, startTime, endTime;
		String disLowest, disHighest, disType, disDes, status, addPoints;
		List<String> images = new ArrayList<String>();
	}

	static class Seed {
		List<Category> categories = new ArrayList<Category>();
		List<Area> areas = new ArrayList<Area>();
		List<Shop> stores = new ArrayList<Shop>();
		List<Deal> deals = new ArrayList<Deal>();
		List<PaidOrder> paidOrders = new ArrayList<PaidOrder>();
		List<StoreClass> storeClasses = new ArrayList<StoreClass>();
		List<Published> publishedDiscounts = new ArrayList<Published>();
	}

	private final Store store;
	private final Seed seed;
	private int lastTicketId = 700000;
	private int lastDiscountId = 950;
	private int lastImage = 0;
	/** Uploaded image bytes by stored name. */
	private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

	HshApi(StandInServer s, Store store) {
		this.store = store;
		this.seed = Store.loadPart("seed-hsh.json", Seed.class);
		for (PaidOrder p : seed.paidOrders) {
			Deal d = deal(p.dealId);
			Store.Order o = newOrder(p.userId, d, p.num);
			o.sta = "1";
			o.fields.put("pay_time", p.payTime);
			issueTickets(o);
		}
		s.on("PhoneApi", "catlist", this::catlist);
		s.on("PhoneApi", "arealist", this::arealist);
		s.on("PhoneYshApi", "GetActivityList", this::activityList);
		s.on("PhoneYshApi", "GetActivityInfo", this::activityInfo);
		s.on("PhoneYshApi", "OrderAdd", this::orderAdd);
		s.on("PhoneYshApi", "EditOrder", this::editOrder);
		s.on("PhoneYshApi", "Pay", this::pay);
		s.on("PhoneYshApi", "getorderlist", this::orderList);
		s.on("PhoneYshApi", "OrderDell", this::orderDel);
		s.on("PhoneYshApi", "GetOrderDetails", this::orderDetail);
		s.on("store", "getStoreClass", this::storeClass);
		s.on("discount", "getDiscountList", this::discountList);
		s.on("discount", "delDiscountInfo", this::delDiscount);
		s.on("discount", "image_upload", this::imageUpload);
		s.on("discount", "addDiscountInfo", this::addDiscount);
	}

	// ---------------------------------------------------------------- Hi-life deals

	/** The whole reply is {id: name} (CategoryResBean parses it into one map). */
	private Map<String, Object> catlist(StandInServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Category c : seed.categories) m.put(c.code, c.name);
		return m;
	}

	/** The whole reply is {district name: district code} for the city (AreaResBean). */
	private Map<String, Object> arealist(StandInServer.Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Area a : seed.areas) {
			if (a.cityCode.equals(r.get("citycode"))) m.put(a.name, a.code);
		}
		return m;
	}

	/** area_code is the city code (all districts) or a district code; cat_code is optional. */
	private Map<String, Object> activityList(StandInServer.Req r) {
		String area = r.get("area_code");
		String cat = r.get("cat_code");
		List<Deal> found = new ArrayList<Deal>();
		synchronized (this) {
			for (Deal d : seed.deals) {
				if (!area.equals(d.cityCode) && !area.equals(d.areaCode)) continue;
				if (cat.length() > 0 && !cat.equals(d.catCode)) continue;
				found.add(d);
			}
		}
		int size = Math.max(1, r.getInt("pagesize", 20));
		int page = Math.max(1, r.getInt("page", 1));
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			Deal d = found.get(i);
			data.add(obj("id", d.id, "title", d.title, "short_title", d.shortTitle, "virtual_nums", d.virtualNums,
					"sell_person", d.sellPerson, "sum", d.sellPerson, "market_price", d.marketPrice,
					"activity_price", d.activityPrice, "discount_rate", rate(d), "img", image(d, 0),
					"distance", distance(r, shop(d.storeIds.get(0))), "area_name", areaName(d.areaCode)));
		}
		return obj("count", String.valueOf(found.size()), "data", data);
	}

	private Map<String, Object> activityInfo(StandInServer.Req r) {
		Deal d = deal(r.get("id"));
		if (d == null) return obj("key", "0", "error_message", "活动不存在");
		List<Object> imgs = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			imgs.add(obj("id", d.id + i, "image_url", image(d, i), "smallPic", image(d, i), "bigPic", image(d, i)));
		}
		List<Object> shops = new ArrayList<Object>();
		for (String id : d.storeIds) {
			Shop s = shop(id);
			shops.add(obj("id", s.id, "name", s.name, "area_code", s.areaCode, "tel", s.tel, "address", s.address,
					"x", s.x, "y", s.y, "distance", distance(r, s)));
		}
		List<Object> notices = new ArrayList<Object>();
		for (Notice n : d.notices) notices.add(obj("title", n.title, "content", n.content));
		Map<String, Object> base;
		synchronized (this) {
			base = obj("id", d.id, "title", d.title, "short_title", d.shortTitle, "provider_id", d.providerId,
					"provider_name", d.providerName, "provider_info", d.providerInfo,
					"frontshop_ids", String.join(",", d.storeIds), "cat_code", d.catCode,
					"market_price", d.marketPrice, "activity_price", d.activityPrice, "discount_rate", rate(d),
					"refund", d.refund, "notice", d.notice, "virtual_nums", d.virtualNums, "sell_person", d.sellPerson,
					"sum", d.sellPerson, "stock", d.stock, "content", "<p>" + d.title + "</p>",
					"detailmobile", "http://m.shop.example/favour-detail/mobile/" + d.id + ".html", "status", d.status,
					"imgs", obj("count", String.valueOf(imgs.size()), "data", imgs),
					"front_shops", obj("count", String.valueOf(shops.size()), "area_name", areaName(d.areaCode), "data", shops),
					"noticeList", notices);
		}
		return obj("key", "1", "base", base);
	}

	// ---------------------------------------------------------------- Hi-life orders

	private Map<String, Object> orderAdd(StandInServer.Req r) {
		Store.User u = signedUser(r);
		if (u == null) return keyFail("签名错误");
		Deal d = deal(r.get("act_id"));
		if (d == null) return keyFail("活动不存在");
		int num = r.getInt("num", 0);
		Store.Order o;
		synchronized (this) {
			String refused = refuse(d, num, 0);
			if (refused != null) return keyFail(refused);
			o = newOrder(u.id, d, num);
		}
		return obj("key", "1", "error_msg", o.id);
	}

	private Map<String, Object> editOrder(StandInServer.Req r) {
		Store.User u = signedUser(r);
		if (u == null) return keyFail("签名错误");
		Store.Order o = userOrder(u, r.get("orderId"));
		if (o == null || !o.sta.equals("0")) return keyFail("订单不存在或已支付");
		Deal d = deal((String) o.fields.get("dealId"));
		int num = r.getInt("num", 0);
		synchronized (this) {
			int old = (Integer) o.fields.get("num");
			String refused = refuse(d, num, old);
			if (refused != null) return keyFail(refused);
			d.stock = String.valueOf(Integer.parseInt(d.stock) + old - num);
			o.fields.put("num", num);
			o.amount = Double.parseDouble(d.activityPrice) * num;
		}
		return obj("key", "1", "error_msg", o.id);
	}

	/** Web and app payment pages are stand-ins that answer unpaid; this hands out their addresses. */
	private Map<String, Object> pay(StandInServer.Req r) {
		String userId = r.get("userId"), orderId = r.get("order_id"), code = r.get("pay_code");
		String sign = MD5Encoder.MD5(userId + orderId + code + r.get("order_source") + SIGN_KEY);
		if (!sign.equals(r.get("sign"))) return keyFail("签名错误");
		Store.User u = store.findUser(userId);
		Store.Order o = u == null ? null : userOrder(u, orderId);
		if (o == null || !o.sta.equals("0")) return keyFail("订单不存在或已支付");
		Deal d = deal((String) o.fields.get("dealId"));
		String amount = money(o.amount);
		String callback = "http://pay.stand-in.example/callback?order=" + o.id;
		if (code.equals("alipay_mobile")) {
			return obj("key", "1", "data", "partner=\"2088000000000000\"&out_trade_no=\"" + o.id + "\"&subject=\""
					+ d.shortTitle + "\"&total_fee=\"" + amount + "\"&sign=\"STANDIN\"");
		}
		if (code.equals("alipay_wap")) {
			return obj("key", "1", "data", obj("alipay_url", "http://pay.stand-in.example/alipay_wap?order=" + o.id
					+ "&total_fee=" + amount, "callbackurl", callback));
		}
		if (code.equals("chinabank_wap")) {
			return obj("key", "1", "data", obj("pay_url", "http://pay.stand-in.example/chinabank_wap?order=" + o.id
					+ "&v_amount=" + amount, "callbackurl", callback));
		}
		return keyFail("不支持的支付方式");
	}

	/** status "0" unpaid, "1" paid; deleted orders (sta "2") are left out. */
	private Map<String, Object> orderList(StandInServer.Req r) {
		String status = r.get("status");
		List<Store.Order> found = new ArrayList<Store.Order>();
		for (Store.Order o : store.orders(ORDER_TYPE, r.get("userId"))) {
			if (o.sta.equals(status)) found.add(0, o);
		}
		int size = Math.max(1, r.getInt("pageSize", 10));
		int page = Math.max(1, r.getInt("page", 1));
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			Store.Order o = found.get(i);
			Deal d = deal((String) o.fields.get("dealId"));
			int unused = 0;
			for (Map<String, Object> t : tickets(o)) {
				if ("0".equals(t.get("status"))) unused++;
			}
			synchronized (this) {
				data.add(obj("activity_id", d.id, "activity_name", d.shortTitle, "activity_price", d.activityPrice,
						"activity_sta", d.status, "img", image(d, 0), "order_id", o.id,
						"pay_time", String.valueOf(o.fields.getOrDefault("pay_time", "")), "payable_price", money(o.amount),
						"status", o.sta, "sum", String.valueOf(o.fields.get("num")), "ticket_noused", String.valueOf(unused),
						"stock", d.stock));
			}
		}
		return obj("count", String.valueOf(found.size()), "data", data);
	}

	/** Only an unpaid order can be deleted. */
	private Map<String, Object> orderDel(StandInServer.Req r) {
		Store.User u = signedUser(r);
		if (u == null) return keyFail("签名错误");
		Store.Order o = userOrder(u, r.get("orderId"));
		if (o == null || o.sta.equals("2")) return keyFail("订单不存在");
		if (!o.sta.equals("0")) return keyFail("已支付的订单不能删除");
		synchronized (this) {
			Deal d = deal((String) o.fields.get("dealId"));
			d.stock = String.valueOf(Integer.parseInt(d.stock) + (Integer) o.fields.get("num"));
			o.sta = "2";
		}
		return obj("key", "1", "error_msg", "删除成功");
	}

	private Map<String, Object> orderDetail(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		Store.Order o = u == null ? null : userOrder(u, r.get("orderId"));
		if (o == null || o.sta.equals("2")) return obj("key", "0", "error_msg", "订单不存在");
		Deal d = deal((String) o.fields.get("dealId"));
		return obj("order", obj("order_id", o.id, "activity_id", d.id, "activity_name", d.shortTitle,
				"price", d.activityPrice, "sum", String.valueOf(o.fields.get("num")), "payable_price", money(o.amount)),
				"ticket_list", tickets(o));
	}

	// ---------------------------------------------------------------- published discounts

	/** sc_id empty: the top classes; else that class's sub-classes. */
	private Map<String, Object> storeClass(StandInServer.Req r) {
		String parent = r.get("sc_id").length() == 0 ? "0" : r.get("sc_id");
		List<Object> data = new ArrayList<Object>();
		for (StoreClass c : seed.storeClasses) {
			if (c.parent.equals(parent)) data.add(obj("sc_id", c.sc_id, "sc_name", c.sc_name));
		}
		if (data.isEmpty()) return fail("没有该类别");
		return ok("", data);
	}

	private Map<String, Object> discountList(StandInServer.Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("用户不存在");
		List<Published> found = new ArrayList<Published>();
		synchronized (this) {
			for (Published p : seed.publishedDiscounts) {
				if (p.userId.equals(r.get("userId"))) found.add(0, p);
			}
		}
		int size = Math.max(1, r.getInt("pageSize", 10));
		int page = Math.max(1, r.getInt("curpage", 1));
		List<Object> base = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			Published p = found.get(i);
			base.add(obj("id", p.id, "title", p.title, "address", p.address, "tel", p.tel,
					"imgUrl", p.images.isEmpty() ? "" : imageUrl(p.images.get(0)), "startTime", p.startTime,
					"endTime", p.endTime, "disLighest", p.disLowest, "disHighest", p.disHighest, "status", p.status,
					"addPoints", p.addPoints, "discountDetailUrl", "http://m.shop.example/discount-detail/" + p.id + ".html"));
		}
		return ok("", obj("total", String.valueOf(found.size()), "base", base));
	}

	/** A discount under review ("0") cannot be deleted (the list hides its delete button too). */
	private synchronized Map<String, Object> delDiscount(StandInServer.Req r) {
		for (Published p : seed.publishedDiscounts) {
			if (p.id.equals(r.get("id")) && p.userId.equals(r.get("userId"))) {
				if (p.status.equals("0")) return fail("审核中的资讯不能删除");
				seed.publishedDiscounts.remove(p);
				return ok("操作成功", null);
			}
		}
		return fail("资讯不存在");
	}

	private synchronized Map<String, Object> imageUpload(StandInServer.Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("用户不存在");
		StandInServer.Upload f = r.files.get("file");
		if (f == null || f.data.length == 0) return fail("请选择图片");
		String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')) : ".jpg";
		String name = "d" + r.get("userId") + "_" + (++lastImage) + ext;
		images.put(name, f.data);
		return ok("上传成功", obj("file_name", name, "img_name", f.filename));
	}

	/** A new discount waits for review (status "0", no points yet); its images must have been uploaded. */
	private synchronized Map<String, Object> addDiscount(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		for (String k : new String[] {"storeClass", "startTime", "endTime", "areaCode", "disName", "tel", "address"}) {
			if (r.get(k).length() == 0) return fail("资讯不完整: " + k);
		}
		Published p = new Published();
		for (String name : r.get("imgData").split(",")) {
			if (name.trim().length() == 0) continue;
			if (!images.containsKey(name.trim())) return fail("图片不存在: " + name.trim());
			p.images.add(name.trim());
		}
		p.id = String.valueOf(++lastDiscountId);
		p.userId = u.id;
		p.title = r.get("disName");
		p.address = r.get("address");
		p.tel = r.get("tel");
		p.storeClass = r.get("storeClass");
		p.areaCode = r.get("areaCode");
		p.favorableTerms = r.get("favorableTerms");
		// the form sends yyyy-MM-dd; the list answers seconds since the epoch, which the app formats
		// in the device's zone: the day is read in that zone (the default) too
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			p.startTime = String.valueOf(day.parse(r.get("startTime")).getTime() / 1000);
			p.endTime = String.valueOf(day.parse(r.get("endTime")).getTime() / 1000);
		} catch (java.text.ParseException e) {
			return fail("日期有误");
		}
		p.disLowest = r.get("disLowest");
		p.disHighest = r.get("disHighest");
		p.disType = r.get("disType");
		p.disDes = r.get("disDes");
		p.status = "0";
		p.addPoints = "0";
		seed.publishedDiscounts.add(p);
		return ok("添加成功", null);
	}

	// ---------------------------------------------------------------- helpers

	/** An unpaid order holds its units of the deal's stock until it is deleted. */
	private synchronized Store.Order newOrder(String userId, Deal d, int num) {
		d.stock = String.valueOf(Integer.parseInt(d.stock) - num);
		Store.Order o = store.newOrder(ORDER_TYPE, userId, Double.parseDouble(d.activityPrice) * num);
		synchronized (store) {
			o.fields.put("dealId", d.id);
			o.fields.put("num", num);
			o.fields.put("tickets", new ArrayList<Map<String, Object>>());
			// api/pay (or a test) marks the order paid; the tickets come with it
			o.fields.put("onPaid", (Runnable) () -> issueTickets(o));
		}
		return o;
	}

	/** One ticket per unit, once; the deal's sales follow. */
	private synchronized void issueTickets(Store.Order o) {
		List<Map<String, Object>> list = tickets(o);
		if (!list.isEmpty()) return;
		int num = (Integer) o.fields.get("num");
		Deal d = deal((String) o.fields.get("dealId"));
		String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 30L * 86400000));
		for (int i = 0; i < num; i++) {
			list.add(obj("ticket_id", String.valueOf(++lastTicketId), "end_time", end, "status", "0", "used_time", ""));
		}
		d.sellPerson = String.valueOf(Integer.parseInt(d.sellPerson) + num);
		if (!o.fields.containsKey("pay_time")) {
			o.fields.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> tickets(Store.Order o) {
		return (List<Map<String, Object>>) o.fields.get("tickets");
	}

	/** null when the deal can be bought in this quantity (held already: the order's own units), else the reason. */
	private synchronized String refuse(Deal d, int num, int held) {
		if (!d.status.equals("1")) return "活动已结束";
		if (num <= 0) return "数量必须大于0";
		if (num > Integer.parseInt(d.stock) + held) return "库存不足";
		return null;
	}

	/** The user whose sign (MD5 of user name, id and key) matches, else null. */
	private Store.User signedUser(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null || !MD5Encoder.MD5(u.username + u.id + SIGN_KEY).equals(r.get("sign"))) return null;
		return u;
	}

	private Store.Order userOrder(Store.User u, String id) {
		Store.Order o = store.order(id);
		return o != null && o.type.equals(ORDER_TYPE) && o.userId.equals(u.id) ? o : null;
	}

	private static Map<String, Object> keyFail(String msg) {
		return obj("key", "0", "error_msg", msg);
	}

	private synchronized Deal deal(String id) {
		for (Deal d : seed.deals) {
			if (d.id.equals(id)) return d;
		}
		return null;
	}

	private Shop shop(String id) {
		for (Shop s : seed.stores) {
			if (s.id.equals(id)) return s;
		}
		return null;
	}

	private String areaName(String code) {
		for (Area a : seed.areas) {
			if (a.code.equals(code)) return a.name;
		}
		return "";
	}

	private static String rate(Deal d) {
		return String.format(Locale.US, "%.1f", 10 * Double.parseDouble(d.activityPrice) / Double.parseDouble(d.marketPrice));
	}

	private static String image(Deal d, int i) {
		return "http://img.shop.example/ysh/" + d.id + "_" + i + ".jpg";
	}

	private static String imageUrl(String name) {
		return "http://api.discount.example/upload/discount/" + name;
	}

	/** Metres from the caller's x/y (longitude/latitude), or "" when the caller sent none. */
	private static String distance(StandInServer.Req r, Shop s) {
		if (r.get("x").length() == 0 || r.get("y").length() == 0) return "";
		double lon1 = Math.toRadians(Double.parseDouble(r.get("x"))), lat1 = Math.toRadians(Double.parseDouble(r.get("y")));
		double lon2 = Math.toRadians(Double.parseDouble(s.x)), lat2 = Math.toRadians(Double.parseDouble(s.y));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
		return String.valueOf(Math.round(6371000 * 2 * Math.asin(Math.sqrt(a))));
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}
}
