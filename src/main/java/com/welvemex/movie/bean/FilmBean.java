package com.welvemex.movie.bean;

import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A film, or one showtime of a film at a cinema. Read from the movie replies, whose keys are the
 * field names (FilmNo, FilmName, FrontImg ...). sta and msg are static: every parse overwrites
 * them.
 */
public class FilmBean implements Serializable {

	private static final long serialVersionUID = -3786420131412958722L;

	public static String sta;

	public static String msg;

	/** 海报 */
	private String FrontImg;
	/** 影片名称 */
	private String FilmName;
	/** 平均分 */
	private String AverageDegree;
	/** 导演 */
	private String Directors;
	/** 主演 */
	private String MainActors;
	/** 时长(分钟) */
	private String Duration;
	/** 语言 */
	private String Language;
	/** 简介 */
	private String FilmDesc;
	/** 是否可用红包 */
	private String IsSupportRed;
	/** 影片编号 */
	private String FilmNo;
	/** 放映类型 0:2D 1:3D 2:4D 3:IMAX */
	private String ShowType;
	/** 开场时间 */
	private String ShowTime;
	/** 结束时间 */
	private String EndTime;
	/** 厅名 */
	private String HallName;
	/** 售价 */
	private String SalePrice;
	/** 商家名称 */
	private String BusinessName;
	/** 场次编号 */
	private String SeqNo;
	/** 放映日期 yyyy-MM-dd */
	private String ShowDate;

	/** 影片剧照 (film detail only) */
	private List<FilmPicturesBean> filmPicturesBeanList = new ArrayList<FilmPicturesBean>();

	/** 今天/明天/后天的场次 (showtime list only) */
	private List<FilmBean> todayList = new ArrayList<FilmBean>();
	private List<FilmBean> tomorrowList = new ArrayList<FilmBean>();
	private List<FilmBean> dayAfterTomorrowList = new ArrayList<FilmBean>();

	private static FilmBean fromJson(JSONObject item) {
		FilmBean bean = new FilmBean();
		bean.FrontImg = item.optString("FrontImg");
		bean.FilmName = item.optString("FilmName");
		bean.AverageDegree = item.optString("AverageDegree");
		bean.Directors = item.optString("Directors");
		bean.MainActors = item.optString("MainActors");
		bean.Duration = item.optString("Duration");
		bean.Language = item.optString("Language");
		bean.FilmDesc = item.optString("FilmDesc");
		bean.IsSupportRed = item.optString("IsSupportRed");
		bean.FilmNo = item.optString("FilmNo");
		bean.ShowType = item.optString("ShowType");
		bean.ShowTime = item.optString("ShowTime");
		bean.EndTime = item.optString("EndTime");
		bean.HallName = item.optString("HallName");
		bean.SalePrice = item.optString("SalePrice");
		bean.BusinessName = item.optString("BusinessName");
		bean.SeqNo = item.optString("SeqNo");
		bean.ShowDate = item.optString("ShowDate");
		return bean;
	}

	private static void readStatus(JSONObject response) {
		sta = response.optString("sta", null);
		msg = response.optString("msg", null);
	}

	/**
	 * act=movie&op=get_film_detail: the film in the data object, its stills in data.FilmPictures.
	 * Never returns null; an unreadable reply gives an empty film.
	 */
	public static FilmBean parseFilmDetail(JSONObject response) {
		readStatus(response);
		JSONObject data = response.optJSONObject("data");
		if (data == null) {
			return new FilmBean();
		}
		FilmBean bean = fromJson(data);
		List<FilmPicturesBean> pictures = FilmPicturesBean.parse(data);
		if (pictures != null) {
			bean.filmPicturesBeanList = pictures;
		}
		return bean;
	}

	/**
	 * act=movie&op=get_showtime_area_cinema: the films of a cinema (data array). The film with the
	 * given number is moved to the front, because the poster gallery opens on position 0.
	 */
	public static List<FilmBean> parseFilmList(JSONObject response, String filmNo) {
		readStatus(response);
		List<FilmBean> list = new ArrayList<FilmBean>();
		JSONArray data = response.optJSONArray("data");
		if (data == null) {
			return list;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item == null) {
				continue;
			}
			FilmBean bean = fromJson(item);
			if (filmNo != null && filmNo.equals(bean.FilmNo)) {
				list.add(0, bean);
			} else {
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * act=movie&op=get_showtime_cinema_film: the showtimes of a film at a cinema (data array),
	 * sorted by their ShowDate into today, tomorrow and the day after; other days are dropped.
	 * Returns null when the reply has no data array.
	 */
	public static FilmBean parseFilmShowList(JSONObject response) {
		readStatus(response);
		JSONArray data = response.optJSONArray("data");
		if (data == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		String today = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = format.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String dayAfterTomorrow = format.format(calendar.getTime());

		FilmBean bean = new FilmBean();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item == null) {
				continue;
			}
			FilmBean show = fromJson(item);
			String date = show.ShowDate == null ? "" : show.ShowDate.trim();
			// the date may carry a time part
			if (date.length() > 10) {
				date = date.substring(0, 10);
			}
			if (today.equals(date)) {
				bean.todayList.add(show);
			} else if (tomorrow.equals(date)) {
				bean.tomorrowList.add(show);
			} else if (dayAfterTomorrow.equals(date)) {
				bean.dayAfterTomorrowList.add(show);
			} else {
				LogUtils.i(FilmBean.class.getSimpleName(), "showtime outside the three days: " + date);
			}
		}
		return bean;
	}

	public String getFrontImg() {
		return FrontImg;
	}

	public String getFilmName() {
		return FilmName;
	}

	public String getAverageDegree() {
		return AverageDegree;
	}

	public String getDirectors() {
		return Directors;
	}

	public String getMainActors() {
		return MainActors;
	}

	public String getDuration() {
		return Duration;
	}

	public String getLanguage() {
		return Language;
	}

	public String getFilmDesc() {
		return FilmDesc;
	}

	public String getIsSupportRed() {
		return IsSupportRed;
	}

	public String getFilmNo() {
		return FilmNo;
	}

	public String getShowType() {
		return ShowType;
	}

	public String getShowTime() {
		return ShowTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public String getHallName() {
		return HallName;
	}

	public String getSalePrice() {
		return SalePrice;
	}

	public String getBusinessName() {
		return BusinessName;
	}

	public String getSeqNo() {
		return SeqNo;
	}

	public String getShowDate() {
		return ShowDate;
	}

	public List<FilmPicturesBean> getFilmPicturesBeanList() {
		return filmPicturesBeanList;
	}

	public List<FilmBean> getTodayList() {
		return todayList;
	}

	public List<FilmBean> getTomorrowList() {
		return tomorrowList;
	}

	public List<FilmBean> getDayAfterTomorrowList() {
		return dayAfterTomorrowList;
	}

	@Override
	public String toString() {
		return "FilmBean [FilmNo=" + FilmNo + ", FilmName=" + FilmName + ", ShowType=" + ShowType + ", ShowDate="
				+ ShowDate + ", ShowTime=" + ShowTime + ", SeqNo=" + SeqNo + ", todayList=" + todayList.size()
				+ ", tomorrowList=" + tomorrowList.size() + ", dayAfterTomorrowList=" + dayAfterTomorrowList.size()
				+ "]";
	}
}
