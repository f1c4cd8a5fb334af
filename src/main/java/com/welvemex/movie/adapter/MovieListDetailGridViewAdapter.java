package com.welvemex.movie.adapter;

import android.content.Context;

/**
 * Stills grid of the old film detail screen (MovieListDetail): the same grid as
 * FilmPicturesGridViewAdapter, which the current film detail uses.
 */
public class MovieListDetailGridViewAdapter extends FilmPicturesGridViewAdapter {

	public MovieListDetailGridViewAdapter(Context mContext) {
		super(mContext);
	}
}
