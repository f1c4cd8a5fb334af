/*
 * Holds a bookable product's detail reply, parsed from a JSON root whose data.base object carries
 * the product, store, agent, price, stock and location fields. parse fills the bean in a fixed
 * order and returns it even for a null root or a failure partway through. After a failure, every
 * field past the failing key keeps its default. Besides plain copies, parse builds a list of image
 * URLs and turns the location strings into double coordinates. It also adds a name/value listing,
 * decoded from the goodsAttr string, to the describe text.
 */
package com.welvemex.book.bean;

import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 预定详情
 */

public class ReservationDetailBean implements Serializable {

	private static final long serialVersionUID = -2403599438191221783L;
	/**
	 * 商品名称
	 */
	private String title;
	/**
	 * 商品图片
	 */
	private String image;
	/**
	 * 商品所述商店ID
	 */
	private String belongStoreId;
	/**
	 * 商品所述商店
	 */
	private String belongStore;
	/**
	 * 商品所述商店电话
	 */
	private String tel;
	/**
	 * 商品所属门店地址
	 */
	private String belongAddress;
	/**
	 * 价格
	 */
	private String price;
	/**
	 * 预览价格
	 */
	private String pre_price;
	/**
	 * 退款说明
	 */
	private Boolean isRefundment;

	/**
	 * Longitude-style x and y come from base.location. Both stay 0.0 when either string is blank
	 * or parsing stops before location.
	 */
	private double x;
	private double y;
	/**
	 * 攻略页面
	 */
	private String glsUrl;
	/**
	 * 商品介绍
	 */
	private String howBuy;
	/**
	 * 商品使用描述
	 */
	private String describe;
	/**
	 * 是否代理商：0非代理商 1代理商
	 */
	private String isAgent;
	/**
	 * 代理商ID
	 */
	private String agentId;
	/**
	 * 代理商名称
	 */
	private String agentName;
	/**
	 * 商品库存
	 */
	private String storage;
	/**
	 * 返回状态码
	 */
	private String sta;
	/**
	 * 返回信息码
	 */
	private String msg;
	/**
	 * 规格id
	 */
	private String specId;
	/**
	 * 跳转页面
	 */
	private int status;
	/**
	 * 景点游标记
	 */
	private int isScenery;
	/**
	 * 多日票截止时间
	 */
	private String max_date;
	/**
	 * 是否支持红利支付
	 */
	private String isSupportRed;
	
	/**
	 * 图片地址
	 */
	private List<String> imageList;
	
	/**
	 * Filled by parse from the base.image array in array order. It is null when that key is absent
	 * and empty when the array is empty.
	 */
	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	/**
	 * The single try wraps every read, so any missing key, type mismatch or bad number stops
	 * parsing at that point. The exception is only printed, and the partly filled bean is still
	 * returned. msg is read before sta, so a missing sta still leaves msg set.
	 */
	public static ReservationDetailBean parse(JSONObject root) {
		ReservationDetailBean reservationDetailBean = new ReservationDetailBean();
		try {
			if (root != null) {
				reservationDetailBean.setMsg(root.getString("msg"));
				reservationDetailBean.setSta(root.getString("sta"));
				// data and base are required. Without them only msg and sta are filled.
				JSONObject data = root.getJSONObject("data");
				JSONObject base = data.getJSONObject("base");
				reservationDetailBean.setTitle(base.getString("title"));
				// image is optional, and each element is taken as a string. Its absence does not
				// stop the required fields below from being read.
				if (base.has("image")) {
					JSONArray array = base.getJSONArray("image");
					List<String> imageList = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						String url = array.getString(i);
						imageList.add(url);
					}
					reservationDetailBean.setImageList(imageList);
				}

				reservationDetailBean.setBelongStoreId(base
						.getString("belongStoreId"));
				reservationDetailBean
						.setBelongStore(base.getString("belongStore"));
				reservationDetailBean.setTel(base.getString("tel"));
				reservationDetailBean.setBelongAddress(base
						.getString("belongAddress"));
				reservationDetailBean.setPrice(base.getString("price"));
				reservationDetailBean.setPre_price(base.getString("prePrice"));
				// org.json getBoolean accepts a JSON boolean or the strings "true" and "false" in
				// any case. Any other value throws and ends parsing here.
				reservationDetailBean.setIsRefundment(base
						.getBoolean("isRefundment"));
				reservationDetailBean.setGlsUrl(base.getString("glsUrl"));
				reservationDetailBean.setHowBuy(base.getString("howBuy"));
				reservationDetailBean.setIsAgent(base.getString("isAgent"));
				reservationDetailBean.setAgentId(base.getString("agentId"));
				reservationDetailBean
						.setAgentName(base.getString("agentName"));
				reservationDetailBean.setStorage(base.getString("storage"));
				reservationDetailBean.setSpecId(base.getString("specId"));
				// org.json getInt accepts a number or a numeric string. A fractional value such as
				// 2.7 is cut to 2.
				reservationDetailBean.setStatus(base.getInt("status"));
				reservationDetailBean.setIsScenery(base.getInt("isScenery"));
				reservationDetailBean.setMax_date(base.getString("max_date"));
				reservationDetailBean.setIsSupportRed(base
						.getString("isSupportRed"));
				// location and its x and y keys are required. Coordinates are set only when both
				// strings are non-blank. For example, x "121.47" and y "31.23" become 121.47 and
				// 31.23. A non-blank, non-numeric value throws NumberFormatException, which skips
				// describe and goodsAttr.
				JSONObject location = base.getJSONObject("location");
				String x = location.getString("x");
				String y = location.getString("y");
				if (!StringUtils.isBlank(x) && !StringUtils.isBlank(y)) {
					reservationDetailBean.setX(Double.parseDouble(x));
					reservationDetailBean.setY(Double.parseDouble(y));
				}
				// describe is set first as plain text, so it survives if goodsAttr is missing or
				// fails to parse below.
				reservationDetailBean.setDescribe(base.getString("describe"));
				// goodsAttr arrives as a JSON-encoded string, not a nested object, so it is parsed
				// a second time with new JSONObject. A string that StringUtils.isBlank treats as
				// blank skips this block and keeps the plain describe.
				String goodsAttrStr = base.getString("goodsAttr");
				if (!StringUtils.isBlank(goodsAttrStr)) {
					String goodsAttrStrDescribe = "";
					JSONObject goodsAttr = new JSONObject(goodsAttrStr);
					// Every value under goodsAttr must itself be an object, or getJSONObject
					// throws and the whole block is abandoned. Objects missing name or value are
					// skipped. Lines follow the JSONObject's key iteration order, which org.json
					// does not tie to the source order.
					Iterator<String> keys = goodsAttr.keys();
					while (keys.hasNext()) {
						String next = keys.next();
						JSONObject attrJsonObject = goodsAttr
								.getJSONObject(next);
						if (attrJsonObject.has("name") && attrJsonObject.has("value")) {
							String name = attrJsonObject.getString("name");
							String value = attrJsonObject.getString("value");
							// Each attribute adds one line with a full-width colon. For example,
							// {"a":{"name":"Size","value":"L"}} adds "Size：L\n".
							goodsAttrStrDescribe += (name + "：" + value + "\n");
						}
					}
					// describe is read again from base rather than taken from the field. If any
					// attribute line was built, the result is the text, two newlines, then the
					// lines, for example "Intro\n\nSize：L\n". Otherwise the plain text is stored
					// again.
					String describe = base.getString("describe");
					if (!StringUtils.isBlank(goodsAttrStrDescribe)) {
						describe += ("\n\n" + goodsAttrStrDescribe);
					}
					reservationDetailBean.setDescribe(describe);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return reservationDetailBean;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBelongStoreId() {
		return belongStoreId;
	}

	public void setBelongStoreId(String belongStoreId) {
		this.belongStoreId = belongStoreId;
	}

	public String getBelongStore() {
		return belongStore;
	}

	public void setBelongStore(String belongStore) {
		this.belongStore = belongStore;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBelongAddress() {
		return belongAddress;
	}

	public void setBelongAddress(String belongAddress) {
		this.belongAddress = belongAddress;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPre_price() {
		return pre_price;
	}

	public void setPre_price(String pre_price) {
		this.pre_price = pre_price;
	}

	public Boolean getIsRefundment() {
		return isRefundment;
	}

	public void setIsRefundment(Boolean isRefundment) {
		this.isRefundment = isRefundment;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getGlsUrl() {
		return glsUrl;
	}

	public void setGlsUrl(String glsUrl) {
		this.glsUrl = glsUrl;
	}

	public String getHowBuy() {
		return howBuy;
	}

	public void setHowBuy(String howBuy) {
		this.howBuy = howBuy;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getIsAgent() {
		return isAgent;
	}

	public void setIsAgent(String isAgent) {
		this.isAgent = isAgent;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsScenery() {
		return isScenery;
	}

	public void setIsScenery(int isScenery) {
		this.isScenery = isScenery;
	}

	public String getMax_date() {
		return max_date;
	}

	public void setMax_date(String max_date) {
		this.max_date = max_date;
	}

	public String getIsSupportRed() {
		return isSupportRed;
	}

	public void setIsSupportRed(String isSupportRed) {
		this.isSupportRed = isSupportRed;
	}

	@Override
	public String toString() {
		return "ReservationDetailBean [title=" + title + ", image=" + image
				+ ", belongStoreId=" + belongStoreId + ", belongStore="
				+ belongStore + ", tel=" + tel + ", belongAddress="
				+ belongAddress + ", price=" + price + ", pre_price="
				+ pre_price + ", isRefundment=" + isRefundment + ", x=" + x
				+ ", y=" + y + ", glsUrl=" + glsUrl + ", howBuy=" + howBuy
				+ ", describe=" + describe + ", isAgent=" + isAgent
				+ ", agentId=" + agentId + ", agentName=" + agentName
				+ ", storage=" + storage + ", sta=" + sta + ", msg=" + msg
				+ ", specId=" + specId + ", status=" + status + ", isScenery="
				+ isScenery + ", max_date=" + max_date + ", imageList="
				+ imageList + ", isSupportRed=" + isSupportRed + "]";
	}

}
