/*
 * Models a film in a list and builds such lists from JSON. parse and parseUpComing both record the
 * response's "sta" and "msg" in static fields. They then walk the "data" array and copy each
 * entry's keys into a new bean through its setters, with parseUpComing reading only a subset of
 * the keys. The static data field is read and written only through getData and setData.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 正在上映电影实体
 *
 */
public class MovieListBean implements Serializable {

	private static final long serialVersionUID = 797847310607654549L;

	/**
	 * Separate from the local list each parser returns; neither parser stores its result here.
	 */
	public static List<MovieListBean> data;

	public static int total;

	/**
	 * Static, so every call to either parser overwrites it for all callers.
	 */
	public static String sta;

	public static String msg;

	/**
	 * Returns null when "sta", "msg" or "data" is missing, because the exception comes before the
	 * list is created. If an entry lacks any key read below, or Duration or AverageDegree cannot
	 * be read as a number, the loop stops and the list keeps only the earlier entries. For
	 * example, with four entries and the third lacking "HengPic", two are returned.
	 */
	public static List<MovieListBean> parse(JSONObject response) {
		List<MovieListBean> data = null;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			JSONArray arraydata = response.getJSONArray("data");
			data = new ArrayList<MovieListBean>();
			int length = arraydata.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = arraydata.getJSONObject(i);
				if (item != null) {
					//就将JSON对象转换成Bean对象
					MovieListBean movieListBean = new MovieListBean();
					movieListBean.setFilmNo(item.getString("FilmNo"));
					movieListBean.setFilmName(item.getString("FilmName"));
					// The JSON key is "FrontImg"; it is stored and read through setFrontImage and
					// getFrontImage.
					movieListBean.setFrontImage(item.getString("FrontImg"));
					movieListBean.setLanguage(item.getString("Language"));
					// getInt and getDouble throw when the value cannot be read as a number, which
					// ends the whole loop as described above.
					movieListBean.setDuration(item.getInt("Duration"));
					movieListBean.setFilmType(item.getString("FilmType"));
					movieListBean.setCompany(item.getString("Company"));
					movieListBean.setDirector(item.getString("Director"));
					movieListBean.setMainActors(item.getString("MainActors"));
					movieListBean.setFirstShowDate(item.getString("FirstShowDate"));
					movieListBean.setOriginArea(item.getString("OriginArea"));
					movieListBean.setAverageDegree(item.getDouble("AverageDegree"));

					movieListBean.setSaleAmount(item.getString("SaleAmount"));

					movieListBean.setFouseAmount(item.getString("FouseAmount"));
					movieListBean.setSalePrice(item.getString("SalePrice"));
					movieListBean.setTickerPrice(item.getString("TicketPrice"));

					movieListBean.setHengPic(item.getString("HengPic"));
					movieListBean.setGaoqingPic(item.getString("GaoqingPic"));

					//再将对象放入泛型集合
					data.add(movieListBean);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Follows the same failure rules as parse: null when a top-level key is missing, and a
	 * shortened list when an entry fails. Only the keys read below are required, so entries
	 * without price or picture keys still parse here.
	 */
	public static List<MovieListBean> parseUpComing(JSONObject response) {
		List<MovieListBean> data = null;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			JSONArray arraydata = response.getJSONArray("data");
			data = new ArrayList<MovieListBean>();
			int length = arraydata.length();
			for (int i = 0; i < length; i++) {
				JSONObject item = arraydata.getJSONObject(i);
				if (item != null) {
					//就将JSON对象转换成Bean对象
					MovieListBean movieListBean = new MovieListBean();
					movieListBean.setFilmNo(item.getString("FilmNo"));
					movieListBean.setFilmName(item.getString("FilmName"));
					movieListBean.setFrontImage(item.getString("FrontImg"));
					movieListBean.setLanguage(item.getString("Language"));
					movieListBean.setDuration(item.getInt("Duration"));
					movieListBean.setFilmType(item.getString("FilmType"));
					movieListBean.setCompany(item.getString("Company"));
					movieListBean.setDirector(item.getString("Director"));
					movieListBean.setMainActors(item.getString("MainActors"));
					movieListBean.setFirstShowDate(item.getString("FirstShowDate"));
					movieListBean.setOriginArea(item.getString("OriginArea"));
					movieListBean.setAverageDegree(item.getDouble("AverageDegree"));

					// SaleAmount, SalePrice, TicketPrice, HengPic and GaoqingPic are never read
					// here. Callers using these beans get null from their getters.
					movieListBean.setFouseAmount(item.getString("FouseAmount"));

					//再将对象放入泛型集合
					data.add(movieListBean);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the sta
	 */
	public static String getSta() {
		return sta;
	}

	/**
	 * @param sta
	 *            the sta to set
	 */
	public static void setSta(String sta) {
		MovieListBean.sta = sta;
	}

	/**
	 * @return the msg
	 */
	public static String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public static void setMsg(String msg) {
		MovieListBean.msg = msg;
	}

	/**
	 * @return the data
	 */
	public static List<MovieListBean> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public static void setData(List<MovieListBean> data) {
		MovieListBean.data = data;
	}

	/**
	 * 电影NO
	 */
	private String FilmNo;

	/**
	 * 电影名称
	 */
	private String FilmName;

	/**
	 * 电影图片路径
	 */
	private String FrontImg;

	/**
	 * 语言
	 */
	private String Language;

	/**
	 * 片长
	 */
	private Integer Duration;

	/**
	 * 影片类型
	 */
	private String FilmType;

	/**
	 * 出品公司
	 */
	private String Company;

	/**
	 * 导演
	 */
	private String Director;

	/**
	 * 主演
	 */
	private String MainActors;

	/**
	 * 首映时间
	 */
	private String FirstShowDate;

	/**
	 * 地区
	 */
	private String OriginArea;

	/**
	 * 影片评分
	 */
	private Double AverageDegree;

	/**
	 * 座次售卖率
	 */
	private String SaleAmount;

	/**
	 * Both parsers fill this from the "FouseAmount" key.
	 */
	private String FouseAmount;

	/**
	 * 票价
	 */
	private String SalePrice;

	/**
	 * 影片最后票价
	 */
	private String TicketPrice;

	/** 影片横向图 */
	private String HengPic;

	/** 影片高清封面 */
	private String GaoqingPic;

	/**
	 * The parsers use this no-arg constructor to create an empty bean, then fill it through the
	 * setters.
	 */
	public MovieListBean() {
		super();
	}

	public String getFilmNo() {
		return FilmNo;
	}

	public void setFilmNo(String filmNo) {
		this.FilmNo = filmNo;
	}

	public String getFilmName() {
		return FilmName;
	}

	public void setFilmName(String filmName) {
		this.FilmName = filmName;
	}

	public String getFrontImage() {
		return FrontImg;
	}

	public void setFrontImage(String FrontImg) {
		this.FrontImg = FrontImg;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		this.Language = language;
	}

	/**
	 * Boxed, so it stays null until set. UpComingListAdapter calls toString on it and needs a bean
	 * that was filled.
	 */
	public Integer getDuration() {
		return Duration;
	}

	public void setDuration(Integer duration) {
		this.Duration = duration;
	}

	public String getFilmType() {
		return FilmType;
	}

	public void setFilmType(String filmType) {
		this.FilmType = filmType;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		this.Company = company;
	}

	public String getDirector() {
		return Director;
	}

	public void setDirector(String director) {
		this.Director = director;
	}

	public String getMainActors() {
		return MainActors;
	}

	public void setMainActors(String mainActors) {
		this.MainActors = mainActors;
	}

	public String getFirstShowDate() {
		return FirstShowDate;
	}

	public void setFirstShowDate(String firstShowDate) {
		this.FirstShowDate = firstShowDate;
	}

	public String getOriginArea() {
		return OriginArea;
	}

	public void setOriginArea(String originArea) {
		this.OriginArea = originArea;
	}

	/**
	 * Declared as Number though the field holds a Double, so callers read it through Number
	 * methods such as doubleValue or toString.
	 */
	public Number getAverageDegree() {
		return AverageDegree;
	}

	public void setAverageDegree(Double averageDegree) {
		this.AverageDegree = averageDegree;
	}

	public String getSaleAmount() {
		return SaleAmount;
	}

	public void setSaleAmount(String saleAmount) {
		this.SaleAmount = saleAmount;
	}

	public String getFouseAmount() {
		return FouseAmount;
	}

	public void setFouseAmount(String fouseAmount) {
		this.FouseAmount = fouseAmount;
	}

	public String getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(String salePrice) {
		this.SalePrice = salePrice;
	}

	/**
	 * Returns the TicketPrice field, which parse fills from the "TicketPrice" key.
	 */
	public String getTickerPrice() {
		return TicketPrice;
	}

	public void setTickerPrice(String tickerPrice) {
		this.TicketPrice = tickerPrice;
	}

	public String getHengPic() {
		return HengPic;
	}

	public void setHengPic(String hengPic) {
		this.HengPic = hengPic;
	}

	public String getGaoqingPic() {
		return GaoqingPic;
	}

	public void setGaoqingPic(String gaoqingPic) {
		this.GaoqingPic = gaoqingPic;
	}

	@Override
	public String toString() {
		// Lists every field except FouseAmount; null fields print as "null".
		return "MovieListBean [filmNo=" + FilmNo + ", filmName=" + FilmName + ", FrontImg=" + FrontImg + ", language=" + Language + ", duration="
				+ Duration + ", filmType=" + FilmType + ", company=" + Company + ", director=" + Director + ", mainActors=" + MainActors
				+ ", firstShowDate=" + FirstShowDate + ", originArea=" + OriginArea + ", averageDegree=" + AverageDegree + ",saleAmount=" + SaleAmount
				+ ",salePrice=" + SalePrice + ",tickerPrice=" + TicketPrice + ",hengPic=" + HengPic + ",gaoqingPic=" + GaoqingPic + "]";
	}

}
