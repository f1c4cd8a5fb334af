// Stand-in for the backend's database: in-memory state seeded from seed.json.
package com.welvemex.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** Classpath location of the seed, then the file path (relative to the project dir) used when it is not there. */
	static final String SEED_RESOURCE = "/com/welvemex/server/seed.json";
	static final String SEED_FILE = "stubs/com/welvemex/server/seed.json";

	static class Version {
		String version, name, url, note;
	}

	static class City {
		String code, name, pinyin;
		boolean hot, notOpened;

		String letter() {
			return pinyin.substring(0, 1).toUpperCase();
		}
	}

	static class User {
		String id, username, password, payPassword, tel, nickname, sex, realname, email, avatar;
		String balance, canWithCash, points, pointsRules, redCount, referrer, partner, goldTotal, grade, gradeValue;
		/** When the user registered in the app ("yyyy-MM-dd HH:mm"); seeded users have theirs in the money seed. */
		String registerTime;
		transient String token;
	}

	static class Discount {
		String id, cityCode, title, image, dis, x, y;
		long endTime; // seconds
		boolean recommend;
	}

	static class Cbd {
		String cityCode, code, name;
	}

	Version version;
	List<City> cities = new ArrayList<City>();
	List<User> users = new ArrayList<User>();
	List<Discount> discounts = new ArrayList<Discount>();
	List<Cbd> cbds = new ArrayList<Cbd>();

	/** Last SMS code sent to each phone. */
	private final transient Map<String, String> smsCodes = new HashMap<String, String>();
	private final transient SecureRandom random = new SecureRandom();

	/** Loads the seed: the file named by system property coupon.seed, else the classpath copy, else stubs/ under the working dir. */
	static Store load() {
		String path = System.getProperty("coupon.seed");
		try {
			InputStream in = path == null ? Store.class.getResourceAsStream(SEED_RESOURCE) : null;
			if (in == null) in = new FileInputStream(new File(path == null ? SEED_FILE : path));
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			try {
				return new Gson().fromJson(reader, Store.class);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in seed not found: " + (path == null ? SEED_FILE : path), e);
		}
	}

	/** Loads a part's own seed file (beside seed.json) into the given type. */
	static <T> T loadPart(String file, Class<T> type) {
		try {
			InputStream in = Store.class.getResourceAsStream("/com/welvemex/server/" + file);
			if (in == null) in = new FileInputStream(new File(new File(SEED_FILE).getParentFile(), file));
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			try {
				return new Gson().fromJson(reader, type);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in seed not found: " + file, e);
		}
	}

	// ---- orders of every part (api/pay finds them here) ----

	static class Order {
		String id, type, userId;
		/** "0" unpaid, "1" paid, "2" cancelled; parts may keep their own states in fields. */
		String sta = "0";
		double amount;
		Map<String, Object> fields = new java.util.LinkedHashMap<String, Object>();
	}

	private final transient Map<String, Order> orders = new java.util.LinkedHashMap<String, Order>();
	private transient int lastOrderId = 5000;

	synchronized Order newOrder(String type, String userId, double amount) {
		Order o = new Order();
		o.id = String.valueOf(++lastOrderId);
		o.type = type;
		o.userId = userId;
		o.amount = amount;
		orders.put(o.id, o);
		return o;
	}

	synchronized Order order(String id) {
		return orders.get(id);
	}

	synchronized List<Order> orders(String type, String userId) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.type.equals(type) && o.userId.equals(userId)) list.add(o);
		}
		return list;
	}

	// ---- favourites of every part (type "store" or "goods"), in the order they were added ----

	private final transient java.util.Set<String> favorites = new java.util.LinkedHashSet<String>();

	/** Adds (on) or removes a favourite; false when it was already so. */
	synchronized boolean favorite(String userId, String type, String id, boolean on) {
		return on ? favorites.add(userId + "/" + type + "/" + id) : favorites.remove(userId + "/" + type + "/" + id);
	}

	synchronized boolean isFavorite(String userId, String type, String id) {
		return favorites.contains(userId + "/" + type + "/" + id);
	}

	/** The ids the user has favourited of this type. */
	synchronized List<String> favorites(String userId, String type) {
		List<String> ids = new ArrayList<String>();
		for (String f : favorites) {
			if (f.startsWith(userId + "/" + type + "/")) ids.add(f.substring((userId + "/" + type + "/").length()));
		}
		return ids;
	}

	// ---- users ----

	/** Finds a user by user name, phone or id (the app sends any of them as the account). */
	synchronized User findUser(String account) {
		if (account == null || account.length() == 0) return null;
		for (User u : users) {
			if (account.equals(u.username) || account.equals(u.tel) || account.equals(u.id)) return u;
		}
		return null;
	}

	synchronized User findByTel(String tel) {
		if (tel == null || tel.length() == 0) return null;
		for (User u : users) {
			if (tel.equals(u.tel)) return u;
		}
		return null;
	}

	/** Returns the user when the password matches, else null. */
	synchronized User login(String account, String password) {
		User u = findUser(account);
		if (u == null || password == null || !password.equals(u.password)) return null;
		u.token = newToken();
		return u;
	}

	synchronized User register(String tel, String password, String referrer) {
		int max = 1000;
		for (User u : users) max = Math.max(max, Integer.parseInt(u.id));
		User u = new User();
		u.id = String.valueOf(max + 1);
		u.username = "m" + tel;
		u.password = password;
		u.payPassword = "";
		u.tel = tel;
		u.nickname = u.username;
		u.sex = "";
		u.realname = "";
		u.email = "";
		u.avatar = "";
		u.balance = "0.00";
		u.canWithCash = "0.00";
		u.points = "0";
		u.pointsRules = users.isEmpty() ? "" : users.get(0).pointsRules;
		u.redCount = "0";
		u.referrer = referrer == null ? "" : referrer;
		u.partner = "";
		u.goldTotal = "0";
		u.grade = "1";
		u.gradeValue = "0";
		u.registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		users.add(u);
		return u;
	}

	synchronized void setPassword(User u, String password) {
		u.password = password;
	}

	synchronized void bindTel(User u, String tel) {
		u.tel = tel;
	}

	private String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	// ---- SMS codes ----

	/** Makes and keeps a new 6-digit code for the phone. */
	synchronized String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	synchronized String lastCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized boolean checkSmsCode(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	/** A code is used up once it has changed something (register, reset, bind). */
	synchronized void useSmsCode(String phone) {
		smsCodes.remove(phone);
	}

	// ---- cities, discounts, business areas ----

	synchronized List<City> cities() {
		return new ArrayList<City>(cities);
	}

	synchronized List<Discount> discounts(String cityCode) {
		List<Discount> list = new ArrayList<Discount>();
		for (Discount d : discounts) {
			if (d.cityCode.equals(cityCode)) list.add(d);
		}
		return list;
	}

	synchronized List<Cbd> cbds(String cityCode) {
		List<Cbd> list = new ArrayList<Cbd>();
		for (Cbd c : cbds) {
			if (c.cityCode.equals(cityCode)) list.add(c);
		}
		return list;
	}
}
