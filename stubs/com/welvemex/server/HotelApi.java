// Stand-in backend: the act/op pairs of hotels (jobs H1-H8).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.log;
import static com.welvemex.server.StandInServer.nz;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Hotels of seed-hotel.json with their rooms, each room with one plan whose nightly price is
 * "price" on weekdays and "weekendPrice" on Friday and Saturday nights. Bookings are Store orders
 * of type "hotel" (not paid in the app: a card guarantees them); the hotel order state
 * (1 new ... 8 cancelled, the app's HotelUtils codes) is kept in the order's fields.
 */
class HotelApi {

	static class City {
		String code, name, letter;
		boolean hot;
	}

	static class County {
		String cityCode, code, name;
	}

	static class Cbd {
		String cityCode, id, name;
	}

	static class Chain {
		String brandId, brandName;
	}

	static class CardRule {
		String status, noRule, startTime, endTime;
		int rooms;
	}

	static class Plan {
		String planId, planName, cardDesc;
		int status, price, weekendPrice;
		CardRule cardRule;
	}

	static class Room {
		String roomId, roomName, area, bed, notes;
		int state;
		Plan plan;
	}

	static class Hotel {
		String id, name, cityCode, countyCode, cbdId, brandId, star, address, wifi, airportPickup, stopDriving;
		String score, scoreRate, opening, facilities, intro;
		double lng, lat;
		List<String> traffic = new ArrayList<String>(), photos = new ArrayList<String>();
		List<Room> rooms = new ArrayList<Room>();

		int lowestPrice() {
			int min = Integer.MAX_VALUE;
			for (Room r : rooms) min = Math.min(min, r.plan.price);
			return min == Integer.MAX_VALUE ? 0 : min;
		}
	}

	static class Seed {
		List<City> cities = new ArrayList<City>();
		List<County> counties = new ArrayList<County>();
		List<Cbd> cbds = new ArrayList<Cbd>();
		List<Chain> chains = new ArrayList<Chain>();
		List<Hotel> hotels = new ArrayList<Hotel>();
	}

	/** Order states the app's lists treat as finished (HotelOrderAdapter refuses to cancel them). */
	private static final List<String> DONE = java.util.Arrays.asList("3", "4", "7", "8");
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final int MAX_NIGHTS = 28;

	private final Store store;
	private final Seed seed;
	/** Hotel order ids, in booking order; orderUuid -> order id, so a resent form books once. */
	private final List<String> orderIds = new ArrayList<String>();
	private final Map<String, String> byUuid = new LinkedHashMap<String, String>();

	HotelApi(StandInServer s, Store store) {
		this.store = store;
		this.seed = Store.loadPart("seed-hotel.json", Seed.class);
		s.on("hotel", "getCityList", this::getCityList);
		s.on("hotel", "getHotSearch", this::getHotSearch);
		s.on("hotel", "getCounty", this::getCounty);
		s.on("hotel", "getChain", this::getChain);
		s.on("hotel", "searchHotel", this::searchHotel);
		s.on("hotel", "getHotelInfo", this::getHotelInfo);
		s.on("hotel", "getRoomInfo", this::getRoomInfo);
		s.on("hotel", "newOrder", this::newOrder);
		s.on("hotel", "getOrderDetail", this::getOrderDetail);
		s.on("hotel", "getHotelOrderList", this::getHotelOrderList);
		s.on("hotel", "cancelOrder", this::cancelOrder);
		s.on("hotel", "sendCode", this::sendCode);
		s.on("hotel", "checkMobileCode", this::checkMobileCode);
	}

	// ---------------------------------------------------------------- cities, search hints

	/** data.cities {letter: {code: name}}, data.hotCities {code: name}. */
	Map<String, Object> getCityList(StandInServer.Req r) {
		Map<String, Object> cities = new java.util.TreeMap<String, Object>();
		Map<String, Object> hot = new LinkedHashMap<String, Object>();
		for (City c : seed.cities) {
			@SuppressWarnings("unchecked")
			Map<String, Object> group = (Map<String, Object>) cities.get(c.letter);
			if (group == null) cities.put(c.letter, group = new LinkedHashMap<String, Object>());
			group.put(c.code, c.name);
			if (c.hot) hot.put(c.code, c.name);
		}
		return ok("获取成功", obj("cities", cities, "hotCities", hot));
	}

	/** cityId: data.area [{zhuna_area_code, area_name}] and data.cbd [{cbd_id, cbd_name}] of the city. */
	Map<String, Object> getHotSearch(StandInServer.Req r) {
		String city = r.get("cityId");
		if (city(city) == null) return fail("城市不存在");
		List<Object> area = new ArrayList<Object>(), cbd = new ArrayList<Object>();
		for (County c : seed.counties) {
			if (c.cityCode.equals(city)) area.add(obj("zhuna_area_code", c.code, "area_name", c.name));
		}
		for (Cbd c : seed.cbds) {
			if (c.cityCode.equals(city)) cbd.add(obj("cbd_id", c.id, "cbd_name", c.name));
		}
		return ok("获取成功", obj("area", area, "cbd", cbd));
	}

	/** cityCode: data {districtName: districtCode}. */
	Map<String, Object> getCounty(StandInServer.Req r) {
		String city = r.get("cityCode");
		if (city(city) == null) return fail("城市不存在");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (County c : seed.counties) {
			if (c.cityCode.equals(city)) data.put(c.name, c.code);
		}
		return ok("获取成功", data);
	}

	/** data [{brandId, brandName}]. */
	Map<String, Object> getChain(StandInServer.Req r) {
		List<Object> data = new ArrayList<Object>();
		for (Chain c : seed.chains) data.add(obj("brandId", c.brandId, "brandName", c.brandName));
		return ok("获取成功", data);
	}

	// ---------------------------------------------------------------- hotels

	/**
	 * searchHotel: the city's hotels filtered by keyword (the city name means none), cbdId,
	 * countyCode, brandId, price code (2 under 200, 5 200-500, 8 500-800, 9 over 800), rate (star),
	 * distance (metres, needs longitude/latitude); sorted by sortType (1 distance, 2 price, 3
	 * rating); paged by page (0 and 1 are the first page) and pageSize. data.list + data.total.
	 */
	Map<String, Object> searchHotel(StandInServer.Req r) {
		City city = city(r.get("cityCode"));
		if (city == null) return fail("城市不存在");
		String keyword = r.get("searchContent");
		boolean located = r.get("longitude").length() > 0 && r.get("latitude").length() > 0;
		final double lng = located ? Double.parseDouble(r.get("longitude")) : 0;
		final double lat = located ? Double.parseDouble(r.get("latitude")) : 0;
		int maxMetres = r.getInt("distance", 0);
		List<Hotel> found = new ArrayList<Hotel>();
		for (Hotel h : seed.hotels) {
			if (!h.cityCode.equals(city.code)) continue;
			if (keyword.length() > 0 && !keyword.equals(city.name) && !matches(h, keyword)) continue;
			if (r.get("cbdId").length() > 0 && !r.get("cbdId").equals(h.cbdId)) continue;
			if (r.get("countyCode").length() > 0 && !r.get("countyCode").equals(h.countyCode)) continue;
			if (r.get("brandId").length() > 0 && !r.get("brandId").equals(h.brandId)) continue;
			if (r.get("rate").length() > 0 && !r.get("rate").equals(h.star)) continue;
			if (!inPriceRange(h.lowestPrice(), r.get("price"))) continue;
			if (located && maxMetres > 0 && StandInServer.distance(lng, lat, h.lng, h.lat) > maxMetres) continue;
			found.add(h);
		}
		String sort = r.get("sortType");
		if (sort.equals("1") && located) {
			Collections.sort(found, new Comparator<Hotel>() {
				public int compare(Hotel a, Hotel b) {
					return Double.compare(StandInServer.distance(lng, lat, a.lng, a.lat), StandInServer.distance(lng, lat, b.lng, b.lat));
				}
			});
		} else if (sort.equals("2")) {
			Collections.sort(found, new Comparator<Hotel>() {
				public int compare(Hotel a, Hotel b) {
					return a.lowestPrice() - b.lowestPrice();
				}
			});
		} else if (sort.equals("3")) {
			Collections.sort(found, new Comparator<Hotel>() {
				public int compare(Hotel a, Hotel b) {
					return b.scoreRate.compareTo(a.scoreRate);
				}
			});
		}
		int pageSize = Math.max(1, r.getInt("pageSize", 10));
		int from = Math.max(0, r.getInt("page", 0) - 1) * pageSize;
		List<Object> list = new ArrayList<Object>();
		for (int i = from; i < found.size() && i < from + pageSize; i++) {
			Hotel h = found.get(i);
			String dist = located ? StandInServer.formatDistance(StandInServer.distance(lng, lat, h.lng, h.lat)) : "";
			list.add(obj("id", h.id, "name", h.name, "imageUrl", h.photos.isEmpty() ? "" : h.photos.get(0),
					"wifi", h.wifi, "airportPickup", h.airportPickup, "stopDriving", h.stopDriving,
					"price", String.valueOf(h.lowestPrice()), "distance", dist, "address", h.address));
		}
		return ok("获取成功", obj("list", list, "total", String.valueOf(found.size())));
	}

	private boolean matches(Hotel h, String keyword) {
		if (h.name.contains(keyword) || h.address.contains(keyword)) return true;
		for (Cbd c : seed.cbds) {
			if (c.id.equals(h.cbdId) && c.name.contains(keyword)) return true;
		}
		for (County c : seed.counties) {
			if (c.code.equals(h.countyCode) && c.name.contains(keyword)) return true;
		}
		return false;
	}

	private static boolean inPriceRange(int price, String code) {
		if (code.equals("2")) return price < 200;
		if (code.equals("5")) return price >= 200 && price < 500;
		if (code.equals("8")) return price >= 500 && price < 800;
		if (code.equals("9")) return price >= 800;
		return true;
	}

	/** hotelId: the detail keys HotelDetailBean reads. */
	Map<String, Object> getHotelInfo(StandInServer.Req r) {
		Hotel h = hotel(r.get("hotelId"));
		if (h == null) return fail("酒店不存在");
		List<Object> photos = new ArrayList<Object>();
		for (String p : h.photos) photos.add(obj("photo500", p));
		return ok("获取成功", obj("hotelId", h.id, "hotelName", h.name, "hotelScoreRate", h.scoreRate,
				"hotelScore", h.score, "hotelAddress", h.address, "hotelImageUrl", h.photos.isEmpty() ? "" : h.photos.get(0),
				"hotelBaiduLat", h.lat, "hotelBaiduLng", h.lng, "hotelMorePhotoList", photos,
				"hotelOpening", h.opening, "hotelFacilities", h.facilities, "hotelIntroduction", h.intro,
				"hotelTrafficGuideList", h.traffic));
	}

	/**
	 * dldHotelId, comeDate, leaveDate (yyyy-MM-dd): data.roomList, each room with its plan priced
	 * night by night for the stay (dailyPrices, totalPirce = their sum).
	 */
	Map<String, Object> getRoomInfo(StandInServer.Req r) {
		Hotel h = hotel(r.get("dldHotelId"));
		if (h == null) return fail("酒店不存在");
		List<Date> nights = nights(r.get("comeDate"), r.get("leaveDate"));
		if (nights == null) return fail("入住日期不正确");
		List<Object> rooms = new ArrayList<Object>();
		for (Room room : h.rooms) {
			List<Object> daily = new ArrayList<Object>();
			int total = 0;
			for (Date d : nights) {
				int p = nightPrice(room.plan, d);
				total += p;
				daily.add(obj("date", day(d), "price", String.valueOf(p)));
			}
			CardRule c = room.plan.cardRule;
			Map<String, Object> plan = obj("planId", room.plan.planId, "planName", room.plan.planName,
					"status", room.plan.status, "totalPirce", String.valueOf(total), "cardDesc", nz(room.plan.cardDesc),
					"cardRule", obj("status", c.status, "noRule", c.noRule, "rooms", c.rooms, "startTime", c.startTime, "endTime", c.endTime),
					"dailyPrices", daily);
			List<Object> images = new ArrayList<Object>();
			for (String p : h.photos) images.add(obj("smallUrl", p, "bigUrl", p));
			rooms.add(obj("roomId", room.roomId, "roomName", room.roomName, "roomArea", room.area, "roomBed", room.bed,
					"roomNotes", nz(room.notes), "roomState", room.state, "roomPlan", plan, "roomImageUrlList", images));
		}
		return ok("获取成功", obj("roomList", rooms));
	}

	// ---------------------------------------------------------------- orders

	/**
	 * newOrder: checks the guest, the stay and the room, asks for the card when the plan's rule
	 * does (as HotelOrderCommitActivity.getIsAssure decides it), prices the order from the nights
	 * and rooms, and books it once per orderUuid. data {orderId, orderSn}.
	 */
	synchronized Map<String, Object> newOrder(StandInServer.Req r) {
		String uuid = r.get("orderUuid");
		synchronized (this) {
			if (uuid.length() > 0 && byUuid.containsKey(uuid)) {
				Store.Order o = store.order(byUuid.get(uuid));
				return ok("下单成功", obj("orderId", o.id, "orderSn", o.fields.get("orderSn")));
			}
		}
		Hotel h = hotel(r.get("dldHotelId"));
		if (h == null) return fail("酒店不存在");
		Room room = null;
		for (Room x : h.rooms) {
			if (x.roomId.equals(r.get("roomId")) && x.plan.planId.equals(r.get("planId"))) room = x;
		}
		if (room == null) return fail("房型不存在");
		if (room.state != 0 || room.plan.status != 0) return fail("该房型已满房");
		int roomNum = r.getInt("roomNum", 0);
		if (roomNum < 1 || roomNum > 6) return fail("房间数量不正确");
		if (r.get("guestName").length() == 0) return fail("入住人名不能为空");
		if (!MOBILE.matcher(r.get("guestMobile")).matches()) return fail("手机号码不正确");
		List<Date> nights = nights(r.get("comeDate"), r.get("leaveDate"));
		if (nights == null) return fail("入住日期不正确");
		CardRule rule = room.plan.cardRule;
		boolean needCard = "1".equals(rule.status) && ("1".equals(rule.noRule) || (rule.rooms != 0 && roomNum > rule.rooms)
				|| (rule.startTime.length() > 0 && rule.startTime.equals(r.get("lastComeTime"))));
		boolean card = r.get("creditCardNo").length() > 0;
		if (needCard && !card) return fail("该订单需要信用卡担保");
		if (card && !r.get("creditCardNo").matches("\\d{15,16}")) return fail("信用卡号不正确");
		int total = 0;
		for (Date d : nights) total += nightPrice(room.plan, d) * roomNum;
		String userId = store.findUser(r.get("userId")) == null ? "" : store.findUser(r.get("userId")).id;
		Store.Order o = store.newOrder("hotel", userId, total);
		synchronized (this) {
			o.fields.put("orderSn", "H" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.id);
			o.fields.put("orderStatus", "1");
			o.fields.put("hotelName", h.name);
			o.fields.put("hotelPicture", h.photos.isEmpty() ? "" : h.photos.get(0));
			o.fields.put("roomName", room.roomName);
			o.fields.put("count", String.valueOf(roomNum));
			o.fields.put("comeDate", r.get("comeDate"));
			o.fields.put("leaveDate", r.get("leaveDate"));
			o.fields.put("guestName", r.get("guestName"));
			o.fields.put("guestMobile", r.get("guestMobile"));
			o.fields.put("lastComeTime", r.get("lastComeTime"));
			o.fields.put("booked", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
			// the guarantee covers the first night of every room
			o.fields.put("vouchMoney", card ? String.valueOf(nightPrice(room.plan, nights.get(0)) * roomNum) : "");
			orderIds.add(o.id);
			if (uuid.length() > 0) byUuid.put(uuid, o.id);
		}
		log("hotel order " + o.id + ": " + roomNum + " x " + room.roomName + ", " + nights.size() + " nights, " + total);
		return ok("下单成功", obj("orderId", o.id, "orderSn", o.fields.get("orderSn")));
	}

	/** orderNumber: the keys HotelOrdersDetailBean reads. */
	Map<String, Object> getOrderDetail(StandInServer.Req r) {
		Store.Order o = hotelOrder(r.get("orderNumber"));
		if (o == null) return fail("订单不存在");
		synchronized (this) {
			Map<String, Object> f = o.fields;
			return ok("获取成功", obj("orderNumber", o.id, "orderSn", f.get("orderSn"), "allMoney", money(o.amount),
					"prearrangeDate", f.get("booked"), "putInData", f.get("comeDate"), "putOutData", f.get("leaveDate"),
					"people", f.get("guestName"), "phone", f.get("guestMobile"),
					"preserving", f.get("comeDate") + " " + nz((String) f.get("lastComeTime")), "vouchMoney", f.get("vouchMoney")));
		}
	}

	/**
	 * userId (a user) or guestMobile (a guest, after the SMS check), and style "2" ongoing or "1"
	 * finished: data [orders], newest first.
	 */
	Map<String, Object> getHotelOrderList(StandInServer.Req r) {
		String userId = r.get("userId"), mobile = r.get("guestMobile");
		boolean done = "1".equals(r.get("style"));
		Store.User u = store.findUser(userId);
		if (u == null && !MOBILE.matcher(mobile).matches()) return fail("请先登录");
		List<Object> data = new ArrayList<Object>();
		synchronized (this) {
			for (int i = orderIds.size() - 1; i >= 0; i--) {
				Store.Order o = store.order(orderIds.get(i));
				Map<String, Object> f = o.fields;
				if (u != null ? !u.id.equals(o.userId) : !mobile.equals(f.get("guestMobile"))) continue;
				if (DONE.contains(f.get("orderStatus")) != done) continue;
				data.add(obj("orderNumber", o.id, "orderStatus", f.get("orderStatus"), "hotelName", f.get("hotelName"),
						"roomName", f.get("roomName"), "count", f.get("count"), "putInData", f.get("comeDate"),
						"putOutData", f.get("leaveDate"), "allMoney", money(o.amount), "hotelPicture", f.get("hotelPicture")));
			}
		}
		return ok("获取成功", data);
	}

	/** orderNumber: a new, dealing or guaranteed order becomes cancelled (8). */
	Map<String, Object> cancelOrder(StandInServer.Req r) {
		Store.Order o = hotelOrder(r.get("orderNumber"));
		if (o == null) return fail("订单不存在");
		synchronized (this) {
			if (DONE.contains(o.fields.get("orderStatus"))) return fail("该订单不能取消");
			o.fields.put("orderStatus", "8");
			o.sta = "2";
		}
		return ok("取消成功", null);
	}

	// ---------------------------------------------------------------- guest look-up

	/** sendCode: mobile; any valid phone gets a code. */
	Map<String, Object> sendCode(StandInServer.Req r) {
		String mobile = r.get("mobile");
		if (!MOBILE.matcher(mobile).matches()) return fail("手机号码格式不正确");
		log("SMS to " + mobile + ": code " + store.newSmsCode(mobile));
		return ok("验证码已发送", null);
	}

	/** checkMobileCode: mobile + vcode. */
	Map<String, Object> checkMobileCode(StandInServer.Req r) {
		return store.checkSmsCode(r.get("mobile"), r.get("vcode")) ? ok("验证通过", null) : fail("验证码错误");
	}

	// ---------------------------------------------------------------- helpers

	private City city(String code) {
		for (City c : seed.cities) {
			if (c.code.equals(code)) return c;
		}
		return null;
	}

	private Hotel hotel(String id) {
		for (Hotel h : seed.hotels) {
			if (h.id.equals(id)) return h;
		}
		return null;
	}

	private synchronized Store.Order hotelOrder(String id) {
		return orderIds.contains(id) ? store.order(id) : null;
	}

	/** The nights from comeDate to the day before leaveDate; null unless today <= come < leave <= come + 28. */
	private static List<Date> nights(String come, String leave) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setLenient(false);
		try {
			Date from = f.parse(come), to = f.parse(leave), today = f.parse(f.format(new Date()));
			if (from.before(today) || !to.after(from)) return null;
			List<Date> list = new ArrayList<Date>();
			Calendar c = Calendar.getInstance();
			c.setTime(from);
			while (c.getTime().before(to)) {
				list.add(c.getTime());
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			return list.size() > MAX_NIGHTS ? null : list;
		} catch (ParseException e) {
			return null;
		}
	}

	private static int nightPrice(Plan p, Date night) {
		Calendar c = Calendar.getInstance();
		c.setTime(night);
		int dow = c.get(Calendar.DAY_OF_WEEK);
		return dow == Calendar.FRIDAY || dow == Calendar.SATURDAY ? p.weekendPrice : p.price;
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
	}

	private static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format(Locale.US, "%.2f", amount);
	}
}
