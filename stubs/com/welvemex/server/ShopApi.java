// Stand-in backend: the act/op pairs of shops and discounts (jobs D1-D16).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.distance;
import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.formatDistance;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopApi {

	static class Category {
		String id, name;
		List<Category> children = new ArrayList<Category>();
	}

	static class Area {
		String cityCode, code, name;
	}

	static class Shop {
		String id, cityCode, areaCode, cbdCode, categoryId, title, address, tel, x, y, credit, des;
		String favorableDetail, activeDiscount;
		List<String> cards = new ArrayList<String>();
		long addTime;
		int favorites, sales;
		List<Map<String, Object>> favorableInfo = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> attrs = new ArrayList<Map<String, Object>>();
		Map<String, String> ddpay;
	}

	static class Goods {
		String id, shopId, title, price, prePrice, howbuy, discount, gold, num;
	}

	/** The shop-part fields of a discount of seed.json (same id). */
	static class DiscountInfo {
		String id, shopId, categoryId, areaCode, cbdCode, content, validTime;
		long addTime;
		int support, against;
	}

	static class Comment {
		String targetId, userId, userName, date, comment, score;
	}

	static class HotWords {
		String cityCode, type;
		List<String> words;
	}

	static class Seed {
		List<Category> categories;
		List<Area> areas;
		Map<String, String> cbdAreas;
		List<Shop> shops;
		List<Goods> goods;
		List<DiscountInfo> discountInfo;
		List<Comment> shopComments, discountComments;
		List<HotWords> hotWords;
		Map<String, Integer> points;
	}

	/** Stages that earn points once per user; the others earn each time. */
	private static final Set<String> ONCE = new HashSet<String>(java.util.Arrays.asList(
			"client_register", "member_truename", "member_sex"));

	private final Store store;
	private final Seed seed;
	/** "userId/stage" of the once-only stages already rewarded. */
	private final Set<String> rewarded = new HashSet<String>();

	ShopApi(StandInServer s, Store store) {
		this.store = store;
		this.seed = Store.loadPart("seed-shop.json", Seed.class);
		s.on("api", "classList", this::classList);
		s.on("city_area", "getCityArea", this::getCityArea);
		s.on("api", "discountList", this::discountList);
		s.on("api", "shopDiscount", this::shopDiscount);
		s.on("discount", "detail", this::discountDetail);
		s.on("discount", "attitude", this::attitude);
		s.on("discount", "commitComment", this::commitDiscountComment);
		s.on("discount", "getDiscountComment", this::getDiscountComment);
		s.on("api", "storeSearch", this::storeSearch);
		s.on("store", "getStoreByStoreId", this::getStoreByStoreId);
		s.on("goods", "getGoodsByStoreId", this::getGoodsByStoreId);
		s.on("member", "getFavoritesSta", this::getFavoritesSta);
		s.on("member", "favoritesStore", this::favoritesStore);
		s.on("member", "favoritesgoods", this::favoritesGoods);
		s.on("member", "delfavorites", this::delfavorites);
		s.on("store", "getStoreCommentsList", this::getStoreCommentsList);
		s.on("store", "commitComment", this::commitStoreComment);
		s.on("api", "instantSearch", this::instantSearch);
		s.on("api", "getSearchHotWord", this::getSearchHotWord);
		s.on("store", "getStoreRankByType", this::getStoreRankByType);
		s.on("points", "savePointsLog", this::savePointsLog);
	}

	/** A parameter, with the text "null" (a null put into the app's parameter map) read as absent. */
	private static String val(StandInServer.Req r, String key) {
		String v = r.get(key);
		return "null".equals(v) ? "" : v;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---------------------------------------------------------------- categories and areas

	private Category category(String id) {
		for (Category p : seed.categories) {
			if (p.id.equals(id)) return p;
			for (Category c : p.children) {
				if (c.id.equals(id)) return c;
			}
		}
		return null;
	}

	private Category parentOf(String categoryId) {
		for (Category p : seed.categories) {
			if (p.id.equals(categoryId)) return p;
			for (Category c : p.children) {
				if (c.id.equals(categoryId)) return p;
			}
		}
		return null;
	}

	/** Whether a shop/discount category matches the filter: all ("", "0", "100"), its parent or itself. */
	private boolean inCategory(String categoryId, String filter) {
		if (filter.length() == 0 || filter.equals("0") || filter.equals("100")) return true;
		Category parent = parentOf(categoryId);
		return filter.equals(categoryId) || (parent != null && filter.equals(parent.id));
	}

	/** Whether a place is in the city, district or hot business area of the code. */
	private boolean inPlace(String code, String cityCode, String areaCode, String cbdCode) {
		return code.equals(cityCode) || code.equals(areaCode) || code.equals(cbdCode);
	}

	/**
	 * api/classList: the two-level categories (cityCode/cityKey ignored: every city has them all).
	 * The hotel, movie and trip entries (negative ids) go to the merchant list alone, the one caller
	 * that opens their screens.
	 */
	Map<String, Object> classList(StandInServer.Req r) {
		List<Object> base = new ArrayList<Object>();
		for (Category p : seed.categories) {
			if (p.id.startsWith("-") && !r.host.equals("api.shop.example")) continue;
			List<Object> child = new ArrayList<Object>();
			for (Category c : p.children) {
				child.add(obj("parentId", p.id, "categoreId", c.id, "categoreName", c.name));
			}
			base.add(obj("categoreId", p.id, "categoreName", p.name, "child", child));
		}
		return ok("获取成功", obj("base", base));
	}

	/** city_area/getCityArea: the districts of the city (cityKey or cityCode), as areaList {code: name}. */
	Map<String, Object> getCityArea(StandInServer.Req r) {
		String city = val(r, "cityKey").length() > 0 ? val(r, "cityKey") : val(r, "cityCode");
		if (city.length() == 0) return fail("城市编号不能为空");
		Map<String, Object> areaList = new LinkedHashMap<String, Object>();
		for (Area a : seed.areas) {
			if (a.cityCode.equals(city)) areaList.put(a.code, a.name);
		}
		if (areaList.isEmpty()) return fail("该城市暂无区域数据");
		return ok("获取成功", obj("areaList", areaList));
	}

	// ---------------------------------------------------------------- discounts

	private DiscountInfo info(String discountId) {
		for (DiscountInfo d : seed.discountInfo) {
			if (d.id.equals(discountId)) return d;
		}
		return null;
	}

	private Store.Discount discount(String id) {
		for (Store.Discount d : store.discounts) {
			if (d.id.equals(id)) return d;
		}
		return null;
	}

	private Shop shop(String id) {
		for (Shop s : seed.shops) {
			if (s.id.equals(id)) return s;
		}
		return null;
	}

	private Map<String, Object> discountRow(Store.Discount d, DiscountInfo info, Double metres) {
		Shop shop = info == null ? null : shop(info.shopId);
		Category parent = info == null ? null : category(info.categoryId);
		Map<String, Object> row = obj("discountId", d.id, "title", d.title, "image", d.image, "discount", d.dis,
				"tel", shop == null ? "" : shop.tel, "address", shop == null ? "" : shop.address,
				"distance", metres == null ? "" : formatDistance(metres),
				"end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(d.endTime * 1000)),
				"parentCategory", parent == null ? (Object) "" : obj("id", parent.id, "name", parent.name));
		// AroundMapFragment's DiscountBean reads these
		row.put("location", obj("x", d.x, "y", d.y));
		row.put("shopId", info == null ? "" : info.shopId);
		return row;
	}

	/**
	 * api/discountList: current discounts of citycode (a city, district or hot-area code), of category
	 * categore, within dist metres of X/Y when all three are sent; sortType 1 nearest, 2 newest, 3 lowest
	 * discount; page from 1, pageSize.
	 */
	Map<String, Object> discountList(StandInServer.Req r) {
		String code = val(r, "citycode");
		if (code.length() == 0) return fail("城市编号不能为空");
		final boolean located = val(r, "X").length() > 0 && val(r, "Y").length() > 0;
		double x = located ? Double.parseDouble(val(r, "X")) : 0, y = located ? Double.parseDouble(val(r, "Y")) : 0;
		double dist = val(r, "dist").length() > 0 ? Double.parseDouble(val(r, "dist")) : 0;
		long now = System.currentTimeMillis() / 1000;
		List<Object[]> rows = new ArrayList<Object[]>(); // {discount, info, metres}
		for (Store.Discount d : store.discounts) {
			DiscountInfo info = info(d.id);
			if (d.endTime <= now || info == null) continue;
			if (!inPlace(code, d.cityCode, info.areaCode, info.cbdCode)) continue;
			if (!inCategory(info.categoryId, val(r, "categore"))) continue;
			Double metres = located ? distance(x, y, Double.parseDouble(d.x), Double.parseDouble(d.y)) : null;
			if (metres != null && dist > 0 && metres > dist) continue;
			rows.add(new Object[] { d, info, metres });
		}
		final String sort = val(r, "sortType");
		Collections.sort(rows, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				if (sort.equals("1") && a[2] != null) return Double.compare((Double) a[2], (Double) b[2]);
				if (sort.equals("3")) return Double.compare(Double.parseDouble(((Store.Discount) a[0]).dis),
						Double.parseDouble(((Store.Discount) b[0]).dis));
				return Long.compare(((DiscountInfo) b[1]).addTime, ((DiscountInfo) a[1]).addTime);
			}
		});
		int page = Math.max(1, r.getInt("page", 1)), size = Math.max(1, r.getInt("pageSize", 20));
		List<Object> base = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			Object[] row = rows.get(i);
			base.add(discountRow((Store.Discount) row[0], (DiscountInfo) row[1], (Double) row[2]));
		}
		return ok(base.isEmpty() ? "暂无数据" : "获取成功", obj("total", rows.size(), "base", base));
	}

	/** api/shopDiscount: the current discounts of shopId (not paged). */
	Map<String, Object> shopDiscount(StandInServer.Req r) {
		String shopId = val(r, "shopId");
		if (shop(shopId) == null) return fail("商家不存在");
		long now = System.currentTimeMillis() / 1000;
		List<Object> base = new ArrayList<Object>();
		for (DiscountInfo info : seed.discountInfo) {
			Store.Discount d = discount(info.id);
			if (d != null && info.shopId.equals(shopId) && d.endTime > now) base.add(discountRow(d, info, null));
		}
		return ok(base.isEmpty() ? "暂无数据" : "获取成功", obj("total", base.size(), "base", base));
	}

	private List<Comment> discountComments(String discountId) {
		List<Comment> list = new ArrayList<Comment>();
		synchronized (seed) {
			for (Comment c : seed.discountComments) {
				if (c.targetId.equals(discountId)) list.add(c);
			}
		}
		return list;
	}

	/** discount/detail: dis_id; the discount with its shop, votes, comment count and pictures. */
	Map<String, Object> discountDetail(StandInServer.Req r) {
		Store.Discount d = discount(val(r, "dis_id"));
		DiscountInfo info = d == null ? null : info(d.id);
		if (info == null) return fail("记录不存在");
		Shop shop = shop(info.shopId);
		List<Object> images = new ArrayList<Object>();
		String stem = d.image.replaceAll("\\.jpg$", "");
		images.add(obj("middle", stem + "_m.jpg", "big", stem + "_b.jpg", "max", stem + "_x.jpg"));
		images.add(obj("middle", stem + "_2_m.jpg", "big", stem + "_2_b.jpg", "max", ""));
		Map<String, Object> base;
		synchronized (seed) {
			base = obj("title", d.title, "address", shop == null ? "" : shop.address, "tel", shop == null ? "" : shop.tel,
					"support", String.valueOf(info.support), "against", String.valueOf(info.against),
					"validTime", info.validTime, "content", info.content,
					"comments", String.valueOf(discountComments(d.id).size()),
					"store_name", shop == null ? "" : shop.title, "store_id", info.shopId, "x", d.x, "y", d.y,
					"images_url", images);
		}
		return ok("获取成功", obj("base", base));
	}

	/** discount/attitude: dis_id, type support or against; counts the vote. */
	Map<String, Object> attitude(StandInServer.Req r) {
		DiscountInfo info = info(val(r, "dis_id"));
		if (info == null) return fail("记录不存在");
		String type = val(r, "type");
		synchronized (seed) {
			if (type.equals("support")) info.support++;
			else if (type.equals("against")) info.against++;
			else return fail("参数错误");
		}
		return ok(type.equals("support") ? "顶成功" : "踩成功", null);
	}

	/** discount/commitComment: shopId (the discount id, as RequestParamsHelper names it), userId, writeComment. */
	Map<String, Object> commitDiscountComment(StandInServer.Req r) {
		Store.User u = store.findUser(val(r, "userId"));
		if (u == null) return fail("请先登录");
		if (info(val(r, "shopId")) == null) return fail("优惠不存在");
		String text = r.get("writeComment");
		if (text.length() == 0) return fail("评论内容不可为空");
		if (text.length() >= 140) return fail("评论内容不能超过140字");
		Comment c = new Comment();
		c.targetId = val(r, "shopId");
		c.userId = u.id;
		c.userName = u.username;
		c.date = today();
		c.comment = text;
		synchronized (seed) {
			seed.discountComments.add(0, c);
		}
		return ok("评论成功", null);
	}

	/** First page for page 0 or 1 (the comment lists start at 0 and then ask for count/10+1). */
	private static int from(StandInServer.Req r, int size) {
		return (Math.max(1, r.getInt("page", 1)) - 1) * size;
	}

	/** discount/getDiscountComment: discountId (a discount's comments) or userId (the user's own); page, pageSize. */
	Map<String, Object> getDiscountComment(StandInServer.Req r) {
		String discountId = val(r, "discountId"), userId = val(r, "userId");
		if (discountId.length() == 0 && userId.length() == 0) return fail("参数错误");
		List<Object> rows = new ArrayList<Object>();
		int total = 0, size = Math.max(1, r.getInt("pageSize", 10)), from = from(r, size);
		synchronized (seed) {
			for (Comment c : seed.discountComments) {
				if (discountId.length() > 0 ? !c.targetId.equals(discountId) : !c.userId.equals(userId)) continue;
				if (total >= from && total < from + size) {
					Store.Discount d = discount(c.targetId);
					rows.add(obj("userName", c.userName, "date", c.date, "readComment", c.comment,
							"disCountTitle", d == null ? "" : d.title, "discountId", c.targetId));
				}
				total++;
			}
		}
		return ok(total == 0 ? "暂无评论" : "获取成功", obj("total", total, "rows", rows));
	}

	// ---------------------------------------------------------------- shops

	private List<Goods> goodsOf(String shopId) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : seed.goods) {
			if (g.shopId.equals(shopId)) list.add(g);
		}
		return list;
	}

	private String cbdName(String code) {
		for (Store.Cbd c : store.cbds) {
			if (c.code.equals(code)) return c.name;
		}
		return "";
	}

	private String image(Shop s) {
		return "http://img.coupon.example/store/" + s.id + ".jpg";
	}

	private Map<String, Object> shopRow(Shop s, Double metres) {
		Category parent = parentOf(s.categoryId);
		List<Object> goods = new ArrayList<Object>();
		for (Goods g : goodsOf(s.id)) {
			goods.add(obj("goods_id", g.id, "title", g.title, "price", g.price, "goldNum", g.gold));
		}
		Map<String, Object> row = obj("shopId", s.id, "title", s.title, "image", image(s), "address", s.address,
				"distance", metres == null ? "" : formatDistance(metres),
				"prearrangeCategory", String.valueOf(goodsOf(s.id).size()), "shang_quan", cbdName(s.cbdCode),
				"store_sumcredit", s.credit, "store_desccredit", Float.parseFloat(s.credit),
				"cooperate_card_type", s.cards.contains("allCard") ? "1" : "0",
				"isVip", s.cards.contains("allCard") ? "1" : "0",
				"parentCategory", parent == null ? (Object) "" : obj("id", parent.id, "name", parent.name),
				"location", obj("x", s.x, "y", s.y), "goods", goods);
		if (s.activeDiscount.length() > 0) row.put("active_discount", s.activeDiscount);
		if (s.ddpay != null) row.putAll(s.ddpay);
		if (s.ddpay != null) row.put("gold_Num", s.ddpay.get("goldNum"));
		return row;
	}

	/**
	 * api/storeSearch: shops of citycode (a city, district or hot-area code), of category categore,
	 * of card type cardType (allCard, ddpay, goods, discount, cooperation = newest first), matching
	 * searchText, within dist metres of X/Y (nearest first); page from 1, pageSize.
	 */
	Map<String, Object> storeSearch(StandInServer.Req r) {
		String code = val(r, "citycode");
		final boolean located = val(r, "X").length() > 0 && val(r, "Y").length() > 0;
		// the map's nearby search may come without a city (no city name for the fix): by position alone
		if (code.length() == 0 && !located) return fail("城市编号不能为空");
		double x = located ? Double.parseDouble(val(r, "X")) : 0, y = located ? Double.parseDouble(val(r, "Y")) : 0;
		double dist = val(r, "dist").length() > 0 ? Double.parseDouble(val(r, "dist")) : 0;
		final String card = val(r, "cardType"), text = val(r, "searchText");
		List<Object[]> rows = new ArrayList<Object[]>(); // {shop, metres}
		for (Shop s : seed.shops) {
			if (code.length() > 0 && !inPlace(code, s.cityCode, s.areaCode, s.cbdCode)) continue;
			if (!inCategory(s.categoryId, val(r, "categore"))) continue;
			if (card.length() > 0 && !card.equals("0") && !card.equals("cooperation") && !s.cards.contains(card)) continue;
			if (text.length() > 0 && !matches(s, text)) continue;
			Double metres = located ? distance(x, y, Double.parseDouble(s.x), Double.parseDouble(s.y)) : null;
			if (metres != null && dist > 0 && metres > dist) continue;
			rows.add(new Object[] { s, metres });
		}
		Collections.sort(rows, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				if (card.equals("cooperation")) return Long.compare(((Shop) b[0]).addTime, ((Shop) a[0]).addTime);
				if (a[1] != null) return Double.compare((Double) a[1], (Double) b[1]);
				return 0;
			}
		});
		int page = Math.max(1, r.getInt("page", 1)), size = Math.max(1, r.getInt("pageSize", 10));
		List<Object> base = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			base.add(shopRow((Shop) rows.get(i)[0], (Double) rows.get(i)[1]));
		}
		return ok(base.isEmpty() ? "暂无商家" : "获取成功", obj("total", String.valueOf(rows.size()), "base", base));
	}

	/** A shop matches a search text by its name, category, business area or a goods name. */
	private boolean matches(Shop s, String text) {
		Category c = category(s.categoryId), p = parentOf(s.categoryId);
		if (s.title.contains(text) || cbdName(s.cbdCode).contains(text)) return true;
		if ((c != null && c.name.contains(text)) || (p != null && p.name.contains(text))) return true;
		for (Goods g : goodsOf(s.id)) {
			if (g.title.contains(text)) return true;
		}
		return false;
	}

	/** store/getStoreByStoreId: shopId, x/y (the user's position, for the distance); the shop's detail. */
	Map<String, Object> getStoreByStoreId(StandInServer.Req r) {
		Shop s = shop(val(r, "shopId"));
		if (s == null) return fail("商家不存在");
		double x = r.get("x").length() > 0 ? Double.parseDouble(r.get("x")) : 0;
		double y = r.get("y").length() > 0 ? Double.parseDouble(r.get("y")) : 0;
		String dist = x == 0 && y == 0 ? "" : formatDistance(distance(x, y, Double.parseDouble(s.x), Double.parseDouble(s.y)));
		Category c = category(s.categoryId);
		long now = System.currentTimeMillis() / 1000;
		int disCount = 0;
		for (DiscountInfo info : seed.discountInfo) {
			Store.Discount d = discount(info.id);
			if (d != null && info.shopId.equals(s.id) && d.endTime > now) disCount++;
		}
		List<Object> images = new ArrayList<Object>(), max = new ArrayList<Object>();
		for (int i = 1; i <= 3; i++) {
			images.add("http://img.coupon.example/store/" + s.id + "_" + i + ".jpg");
			max.add("http://img.coupon.example/store/" + s.id + "_" + i + "_max.jpg");
		}
		int comments;
		synchronized (seed) {
			comments = shopComments(s.id, null).size();
		}
		Map<String, Object> base = obj("title", s.title, "image", images, "image_max", max, "distance", dist,
				"isSelfSell", false, "categoreName", c == null ? "" : c.name, "address", s.address, "tel", s.tel,
				"shopDetalUrl", "http://m.coupon.example/shop-detail/11/" + s.id + ".html",
				"disCount", String.valueOf(disCount), "preCount", String.valueOf(goodsOf(s.id).size()),
				"comments", String.valueOf(comments), "location", obj("x", s.x, "y", s.y), "des", s.des,
				"cooperateCardType", s.cards.contains("allCard") ? "1" : "0", "favorableDetail", s.favorableDetail,
				"favorableInfo", s.favorableInfo, "shopAttr", shopAttr(s));
		if (s.ddpay != null) {
			Map<String, Object> ddpay = new LinkedHashMap<String, Object>(s.ddpay);
			ddpay.put("remark", obj("exclusive", "暂无", "invoice", "可开发票", "other_discount", "不与店内其他优惠同享"));
			base.put("ddpay", ddpay);
		}
		// BusinessDetails applies the detail only when msg is empty
		return ok("", obj("base", base));
	}

	/** BusinessTimeServeDetail: {key: {name, value[]}} for hours, services, parking, transport. */
	private Map<String, Object> shopAttr(Shop s) {
		Map<String, Object> attr = new LinkedHashMap<String, Object>();
		int i = 0;
		for (Map<String, Object> a : s.attrs) attr.put("attr" + (++i), a);
		return attr;
	}

	/** goods/getGoodsByStoreId: shopId, curpage from 1, pageSize; the shop's bookable goods. */
	Map<String, Object> getGoodsByStoreId(StandInServer.Req r) {
		Shop s = shop(val(r, "shopId"));
		if (s == null) return fail("商家不存在");
		List<Goods> all = goodsOf(s.id);
		int page = Math.max(1, r.getInt("curpage", 1)), size = Math.max(1, r.getInt("pageSize", 10));
		List<Object> base = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			Goods g = all.get(i);
			base.add(obj("commodityId", g.id, "title", g.title, "image", "http://img.coupon.example/goods/" + g.id + ".jpg",
					"belongStore", s.title, "isSelfSell", false, "price", g.price, "prePrice", g.prePrice,
					"howbuy", g.howbuy, "discount", g.discount, "agentName", s.title, "isOverdue", "0",
					"gold_give", g.gold));
		}
		// BusinessDetails shows any non-empty msg of a successful reply instead of the rows
		return ok("", obj("total", all.size(), "base", base));
	}

	// ---------------------------------------------------------------- favourites

	/** The shop as the favourites list (member/fslist) shows it, or null. */
	Map<String, Object> favoriteRow(String id) {
		Shop s = shop(id);
		if (s == null) return null;
		Category parent = parentOf(s.categoryId);
		return obj("shopId", s.id, "ShopName", s.title, "store_sumcredit", s.credit, "address", s.address,
				"image", image(s), "category", parent == null ? "" : parent.name, "shangquan", cbdName(s.cbdCode),
				"isvip", s.cards.contains("allCard") ? "1" : "0");
	}

	/** member/getFavoritesSta: fav_id, userId, type; sta 1 "已收藏" or 0 "未收藏". */
	Map<String, Object> getFavoritesSta(StandInServer.Req r) {
		if (store.findUser(val(r, "userId")) == null) return fail("请先登录");
		return store.isFavorite(val(r, "userId"), val(r, "type"), val(r, "fav_id")) ? ok("已收藏", null) : fail("未收藏");
	}

	/** member/favoritesStore: fid (a shop id), userId. */
	Map<String, Object> favoritesStore(StandInServer.Req r) {
		if (store.findUser(val(r, "userId")) == null) return fail("请先登录");
		Shop s = shop(val(r, "fid"));
		if (s == null) return fail("商家不存在");
		if (!store.favorite(val(r, "userId"), "store", s.id, true)) return ok("已收藏", null);
		synchronized (seed) {
			s.favorites++;
		}
		return ok("收藏成功", null);
	}

	/** member/favoritesgoods: fid (a goods id), userId. */
	Map<String, Object> favoritesGoods(StandInServer.Req r) {
		if (store.findUser(val(r, "userId")) == null) return fail("请先登录");
		if (val(r, "fid").length() == 0) return fail("商品不存在");
		return store.favorite(val(r, "userId"), "goods", val(r, "fid"), true) ? ok("收藏成功", null) : ok("已收藏", null);
	}

	/** member/delfavorites: fav_id (ids joined by commas), userId, type (store or goods). */
	Map<String, Object> delfavorites(StandInServer.Req r) {
		if (store.findUser(val(r, "userId")) == null) return fail("请先登录");
		String type = val(r, "type");
		if (!type.equals("store") && !type.equals("goods")) return fail("收藏类型不正确");
		int removed = 0;
		for (String id : val(r, "fav_id").split(",")) {
			if (!store.favorite(val(r, "userId"), type, id.trim(), false)) continue;
			removed++;
			Shop s = type.equals("store") ? shop(id.trim()) : null;
			if (s != null) synchronized (seed) {
				s.favorites--;
			}
		}
		return removed == 0 ? fail("未收藏") : ok("取消成功", null);
	}

	// ---------------------------------------------------------------- shop comments

	/** Caller holds seed's lock. */
	private List<Comment> shopComments(String shopId, String userId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : seed.shopComments) {
			if (shopId != null ? c.targetId.equals(shopId) : c.userId.equals(userId)) list.add(c);
		}
		return list;
	}

	/** store/getStoreCommentsList: shopId (a shop's comments) or else userId (the user's own); page, pageSize. */
	Map<String, Object> getStoreCommentsList(StandInServer.Req r) {
		String shopId = val(r, "shopId"), userId = val(r, "userId");
		if (shopId.length() == 0 && userId.length() == 0) return fail("参数错误");
		if (shopId.length() > 0 && shop(shopId) == null) return fail("商家不存在");
		List<Comment> all;
		synchronized (seed) {
			all = shopComments(shopId.length() > 0 ? shopId : null, userId);
		}
		int size = Math.max(1, r.getInt("pageSize", 10)), from = from(r, size);
		List<Object> rows = new ArrayList<Object>();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			Comment c = all.get(i);
			Shop s = shop(c.targetId);
			rows.add(obj("userName", c.userName, "date", c.date, "comment", c.comment, "score", c.score,
					"shopTitle", s == null ? "" : s.title, "shopId", c.targetId));
		}
		return ok(all.isEmpty() ? "暂无评论" : "获取成功", obj("total", String.valueOf(all.size()), "rows", rows));
	}

	/** store/commitComment: shopId, userId, writeComment, qltyScore/serverScore/priceScore (1-5); score = their mean. */
	Map<String, Object> commitStoreComment(StandInServer.Req r) {
		Store.User u = store.findUser(val(r, "userId"));
		if (u == null) return fail("请先登录");
		Shop s = shop(val(r, "shopId"));
		if (s == null) return fail("商家不存在");
		String text = r.get("writeComment");
		if (text.length() == 0) return fail("评论内容不可为空");
		if (text.length() >= 140) return fail("评论内容不能超过140字");
		double sum = 0;
		for (String k : new String[] { "qltyScore", "serverScore", "priceScore" }) {
			double v;
			try {
				v = Double.parseDouble(r.get(k));
			} catch (NumberFormatException e) {
				return fail("评分错误");
			}
			if (v < 1 || v > 5) return fail("评分错误");
			sum += v;
		}
		Comment c = new Comment();
		c.targetId = s.id;
		c.userId = u.id;
		c.userName = u.username;
		c.date = today();
		c.comment = text;
		c.score = String.format("%.1f", sum / 3);
		synchronized (seed) {
			seed.shopComments.add(0, c);
		}
		return ok("评论成功", null);
	}

	// ---------------------------------------------------------------- search and rankings

	/** api/instantSearch: cityCode, searchText, type 1 shops / 3 goods, pageSize; the first page of matches. */
	Map<String, Object> instantSearch(StandInServer.Req r) {
		String city = val(r, "cityCode"), text = val(r, "searchText");
		if (text.length() == 0) return fail("搜索内容不能为空");
		int size = Math.max(1, r.getInt("pageSize", 10));
		boolean goods = "3".equals(val(r, "type"));
		List<Object> base = new ArrayList<Object>();
		int total = 0;
		for (Shop s : seed.shops) {
			if (!s.cityCode.equals(city)) continue;
			if (!goods) {
				if (!matches(s, text)) continue;
				if (total++ < size) base.add(obj("shopId", s.id, "goodsId", "", "title", s.title,
						"goodsNum", String.valueOf(goodsOf(s.id).size()), "price", "",
						"cooperate_card_type", s.cards.contains("allCard") ? 1 : 0));
			} else {
				for (Goods g : goodsOf(s.id)) {
					if (!g.title.contains(text) && !s.title.contains(text)) continue;
					if (total++ < size) base.add(obj("shopId", s.id, "goodsId", g.id, "title", g.title,
							"goodsNum", g.num, "price", g.price, "cooperate_card_type", 0));
				}
			}
		}
		return ok(total == 0 ? "暂无结果" : "获取成功", obj("total", String.valueOf(total), "base", base));
	}

	/** api/getSearchHotWord: areaCode, type (2 shops, 1 goods), num. */
	Map<String, Object> getSearchHotWord(StandInServer.Req r) {
		int num = Math.max(1, r.getInt("num", 9));
		List<Object> data = new ArrayList<Object>();
		for (HotWords h : seed.hotWords) {
			if (!h.cityCode.equals(val(r, "areaCode")) || !h.type.equals(val(r, "type"))) continue;
			for (String w : h.words) {
				if (data.size() < num) data.add(obj("name", w));
			}
		}
		return ok(data.isEmpty() ? "暂无热词" : "获取成功", data);
	}

	/** store/getStoreRankByType: cityCode, limit, rankType 1 best rated, 2 most favourited, 3 best selling. */
	Map<String, Object> getStoreRankByType(StandInServer.Req r) {
		final String type = val(r, "rankType");
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return fail("排行类型错误");
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : seed.shops) {
			if (s.cityCode.equals(val(r, "cityCode"))) list.add(s);
		}
		synchronized (seed) {
			Collections.sort(list, new Comparator<Shop>() {
				@Override
				public int compare(Shop a, Shop b) {
					if (type.equals("1")) return Double.compare(Double.parseDouble(b.credit), Double.parseDouble(a.credit));
					if (type.equals("2")) return b.favorites - a.favorites;
					return b.sales - a.sales;
				}
			});
		}
		int limit = Math.max(1, r.getInt("limit", 20));
		List<Object> rows = new ArrayList<Object>();
		for (Shop s : list.subList(0, Math.min(limit, list.size()))) {
			Category c = category(s.categoryId);
			rows.add(obj("store_id", s.id, "store_name", s.title, "store_logo", image(s),
					"sc_name", c == null ? "" : c.name, "shang_quan", cbdName(s.cbdCode)));
		}
		return ok(rows.isEmpty() ? "暂无数据" : "获取成功", obj("total", String.valueOf(list.size()), "rows", rows));
	}

	// ---------------------------------------------------------------- points

	/** points/savePointsLog: userName, stage; adds the stage's points to the user (once-only stages once). */
	Map<String, Object> savePointsLog(StandInServer.Req r) {
		Store.User u = store.findUser(val(r, "userName"));
		if (u == null) return fail("用户不存在");
		String stage = val(r, "stage");
		Integer score = seed.points.get(stage);
		if (score == null) return fail("未知的积分项目");
		synchronized (store) {
			if (ONCE.contains(stage) && !rewarded.add(u.id + "/" + stage)) return fail("该项积分已领取");
			u.points = String.valueOf(Integer.parseInt(u.points == null || u.points.isEmpty() ? "0" : u.points) + score);
		}
		return ok("积分已增加", obj("score", String.valueOf(score), "points", u.points));
	}
}
