/*
 * Fills list rows with upcoming-film details from the MovieListBean items held by AdapterBase.
 * getExView builds a row or reuses one through ViewHolder. It writes the title, rating, language,
 * type and length as labelled text, and hands the poster URL to the shared BitmapUtils loader set
 * up in the constructor.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieListBean;

public class UpComingListAdapter extends AdapterBase<MovieListBean> {

	protected Context mContext;
	/** 图片加载器 */
	public static BitmapUtils bitmapUtils;

	public UpComingListAdapter(Context context) {
		this.mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		// RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888, which
		// suits opaque posters.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	protected View getExView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Views are inflated and looked up only for a new row; recycled rows take the cached
		// ViewHolder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotmovie, null);
			holder = new ViewHolder();
			/** top */
			holder.movielistlogo_Iv = (ImageView) convertView.findViewById(R.id.movielistlogo_Iv);
			holder.moviename_title_Tv = (TextView) convertView.findViewById(R.id.moviename_title_Tv);
			holder.movie_averagedegree_Tv = (TextView) convertView.findViewById(R.id.movie_averagedegree_Tv);
			holder.movie_language_Tv = (TextView) convertView.findViewById(R.id.movie_language_Tv);
			holder.movie_type_Tv = (TextView) convertView.findViewById(R.id.movie_type_Tv);
			holder.movie_duration_Tv = (TextView) convertView.findViewById(R.id.movie_duration_Tv);

			holder.hot_film_Btn = (Button) convertView.findViewById(R.id.hot_film_Btn);
			holder.upcoming_film_Btn = (Button) convertView.findViewById(R.id.upcoming_film_Btn);
			// The layout also serves hot films, so the hot button is hidden and the upcoming
			// button shown. This is done once per inflated row because it never changes between
			// items.
			holder.hot_film_Btn.setVisibility(View.GONE);
			holder.upcoming_film_Btn.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MovieListBean movieListBean = this.getList().get(position);
		holder.moviename_title_Tv.setText(StringUtils.checkIsNull(movieListBean.getFilmName()));
		// A rating of 8.5 is shown as "8.5分". getAverageDegree must be non-null here because
		// toString is called on it.
		holder.movie_averagedegree_Tv.setText(new StringBuilder(String.valueOf(StringUtils.checkIsNull(movieListBean.getAverageDegree().toString()))).append("分").toString());
		holder.movie_language_Tv.setText("语言:" + StringUtils.checkIsNull(movieListBean.getLanguage()));
		holder.movie_type_Tv.setText("类型:" + StringUtils.checkIsNull(movieListBean.getFilmType()));
		// A Duration of 120 yields "片长:120分钟".
		holder.movie_duration_Tv.setText("片长:" + StringUtils.checkIsNull(movieListBean.getDuration().toString()) + "分钟");

		/** 下载图片 */
		String image = movieListBean.getFrontImage();
		// With a blank URL no load starts, so the row shows the default poster instead.
		if (!StringUtils.isBlank(image)) {
			bitmapUtils.display(holder.movielistlogo_Iv, image);
		} else {
			// A recycled row may still show the previous film's poster, so the default image is
			// set explicitly.
			holder.movielistlogo_Iv.setImageResource(R.drawable.shoplistpic);
		}
		return convertView;
	}

	private static final class ViewHolder {

		ImageView movielistlogo_Iv;

		TextView moviename_title_Tv;
		TextView movie_averagedegree_Tv;
		TextView movie_language_Tv;
		TextView movie_type_Tv;
		TextView movie_duration_Tv;

		Button hot_film_Btn;
		Button upcoming_film_Btn;

	}

}
