package com.welvemex.movie.bean;

/**
 * A cinema of the list with its distance from the user: distance in metres (for sorting) and
 * distanceStr as shown ("800米", "1.2公里").
 */
public class TheaterAddDistanceBean {

	private TheaterListBean theaterBean;
	private String distanceStr;
	private double distance;

	public TheaterListBean getTheaterBean() {
		return theaterBean;
	}

	public void setTheaterBean(TheaterListBean theaterBean) {
		this.theaterBean = theaterBean;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
