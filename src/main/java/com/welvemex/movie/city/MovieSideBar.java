package com.welvemex.movie.city;

import android.content.Context;
import android.util.AttributeSet;

import com.welvemex.city.SideBar;

/**
 * The A-Z index of the movie city list: the app city screen's SideBar under the name the movie
 * layout declares.
 */
public class MovieSideBar extends SideBar {

	public MovieSideBar(Context context) {
		super(context);
	}

	public MovieSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
