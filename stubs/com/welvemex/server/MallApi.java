// Stand-in backend: the act/op pairs of the mall, store orders, points shop and addresses (jobs R1-R10).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.nz;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import com.welvemex.server.StandInServer.Handler;
import com.welvemex.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MallApi {

	static class Category {
		String id, name;
		List<Category> children = new ArrayList<Category>();
	}

	static class SpecValue {
		String key, name;
	}

	static class SpecGroup {
		String name;
		List<SpecValue> values = new ArrayList<SpecValue>();
	}

	static class Spec {
		String id, key, price, qty, value;
	}

	static class Goods {
		String id, typeId, name, image, price, goldCoin, carriage, desc, goodsType, store, specId, storage;
		List<String> images = new ArrayList<String>();
		List<SpecGroup> groups = new ArrayList<SpecGroup>();
		List<Spec> specs = new ArrayList<Spec>();
	}

	static class Area {
		String id, pid, name;
	}

	static class MallAddress {
		String id, member, trueName, tel, areaId, address, zipCode, isDefault;
	}

	static class PointsAddress {
		String id, userId, trueName, tel, areaCode, fullAddress, postCode;
	}

	static class SeedOrder {
		String member, state, specId, addressId, shippingExpress, shippingCode;
		int num;
	}

	static class Coupon {
		String code, amount, name, usedBy;
	}

	static class Gift {
		String id, title, image, integral, price, stock, limitNum, freight, info;
	}

	static class PointsOrder {
		String id, orderSn, userId, giftId, state;
		int num;
		int integral;
		String freight;
	}

	static class Seed {
		List<Category> categories = new ArrayList<Category>();
		List<Goods> goods = new ArrayList<Goods>();
		List<Area> areas = new ArrayList<Area>();
		List<MallAddress> mallAddresses = new ArrayList<MallAddress>();
		List<PointsAddress> pointsAddresses = new ArrayList<PointsAddress>();
		List<SeedOrder> orders = new ArrayList<SeedOrder>();
		List<Coupon> coupons = new ArrayList<Coupon>();
		List<Gift> gifts = new ArrayList<Gift>();
		List<PointsOrder> pointsOrders = new ArrayList<PointsOrder>();
		String pointsRules;
	}

	/** Store-order type in Store's order registry. */
	static final String TYPE = "mall";

	/** state code -> the state_info text the order screens compare against. */
	private static final Map<String, String> STATE_INFO = new LinkedHashMap<String, String>();
	static {
		STATE_INFO.put("10", "待买家付款");
		STATE_INFO.put("20", "买家已付款");
		STATE_INFO.put("30", "卖家已发货");
		STATE_INFO.put("40", "交易成功");
		STATE_INFO.put("0", "订单已取消");
	}

	private final Store store;
	private final Seed seed;
	private int lastAddressId = 100;
	private int lastPointsOrderId = 9000;

	MallApi(StandInServer s, Store store) {
		this.store = store;
		this.seed = Store.loadPart("seed-mall.json", Seed.class);
		for (SeedOrder so : seed.orders) {
			Store.User u = store.findUser(so.member);
			Object[] found = findSpec(so.specId);
			Store.Order o = placeOrder(u, (Goods) found[0], (Spec) found[1], so.num, address(so.member, so.addressId));
			state(o, so.state);
			if (!"10".equals(so.state)) o.sta = "0".equals(so.state) ? "2" : "1";
			o.fields.put("shipping_express", nz(so.shippingExpress));
			o.fields.put("shipping_code", nz(so.shippingCode));
		}
		for (PointsOrder po : seed.pointsOrders) {
			Gift g = gift(po.giftId);
			po.id = String.valueOf(++lastPointsOrderId);
			po.orderSn = "P" + po.id;
			po.integral = Integer.parseInt(g.integral) * po.num;
			po.freight = g.freight;
		}
		s.on("goods", "category", this::category);
		s.on("goods", "list", this::goodsList);
		s.on("goods", "detail", this::goodsDetail);
		s.on("address", "addressList", this::addressList);
		s.on("address", "getAreaByPid", this::areaByPid);
		s.on("address", "addAddress", this::addAddress);
		s.on("address", "upAddress", this::upAddress);
		s.on("address", "setDefaultOrNo", this::setDefault);
		s.on("address", "delAddress", this::delAddress);
		// order/addOrder, orderList and change_state are also the travel orders' pairs (OrderApi):
		// the mall's requests go to .../phone_api/index.php, the others are handed on.
		mallOnly(s, "order", "addOrder", this::addOrder);
		mallOnly(s, "order", "orderList", this::orderList);
		mallOnly(s, "order", "change_state", this::changeState);
		mallOnly(s, "order", "pay", this::pay);
		s.on("order", "sendMobile", this::sendMobile);
		s.on("cash_coupon_app", null, this::couponExchange);
		s.on("points", "getPointsProductList", this::giftList);
		s.on("points", "getGiftDetail", this::giftDetail);
		s.on("points", "confirmPointsOrder", this::confirmPointsOrder);
		s.on("points", "memberPointsOrder", this::pointsOrders);
		s.on("points", "cancelOrder", this::cancelPointsOrder);
		s.on("points", "receivingOrder", this::receivePointsOrder);
		s.on("points", "getUserAddressList", this::pointsAddressList);
		s.on("points", "handleUserAddress", this::handlePointsAddress);
		s.on("points", "delUserAddress", this::delPointsAddress);
		cityAreaBefore = s.handler("city_area", "getCityArea");
		s.on("city_area", "getCityArea", this::cityArea);
		s.on("users", "getPointsRules", this::pointsRules);
	}

	private Handler cityAreaBefore;

	private void mallOnly(StandInServer s, String act, String op, final Handler mine) {
		final Handler other = s.handler(act, op);
		s.on(act, op, new Handler() {
			@Override
			public Map<String, Object> handle(Req r) {
				if (r.path.contains("phone_api") || other == null) return mine.handle(r);
				return other.handle(r);
			}
		});
	}

	// ---------------------------------------------------------------- goods

	/** goods/category: first-level categories, each with its second level under "data". */
	Map<String, Object> category(Req r) {
		List<Object> data = new ArrayList<Object>();
		for (Category c : seed.categories) {
			List<Object> children = new ArrayList<Object>();
			for (Category child : c.children) {
				children.add(obj("second_type_id", child.id, "second_type_name", child.name));
			}
			data.add(obj("first_type_id", c.id, "first_type_name", c.name, "data", children));
		}
		return ok("", data);
	}

	/** goods/list: goods of a category ("" or "0" = all; a first-level id takes its children too), 10 a page. */
	Map<String, Object> goodsList(Req r) {
		String typeId = r.get("type_id");
		String keyword = r.get("keyword");
		List<Goods> found = new ArrayList<Goods>();
		for (Goods g : seed.goods) {
			if (!inCategory(g, typeId)) continue;
			if (keyword.length() > 0 && !g.name.contains(keyword)) continue;
			found.add(g);
		}
		int page = Math.max(1, r.getInt("page", 1));
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
			Goods g = found.get(i);
			data.add(obj("goods_id", g.id, "goods_name", g.name, "goods_image", g.image, "goods_price", g.price,
					"goods_gold_coin", g.goldCoin));
		}
		Map<String, Object> reply = ok("", data);
		reply.put("total", found.size());
		return reply;
	}

	private boolean inCategory(Goods g, String typeId) {
		if (typeId.length() == 0 || "0".equals(typeId) || typeId.equals(g.typeId)) return true;
		for (Category c : seed.categories) {
			if (!c.id.equals(typeId)) continue;
			for (Category child : c.children) {
				if (child.id.equals(g.typeId)) return true;
			}
		}
		return false;
	}

	/** goods/detail: one goods with images, spec groups and the stock and price of each spec combination. */
	synchronized Map<String, Object> goodsDetail(Req r) {
		Goods g = goods(r.get("goods_id"));
		if (g == null) return fail("商品不存在");
		List<Object> groups = new ArrayList<Object>();
		for (SpecGroup sg : g.groups) {
			List<Object> values = new ArrayList<Object>();
			for (SpecValue v : sg.values) {
				values.add(obj("spec_detail_id_key", v.key, "spec_detail_name", v.name));
			}
			groups.add(obj("detail_name", sg.name, "detail_data", values));
		}
		List<Object> specs = new ArrayList<Object>();
		double min = Double.MAX_VALUE, max = 0;
		for (Spec sp : g.specs) {
			specs.add(obj("spec_detail_id", sp.id, "spec_detail_id_key", sp.key, "spec_detail_price", sp.price,
					"spec_detail_qty", sp.qty, "spec_detail_value", sp.value));
			min = Math.min(min, Double.parseDouble(sp.price));
			max = Math.max(max, Double.parseDouble(sp.price));
		}
		String interval = g.specs.isEmpty() || min == max ? "" : money(min) + "-" + money(max);
		return ok("", obj("goods_name", g.name, "goods_price", g.price, "goods_gold_coin", g.goldCoin,
				"goods_carriage", g.carriage, "goods_desc", g.desc, "goods_type", g.goodsType,
				"goods_storage", String.valueOf(storage(g)), "store_name", g.store, "goods_spec_id", g.specId,
				"goods_store_price_interval", interval, "goods_images", g.images, "goods_detail", groups,
				"goods_spec_detail", specs));
	}

	private int storage(Goods g) {
		if (g.specs.isEmpty()) return Integer.parseInt(g.storage);
		int sum = 0;
		for (Spec sp : g.specs) sum += Integer.parseInt(sp.qty);
		return sum;
	}

	private Goods goods(String id) {
		for (Goods g : seed.goods) {
			if (g.id.equals(id)) return g;
		}
		return null;
	}

	/** The goods and spec (null for goods without specs) of a spec id or a goods' own spec id. */
	private Object[] findSpec(String specId) {
		for (Goods g : seed.goods) {
			if (g.specs.isEmpty() && g.specId.equals(specId)) return new Object[] { g, null };
			for (Spec sp : g.specs) {
				if (sp.id.equals(specId)) return new Object[] { g, sp };
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- mall addresses

	/** address/addressList: the member's delivery addresses, area_info "province city district". */
	synchronized Map<String, Object> addressList(Req r) {
		if (store.findUser(r.get("member_name")) == null) return fail("请先登录");
		List<Object> data = new ArrayList<Object>();
		for (MallAddress a : seed.mallAddresses) {
			if (!a.member.equals(r.get("member_name"))) continue;
			data.add(obj("id", a.id, "true_name", a.trueName, "tel_phone", a.tel, "area_info", areaInfo(a.areaId, " "),
					"address", a.address, "is_default", a.isDefault, "zip_code", nz(a.zipCode)));
		}
		Map<String, Object> reply = ok("", data);
		reply.put("total", data.size());
		return reply;
	}

	/** address/getAreaByPid: the areas under pid ("" or "0" = provinces). */
	Map<String, Object> areaByPid(Req r) {
		List<Object> data = new ArrayList<Object>();
		for (Area a : children(r.get("pid"))) {
			data.add(obj("id", a.id, "name", a.name));
		}
		return ok("", data);
	}

	/** address/addAddress: a new address; the first one, or one marked is_default, becomes the default. */
	synchronized Map<String, Object> addAddress(Req r) {
		String member = r.get("member_name");
		if (store.findUser(member) == null) return fail("请先登录");
		String check = checkMallAddress(r);
		if (check != null) return fail(check);
		MallAddress a = new MallAddress();
		a.id = String.valueOf(++lastAddressId);
		a.member = member;
		fillMallAddress(a, r);
		a.isDefault = "0";
		seed.mallAddresses.add(a);
		if ("1".equals(r.get("is_default")) || mallAddresses(member).size() == 1) makeDefault(a);
		return ok("添加成功", obj("id", a.id));
	}

	/** address/upAddress: changes one of the member's addresses; no area_id keeps its area. */
	synchronized Map<String, Object> upAddress(Req r) {
		MallAddress a = address(r.get("member_name"), r.get("id"));
		if (a == null) return fail("地址不存在");
		if (r.get("area_id").length() == 0) {
			Area district = area(a.areaId);
			r.p.put("area_id", a.areaId);
			r.p.put("city_id", district.pid);
			r.p.put("province_id", area(district.pid).pid);
		}
		String check = checkMallAddress(r);
		if (check != null) return fail(check);
		fillMallAddress(a, r);
		if ("1".equals(r.get("is_default"))) makeDefault(a);
		return ok("修改成功", null);
	}

	/** address/setDefaultOrNo: default=1 makes the address the only default, 0 clears it. */
	synchronized Map<String, Object> setDefault(Req r) {
		MallAddress a = address(r.get("member_name"), r.get("id"));
		if (a == null) return fail("地址不存在");
		if ("1".equals(r.get("default"))) makeDefault(a);
		else a.isDefault = "0";
		return ok("设置成功", null);
	}

	/** address/delAddress: removes one of the member's addresses. */
	synchronized Map<String, Object> delAddress(Req r) {
		MallAddress a = address(r.get("member_name"), r.get("id"));
		if (a == null) return fail("地址不存在");
		seed.mallAddresses.remove(a);
		return ok("删除成功", null);
	}

	private String checkMallAddress(Req r) {
		if (r.get("true_name").length() == 0) return "请填写收货人姓名";
		if (!r.get("mob_phone").matches("1\\d{10}")) return "请填写正确的手机号码";
		Area district = area(r.get("area_id"));
		Area city = district == null ? null : area(district.pid);
		if (district == null || city == null || !city.id.equals(r.get("city_id")) || !city.pid.equals(r.get("province_id")))
			return "请选择所在地区";
		if (r.get("address").length() == 0) return "请填写详细地址";
		return null;
	}

	private void fillMallAddress(MallAddress a, Req r) {
		a.trueName = r.get("true_name");
		a.tel = r.get("mob_phone");
		a.areaId = r.get("area_id");
		a.address = r.get("address");
		a.zipCode = r.get("zip_code");
	}

	private void makeDefault(MallAddress a) {
		for (MallAddress other : seed.mallAddresses) {
			if (other.member.equals(a.member)) other.isDefault = "0";
		}
		a.isDefault = "1";
	}

	private List<MallAddress> mallAddresses(String member) {
		List<MallAddress> list = new ArrayList<MallAddress>();
		for (MallAddress a : seed.mallAddresses) {
			if (a.member.equals(member)) list.add(a);
		}
		return list;
	}

	private MallAddress address(String member, String id) {
		for (MallAddress a : seed.mallAddresses) {
			if (a.member.equals(member) && a.id.equals(id)) return a;
		}
		return null;
	}

	// ---------------------------------------------------------------- areas

	private Area area(String id) {
		for (Area a : seed.areas) {
			if (a.id.equals(id)) return a;
		}
		return null;
	}

	private List<Area> children(String pid) {
		String parent = pid.length() == 0 ? "0" : pid;
		List<Area> list = new ArrayList<Area>();
		for (Area a : seed.areas) {
			if (a.pid.equals(parent)) list.add(a);
		}
		return list;
	}

	/** "province<sep>city<sep>district" of a district id. */
	private String areaInfo(String districtId, String sep) {
		List<String> names = new ArrayList<String>();
		for (Area a = area(districtId); a != null; a = area(a.pid)) names.add(0, a.name);
		StringBuilder sb = new StringBuilder();
		for (String n : names) sb.append(sb.length() == 0 ? "" : sep).append(n);
		return sb.toString();
	}

	/** city_area/getCityArea: the areas under cityKey as code -> name ("" = provinces). */
	Map<String, Object> cityArea(Req r) {
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		for (Area a : children(r.get("cityKey"))) list.put(a.id, a.name);
		// one area table: the districts the shop part keeps answer where the mall's tree has none
		if (list.isEmpty() && cityAreaBefore != null) return cityAreaBefore.handle(r);
		if (list.isEmpty()) return fail("没有下级地区");
		return ok("", obj("areaList", list));
	}

	// ---------------------------------------------------------------- store orders

	/** order/addOrder: buys quantity x spec for the member to one of its addresses; stock goes down. */
	synchronized Map<String, Object> addOrder(Req r) {
		Store.User u = store.findUser(r.get("member_name"));
		if (u == null) return fail("请先登录");
		Object[] found = findSpec(r.get("buynow_spec_id"));
		if (found == null) return fail("商品不存在");
		int num = r.getInt("buynow_quantity", 0);
		if (num < 1) return fail("购买数量不能小于1");
		Goods g = (Goods) found[0];
		Spec sp = (Spec) found[1];
		int stock = Integer.parseInt(sp == null ? g.storage : sp.qty);
		if (num > stock) return fail("库存不足");
		MallAddress a = address(u.username, r.get("address_options"));
		if (a == null) return fail("请选择收货地址");
		Store.Order o = placeOrder(u, g, sp, num, a);
		return ok("下单成功", obj("order_id", o.id, "order_sn", o.fields.get("order_sn")));
	}

	private Store.Order placeOrder(Store.User u, Goods g, Spec sp, int num, MallAddress a) {
		double price = Double.parseDouble(sp == null ? g.price : sp.price);
		if (sp == null) g.storage = String.valueOf(Integer.parseInt(g.storage) - num);
		else sp.qty = String.valueOf(Integer.parseInt(sp.qty) - num);
		Store.Order o = store.newOrder(TYPE, u.id, Math.round(price * num * 100) / 100.0);
		o.fields.put("order_sn", "M2026" + o.id);
		o.fields.put("goods_id", g.id);
		o.fields.put("spec_id", sp == null ? g.specId : sp.id);
		o.fields.put("num", num);
		o.fields.put("price", money(price));
		o.fields.put("true_name", a.trueName);
		o.fields.put("tel_phone", a.tel);
		o.fields.put("address", areaInfo(a.areaId, " ") + " " + a.address);
		o.fields.put("shipping_express", "");
		o.fields.put("shipping_code", "");
		state(o, "10");
		return o;
	}

	private static void state(Store.Order o, String state) {
		o.fields.put("state", state);
	}

	private static String state(Store.Order o) {
		// an order paid by api/pay (sta "1") that the mall still marks unpaid counts as paid
		String s = (String) o.fields.get("state");
		if ("10".equals(s) && "1".equals(o.sta)) return "20";
		return s;
	}

	/** order/orderList: the member's orders for a tab (state_type "" / order_pay / order_no_shipping / order_shipping), newest first. */
	synchronized Map<String, Object> orderList(Req r) {
		Store.User u = store.findUser(r.get("member_name"));
		if (u == null) return fail("请先登录");
		String want = null;
		String type = r.get("state_type");
		if ("order_pay".equals(type)) want = "10";
		else if ("order_no_shipping".equals(type)) want = "20";
		else if ("order_shipping".equals(type)) want = "30";
		List<Store.Order> list = new ArrayList<Store.Order>();
		for (Store.Order o : store.orders(TYPE, u.id)) {
			if (want == null || want.equals(state(o))) list.add(o);
		}
		Collections.reverse(list);
		int page = Math.max(1, r.getInt("curpage", 1));
		int size = Math.max(1, r.getInt("pageSize", 10));
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			rows.add(orderRow(list.get(i)));
		}
		return ok("", obj("total", String.valueOf(list.size()), "rows", rows));
	}

	private Map<String, Object> orderRow(Store.Order o) {
		Object[] found = findSpec((String) o.fields.get("spec_id"));
		Goods g = (Goods) found[0];
		Spec sp = (Spec) found[1];
		int num = (Integer) o.fields.get("num");
		List<Object> goods = new ArrayList<Object>();
		goods.add(obj("goods_id", g.id, "goods_images", g.image, "goods_name", g.name, "goods_num", String.valueOf(num),
				"goods_price", o.fields.get("price"), "spec_info", sp == null ? "" : sp.value.replace('_', ',')));
		return obj("order_id", o.id, "order_sn", o.fields.get("order_sn"), "store_id", g.store.hashCode() & 0xffff,
				"store_name", g.store, "state_info", STATE_INFO.get(state(o)), "goods_numbers", String.valueOf(num),
				"order_amount", money(o.amount), "shipping_fee", "0.00", "refund_amount", "0.00",
				"true_name", o.fields.get("true_name"), "address", o.fields.get("address"),
				"tel_phone", o.fields.get("tel_phone"), "shipping_code", o.fields.get("shipping_code"),
				"shipping_express", o.fields.get("shipping_express"), "goods", goods);
	}

	private Store.Order memberOrder(Req r) {
		Store.User u = store.findUser(r.get("member_name"));
		Store.Order o = store.order(r.get("order_id"));
		if (u == null || o == null || !TYPE.equals(o.type) || !o.userId.equals(u.id)) return null;
		return o;
	}

	/** order/change_state: cancel_order (unpaid only, stock comes back) or confirm_order (shipped only). */
	synchronized Map<String, Object> changeState(Req r) {
		Store.Order o = memberOrder(r);
		if (o == null) return fail("订单不存在");
		String type = r.get("state_type");
		if ("cancel_order".equals(type)) {
			if (!"10".equals(state(o))) return fail("该订单不能取消");
			state(o, "0");
			o.sta = "2";
			o.fields.put("cancel_reason", r.get("state_info"));
			Object[] found = findSpec((String) o.fields.get("spec_id"));
			int num = (Integer) o.fields.get("num");
			if (found[1] == null) ((Goods) found[0]).storage = String.valueOf(Integer.parseInt(((Goods) found[0]).storage) + num);
			else ((Spec) found[1]).qty = String.valueOf(Integer.parseInt(((Spec) found[1]).qty) + num);
			return ok("订单已取消", null);
		}
		if ("confirm_order".equals(type)) {
			if (!"30".equals(state(o))) return fail("卖家还未发货");
			state(o, "40");
			return ok("确认收货成功", null);
		}
		return fail("未知操作");
	}

	/** order/sendMobile: reminds the seller to ship a paid order (once). */
	synchronized Map<String, Object> sendMobile(Req r) {
		Store.Order o = memberOrder(r);
		if (o == null) return fail("订单不存在");
		if (!"20".equals(state(o))) return fail("该订单不需要提醒发货");
		if (o.fields.containsKey("reminded")) return fail("您已提醒过卖家，请耐心等待");
		o.fields.put("reminded", "1");
		return ok("已提醒卖家尽快发货", null);
	}

	/**
	 * order/pay (mall): balance with the pay password (use_balance=1, no payment_code), the bank WAP
	 * page (chinabank_wap: a pay_url whose stand-in page answers unpaid) or WeChat (weixin_pay_app:
	 * the PayReq fields; the WeChat stand-in answers unpaid).
	 */
	synchronized Map<String, Object> pay(Req r) {
		Store.User u = store.findUser(r.get("member_name"));
		if (u == null) u = store.findUser(r.get("member_id"));
		if (u == null) return fail("请先登录");
		Store.Order o = store.order(r.get("order_ids"));
		if (o == null || !TYPE.equals(o.type) || !o.userId.equals(u.id)) return fail("订单不存在");
		if (!"10".equals(state(o))) return fail("该订单已支付或已取消");
		String code = r.get("payment_code");
		if ("weixin_pay_app".equals(code)) {
			return ok("", obj("pay_url", obj("appid", "wx-stand-in", "partnerid", "1900000109", "prepayid",
					"wx" + o.fields.get("order_sn"), "noncestr", Long.toHexString(System.nanoTime()), "timestamp",
					String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stand-in")));
		}
		if ("chinabank_wap".equals(code)) {
			return ok("", obj("pay_url", "http://pay.chinabank.example/wap?order=" + o.fields.get("order_sn") + "&amount="
					+ money(o.amount), "call_back_url", "http://mall.example/pay/callback"));
		}
		if (!"1".equals(r.get("use_balance"))) return fail("请选择支付方式");
		synchronized (store) {
			if (nz(u.payPassword).length() == 0) return fail("请先设置支付密码");
			if (!u.payPassword.equals(r.get("pay_password"))) return fail("支付密码错误");
			double balance = Double.parseDouble(nz(u.balance).length() == 0 ? "0" : u.balance);
			if (balance + 1e-9 < o.amount) return fail("余额不足");
			u.balance = money(balance - o.amount);
			o.sta = "1";
			state(o, "20");
		}
		return ok("", obj("pay_url", ""));
	}

	// ---------------------------------------------------------------- coupon codes

	/** cash_coupon_app: redeems a 12-character coupon code once. */
	synchronized Map<String, Object> couponExchange(Req r) {
		Store.User u = store.findUser(r.get("user_name"));
		if (u == null) return fail("请先登录");
		String sn = r.get("coupon_sn");
		for (Coupon c : seed.coupons) {
			if (!c.code.equalsIgnoreCase(sn)) continue;
			if (nz(c.usedBy).length() > 0) return fail("该优惠券已被兑换");
			c.usedBy = u.username;
			return ok("兑换成功，您获得了" + c.name, obj("amount", c.amount));
		}
		return fail("优惠券密码错误");
	}

	// ---------------------------------------------------------------- points shop

	private Gift gift(String id) {
		for (Gift g : seed.gifts) {
			if (g.id.equals(id)) return g;
		}
		return null;
	}

	/** points/getPointsProductList: gifts by points, orderBy 1 ascending, 0 descending; paged. */
	synchronized Map<String, Object> giftList(Req r) {
		List<Gift> list = new ArrayList<Gift>(seed.gifts);
		final boolean asc = "1".equals(r.get("orderBy"));
		Collections.sort(list, new Comparator<Gift>() {
			@Override
			public int compare(Gift a, Gift b) {
				int c = Integer.parseInt(a.integral) - Integer.parseInt(b.integral);
				return asc ? c : -c;
			}
		});
		int page = Math.max(1, r.getInt("page", 1));
		int size = Math.max(1, r.getInt("pageSize", 10));
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			Gift g = list.get(i);
			rows.add(obj("giftId", g.id, "title", g.title, "image", g.image, "integral", g.integral, "price", g.price,
					"count", g.stock, "limitNum", g.limitNum, "freight", g.freight));
		}
		return ok("", obj("total", list.size(), "rows", rows));
	}

	/**
	 * points/getGiftDetail: one gift. The detail screen shows isGabalnara as the freight ("0" =
	 * 包邮) and passes it on as such; freightcharge is 1 when freight is charged, 0 when not.
	 */
	synchronized Map<String, Object> giftDetail(Req r) {
		Gift g = gift(r.get("giftId"));
		if (g == null) return fail("礼品不存在");
		return ok("", obj("title", g.title, "image", g.image, "integral", g.integral, "price", g.price, "stock", g.stock,
				"isGabalnara", Double.parseDouble(g.freight) > 0 ? g.freight : "0", "giftInfo", g.info,
				"freightcharge", Double.parseDouble(g.freight) > 0 ? "1" : "0"));
	}

	/** points/confirmPointsOrder: redeems num x gift to one of the user's addresses; points and stock go down. */
	synchronized Map<String, Object> confirmPointsOrder(Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("请先登录");
		Gift g = gift(r.get("giftId"));
		if (g == null) return fail("礼品不存在");
		int num = r.getInt("num", 0);
		if (num < 1) return fail("兑换数量必须大于0");
		if (num > Integer.parseInt(g.stock)) return fail("库存不足");
		int limit = Integer.parseInt(g.limitNum);
		if (limit > 0 && num > limit) return fail("单次最多兑换" + limit + "件");
		if (pointsAddress(u.id, r.get("addressId")) == null) return fail("请选择收货地址");
		int total = Integer.parseInt(g.integral) * num;
		synchronized (store) {
			int points = Integer.parseInt(nz(u.points).length() == 0 ? "0" : u.points);
			if (points < total) return fail("积分不足");
			u.points = String.valueOf(points - total);
		}
		g.stock = String.valueOf(Integer.parseInt(g.stock) - num);
		PointsOrder po = new PointsOrder();
		po.id = String.valueOf(++lastPointsOrderId);
		po.orderSn = "P" + po.id;
		po.userId = u.id;
		po.giftId = g.id;
		po.num = num;
		po.integral = total;
		po.freight = g.freight;
		po.state = Double.parseDouble(g.freight) > 0 ? "10" : "20";
		seed.pointsOrders.add(po);
		return ok("", obj("accountIntegral", u.points, "orderId", po.id));
	}

	/** points/memberPointsOrder: the user's points orders, newest first, paged. */
	synchronized Map<String, Object> pointsOrders(Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("请先登录");
		List<PointsOrder> list = new ArrayList<PointsOrder>();
		for (PointsOrder po : seed.pointsOrders) {
			if (po.userId.equals(u.id)) list.add(0, po);
		}
		int page = Math.max(1, r.getInt("page", 1));
		int size = Math.max(1, r.getInt("pageSize", 10));
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
			PointsOrder po = list.get(i);
			Gift g = gift(po.giftId);
			List<Object> prod = new ArrayList<Object>();
			prod.add(obj("title", g.title, "gifId", g.id, "image", g.image, "goodspoints", g.integral, "goodsnum",
					String.valueOf(po.num), "goodsfreight", g.freight));
			rows.add(obj("orderId", po.id, "orderSn", po.orderSn, "integral", String.valueOf(po.integral), "state", po.state,
					"freight", po.freight, "prodlistNums", String.valueOf(po.num), "prodlist", prod));
		}
		return ok("", obj("total", list.size(), "rows", rows));
	}

	private PointsOrder pointsOrder(Req r) {
		for (PointsOrder po : seed.pointsOrders) {
			if (po.id.equals(r.get("orderId")) && po.userId.equals(r.get("userId"))) return po;
		}
		return null;
	}

	/** points/cancelOrder: state 10, or 11/20 without freight; points and stock come back. */
	synchronized Map<String, Object> cancelPointsOrder(Req r) {
		PointsOrder po = pointsOrder(r);
		Store.User u = store.findUser(r.get("userId"));
		if (po == null || u == null) return fail("订单不存在");
		boolean free = Double.parseDouble(po.freight) == 0;
		if (!("10".equals(po.state) || (free && ("11".equals(po.state) || "20".equals(po.state)))))
			return fail("该订单不能取消");
		po.state = "2";
		Gift g = gift(po.giftId);
		g.stock = String.valueOf(Integer.parseInt(g.stock) + po.num);
		synchronized (store) {
			u.points = String.valueOf(Integer.parseInt(nz(u.points).length() == 0 ? "0" : u.points) + po.integral);
		}
		return ok("", obj("accountIntegral", u.points));
	}

	/** points/receivingOrder: a shipped (30) order becomes received (40). */
	synchronized Map<String, Object> receivePointsOrder(Req r) {
		PointsOrder po = pointsOrder(r);
		Store.User u = store.findUser(r.get("userId"));
		if (po == null || u == null) return fail("订单不存在");
		if (!"30".equals(po.state)) return fail("礼品还未发货");
		po.state = "40";
		return ok("", obj("accountIntegral", u.points));
	}

	// ---------------------------------------------------------------- points-shop addresses

	private PointsAddress pointsAddress(String userId, String id) {
		for (PointsAddress a : seed.pointsAddresses) {
			if (a.userId.equals(userId) && a.id.equals(id)) return a;
		}
		return null;
	}

	/** points/getUserAddressList: the user's addresses; location is the area's names. */
	synchronized Map<String, Object> pointsAddressList(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (PointsAddress a : seed.pointsAddresses) {
			if (!a.userId.equals(r.get("userId"))) continue;
			rows.add(obj("addressId", a.id, "trueName", a.trueName, "phoneNumber", a.tel, "fullAddress", a.fullAddress,
					"location", areaInfo(a.areaCode, ""), "postCode", nz(a.postCode), "areaCode", a.areaCode));
		}
		if (rows.isEmpty()) return fail("您还没有收货地址");
		return ok("", obj("total", rows.size(), "rows", rows));
	}

	/** points/handleUserAddress: adds an address, or changes the one named by addressId. */
	synchronized Map<String, Object> handlePointsAddress(Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("请先登录");
		if (r.get("name").length() == 0) return fail("请填写收货人姓名");
		if (!r.get("phoneNumber").matches("1\\d{10}")) return fail("请填写正确的手机号码");
		if (area(r.get("areaCode")) == null) return fail("请选择所在地区");
		if (r.get("fullAddress").length() == 0) return fail("请填写详细地址");
		PointsAddress a;
		if (r.get("addressId").length() > 0) {
			a = pointsAddress(u.id, r.get("addressId"));
			if (a == null) return fail("地址不存在");
		} else {
			a = new PointsAddress();
			a.id = String.valueOf(++lastAddressId);
			a.userId = u.id;
			seed.pointsAddresses.add(a);
		}
		a.trueName = r.get("name");
		a.tel = r.get("phoneNumber");
		a.postCode = r.get("postCode");
		a.areaCode = r.get("areaCode");
		a.fullAddress = r.get("fullAddress");
		return ok("", obj("addressId", a.id));
	}

	/** points/delUserAddress: removes one of the user's addresses. */
	synchronized Map<String, Object> delPointsAddress(Req r) {
		PointsAddress a = pointsAddress(r.get("userId"), r.get("addressId"));
		if (a == null) return fail("地址不存在");
		seed.pointsAddresses.remove(a);
		return ok("", null);
	}

	/** users/getPointsRules: the points rules. */
	Map<String, Object> pointsRules(Req r) {
		return ok("", obj("content", seed.pointsRules));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}
}
