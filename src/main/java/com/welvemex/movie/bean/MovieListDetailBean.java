/*
 * Turns a movie-detail JSON response into one MovieListDetailBean, reading the film fields from
 * its "data" object and building a FilmPicturesBean list from its "FilmPictures" array. The
 * response's "sta" and "msg" are stored in static fields rather than on the returned object, so
 * every instance shares them and each parse call overwrites them. Getters and setters expose the
 * parsed values, and toString prints every instance field.
 */
package com.welvemex.movie.bean;

import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电影列表详细数据Entity
 */
public class MovieListDetailBean implements Serializable{
	private static final long serialVersionUID = -1619229684812723089L;
	/**
	 * Status and message of the most recent response passed to parse, from any caller; they are
	 * not tied to a particular bean, so read them right after the parse call they belong to.
	 */
	public static String sta;
	public static String msg;
	
	public static HashMap<String, String> data;
	//电影游乐编号
	private String FilmNo;
	//电影名称
	private String FilmName;
	//正面图
	private String FrontImg;
	//关注度
	private String FouseAmount;
    //出票量
	private String SaleAmount;
	//评分
	private Double AverageDegree;
    //主演
	private String MainActors;
	//导演
	private String Directors;
	//产地
	private String OriginArea;
	//影片类型
	private String FilmType;
	//影片时长
	private Integer Duration;
	//首映日期
	private String FirstShowDate;
	//影片语言
	private String Language;
	//影片简介
	private String FilmDesc;
	//横向宣传片
	private String HengPic;
	//高清长图
	private String GaoqingPic;
	//影片视频
	private String FilmVideos;
	
	private List<FilmPicturesBean> FilmPictures;

	/**
	 * Exceptions are printed and swallowed, never thrown; a null response or a missing "sta",
	 * "msg" or "data" returns null. The bean is created before its fields are set, so a later
	 * failure returns a partly filled bean: for example, a non-numeric "Duration" leaves
	 * FirstShowDate, Language, FilmDesc and FilmPictures null.
	 */
	public static MovieListDetailBean parse(JSONObject response) {
		MovieListDetailBean movieListDetailBean = null;
		try{
			
			// Read first, so a response missing "sta" or "msg" fails before any film data is
			// touched and parse returns null.
			sta = response.getString("sta");
			msg = response.getString("msg");
			
			// This local variable shadows the static data map, which parse leaves unchanged.
			JSONObject data = response.getJSONObject("data");		
			if(data != null){
				movieListDetailBean = new MovieListDetailBean();
				movieListDetailBean.setFilmNo(data.getString("FilmNo"));
				movieListDetailBean.setFilmName(data.getString("FilmName"));
				movieListDetailBean.setDirectors(data.getString("Directors"));
				movieListDetailBean.setFrontImg(data.getString("FrontImg"));
				movieListDetailBean.setMainActors(data.getString("MainActors"));
				// org.json accepts numeric strings here; a value that is not a number throws, and
				// parsing stops at this key.
				movieListDetailBean.setAverageDegree(data.getDouble("AverageDegree"));
				movieListDetailBean.setDuration(data.getInt("Duration"));
				movieListDetailBean.setFirstShowDate(data.getString("FirstShowDate"));
				movieListDetailBean.setLanguage(data.getString("Language"));
				movieListDetailBean.setFilmDesc(data.getString("FilmDesc"));
				// The value is read as a string only to test it with StringUtils.isBlank; in the
				// blank case FilmPictures stays null rather than becoming an empty list.
				String moviePictures = data.getString("FilmPictures");
				if(!StringUtils.isBlank(moviePictures)){
					JSONArray moviePicturesArrayData = data.getJSONArray("FilmPictures");
					List<FilmPicturesBean> mFilmPicturesBeanList = new ArrayList<FilmPicturesBean>();
					// An element that is not an object, or that lacks one of the four keys, throws
					// out of the loop. The list is attached only after the loop, so a failure
					// leaves FilmPictures null while the earlier fields stay set.
					for (int i = 0; i < moviePicturesArrayData.length(); i++) {
						JSONObject item = moviePicturesArrayData.getJSONObject(i);
						FilmPicturesBean mFilmPicturesBean = new FilmPicturesBean();
						mFilmPicturesBean.setFilmNo(item.getString("FilmNo"));
						mFilmPicturesBean.setFilmName(item.getString("FilmName"));
						mFilmPicturesBean.setPictureTitle(item.getString("PictureTitle"));
						mFilmPicturesBean.setPictureUrl(item.getString("PictureUrl"));
						mFilmPicturesBeanList.add(mFilmPicturesBean);
					}
					movieListDetailBean.setFilmPictures(mFilmPicturesBeanList);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		return movieListDetailBean;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		MovieListDetailBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		MovieListDetailBean.msg = msg;
	}

	public String getFilmNo() {
		return FilmNo;
	}
	public void setFilmNo(String filmNo) {
		FilmNo = filmNo;
	}
	public String getFilmName() {
		return FilmName;
	}
	public void setFilmName(String filmName) {
		FilmName = filmName;
	}
	public String getFrontImg() {
		return FrontImg;
	}
	public void setFrontImg(String frontImg) {
		FrontImg = frontImg;
	}

	public Double getAverageDegree() {
		return AverageDegree;
	}
	public void setAverageDegree(Double averageDegree) {
		AverageDegree = averageDegree;
	}
	public String getMainActors() {
		return MainActors;
	}
	public void setMainActors(String mainActors) {
		MainActors = mainActors;
	}
	public String getDirectors() {
		return Directors;
	}
	public void setDirectors(String directors) {
		Directors = directors;
	}
	public Integer getDuration() {
		return Duration;
	}
	public void setDuration(Integer duration) {
		Duration = duration;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getFilmDesc() {
		return FilmDesc;
	}
	public void setFilmDesc(String filmDesc) {
		FilmDesc = filmDesc;
	}
	public List<FilmPicturesBean> getFilmPictures() {
		return FilmPictures;
	}
	public void setFilmPictures(List<FilmPicturesBean> filmPictures) {
		FilmPictures = filmPictures;
	}
	public String getFirstShowDate() {
		return FirstShowDate;
	}
	public void setFirstShowDate(String firstShowDate) {
		FirstShowDate = firstShowDate;
	}
	@Override
	public String toString() {
		return "MovieListDetailBean [FilmNo=" + FilmNo + ", FilmName=" + FilmName + ", FrontImg=" + FrontImg + ", FouseAmount=" + FouseAmount + ", SaleAmount=" + SaleAmount + ", AverageDegree=" + AverageDegree + ", MainActors=" + MainActors
				+ ", Directors=" + Directors + ", OriginArea=" + OriginArea + ", FilmType=" + FilmType + ", Duration=" + Duration + ", FirstShowDate=" + FirstShowDate + ", Language=" + Language + ", FilmDesc=" + FilmDesc + ", HengPic="
				+ HengPic + ", GaoqingPic=" + GaoqingPic + ", FilmVideos=" + FilmVideos + ", FilmPictures=" + FilmPictures + "]";
	}



}
