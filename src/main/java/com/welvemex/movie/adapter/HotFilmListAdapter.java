/*
 * Binds each MovieListBean to a row for a film now showing. The row holds the title, a score with
 * the "分" suffix, language, type and duration labels, and a poster loaded from the front image
 * URL. The row's hot_film_Btn opens MovieDetailActivity with the film's details and the adapter's
 * areaNo, without any login check. The upcoming button stays hidden in every row. As in the other
 * image adapters, the static loader is replaced each time an adapter is constructed.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.welvemex.movie.activity.MovieDetailActivity;
import com.welvemex.movie.bean.MovieListBean;

/**
 * 正在热映的电影列表
 * 
 * 
 */
public class HotFilmListAdapter extends AdapterBase<MovieListBean> {

    protected Context mContext;
    public static BitmapUtils bitmapUtils;
    

    /** 区域编号 */
    private String areaNo = "";

    public HotFilmListAdapter(Context mContext) {
        this.mContext = mContext;
        // Writing the static field here means every instance uses the loader from the most
        // recently constructed adapter.
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotmovie, null);

            holder = new ViewHolder();
            holder.movielistlogo_Iv = (ImageView) convertView.findViewById(R.id.movielistlogo_Iv);
            holder.moviename_title_Tv = (TextView) convertView.findViewById(R.id.moviename_title_Tv);
            holder.movie_averagedegree_Tv = (TextView) convertView.findViewById(R.id.movie_averagedegree_Tv);
            holder.movie_language_Tv = (TextView) convertView.findViewById(R.id.movie_language_Tv);
            holder.movie_type_Tv = (TextView) convertView.findViewById(R.id.movie_type_Tv);
            holder.movie_duration_Tv = (TextView) convertView.findViewById(R.id.movie_duration_Tv);
            holder.hot_film_Btn = (Button) convertView.findViewById(R.id.hot_film_Btn);
            holder.upcoming_film_Btn = (Button) convertView.findViewById(R.id.upcoming_film_Btn);
            
            // Button visibility is set only at inflation; no bind changes it, so recycled rows
            // keep it. GONE also removes the upcoming button from the layout, so it takes no
            // space.
            holder.hot_film_Btn.setVisibility(View.VISIBLE);
            holder.upcoming_film_Btn.setVisibility(View.GONE);

            convertView.setTag(holder);// 设置TAG
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MovieListBean movieListBean = getList().get(position);
        
        final String filmName = movieListBean.getFilmName();//电影名称
        // Concatenating with "" turns the score and duration into text, so a score of 8.5 becomes
        // "8.5". That same text is shown and sent as the score extra.
        final String averageDegree = movieListBean.getAverageDegree() + "";//电影评分
        final String language = movieListBean.getLanguage();//电影语言
        final String filmType = movieListBean.getFilmType();//电影类型
        final String duration = movieListBean.getDuration() + "";//电影时长
        final String director = movieListBean.getDirector();//导演
        final String mainActors = movieListBean.getMainActors();//主演
        final String frontImag = movieListBean.getFrontImage();// 电影列表Logo的图片地址
        final String filmNo = movieListBean.getFilmNo();// 电影编号

        holder.moviename_title_Tv.setText(StringUtils.checkIsNull(filmName));

        // Each label wraps the value in fixed text: a duration of 120 shows as "片长:120分钟" and a
        // score of 8.5 as "8.5分".
        holder.movie_averagedegree_Tv.setText(StringUtils.checkIsNull(averageDegree) + "分");

        holder.movie_language_Tv.setText("语言:" + StringUtils.checkIsNull(language));

        holder.movie_type_Tv.setText("类型:" + StringUtils.checkIsNull(filmType));

        holder.movie_duration_Tv.setText("片长:" + StringUtils.checkIsNull(duration) + "分钟");

        final String image = movieListBean.getFrontImage();
        
        // A blank image URL shows the placeholder directly; otherwise the loader displays the
        // poster, showing the placeholder while it loads and if it fails.
        if (!StringUtils.isBlank(image)) {
              bitmapUtils.display(holder.movielistlogo_Iv, image);//热映电影列表图片的显示
        } else {
              holder.movielistlogo_Iv.setImageResource(R.drawable.shoplistpic);
        }
        
        // Re-attached on every bind so that, after recycling, the button opens the detail screen
        // for the film now at this position.
        holder.hot_film_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MovieDetailActivity.class);
                intent.putExtra("movieName", filmName);
                intent.putExtra("score", averageDegree);
                intent.putExtra("director", director);
                intent.putExtra("mainPerformer", mainActors);
                intent.putExtra("time", duration);
                intent.putExtra("language", language);
                intent.putExtra("frontImg", frontImag);
                intent.putExtra("filmNo", filmNo);
                // areaNo is read from the adapter's field at click time, while the other extras
                // use the values captured for this row.
                intent.putExtra("areaNo", areaNo);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; caches the eight views looked up when a
     * row is inflated.
     */
    private static final class ViewHolder {
        Button hot_film_Btn;//热门电影
        Button upcoming_film_Btn;
        ImageView movielistlogo_Iv;
        TextView moviename_title_Tv;
        TextView movie_averagedegree_Tv;
        TextView movie_language_Tv;
        TextView movie_type_Tv;
        TextView movie_duration_Tv;
    }
}
