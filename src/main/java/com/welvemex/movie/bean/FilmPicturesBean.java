/*
 * Turns the "FilmPictures" array of a JSON response into a list of still-picture records. Each
 * record holds the film number, film name, picture title and picture URL, all read as strings.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmPicturesBean implements Serializable {

	private static final long serialVersionUID = 4923117956206680807L;

	/**
	 * Returns null when the response has no "FilmPictures" array, and an empty array gives an
	 * empty list. If an entry lacks one of the four keys, getString throws and the loop stops,
	 * returning the entries read before it. For example, with three entries and the second missing
	 * "PictureUrl", the list holds one item.
	 */
	public static List<FilmPicturesBean> parse(JSONObject response) {
		List<FilmPicturesBean> data = null;
		try {
			JSONArray arrayPicture = response.getJSONArray("FilmPictures");
			data = new ArrayList<FilmPicturesBean>();
			arrayPicture.length();
			for (int i = 0; i < arrayPicture.length(); i++) {
				JSONObject item = arrayPicture.getJSONObject(i);
				if (item != null) {
					FilmPicturesBean mFilmPicturesBean = new FilmPicturesBean();
					mFilmPicturesBean.setFilmNo(item.getString("FilmNo"));
					mFilmPicturesBean.setFilmName(item.getString("FilmName"));
					mFilmPicturesBean.setPictureTitle(item.getString("PictureTitle"));
					mFilmPicturesBean.setPictureUrl(item.getString("PictureUrl"));
					//再将对象放入泛型集合
					data.add(mFilmPicturesBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/** 电影NO */
	private String FilmNo;
	/** 电影名称 */
	private String FilmName;
	/** 电影剧照标题 */
	private String PictureTitle;
	/** 电影剧照URL */
	private String PictureUrl;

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

	public String getPictureTitle() {
		return PictureTitle;
	}

	public void setPictureTitle(String pictureTitle) {
		this.PictureTitle = pictureTitle;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.PictureUrl = pictureUrl;
	}

}
