/*
 * Binds each TheaterAddDistanceBean into a cinema list row. The wrapped TheaterListBean supplies
 * name, address, rating and sell flag, and the outer bean supplies a ready-made distance text. The
 * sell flag chooses which of the seat-booking and QR-code ticket icons appear. Rows are recycled
 * through a ViewHolder stored in the view tag. The distance appears only when the city saved under
 * movie_city_name equals the located city saved under gps_city_name, and the distance text is
 * neither 暂无 nor 0.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.TheaterAddDistanceBean;
import com.welvemex.movie.bean.TheaterListBean;

public class TheaterListAdapter extends AdapterBase<TheaterAddDistanceBean> {
    protected Context mContext;
    /**
     * Static and replaced by each new adapter; configured with a placeholder image for loading and
     * failure and with RGB_565 bitmaps.
     */
    public static BitmapUtils bitmapUtils;
    CityBean mCityBean;

    public TheaterListAdapter(Context context) {
        mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private static final class ViewHolder {
        TextView theater_name_Tv;
        TextView theater_adress_Tv;
        TextView theater_averagedegree_Tv;
        TextView theater_location_Tv;
        ImageView book_seat_Iv;
        ImageView automatic_ticket_Iv;

    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_theater_list, null);
            holder = new ViewHolder();
            holder.theater_name_Tv = (TextView) convertView.findViewById(R.id.theater_name_Tv);
            holder.theater_adress_Tv = (TextView) convertView.findViewById(R.id.theater_adress_Tv);
            holder.theater_averagedegree_Tv = (TextView) convertView.findViewById(R.id.theater_averagedegree_Tv);
            holder.theater_location_Tv = (TextView) convertView.findViewById(R.id.theater_location_Tv);
            holder.book_seat_Iv = (ImageView) convertView.findViewById(R.id.book_seat_Iv);
            holder.automatic_ticket_Iv = (ImageView) convertView.findViewById(R.id.automatic_ticket_Iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TheaterAddDistanceBean mTheaterAddDistanceBean = getList().get(position);

        TheaterListBean theaterListBean = mTheaterAddDistanceBean.getTheaterBean();
        holder.theater_name_Tv.setText(StringUtils.checkIsNull(theaterListBean.getCinemaName()));
        holder.theater_adress_Tv.setText(StringUtils.checkIsNull(theaterListBean.getAddress()));
        // "分" is appended only to a present average degree. A null average degree is passed to
        // checkIsNull on its own.
        holder.theater_averagedegree_Tv.setText(theaterListBean.getAverageDegree() == null ? StringUtils.checkIsNull((String) null) : StringUtils.checkIsNull(theaterListBean.getAverageDegree().toString() + "分"));
        // The lat/lng text is only a starting value: each branch below either hides this label or
        // replaces its text with the distance.
        holder.theater_location_Tv.setText(StringUtils.checkIsNull(theaterListBean.getLatLng()));//经纬度
        mTheaterAddDistanceBean.getDistance();//距离
        String distance1 = mTheaterAddDistanceBean.getDistanceStr();//距离文字
        String cityName = PreferencesUtils.getString(mContext, "movie_city_name");//影城所在城市
        String gpsCityName = PreferencesUtils.getString(mContext, "gps_city_name");//定位城市
        // When the chosen cinema city differs from the located city the label is hidden. INVISIBLE
        // rather than GONE keeps its space in the row.
        if (cityName.equals(gpsCityName)) {
            if ("暂无".equals(distance1)) {//暂无经纬度点
                holder.theater_location_Tv.setVisibility(View.INVISIBLE);
            } else if ("0".equals(distance1)) {//定位无效或者无点位情况
                holder.theater_location_Tv.setVisibility(View.INVISIBLE);
            } else {//有点位情况
                holder.theater_location_Tv.setVisibility(View.VISIBLE);
                // All three spans use the same colour, so the row reads 距您 followed directly by
                // whatever getDistanceStr returned.
                String str = "<font color='#a1ba6d'>距您</font><font color= '#a1ba6d'>" + distance1 + "</font><font color='#a1ba6d'></font>";
                holder.theater_location_Tv.setText(Html.fromHtml(str));
            }
        } else {
            holder.theater_location_Tv.setVisibility(View.INVISIBLE);
        }
        //售卖标记（1:支持选座；2:支持二维码值票；3：支持选座和二维码值票；0：不支持）
        String SellFlag = theaterListBean.getSellFlag() == null ? null : theaterListBean.getSellFlag().toString();
        if (null != SellFlag) {
            if ("1".equals(SellFlag)) {
                holder.book_seat_Iv.setVisibility(View.VISIBLE);
                holder.automatic_ticket_Iv.setVisibility(View.GONE);
            } else if ("2".equals(SellFlag)) {
                holder.book_seat_Iv.setVisibility(View.GONE);
                holder.automatic_ticket_Iv.setVisibility(View.VISIBLE);
            } else if ("3".equals(SellFlag)) {
                holder.book_seat_Iv.setVisibility(View.VISIBLE);
                holder.automatic_ticket_Iv.setVisibility(View.VISIBLE);
            } else {
                holder.book_seat_Iv.setVisibility(View.GONE);
                holder.automatic_ticket_Iv.setVisibility(View.GONE);
            }
        } else {
            holder.book_seat_Iv.setVisibility(View.GONE);
            holder.automatic_ticket_Iv.setVisibility(View.GONE);
        }

        return convertView;
    }

}
