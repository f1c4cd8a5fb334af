/*
 * Holds one coupon's detail, filled from a JSON object by parseData and shown through getters and
 * formatted date helpers. parseData reads the "base" object for shop and coupon fields, the
 * "details_img" array for images, base.comment for comment count and text, and base.loverate for
 * like and dislike counts. It then returns how many of nine key fields ended up non-empty. Six
 * fields are static, so every instance shares their values and the latest parse or setter call
 * wins.
 */
package com.welvemex.coupon.bean;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, like title, cat_code, shopid, x and y. The instance getters and setters for these
	 * read and write one value shared by all instances.
	 */
	public static String disid;
	public String catname;
	public static String title;
	public String short_description;
	public String preview_image;
	public String rank;
	public String discount_lowest;
	public String cur_price;
	public String end_time;
	public String start_time;
	public String shop_description;
	public static String cat_code;
	public static String shopid;
	public static String x;
	public static String y;
	public CouponComment comment;
	public CouponComment.Data data;
	public String time;
	public String tel;
	public String address;
	public String content;
	public String shopname;
	/**
	 * parseData appends to this list without clearing it, so parsing twice into one instance
	 * repeats the images.
	 */
	public List<DetailImage> imagelist = new ArrayList<DetailImage>();
	public LoveRate loveRate;
	public static String getCat_code() {
		return cat_code;
	}

	public static void setCat_code(String cat_code) {
		MyCouponDetailBean.cat_code = cat_code;
	}

	public String getDisid() {
		return disid;
	}

	public void setDisid(String disid) {
		this.disid = disid;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getShort_description() {
		return short_description;
	}

	public void setShort_description(String short_description) {
		this.short_description = short_description;
	}

	public String getPreview_image() {
		return preview_image;
	}

	public void setPreview_image(String preview_image) {
		this.preview_image = preview_image;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDiscount_lowest() {
		return discount_lowest;
	}

	public void setDiscount_lowest(String discount_lowest) {
		this.discount_lowest = discount_lowest;
	}

	public String getCur_price() {
		return cur_price;
	}

	public void setCur_price(String cur_price) {
		this.cur_price = cur_price;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getShop_description() {
		return shop_description;
	}

	public void setShop_description(String shop_description) {
		this.shop_description = shop_description;
	}

	/**
	 * Treats both times as whole-second counts: the difference divided by 60 gives minutes, which
	 * are split into days, hours and minutes. With start 0 and end 93784, times is 1563, giving 1
	 * day, 26 % 24 = 2 hours and 3 minutes, so the result is "1天2时3分". Returns empty if either
	 * time is null or empty; non-numeric text throws NumberFormatException from parseLong.
	 */
	public String timeOff() {
		String count = "";
		if (start_time != null && !"".equals(start_time)) {
			if (end_time != null && !"".equals(end_time)) {
				long startLong = Long.parseLong(start_time);
				long endLong = Long.parseLong(end_time);
				long times = (endLong - startLong) / 60;
				count = String.format("%d天%d时%d分", times / 24 / 60,
						(times / 60) % 24, times % 60);
			}
		}
		return count;
	}

	/**
	 * end_time is read as seconds, multiplied by 1000 for milliseconds and formatted as
	 * year/month/day in the default time zone. A null or empty value yields "-".
	 */
	public String endTime() {
		String end = "-";
		if (end_time != null && !"".equals(end_time)) {
			long endLong = Long.parseLong(end_time);
			Date dateEnd = new Date(1000 * endLong);

			SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy/MM/dd");
			end = formatEnd.format(dateEnd);
		}
		return end;
	}

	/**
	 * Same conversion as endTime, applied to start_time.
	 */
	public String startTime() {
		String start = "-";
		if (start_time != null && !"".equals(start_time)) {
			long startLong = Long.parseLong(start_time);
			Date dateStart = new Date(1000 * startLong);

			SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy/MM/dd");
			start = formatEnd.format(dateStart);
		}
		return start;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public List<DetailImage> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<DetailImage> imagelist) {
		this.imagelist = imagelist;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	/**
	 * Each getString or getJSON call throws JSONException on a missing key, which skips all later
	 * reads. Values already assigned stay, and the count below still runs. For example, a base
	 * without "tel" leaves tel, address and the rest unset, so only disid, title and time count,
	 * unless static fields hold values from an earlier parse.
	 */
	public int parseData(JSONObject string) {
		int count = 0;

		JSONObject object;
		try {
			object = string.getJSONObject("base");
			disid = object.getString("id");
			title = object.getString("title");
			time = object.getString("time");
			String te = object.getString("tel");
			String mobile=object.getString("mobile");
			// tel falls back to mobile only when tel is null or whitespace; if both are blank, the
			// tel text is kept.
			if(te!=null&&te.trim().length()>0){
				tel = te;
			}else if(mobile!=null&&mobile.trim().length()>0){
				tel = mobile;
			}else{
				tel = te;
			}
			
			
			address = object.getString("address");

			shopid = object.getString("shop_id");
			shopname = object.getString("shop_name");
			x = object.getString("x");
			y = object.getString("y");
			cat_code = object.getString("cat_code");
			content = object.getString("content");

			// This throwaway instance exists only as the enclosing object that the inner classes
			// DetailImage and CouponComment need for construction.
			MyCouponDetailBean detailImage = new MyCouponDetailBean();
			JSONArray array = string.getJSONArray("details_img");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				DetailImage image = detailImage.new DetailImage();
				image.small_img_url = jsonObject.getString("small");
				image.big_img_url = jsonObject.getString("huge");
				imagelist.add(image);
			}
			// object still points at base here, so comment data is read from base.comment, not
			// from the top level.
			object = object.getJSONObject("comment");
			System.out.println(11);
			comment = detailImage.new CouponComment();
			comment.count = object.getString("count");
			JSONArray commmentarray = object.getJSONArray("data");
			for (int j = 0; j < commmentarray.length(); j++) {
				JSONObject object2 = commmentarray.getJSONObject(j);
				// Each pass replaces data, so after the loop it holds the array's last entry; an
				// empty array leaves data as it was.
				data = comment.new Data();
				data.username = object2.getString("username");
				data.createTime = object2.getString("createTime");
				data.score = object2.getString("score");
				data.content = object2.getString("content");
			}
			comment.msg = object.getString("msg");
			
			// object was moved to the comment, so base is fetched again to reach loverate.
			object = string.getJSONObject("base");
			object = object.getJSONObject("loverate");
			loveRate = new LoveRate();
			// love_rate is not set by this parse and keeps its default of 0.
			loveRate.love = object.getInt("love");
			loveRate.hate = object.getInt("hate");
			System.out.println(loveRate.love);
			System.out.println(loveRate.hate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Counts nine fields, giving a result from 0 to 9; catname, shopname and cat_code are not
		// included. Static fields may be counted from an earlier parse on any instance.
		if (disid != null && disid.length() > 0) {
			count++;
		}
		if (title != null && title.length() > 0) {
			count++;
		}
		if (time != null && time.length() > 0) {
			count++;
		}
		if (tel != null && tel.length() > 0) {
			count++;
		}
		if (address != null && address.length() > 0) {
			count++;
		}
		if (shopid != null && shopid.length() > 0) {
			count++;
		}
		if (x != null && x.length() > 0) {
			count++;
		}
		if (y != null && y.length() > 0) {
			count++;
		}
		if (content != null && content.length() > 0) {
			count++;
		}
		return count;
	}

	@Override
	public String toString() {
		return "MyCouponDetailBean [catname=" + catname
				+ ", short_description=" + short_description
				+ ", preview_image=" + preview_image + ", rank=" + rank
				+ ", discount_lowest=" + discount_lowest + ", cur_price="
				+ cur_price + ", end_time=" + end_time + ", start_time="
				+ start_time + ", shop_description=" + shop_description
				+ ",cat_code=" + cat_code + "]";
	}

	/**
	 * An inner class without static, so each instance is tied to an enclosing MyCouponDetailBean.
	 */
	class CouponComment implements Serializable {
		public String count;
		public String msg;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		class Data implements Serializable {
			String username;
			String createTime;
			String score;
			String content;

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}
	}

	public class DetailImage implements Serializable {

		private static final long serialVersionUID = 1L;
		public String small_img_url;
		public String big_img_url;

		public String getSmall_img_url() {
			return small_img_url;
		}

		public void setSmall_img_url(String small_img_url) {
			this.small_img_url = small_img_url;
		}

		public String getBig_img_url() {
			return big_img_url;
		}

		public void setBig_img_url(String big_img_url) {
			this.big_img_url = big_img_url;
		}

	}
	/**
	 * Created in parseData with this bean as its enclosing instance.
	 */
	public class LoveRate implements Serializable {
		public int love;
		public int hate;
		public int love_rate;
		public int getLove() {
			return love;
		}
		public void setLove(int love) {
			this.love = love;
		}
		public int getHate() {
			return hate;
		}
		public void setHate(int hate) {
			this.hate = hate;
		}
		public int getLove_rate() {
			return love_rate;
		}
		public void setLove_rate(int love_rate) {
			this.love_rate = love_rate;
		}
		
		
	}

}
