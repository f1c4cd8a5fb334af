/*
 * Binds each MovieListDetailBean from the AdapterBase list into an item_movie_list_detail row
 * showing title, director, rating, cast, running time, language and description, plus one of two
 * status buttons. getExView inflates a row only when no recycled view is passed in, and keeps the
 * row's child views in a ViewHolder stored as the view's tag so later calls skip findViewById. The
 * button is chosen by comparing today's date, formatted as yyyy-MM-dd, with the film's first show
 * date string.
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
import com.welvemex.movie.bean.MovieListDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电影详情界面影片列表布局
 */
public class MovieListDetailAdapter extends AdapterBase<MovieListDetailBean> {
	protected Context mContext;

	/**
	 * Static, so each new adapter replaces the one instance shared by every adapter of this class;
	 * it uses a placeholder for both loading and failed images, and RGB_565 bitmaps at two bytes
	 * per pixel.
	 */
	public static BitmapUtils bitmapUtils;

	public MovieListDetailAdapter(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * A recycled convertView carries one of these in its tag, so the cast in the else branch
	 * relies on every row having been built by the inflate branch.
	 */
	private static final class ViewHolder {
		TextView moviename_title_Tv;
		TextView movie_director_Tv;
		TextView movie_averagedegree_Tv;
		TextView movie_mainactor_Tv;
		TextView movie_duration_Tv;
		TextView movie_language_Tv;
		TextView movie_desc_Tv;
		ImageView movielist_detail_logo_Iv;
		Button hot_film_Btn;
		Button upcoming_film_Btn;

	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_movie_list_detail, null);
			holder = new ViewHolder();

			holder.moviename_title_Tv = (TextView) convertView
					.findViewById(R.id.moviename_title_Tv);
			holder.movie_director_Tv = (TextView) convertView
					.findViewById(R.id.movie_director_Tv);
			holder.movie_averagedegree_Tv = (TextView) convertView
					.findViewById(R.id.movie_averagedegree_Tv);
			holder.movie_mainactor_Tv = (TextView) convertView
					.findViewById(R.id.movie_mainactor_Tv);
			holder.movie_duration_Tv = (TextView) convertView
					.findViewById(R.id.movie_duration_Tv);
			holder.movie_language_Tv = (TextView) convertView
					.findViewById(R.id.movie_language_Tv);
			holder.movie_desc_Tv = (TextView) convertView
					.findViewById(R.id.movie_desc_Tv);
			holder.movielist_detail_logo_Iv = (ImageView) convertView
					.findViewById(R.id.movielist_detail_logo_Iv);

			holder.hot_film_Btn = (Button) convertView
					.findViewById(R.id.hot_film_Btn);
			holder.upcoming_film_Btn = (Button) convertView
					.findViewById(R.id.upcoming_film_Btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MovieListDetailBean movieListDetailBean = getList().get(position);

		holder.moviename_title_Tv
				.setText(StringUtils.checkIsNull(movieListDetailBean
						.getFilmName()));
		holder.movie_director_Tv.setText("导演："
				+ StringUtils.checkIsNull(movieListDetailBean.getDirectors()));
		// A null average degree is passed to checkIsNull as null. For the duration below, toString
		// runs before checkIsNull, so a null duration throws.
		holder.movie_averagedegree_Tv
				.setText("评分："
						+ StringUtils.checkIsNull(movieListDetailBean
								.getAverageDegree() == null ? null : movieListDetailBean
								.getAverageDegree().toString()) + "分");
		holder.movie_mainactor_Tv.setText("主演："
				+ StringUtils.checkIsNull(movieListDetailBean.getMainActors()));
		holder.movie_duration_Tv
				.setText("时长："
						+ StringUtils.checkIsNull(movieListDetailBean
								.getDuration().toString()) + "分钟");
		holder.movie_language_Tv.setText("语种："
				+ StringUtils.checkIsNull(movieListDetailBean.getLanguage()));
		holder.movie_desc_Tv.setText(StringUtils
				.checkIsNull(movieListDetailBean.getFilmDesc()));

		// 判断当前系统时间是否大于=影院放映时间
		SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd");
		String date = currentDate.format(new Date()); // new Date()为获取当前系统时间
		// 得到上映服务器时间
		String movieDate = movieListDetailBean.getFirstShowDate();
		// String compareTo is lexicographic, so it orders zero-padded yyyy-MM-dd values by date
		// only when the first show date uses the same pattern. If today's date is followed by
		// further text, such as a time, the shorter string compares lower and the result is
		// negative.
		int result = date.compareTo(movieDate);
		// A first show date of today (0) or earlier (positive) shows the hot button, and only a
		// later one (negative) shows the upcoming button. Each branch sets both buttons because a
		// recycled row keeps the visibility from its previous item.
		if (result == 0) {
			holder.hot_film_Btn.setVisibility(View.VISIBLE);
			holder.upcoming_film_Btn.setVisibility(View.GONE);

		} else if (result < 0) {
			holder.hot_film_Btn.setVisibility(View.GONE);
			holder.upcoming_film_Btn.setVisibility(View.VISIBLE);

		} else {
			holder.hot_film_Btn.setVisibility(View.VISIBLE);
			holder.upcoming_film_Btn.setVisibility(View.GONE);

		}

		return convertView;
	}

}
