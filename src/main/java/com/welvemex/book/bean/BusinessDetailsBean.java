/*
 * Holds the data for one shop detail page, read from a JSON reply: base text fields, map
 * coordinates, two image lists, a list of FavorableInfoBean offers and an optional block of ddpay
 * offer fields. The static parse method creates a bean, copies values into it through the setters
 * in a fixed order, and returns it even when an exception stops the work, so only the fields set
 * before the failing key are filled. The rest of the class is plain accessors plus a toString that
 * prints most fields.
 */
package com.welvemex.book.bean;

import com.welvemex.common.util.StringUtils;
import com.welvemex.ui.bean.FavorableInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessDetailsBean implements Serializable{
		
	private static final long serialVersionUID = 2621505350795926001L;
		private String title;
		private String image;
		/**
		 * Read and written through getCommentsNum and setCommentsNum. parse fills it from the
		 * optional "comments" key, so it stays null when that key is absent.
		 */
		private String comment_number;
		private String distance;
		private Boolean isSelfSell;
		private String categoreName;
		private String address;
		private String tel;
		private String shopDetalUrl;
		/**
		 * x and y are both null unless parse found non-blank strings for both location values and
		 * parsed them as doubles.
		 */
		private Double x;
		private Double y;
		private String disCount;
		private String preCount;
		private String des;
		private String value;
		private String name;
		private String sta;
		private String msg;
		/**
		 * Public, and also reachable through accessors. parse leaves it null when the image value
		 * is blank; otherwise it holds the strings of the image array in order.
		 */
		public List<String> imageList=null;
		private String cooperateCardType;
		private String favorableDetail;
		/**
		 * Null unless the reply has an image_max key.
		 */
		public List<String> maxImageList=null;

    private List<FavorableInfoBean> favorableInfoBeanList;
    
    public List<FavorableInfoBean> getFavorableInfoBeanList() {
			return favorableInfoBeanList;
		}

		public void setFavorableInfoBeanList(
				List<FavorableInfoBean> favorableInfoBeanList) {
			this.favorableInfoBeanList = favorableInfoBeanList;
		}

	public List<String> getImageList() {
			return imageList;
		}

		public void setImageList(List<String> imageList) {
			this.imageList = imageList;
		}

		public List<String> getMaxImageList() {
			return maxImageList;
		}

		public void setMaxImageList(List<String> maxImageList) {
			this.maxImageList = maxImageList;
		}

	/**
		 * 优惠详情
		 */
		    private String sales_type;
		    /**
		     * start_time through end_date, along with gold_num, full_price and reduce_price, are
		     * filled only when the reply has a ddpay object, and then every one of those keys must
		     * be present.
		     */
		    private String start_time;
		    private String end_time;
		    private String discount;
		    private String fill_price;
		    private String minus_price;
		    private String hig_minus_price;
		    private String start_date;
		    private String end_date;
		    /**
		     * Holds the raw text of ddpay.remark. It is the empty string when ddpay has no remark
		     * and null when there is no ddpay at all.
		     */
		    private String remark;
		    private String exclusive;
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
		public String getCommentsNum() {
			return comment_number;
		}
		public void setCommentsNum(String commentsNum) {
			this.comment_number = commentsNum;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public Boolean getIsSelfSell() {
			return isSelfSell;
		}
		public void setIsSelfSell(Boolean isSelfSell) {
			this.isSelfSell = isSelfSell;
		}
		public String getCategoreName() {
			return categoreName;
		}
		public void setCategoreName(String categoreName) {
			this.categoreName = categoreName;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public String getShopDetalUrl() {
			return shopDetalUrl;
		}
		public void setShopDetalUrl(String shopDetalUrl) {
			this.shopDetalUrl = shopDetalUrl;
		}
		public String getDisCount() {
			return disCount;
		}
		public void setDisCount(String disCount) {
			this.disCount = disCount;
		}
		public String getPreCount() {
			return preCount;
		}
		public void setPreCount(String preCount) {
			this.preCount = preCount;
		}
			

	public Double getX() {
			return x;
		}
		public void setX(Double x) {
			this.x = x;
		}
		public Double getY() {
			return y;
		}
		public void setY(Double y) {
			this.y = y;
		}
		/**
		 * Returns the same des value as getDes.
		 */
		public String Des() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
		
		
		public String getCooperateCardType() {
			return cooperateCardType;
		}
		public void setCooperateCardType(String cooperateCardType) {
			this.cooperateCardType = cooperateCardType;
		}
		
		public String getDes() {
			return des;
		}
		
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	

	
	public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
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

		public String getFavorableDetail() {
			return favorableDetail;
		}

		public void setFavorableDetail(String favorableDetail) {
			this.favorableDetail = favorableDetail;
		}
		
		/**
		 * Prints the value to standard output on every call before returning it.
		 */
		public String getSales_type() {
		    	System.out.println("sales_type======"+sales_type);
			return sales_type;
		}

		public void setSales_type(String sales_type) {
			this.sales_type = sales_type;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		public String getFill_price() {
			return fill_price;
		}

		public void setFill_price(String fill_price) {
			this.fill_price = fill_price;
		}

		public String getMinus_price() {
			return minus_price;
		}

		public void setMinus_price(String minus_price) {
			this.minus_price = minus_price;
		}

		public String getHig_minus_price() {
			return hig_minus_price;
		}

		public void setHig_minus_price(String hig_minus_price) {
			this.hig_minus_price = hig_minus_price;
		}

		public String getStart_date() {
			return start_date;
		}

		public void setStart_date(String start_date) {
			this.start_date = start_date;
		}

		public String getEnd_date() {
			return end_date;
		}

		public void setEnd_date(String end_date) {
			this.end_date = end_date;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getExclusive() {
			return exclusive;
		}

		public void setExclusive(String exclusive) {
			this.exclusive = exclusive;
		}

		public String getInvoice() {
			return invoice;
		}

		public void setInvoice(String invoice) {
			this.invoice = invoice;
		}

		public String getOther_discount() {
			return other_discount;
		}

		public void setOther_discount(String other_discount) {
			this.other_discount = other_discount;
		}

		/**
		 * invoice, other_discount and exclusive are read from inside the remark object, and each
		 * stays null when its key is missing there.
		 */
		private String invoice;
		private String other_discount;
	    /**
	     * Filled from the ddpay key spelled goldNum, while full_price and reduce_price use keys of
	     * their own names.
	     */
	    private String gold_num;// 赠送了几金币
	    private String full_price;// 满多少元
	    private String reduce_price;// 减价格
	public String getGold_num() {
				return gold_num;
			}

			public void setGold_num(String gold_num) {
				this.gold_num = gold_num;
			}

			public String getFull_price() {
				return full_price;
			}

			public void setFull_price(String full_price) {
				this.full_price = full_price;
			}

			public String getReduce_price() {
				return reduce_price;
			}

			public void setReduce_price(String reduce_price) {
				this.reduce_price = reduce_price;
			}
			
			
		
		/**
		 * Leaves out gold_num, full_price and reduce_price, so those three never appear in this
		 * text.
		 */
		@Override
		public String toString() {
			return "BusinessDetailsBean [title=" + title + ", image=" + image
					+ ", distance=" + distance + ", isSelfSell=" + isSelfSell
					+ ", categoreName=" + categoreName + ", address=" + address
					+ ", tel=" + tel + ", shopDetalUrl=" + shopDetalUrl + ", x="
					+ x + ", y=" + y + ", cooperateCardType="
					+ cooperateCardType + ", favorableDetail=" + favorableDetail
					+ ", disCount=" + disCount + ", preCount=" + preCount
					+ ", des=" + des + ", name=" + name + ", value=" + value
					+ ", comment_number=" + comment_number + ", sta=" + sta
					+ ", msg=" + msg + ", imageList=" + imageList
					+ ", maxImageList=" + maxImageList
					+ ", favorableInfoBeanList=" + favorableInfoBeanList
					+ ", sales_type=" + sales_type + ", start_time="
					+ start_time + ", end_time=" + end_time + ", discount="
					+ discount + ", fill_price=" + fill_price
					+ ", minus_price=" + minus_price + ", hig_minus_price="
					+ hig_minus_price + ", start_date=" + start_date
					+ ", end_date=" + end_date + ", remark=" + remark
					+ ", exclusive=" + exclusive + ", invoice=" + invoice
					+ ", other_discount=" + other_discount + "]";
		}


		/**
		 * Returns a bean for any input, and a null response gives one whose fields are all null.
		 * msg and sta come first, and sta is not checked, so the data block is read whatever the
		 * status says. A getString, getJSONObject or getJSONArray call on a missing key throws,
		 * and the catch below then ends parsing with the fields set so far.
		 */
		public static BusinessDetailsBean parse(JSONObject response) {
			BusinessDetailsBean businessDetailsBean = new BusinessDetailsBean();
			JSONObject obj = null;
			JSONObject item = null;
			Double x;
			Double y;
			if (response != null) {
				try {
					businessDetailsBean.setMsg(response.getString("msg"));
					businessDetailsBean.setSta(response.getString("sta"));		
								// data and its base object are both required; without them only
								// msg and sta are set.
								obj = response.getJSONObject("data");							
									item = obj.getJSONObject("base");										
									businessDetailsBean.setTitle(item.getString("title"));
									businessDetailsBean.setImage(item.getString("image"));
									businessDetailsBean.setDistance(item.getString("distance"));
									// A value that is neither a JSON boolean nor the text true or
									// false throws here and ends parsing.
									businessDetailsBean.setIsSelfSell(item.getBoolean("isSelfSell"));
									businessDetailsBean.setCategoreName(item.getString("categoreName"));
									businessDetailsBean.setAddress(item.getString("address"));
									businessDetailsBean.setTel(item.getString("tel"));
									businessDetailsBean.setShopDetalUrl(item.getString("shopDetalUrl"));			
									businessDetailsBean.setDisCount(item.getString("disCount"));
									businessDetailsBean.setPreCount(item.getString("preCount"));		
									if(item.has("comments")){
										businessDetailsBean.setCommentsNum(item.getString("comments"));
									}
									// location is required, but its x and y values may be blank.
									// For example, x "116.3" with y "" leaves both coordinates
									// null, while a text such as "abc" makes parseDouble throw,
									// which the catch below also handles.
									JSONObject locationJSONObject = item.getJSONObject("location");
									String x1 = locationJSONObject.getString("x");
									String y1 = locationJSONObject.getString("y");
									if(!StringUtils.isBlank(x1)&&!StringUtils.isBlank(y1)){
										x = Double.parseDouble(x1);
										y = Double.parseDouble(y1);
										businessDetailsBean.setX(x);
										businessDetailsBean.setY(y);
									}
									JSONArray image;
									int len = 0;
									// The same image key already stored as text above is read
									// again here as an array of strings. When its text is blank,
									// the array read is skipped and imageList stays null.
									if(!StringUtils.isBlank(item.getString("image"))){
										image = item.getJSONArray("image");
										List<String> imageLists = new ArrayList<String>();
										String img;
										
										len = image.length();
										
										for (int i = 0; i < len; i++) {
											img = image.getString(i);											
											imageLists.add(img);			
											
										}	
											businessDetailsBean.setImageList(imageLists);
									}
									// image_max is optional and is copied into maxImageList in the
									// same way.
									if(item.has("image_max")){
										image = item.getJSONArray("image_max");
										List<String> imageLists = new ArrayList<String>();
										String img;
										len = image.length();
										for (int i = 0; i < len; i++) {
											img = image.getString(i);
											imageLists.add(img);
									}	
											businessDetailsBean.setMaxImageList(imageLists);
									}								
									// des, cooperateCardType and favorableDetail are required
									// keys.
									businessDetailsBean.setDes(item.getString("des"));
									businessDetailsBean.setCooperateCardType(item.getString("cooperateCardType"));
									businessDetailsBean.setFavorableDetail(item.getString("favorableDetail"));
									
				   // favorableInfo is required, and each element must carry all five offer keys.
				   // An empty array gives an empty list rather than null.
				   JSONArray array = item.getJSONArray("favorableInfo");
                   int length = array.length();
                   List<FavorableInfoBean> favorableInfoBeanList = new ArrayList<FavorableInfoBean>();
                   for (int i = 0; i < length; i++) {
                      JSONObject item2 = array.getJSONObject(i);
                      FavorableInfoBean favorableInfoBean = new FavorableInfoBean();
                      favorableInfoBean.setActive_name(item2.getString("active_name"));
                      favorableInfoBean.setOri_price(item2.getString("ori_price"));
                      favorableInfoBean.setActive_price(item2.getString("active_price"));
                      favorableInfoBean.setDiscount(item2.getString("discount"));
                      favorableInfoBean.setActive_desc(item2.getString("active_desc"));
                      favorableInfoBeanList.add(favorableInfoBean);
                   }   
                   businessDetailsBean.setFavorableInfoBeanList(favorableInfoBeanList);
                                    
                                    // ddpay is optional. Without it every ddpay field, remark
                                    // included, stays null.
                                    Boolean hasDdpay=item.has("ddpay");
                                    JSONObject ddpayObject;
                                   
                                    if(hasDdpay){
									 ddpayObject=item.getJSONObject("ddpay");
									 businessDetailsBean.setSales_type(ddpayObject.getString("sales_type"));
									 businessDetailsBean.setStart_time(ddpayObject.getString("start_time"));
									 businessDetailsBean.setEnd_time(ddpayObject.getString("end_time"));
									 businessDetailsBean.setDiscount(ddpayObject.getString("discount"));
									 businessDetailsBean.setFill_price(ddpayObject.getString("fill_price"));
									 businessDetailsBean.setMinus_price(ddpayObject.getString("minus_price"));
									 businessDetailsBean.setHig_minus_price(ddpayObject.getString("hig_minus_price"));
									 businessDetailsBean.setStart_date(ddpayObject.getString("start_date"));
									 businessDetailsBean.setEnd_date(ddpayObject.getString("end_date"));
									 // The key here is goldNum, although the field is gold_num.
									 businessDetailsBean.setGold_num(ddpayObject.getString("goldNum"));
									 businessDetailsBean.setFull_price(ddpayObject.getString("full_price"));
									 businessDetailsBean.setReduce_price(ddpayObject.getString("reduce_price"));
									 // remark is first stored as text and then read again as an
									 // object. getRemark therefore returns its text form, while
									 // exclusive, invoice and other_discount come from the
									 // object's optional keys.
									 if(ddpayObject.has("remark")){
                                      businessDetailsBean.setRemark(ddpayObject.getString("remark"));
                                      JSONObject objs=ddpayObject.getJSONObject("remark");
                                          if(objs.has("exclusive")){
                                          businessDetailsBean.setExclusive(objs.getString("exclusive"));
                                          }
                                          if(objs.has("invoice")){
                                          businessDetailsBean.setInvoice( objs.getString("invoice"));
                                          }
                                          if(objs.has("other_discount")){
                                          businessDetailsBean.setOther_discount(objs.getString("other_discount"));
                                          }
                                          
                                         // Returning here gives the same bean the final return
                                         // would, since nothing follows in the try block.
                                         return businessDetailsBean;
                                      }else{
                                          // A ddpay block with no remark is marked by the empty
                                          // string, which sets it apart from a reply with no
                                          // ddpay, where remark is null.
                                          businessDetailsBean.setRemark("");
    							}							 							 
							}								
								
							} catch (Exception e) {
								// Catching Exception covers both missing keys and number parse
								// failures. The trace is printed and the partly filled bean is
								// still returned.
								e.printStackTrace();
							}
						
			}
			return businessDetailsBean;
		}
	}
