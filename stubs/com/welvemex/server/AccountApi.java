// Stand-in backend: the act/op pairs of account and settings (jobs A1-A14).
package com.welvemex.server;

import static com.welvemex.server.StandInServer.fail;
import static com.welvemex.server.StandInServer.nz;
import static com.welvemex.server.StandInServer.obj;
import static com.welvemex.server.StandInServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AccountApi {

	/** seed-account.json: favourites (ids of the shop and order parts' catalogues), miser-card contacts. */
	static class Seed {
		List<Fav> favoriteStores = new ArrayList<Fav>();
		List<Fav> favoriteGoods = new ArrayList<Fav>();
		List<Contact> cardContacts = new ArrayList<Contact>();
	}

	/** Who sells the miser card in a city. */
	static class Contact {
		String areaCode, contacter, tel;
	}

	static class Fav {
		String userId, shopId, goodsId;
	}

	private final StandInServer server;
	private final Store store;
	private final Seed seed;
	private int avatarVersion;

	AccountApi(StandInServer s, Store store) {
		this.server = s;
		this.store = store;
		this.seed = Store.loadPart("seed-account.json", Seed.class);
		// the favourites live in the Store, where every part's favourite calls meet
		for (Fav f : seed.favoriteStores) store.favorite(f.userId, "store", f.shopId, true);
		for (Fav f : seed.favoriteGoods) store.favorite(f.userId, "goods", f.goodsId, true);
		s.on("users", "updateUserInfo", this::updateUserInfo);
		s.on("member", "logout", this::logout);
		s.on("member", "avatarUpload", this::avatarUpload);
		s.on("member", "editpwd", this::editpwd);
		s.on("api", "setPayPwd", this::setPayPwd);
		s.on("member", "fslist", this::fslist);
		s.on("member", "fglist", this::fglist);
		s.on("users", "getContactInfo", this::getContactInfo);
		// the update download (MainActivity / MoreActivity -> UpdateService)
		s.file(URI.create(store.version.url).getPath(), apk(store.version));
	}

	/** users/updateUserInfo: userName plus one of nickName, sex (0/1/2) or email. */
	Map<String, Object> updateUserInfo(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userName"));
		if (u == null) return fail("用户不存在");
		synchronized (store) {
			if (r.p.containsKey("nickName")) {
				String nick = r.get("nickName");
				if (nick.length() == 0) return fail("昵称不能为空");
				if (nick.length() > 20) return fail("昵称不能超过20个字");
				u.nickname = nick;
			} else if (r.p.containsKey("sex")) {
				if (!Arrays.asList("0", "1", "2").contains(r.get("sex"))) return fail("性别不正确");
				u.sex = r.get("sex");
			} else if (r.p.containsKey("email")) {
				if (!r.get("email").matches("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+")) return fail("邮箱格式不正确");
				u.email = r.get("email");
			} else {
				return fail("没有要修改的资料");
			}
		}
		return ok("修改成功", null);
	}

	/** member/logout: ends the session of the token (an unknown token has none to end). */
	Map<String, Object> logout(StandInServer.Req r) {
		String token = r.get("token");
		synchronized (store) {
			for (Store.User u : store.users) {
				if (token.length() > 0 && token.equals(u.token)) {
					u.token = null;
					return ok("退出成功", null);
				}
			}
		}
		return ok("已退出", null);
	}

	/** member/avatarUpload: userId and type in the URL, the picture as multipart part "file". */
	Map<String, Object> avatarUpload(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		StandInServer.Upload f = r.files.get("file");
		if (f == null || f.data.length == 0) return fail("请选择要上传的图片");
		String ext = imageType(f.data);
		if (ext == null) return fail("只能上传PNG或JPG图片");
		synchronized (store) {
			u.avatar = "http://img.coupon.example/avatar/" + u.id + "-" + (++avatarVersion) + "." + ext + "?v="
					+ avatarVersion;
		}
		return ok("上传成功", obj("avatar", u.avatar, "size", f.data.length));
	}

	private static String imageType(byte[] d) {
		if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
		if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return "jpg";
		return null;
	}

	/** member/editpwd: userName, oldPassword, newPassword. */
	Map<String, Object> editpwd(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userName"));
		if (u == null) return fail("用户不存在");
		if (!r.get("oldPassword").equals(u.password)) return fail("原密码错误");
		if (r.get("newPassword").length() < 6) return fail("新密码不能少于6位");
		store.setPassword(u, r.get("newPassword"));
		return ok("密码修改成功", null);
	}

	/** api/setPayPwd: userId, payPassword, mobile (the bound phone) and validate (its SMS code). */
	Map<String, Object> setPayPwd(StandInServer.Req r) {
		Store.User u = store.findUser(r.get("userId"));
		if (u == null) return fail("用户不存在");
		String mobile = r.get("mobile");
		if (!mobile.equals(nz(u.tel))) return fail("手机号与绑定手机不一致");
		if (!store.checkSmsCode(mobile, r.get("validate"))) return fail("验证码错误");
		if (r.get("payPassword").length() < 6) return fail("支付密码不能少于6位");
		synchronized (store) {
			u.payPassword = r.get("payPassword");
		}
		store.useSmsCode(mobile);
		return ok("支付密码设置成功", null);
	}

	/** member/fslist: the user's favourite shops; curpage 0 and 1 are the first page. */
	Map<String, Object> fslist(StandInServer.Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("请先登录");
		List<Object> rows = new ArrayList<Object>();
		for (String id : store.favorites(r.get("userId"), "store")) {
			Map<String, Object> row = server.shops.favoriteRow(id);
			if (row != null) rows.add(row);
		}
		return ok(rows.isEmpty() ? "暂无收藏" : "获取成功", page(rows, r));
	}

	/** member/fglist: the user's favourite goods, paged like fslist. */
	Map<String, Object> fglist(StandInServer.Req r) {
		if (store.findUser(r.get("userId")) == null) return fail("请先登录");
		List<Object> rows = new ArrayList<Object>();
		for (String id : store.favorites(r.get("userId"), "goods")) {
			Map<String, Object> row = server.orders.favoriteRow(id);
			if (row != null) rows.add(row);
		}
		return ok(rows.isEmpty() ? "暂无收藏" : "获取成功", page(rows, r));
	}

	private static List<Object> page(List<Object> rows, StandInServer.Req r) {
		int page = Math.max(1, r.getInt("curpage", 1)), size = Math.max(1, r.getInt("pageSize", 20));
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** users/getContactInfo: the miser-card contact of the city areaCode. */
	Map<String, Object> getContactInfo(StandInServer.Req r) {
		for (Contact c : seed.cardContacts) {
			if (c.areaCode.equals(r.get("areaCode"))) return ok("获取成功", obj("contacter", c.contacter, "tel", c.tel));
		}
		return fail("该城市暂无办卡联系人");
	}

	/** The download: a zip (as an APK is) that names the version it holds. */
	private static byte[] apk(Store.Version v) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
			zip.write(("versionCode=" + v.version + "\nversionName=" + v.name + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
