/*
 * Sorts theater-with-distance beans by ascending distance, returning 1, 0 or -1. Both arguments
 * must be TheaterAddDistanceBean, or the casts throw ClassCastException.
 */
package com.welvemex.movie.util;

import com.welvemex.movie.bean.TheaterAddDistanceBean;

import java.util.Comparator;

public class ComparatorDistance implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		TheaterAddDistanceBean d1 = (TheaterAddDistanceBean) obj1;
		TheaterAddDistanceBean d2 = (TheaterAddDistanceBean) obj2;

		double price1 = d1.getDistance();
		double price2 = d2.getDistance();
		return price1 > price2 ? 1 : (price1 == price2) ? 0 : -1; // 升序
	}
}
