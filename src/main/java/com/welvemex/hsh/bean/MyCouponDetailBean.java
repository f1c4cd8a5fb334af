/*
 * Coupon detail model filled mostly by ParseData. ParseData reads the "base" object and the
 * top-level "details_img" array of a JSON string into fields, the image list, the comment and the
 * love/hate counts. It then returns how many of nine key fields are non-empty. timeOff, startTime
 * and endTime treat start_time and end_time as whole seconds. The comment, image and vote types
 * are non-static inner classes, so each instance needs an enclosing object to create it. cat_code
 * is static and shared across all instances.
 */
package com.welvemex.hsh.bean;

import java.io.Serializable;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String catname;
	public String short_description;
	public String title;
	public String preview_image;
	public String rank;
	public String discount_lowest;
	public String cur_price;
	public String end_time;
	public String start_time;
	public String shop_description;

	/**
	 * cat_code is static: one value is shared by all instances and is overwritten by each
	 * ParseData call and by setCat_code.
	 */
	public static String cat_code;
	public String x;
	public String y;

	public String shopid;
	public String disid;
	public String time;
	public String tel;
	public String address;
	public String content;
	public String shopname;

	/**
	 * ParseData appends to this list without clearing it, so parsing twice into the same instance
	 * leaves images from both calls.
	 */
	public List<DetailImage> imagelist = new ArrayList<MyCouponDetailBean.DetailImage>();

	public static String getCat_code() {
		return cat_code;
	}

	public static void setCat_code(String cat_code) {
		MyCouponDetailBean.cat_code = cat_code;
	}

	public String getDisid() {
		return disid;
	}

	/**
	 * Writes this instance's field only. setShopid, setTitle, setX and
	 * setY behave the same way.
	 */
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
	 * Replaced by each ParseData call that reaches base.comment.
	 */
	public CouponComment comment;

	/**
	 * ParseData overwrites this once per comment entry, so with three entries only the third
	 * remains. An empty data array leaves any earlier value.
	 */
	public CouponComment.Data data;

	/**
	 * ParseData sets love and hate only, so love_rate stays 0.
	 */
	public LoveRate loveRate;

	/**
	 * Gives the span from start_time to end_time as days, hours and minutes, taking the difference
	 * as seconds. Returns "" if either is null or empty. A non-numeric value throws
	 * NumberFormatException, and an end before the start gives negative parts.
	 */
	public String timeOff() {
		String timeOff = "";
		if (start_time != null && !"".equals(start_time) && end_time != null
				&& !"".equals(end_time)) {

			long t_s = Long.parseLong(start_time);
			long t_e = Long.parseLong(end_time);
			// Example: a difference of 90061 gives off_min 1501, which is formatted as
			// "1天1时1分".
			long off_min = (t_e - t_s) / 60;
			timeOff = String.format("%d天%d时%d分", ((off_min / 24) / 60),
					((off_min / 60) % 24), off_min % 60);

		}

		return timeOff;
	}

	/**
	 * end_time is read as seconds since the epoch and multiplied by 1000 for milliseconds. It is
	 * formatted as yyyy/MM/dd in the default time zone; for example, "86400" gives 1970/01/02
	 * under UTC. Returns "-" when end_time is null or empty, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public String endTime() {

		String dateStr = "-";

		if (end_time != null && !"".equals(end_time)) {

			long t_e = Long.parseLong(end_time);
			Date dateEnd = new Date(t_e * 1000);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			dateStr = format.format(dateEnd);
		}

		return dateStr;
	}


	/**
	 * Same conversion as endTime, applied to start_time.
	 */
	public String startTime() {
		String dateStr = "-";
		if (start_time != null && !"".equals(start_time)) {
			long t_s = Long.parseLong(start_time);
			Date dateStart = new Date(t_s * 1000);
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
			dateStr = format2.format(dateStart);
		}
		return dateStr;
	}
    public void test() throws ParseException {  
		SimpleDateFormat dbFmt = new SimpleDateFormat(  
				"yyyy-MM-dd HH:mm:ss");  
		java.util.Date dbDate = dbFmt.parse(end_time);  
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
	 * Fills this instance from a JSON string. A JSONException prints a stack trace and stops
	 * parsing, keeping whatever was set before it. The counting below then runs in either case.
	 * Example: a base with non-empty id, title, time, tel, address, shop_id, x, y and content
	 * returns 9.
	 */
	public int ParseData(String result) {

		try {

			// The string is parsed twice: here for base, and again below for the top-level
			// details_img array.
			JSONObject object = new JSONObject(result).getJSONObject("base");
			disid = object.getString("id");
			title = object.getString("title");
			time = object.getString("time");

			// 优先使用座机号码，没有时使用手机号码
			String tl = object.getString("tel");
			String mb = object.getString("mobile");
			if (tl != null && tl.trim().length() > 0) {
				tel = tl;
			} else if (mb != null && mb.trim().length() > 0) {
				tel = mb;
			} else {
				// When both numbers are blank, tel takes the landline value. A whitespace-only
				// value like " " still has length 1 and is counted below, because the count does
				// not trim.
				tel = tl;
			}
			address = object.getString("address");

			shopid = object.getString("shop_id");
			shopname = object.getString("shop_name");

			x = object.getString("x");
			y = object.getString("y");
			// Writes the static field, so the new value shows through every instance.
			cat_code = object.getString("cat_code");
			content = object.getString("content");

			// Exists only as the enclosing object for the inner DetailImage and CouponComment
			// created below. Those objects are tied to this temporary bean, not to this one.
			MyCouponDetailBean couponDetailBean = new MyCouponDetailBean();

			// details_img sits at the top level of result, not inside base. If it is missing, the
			// throw also skips comment and loverate.
			JSONArray dataArray = new JSONObject(result)
					.getJSONArray("details_img");

			for (int i = 0; i < dataArray.length(); i++) {

				JSONObject object2 = dataArray.getJSONObject(i);
				DetailImage detailImage = couponDetailBean.new DetailImage();

				detailImage.small_img_url = object2.getString("small");
				detailImage.big_img_url = object2.getString("huge");

				imagelist.add(detailImage);
			}
			// comment and loverate are both read from inside base.
			JSONObject commentObject = object.getJSONObject("comment");

			System.out.println(11);
			comment = couponDetailBean.new CouponComment();
			comment.count = commentObject.getString("count");
			JSONArray commmentarray = commentObject.getJSONArray("data");
			for (int i = 0; i < commmentarray.length(); i++) {

				JSONObject object2 = commmentarray.getJSONObject(i);

				data = comment.new Data();
				data.username = object2.getString("username");
				data.createTime = object2.getString("createTime");
				data.score = object2.getString("score");
				data.content = object2.getString("content");
			}
			// msg is read after the loop, so a missing msg throws with count already set and data
			// holding the last entry.
			comment.msg = commentObject.getString("msg");
			
			JSONObject commentObject2 = object.getJSONObject("loverate");
			loveRate = new LoveRate();
			loveRate.love = commentObject2.getInt("love");
			loveRate.hate = commentObject2.getInt("hate");
			System.out.println(loveRate.love);
			System.out.println(loveRate.hate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 统计已填充的字段个数
		int count = 0;

		// A counted field that was never set is null here and is not counted.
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
		// Nine fields are checked, so the result runs from 0 to 9; shopname, cat_code and the
		// nested objects are not counted. Nothing is reset first, so values from an earlier call
		// or a setter count too.
		return count;
	}

	/**
	 * Non-static inner class, so it can only be created through a MyCouponDetailBean instance, as
	 * ParseData does. It holds the comment count and message as strings.
	 */
	class CouponComment implements Serializable {
		public String count;
		public String msg;
		/**
		 * Created through a CouponComment instance. ParseData writes the package-private fields
		 * directly rather than through the setters.
		 */
		class Data implements Serializable {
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

			String username;
			String createTime;
			String score;
			String content;

		}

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

	}
	/**
	 * ParseData fills small_img_url from the "small" key and big_img_url from the "huge" key.
	 */
	public class DetailImage implements Serializable{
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
	 * Includes the static cat_code, so it shows the last value parsed by any instance. Title, shop
	 * and location fields are left out.
	 */
	@Override
	public String toString() {
		return "MyCouponDetailBean [catname=" + catname
				+ ", short_description=" + short_description
				+ ", preview_image=" + preview_image + ", rank=" + rank
				+ ", discount_lowest=" + discount_lowest + ", cur_price="
				+ cur_price + ", end_time=" + end_time + ", start_time="
				+ start_time + ", shop_description=" + shop_description 
				+ ",cat_code=" + cat_code
				+"]";
	}
	/**
	 * love and hate come from getInt on base.loverate, which throws JSONException if a key is
	 * missing or not numeric.
	 */
	class LoveRate implements Serializable {
		public int love;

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
		public int hate;
		public int love_rate;
	}
}
