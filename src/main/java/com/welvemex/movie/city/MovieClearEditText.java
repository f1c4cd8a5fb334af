package com.welvemex.movie.city;

import android.content.Context;
import android.util.AttributeSet;

import com.welvemex.city.ClearEditText;

/**
 * The filter box of the movie city list: the app city screen's ClearEditText under the name the
 * movie layout declares.
 */
public class MovieClearEditText extends ClearEditText {

	public MovieClearEditText(Context context) {
		super(context);
	}

	public MovieClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
