// Stand-in backend: the act/op pairs of movies (jobs M1-M8).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.log;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Movie cities, films, cinemas, showtimes with seat maps, group (voucher) tickets, and movie orders.
 * Seat orders and group-ticket orders are Store orders of type "movie" (fields.businessType "1" seat,
 * "2" group), so api/pay can pay them. An unpaid seat order holds its seats for SEAT_LOCK seconds
 * from its order time; after that it is cancelled and the seats are free again.
 */
class MovieApi {

	static final String TYPE = "movie";
	/** Seconds an unpaid seat order keeps its seats (the app counts down the same 15 minutes). */
	static final long SEAT_LOCK = 15 * 60;
	static final int MAX_SEATS = 4;
	static final int MAX_GROUP_TICKETS = 10;

	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	static class Seed {
		List<City> cities = new ArrayList<City>();
		List<Film> films = new ArrayList<Film>();
		List<Cinema> cinemas = new ArrayList<Cinema>();
		List<Hall> halls = new ArrayList<Hall>();
		List<Show> showtimes = new ArrayList<Show>();
		List<Ticket> tickets = new ArrayList<Ticket>();
		List<SeedOrder> orders = new ArrayList<SeedOrder>();
		String conditions;
	}

	static class City {
		String code, name, letter;
	}

	static class Picture {
		String title, url;
	}

	static class Film {
		String no, name, img, language, type, company, director, actors, area, supportRed, showType, desc;
		int duration, releaseInDays;
		double degree;
		List<Picture> pictures = new ArrayList<Picture>();
	}

	static class Cinema {
		String no, city, areaName, name, address, logo, phone, traffic, latLng, intro, vendor;
		double degree;
		int fouse, sellFlag;
	}

	/** Seat map: one string a row; '1' normal seat, '2' best-area seat, 'x' sold seat, '0' aisle. */
	static class Hall {
		String no, name, locNo;
		List<String> rows = new ArrayList<String>();
	}

	static class Show {
		String seq, cinema, film, hall, start, end, price, language, showType;
		int day;
	}

	static class Ticket {
		String no, cinema, name, size, price, cinemaPrice, memo, validType;
		int validDays;
	}

	/** Orders the seed users already have (kind "1" seats, "2" group tickets). */
	static class SeedOrder {
		String user, kind, mobile, seq, seats, ticket;
		int count, daysAgo;
		boolean paid;
	}

	private final Store store;
	private final Seed seed;
	private final SecureRandom random = new SecureRandom();
	/** Every movie order, for the seats they hold. */
	private final List<Store.Order> orders = new java.util.concurrent.CopyOnWriteArrayList<Store.Order>();

	MovieApi(StandInServer s, Store store) {
		this.store = store;
		this.seed = Store.loadPart("seed-movie.json", Seed.class);
		for (SeedOrder so : seed.orders) {
			Store.User u = store.findUser(so.user);
			long time = now() - so.daysAgo * 86400L;
			Store.Order o = "1".equals(so.kind)
					? newSeatOrder(u, show(so.seq), so.seats, so.seats.split("\\|").length, so.mobile, time)
					: newGroupOrder(u, ticket(so.ticket), so.count, so.mobile, time);
			if (so.paid) {
				o.sta = "1";
			}
		}
		s.on("movie", "get_city_list", this::getCityList);
		s.on("movie", "get_hot_film", this::getHotFilm);
		s.on("movie", "get_upcomming_film", this::getUpcomingFilm);
		s.on("movie", "get_film_detail", this::getFilmDetail);
		s.on("movie", "get_city_cinema", this::getCityCinema);
		s.on("movie", "get_city_detail", this::getCinemaDetail);
		s.on("movie", "get_ticket_list", this::getTicketList);
		s.on("movie", "get_showtime_area_cinema", this::getShowtimeAreaCinema);
		s.on("movie", "get_showtime_cinema_film", this::getShowtimeCinemaFilm);
		s.on("movie", "get_seat", this::getSeat);
		s.on("movie", "create_seat_ticket_order", this::createSeatTicketOrder);
		s.on("movie", "create_ticket_order", this::createTicketOrder);
		s.on("movie", "get_order_info", this::getOrderInfo);
		s.on("movie", "get_order_list", this::getOrderList);
		s.on("movie", "send_voucher", this::sendVoucher);
	}

	// ---------------------------------------------------------------- look-ups

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** yyyy-MM-dd of today plus the given days. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	private Film film(String no) {
		for (Film f : seed.films) if (f.no.equals(no)) return f;
		return null;
	}

	private Cinema cinema(String no) {
		for (Cinema c : seed.cinemas) if (c.no.equals(no)) return c;
		return null;
	}

	private Hall hall(String no) {
		for (Hall h : seed.halls) if (h.no.equals(no)) return h;
		return null;
	}

	private Show show(String seq) {
		for (Show sh : seed.showtimes) if (sh.seq.equals(seq)) return sh;
		return null;
	}

	private Ticket ticket(String no) {
		for (Ticket t : seed.tickets) if (t.no.equals(no)) return t;
		return null;
	}

	private boolean showing(Film f) {
		return f.releaseInDays <= 0;
	}

	/** Showtimes of the next three days (today, tomorrow, the day after), cinema and film optional. */
	private List<Show> shows(String cinemaNo, String filmNo) {
		List<Show> list = new ArrayList<Show>();
		for (Show sh : seed.showtimes) {
			if (sh.day < 0 || sh.day > 2) continue;
			if (cinemaNo != null && !sh.cinema.equals(cinemaNo)) continue;
			if (filmNo != null && !sh.film.equals(filmNo)) continue;
			list.add(sh);
		}
		return list;
	}

	private List<Cinema> cinemas(String cityCode) {
		List<Cinema> list = new ArrayList<Cinema>();
		for (Cinema c : seed.cinemas) if (c.city.equals(cityCode)) list.add(c);
		return list;
	}

	/** Cancels unpaid seat orders whose lock has run out (their seats become free). */
	private void expire(Store.Order o) {
		synchronized (store) {
			if ("0".equals(o.sta) && "1".equals(o.fields.get("businessType"))
					&& now() - (Long) o.fields.get("orderTime") > SEAT_LOCK) {
				o.sta = "2";
			}
		}
	}

	/** Seats ("row_column") held by paid orders and by unpaid orders still in their lock. */
	private Set<String> heldSeats(String seq) {
		Set<String> held = new HashSet<String>();
		for (Store.Order o : orders) {
			expire(o);
			if (!seq.equals(o.fields.get("seqNo")) || "2".equals(o.sta)) continue;
			for (String seat : ((String) o.fields.get("seats")).split("\\|")) {
				String[] p = seat.split("_");
				held.add(p[1] + "_" + p[2]);
			}
		}
		return held;
	}

	// ---------------------------------------------------------------- cities and films

	/** movie/get_city_list: data {letter: {cityCode: cityName}}, letters A-Z. */
	Map<String, Object> getCityList(StandInServer.Req r) {
		Map<String, Map<String, String>> data = new TreeMap<String, Map<String, String>>();
		for (City c : seed.cities) {
			if (!data.containsKey(c.letter)) data.put(c.letter, new LinkedHashMap<String, String>());
			data.get(c.letter).put(c.code, c.name);
		}
		return ok("获取成功", data);
	}

	private Map<String, Object> filmRow(Film f) {
		return obj("FilmNo", f.no, "FilmName", f.name, "FrontImg", f.img, "Language", f.language,
				"Duration", f.duration, "FilmType", f.type, "Company", f.company, "Director", f.director,
				"MainActors", f.actors, "FirstShowDate", day(f.releaseInDays), "OriginArea", f.area,
				"AverageDegree", f.degree, "SaleAmount", "0", "FouseAmount", "0", "SalePrice", lowestPrice(f),
				"TicketPrice", lowestPrice(f), "HengPic", f.img, "GaoqingPic", f.img);
	}

	private String lowestPrice(Film f) {
		double min = 0;
		for (Show sh : shows(null, f.no)) {
			double p = Double.parseDouble(sh.price);
			if (min == 0 || p < min) min = p;
		}
		return money(min);
	}

	/** movie/get_hot_film: films already released that have showtimes in the city (areaNo) in the next three days. */
	Map<String, Object> getHotFilm(StandInServer.Req r) {
		String city = r.get("areaNo");
		if (city.length() == 0) return fail("请先选择城市");
		Set<String> playing = new HashSet<String>();
		for (Cinema c : cinemas(city)) {
			for (Show sh : shows(c.no, null)) playing.add(sh.film);
		}
		List<Object> data = new ArrayList<Object>();
		for (Film f : seed.films) {
			if (showing(f) && playing.contains(f.no)) data.add(filmRow(f));
		}
		return data.isEmpty() ? fail("该城市暂无热映影片") : ok("获取成功", data);
	}

	/** movie/get_upcomming_film: films not yet released, soonest first. */
	Map<String, Object> getUpcomingFilm(StandInServer.Req r) {
		if (r.get("areaNo").length() == 0) return fail("请先选择城市");
		List<Film> list = new ArrayList<Film>();
		for (Film f : seed.films) if (!showing(f)) list.add(f);
		Collections.sort(list, (a, b) -> Integer.compare(a.releaseInDays, b.releaseInDays));
		List<Object> data = new ArrayList<Object>();
		for (Film f : list) data.add(filmRow(f));
		return data.isEmpty() ? fail("暂无即将上映影片") : ok("获取成功", data);
	}

	/** movie/get_film_detail: filmNo; the stills (FilmPictures) only when isParater is 1. */
	Map<String, Object> getFilmDetail(StandInServer.Req r) {
		Film f = film(r.get("filmNo"));
		if (f == null) return fail("影片不存在");
		Map<String, Object> data = obj("FilmNo", f.no, "FilmName", f.name, "FrontImg", f.img,
				"AverageDegree", String.valueOf(f.degree), "Directors", f.director, "MainActors", f.actors,
				"Duration", String.valueOf(f.duration), "Language", f.language, "FilmDesc", f.desc,
				"IsSupportRed", f.supportRed, "ShowType", f.showType, "FirstShowDate", day(f.releaseInDays));
		if ("1".equals(r.get("isParater"))) {
			List<Object> pictures = new ArrayList<Object>();
			for (Picture p : f.pictures) {
				pictures.add(obj("FilmNo", f.no, "FilmName", f.name, "PictureTitle", p.title, "PictureUrl", p.url));
			}
			data.put("FilmPictures", pictures);
		}
		return ok("获取成功", data);
	}

	// ---------------------------------------------------------------- cinemas and showtimes

	/** movie/get_city_cinema: areaNo (city), filmNo (optional: cinemas showing that film), type. */
	Map<String, Object> getCityCinema(StandInServer.Req r) {
		String city = r.get("areaNo");
		if (city.length() == 0) return fail("请先选择城市");
		String filmNo = r.get("filmNo");
		List<Object> data = new ArrayList<Object>();
		for (Cinema c : cinemas(city)) {
			if (filmNo.length() > 0 && shows(c.no, filmNo).isEmpty()) continue;
			data.add(obj("AreaNo", c.city, "AreaName", c.areaName, "Address", c.address, "CinemaNo", c.no,
					"CinemaName", c.name, "CinemaLogo", c.logo, "AverageDegree", c.degree, "PhoneNo", c.phone,
					"Traffic", c.traffic, "FouseAmount", c.fouse, "LatLng", c.latLng, "SellFlag", c.sellFlag));
		}
		return data.isEmpty() ? fail("暂无影院") : ok("获取成功", data);
	}

	/** movie/get_city_detail: the cinema cinemaNo. */
	Map<String, Object> getCinemaDetail(StandInServer.Req r) {
		Cinema c = cinema(r.get("cinemaNo"));
		if (c == null) return fail("影院不存在");
		return ok("获取成功", obj("CinemaNo", c.no, "CinemaName", c.name, "SellFlag", String.valueOf(c.sellFlag),
				"Address", c.address, "Traffic", c.traffic, "PhoneNo", c.phone, "Introduction", c.intro));
	}

	/** movie/get_ticket_list: the group tickets of cinema cinemaNo; data {vendorName, data: [...]}. */
	Map<String, Object> getTicketList(StandInServer.Req r) {
		Cinema c = cinema(r.get("cinemaNo"));
		if (c == null) return fail("影院不存在");
		List<Object> list = new ArrayList<Object>();
		for (Ticket t : seed.tickets) {
			if (!t.cinema.equals(c.no)) continue;
			list.add(obj("TicketNo", t.no, "TicketName", t.name, "ProductSize", t.size, "SalePrice", t.price,
					"HotSellEnd", day(t.validDays), "CinemaPrice", t.cinemaPrice, "WebMemo", t.memo,
					"ValidType", t.validType));
		}
		if (list.isEmpty()) return fail("该影院暂无团购票");
		return ok("获取成功", obj("vendorName", c.vendor, "data", list));
	}

	/** movie/get_showtime_area_cinema: the films with showtimes at cinemaNo in the next three days. */
	Map<String, Object> getShowtimeAreaCinema(StandInServer.Req r) {
		Cinema c = cinema(r.get("cinemaNo"));
		if (c == null) return fail("影院不存在");
		List<Object> data = new ArrayList<Object>();
		for (Film f : seed.films) {
			if (shows(c.no, f.no).isEmpty()) continue;
			data.add(obj("FilmNo", f.no, "FilmName", f.name, "FrontImg", f.img, "AverageDegree", String.valueOf(f.degree),
					"ShowType", f.showType, "Duration", String.valueOf(f.duration), "Language", f.language));
		}
		return data.isEmpty() ? fail("该影院暂无排期") : ok("获取成功", data);
	}

	/** movie/get_showtime_cinema_film: the showtimes of filmNo at cinemaNo, by date and time. */
	Map<String, Object> getShowtimeCinemaFilm(StandInServer.Req r) {
		Cinema c = cinema(r.get("cinemaNo"));
		Film f = film(r.get("filmNo"));
		if (c == null || f == null) return fail("影院或影片不存在");
		List<Show> list = shows(c.no, f.no);
		Collections.sort(list, (a, b) -> a.day != b.day ? Integer.compare(a.day, b.day) : a.start.compareTo(b.start));
		List<Object> data = new ArrayList<Object>();
		for (Show sh : list) {
			data.add(obj("SeqNo", sh.seq, "FilmNo", f.no, "FilmName", f.name, "ShowDate", day(sh.day),
					"ShowTime", sh.start, "EndTime", sh.end, "Language", sh.language, "ShowType", sh.showType,
					"HallName", hall(sh.hall).name, "SalePrice", sh.price, "BusinessName", c.vendor,
					"Duration", String.valueOf(f.duration)));
		}
		return ok(data.isEmpty() ? "暂无场次" : "获取成功", data);
	}

	/**
	 * movie/get_seat: seqNo; one entry a row with comma lists: ColumnNo (seat numbers, 0 for an
	 * aisle), SeatType (1 normal, 2 best, 3 aisle), SeatStatus (0 free, 1 sold or locked).
	 */
	Map<String, Object> getSeat(StandInServer.Req r) {
		Show sh = show(r.get("seqNo"));
		if (sh == null) return fail("场次不存在");
		Hall h = hall(sh.hall);
		Set<String> held = heldSeats(sh.seq);
		List<Object> data = new ArrayList<Object>();
		for (int i = 0; i < h.rows.size(); i++) {
			String row = String.valueOf(i + 1);
			List<String> columns = new ArrayList<String>(), types = new ArrayList<String>(),
					status = new ArrayList<String>(), seatNos = new ArrayList<String>();
			int seat = 0;
			for (char ch : h.rows.get(i).toCharArray()) {
				if (ch == '0') {
					columns.add("0");
					types.add("3");
					status.add("0");
					seatNos.add("0");
					continue;
				}
				String column = String.valueOf(++seat);
				columns.add(column);
				types.add(ch == '2' ? "2" : "1");
				status.add(ch == 'x' || held.contains(row + "_" + column) ? "1" : "0");
				seatNos.add(row + "-" + column);
			}
			data.add(obj("LocNo", h.locNo, "HallNo", h.no, "HallName", h.name, "RowNo", row,
					"ColumnNo", String.join(",", columns), "SeatType", String.join(",", types),
					"SeatNo", String.join(",", seatNos), "SeatStatus", String.join(",", status)));
		}
		return ok("获取成功", data);
	}

	// ---------------------------------------------------------------- orders

	private String voucher() {
		return String.format("%010d", (long) (random.nextDouble() * 1e10));
	}

	private Store.Order newSeatOrder(Store.User u, Show sh, String seats, int count, String mobile, long time) {
		Store.Order o = store.newOrder(TYPE, u.id, Double.parseDouble(sh.price) * count);
		orders.add(o);
		o.fields.put("businessType", "1");
		o.fields.put("orderTime", time);
		o.fields.put("mobile", mobile);
		o.fields.put("seqNo", sh.seq);
		o.fields.put("seats", seats);
		o.fields.put("count", count);
		o.fields.put("unitPrice", sh.price);
		o.fields.put("voucher", voucher());
		return o;
	}

	private Store.Order newGroupOrder(Store.User u, Ticket t, int count, String mobile, long time) {
		Store.Order o = store.newOrder(TYPE, u.id, Double.parseDouble(t.price) * count);
		orders.add(o);
		o.fields.put("businessType", "2");
		o.fields.put("orderTime", time);
		o.fields.put("mobile", mobile);
		o.fields.put("ticketNo", t.no);
		o.fields.put("count", count);
		o.fields.put("unitPrice", t.price);
		o.fields.put("voucher", voucher());
		return o;
	}

	/**
	 * movie/create_seat_ticket_order: userId, mobile, cinemaNo, filmNo, seqNo, seats
	 * ("locNo_row_column|..."); 1 to 4 free seats of the showtime's hall; locks them for SEAT_LOCK.
	 */
	Map<String, Object> createSeatTicketOrder(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("请先登录");
		if (!MOBILE.matcher(r.get("mobile")).matches()) return fail("手机号码格式不正确");
		Show sh = show(r.get("seqNo"));
		if (sh == null || !sh.cinema.equals(r.get("cinemaNo")) || !sh.film.equals(r.get("filmNo"))) {
			return fail("场次不存在");
		}
		String seats = r.get("seats");
		if (seats.length() == 0) return fail("请选择座位");
		String[] list = seats.split("\\|");
		if (list.length > MAX_SEATS) return fail("每笔订单最多可购" + MAX_SEATS + "个座位");
		Hall h = hall(sh.hall);
		synchronized (store) {
			Set<String> held = heldSeats(sh.seq);
			Set<String> chosen = new HashSet<String>();
			for (String seat : list) {
				String[] p = seat.split("_");
				if (p.length != 3 || !p[0].equals(h.locNo) || !isSeat(h, p[1], p[2]) || !chosen.add(p[1] + "_" + p[2])) {
					return fail("座位不存在");
				}
				if (held.contains(p[1] + "_" + p[2]) || sold(h, p[1], p[2])) {
					return fail(p[1] + "排" + p[2] + "座已被预订，请重新选座");
				}
			}
			Store.Order o = newSeatOrder(u, sh, seats, list.length, r.get("mobile"), now());
			log("movie seat order " + o.id + " locks " + seats + " of " + sh.seq);
			return ok("锁座成功", obj("order_id", o.id));
		}
	}

	/** The character of seat (row, column) in the hall map, or 0 when there is no such seat. */
	private static char seatChar(Hall h, String row, String column) {
		try {
			int i = Integer.parseInt(row) - 1, c = Integer.parseInt(column);
			if (i < 0 || i >= h.rows.size() || c < 1) return 0;
			int seat = 0;
			for (char ch : h.rows.get(i).toCharArray()) {
				if (ch != '0' && ++seat == c) return ch;
			}
		} catch (NumberFormatException e) {
			// not a seat
		}
		return 0;
	}

	private static boolean isSeat(Hall h, String row, String column) {
		return seatChar(h, row, column) != 0;
	}

	private static boolean sold(Hall h, String row, String column) {
		return seatChar(h, row, column) == 'x';
	}

	/** movie/create_ticket_order: userId, mobile, cinemaNo, ticketNo, count (1-10); costs price x count. */
	Map<String, Object> createTicketOrder(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("请先登录");
		if (!MOBILE.matcher(r.get("mobile")).matches()) return fail("手机号码格式不正确");
		Ticket t = ticket(r.get("ticketNo"));
		if (t == null || !t.cinema.equals(r.get("cinemaNo"))) return fail("团购票不存在");
		int count = r.getInt("count", 0);
		if (count < 1 || count > MAX_GROUP_TICKETS) return fail("购买数量须为1至" + MAX_GROUP_TICKETS + "张");
		Store.Order o = newGroupOrder(u, t, count, r.get("mobile"), now());
		return ok("下单成功", obj("order_id", o.id));
	}

	/** The order orderId of user userId, or null. */
	private Store.Order userOrder(StandInServer.Req r) {
		Store.Order o = store.order(r.get("orderId"));
		if (o == null || !TYPE.equals(o.type) || !o.userId.equals(r.get("userId"))) return null;
		expire(o);
		return o;
	}

	/** The app's order status: 0 unpaid, 1 paid, 3 cancelled. */
	private static String status(Store.Order o) {
		return "2".equals(o.sta) ? "3" : o.sta;
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** movie/get_order_info: userId, orderId; the order with its showtime or ticket and the user's balance. */
	Map<String, Object> getOrderInfo(StandInServer.Req r) {
		Store.Order o = userOrder(r);
		if (o == null) return fail("订单不存在");
		Store.User u = store.findUser(o.userId);
		boolean seat = "1".equals(o.fields.get("businessType"));
		// the pay side may keep what it took: "bonus_info" {id, batch_name, price, status} and
		// "balance_payment"; otherwise a paid order was paid from the balance less its red packet
		Object bonus = o.fields.containsKey("bonus_info") ? o.fields.get("bonus_info") : "";
		double bonusPrice = bonus instanceof Map ? Double.parseDouble(String.valueOf(((Map<?, ?>) bonus).get("price"))) : 0;
		Object balancePaid = o.fields.containsKey("balance_payment") ? o.fields.get("balance_payment")
				: "1".equals(o.sta) ? Math.max(0, o.amount - bonusPrice) : 0.0;
		Map<String, Object> data = obj("id", o.id, "orderNo", "M" + o.id, "status", status(o),
				"num", String.valueOf(o.fields.get("count")), "unitPrice", o.fields.get("unitPrice"),
				"allMoney", money(o.amount), "total_amount", money(o.amount),
				"balance_payment", money(Double.parseDouble(String.valueOf(balancePaid))),
				"available_predeposit", u.balance, "usedNum", "0", "refundNum", "0", "refund", "0",
				"orderTime", String.valueOf(o.fields.get("orderTime")), "ticketType", o.fields.get("businessType"),
				"upToBuyCount", String.valueOf(seat ? MAX_SEATS : MAX_GROUP_TICKETS),
				"mobileNo", o.fields.get("mobile"), "bonus_info", bonus, "ticketingConditions", seed.conditions);
		if (seat) {
			Show sh = show((String) o.fields.get("seqNo"));
			Cinema c = cinema(sh.cinema);
			data.put("cinemaName", c.name);
			data.put("supplier", c.vendor);
			data.put("hallName", hall(sh.hall).name);
			data.put("filmName", film(sh.film).name);
			data.put("showDate", day(sh.day));
			data.put("showTime", sh.start);
			data.put("seats", o.fields.get("seats"));
		} else {
			Ticket t = ticket((String) o.fields.get("ticketNo"));
			Cinema c = cinema(t.cinema);
			data.put("cinemaName", c.name);
			data.put("supplier", c.vendor);
			data.put("ticketName", t.name);
			data.put("validityTime", day(t.validDays));
			data.put("validityScope", c.name);
		}
		return ok("获取成功", data);
	}

	/** movie/get_order_list: userId, curpage (from 1), pageSize; newest first; data {total, data}. */
	Map<String, Object> getOrderList(StandInServer.Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("请先登录");
		List<Store.Order> all = store.orders(TYPE, r.get("userId"));
		Collections.reverse(all);
		Collections.sort(all, (a, b) -> Long.compare((Long) b.fields.get("orderTime"), (Long) a.fields.get("orderTime")));
		int page = Math.max(1, r.getInt("curpage", 1)), size = Math.max(1, r.getInt("pageSize", 10));
		List<Object> data = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			Store.Order o = all.get(i);
			expire(o);
			Map<String, Object> item = obj("id", o.id, "orderNo", "M" + o.id, "price", o.fields.get("unitPrice"),
					"count", String.valueOf(o.fields.get("count")), "usedNum", "0", "refundNum", "0",
					"allMoney", money(o.amount), "status", status(o), "payStatus", o.sta,
					"businessType", o.fields.get("businessType"), "orderTime", time((Long) o.fields.get("orderTime")));
			if ("1".equals(o.fields.get("businessType"))) {
				Show sh = show((String) o.fields.get("seqNo"));
				item.put("cinemaName", cinema(sh.cinema).name);
				item.put("filmName", film(sh.film).name);
				item.put("imageUrl", film(sh.film).img);
				item.put("showTime", day(sh.day) + " " + sh.start);
			} else {
				Ticket t = ticket((String) o.fields.get("ticketNo"));
				item.put("cinemaName", cinema(t.cinema).name);
				item.put("filmName", t.name);
				item.put("imageUrl", cinema(t.cinema).logo);
			}
			data.add(item);
		}
		if (all.isEmpty()) return fail("暂无订单");
		return ok("获取成功", obj("total", String.valueOf(all.size()), "data", data));
	}

	/** movie/send_voucher: userId, orderId, mobileNo; sends the pickup / voucher code of a paid order again. */
	Map<String, Object> sendVoucher(StandInServer.Req r) {
		Store.Order o = userOrder(r);
		if (o == null) return fail("订单不存在");
		if (!"1".equals(o.sta)) return fail("订单未支付");
		String mobile = r.get("mobileNo").length() > 0 ? r.get("mobileNo") : (String) o.fields.get("mobile");
		if (!MOBILE.matcher(mobile).matches()) return fail("手机号码格式不正确");
		// This stub sends no SMS: the message with the order's voucher code only goes to the
		// server log, yet the reply still reports the SMS as sent.
		log("SMS to " + mobile + ": movie order " + o.id + " code " + o.fields.get("voucher"));
		return ok("短信已发送", null);
	}
}
