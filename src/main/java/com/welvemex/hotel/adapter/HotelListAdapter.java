/*
 * Binds hotel search results to list rows that show a logo, name, facility icons, price, distance
 * and address. The constructor reads the stored user and builds one set of image options that
 * every row reuses. getExView recycles rows through a ViewHolder kept in the row tag and rebinds
 * every field on each call, so no value from a previous hotel survives in a reused row. Images
 * load through the shared ImageLoader singleton, and missing text fields fall back to empty
 * strings.
 */
package com.welvemex.hotel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelListBean;
import com.welvemex.ui.bean.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HotelListAdapter extends AdapterBase<HotelListBean> {

    /**
     * 上下文
     */
    private Context mContext;
    private User user;
    private String userId;
    private DisplayImageOptions options;

    public HotelListAdapter(Context context) {
        this.mContext = context;
        // The stored user is read once, at construction, so userId reflects the user saved at that
        // moment rather than any later change.
        user = PreferencesUtils.getUserInfo(mContext);
        userId = user.id;
        // One placeholder covers loading, an empty URI and a failed load. Images are cached in
        // memory and on disk, EXIF orientation is honoured, and RGB_565 stores two bytes per pixel
        // instead of four, which cuts the memory used by each bitmap.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shoplistpic)
                .showImageForEmptyUri(R.drawable.shoplistpic)
                .showImageOnFail(R.drawable.shoplistpic)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        // 视图容器
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotel_list, null);
            holder = new ViewHolder();
            holder.hotel_list_logo_Iv = (ImageView) convertView.findViewById(R.id.hotel_list_logo_Iv);
            holder.hotel_title_Tv = (TextView) convertView.findViewById(R.id.hotel_title_Tv);
            holder.hotel_wifi_Iv = (ImageView) convertView.findViewById(R.id.hotel_wifi_Iv);
            holder.hotel_airport_pick_Iv = (ImageView) convertView.findViewById(R.id.hotel_airport_pick_Iv);
            holder.hotel_park_Iv = (ImageView) convertView.findViewById(R.id.hotel_park_Iv);
            holder.hotel_price_Tv = (TextView) convertView.findViewById(R.id.hotel_price_Tv);
            holder.hotel_distance_Tv = (TextView) convertView.findViewById(R.id.hotel_distance_Tv);
            holder.hotel_address_Tv = (TextView) convertView.findViewById(R.id.hotel_address_Tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotelListBean mHotelListBean = getList().get(position);
        String image = mHotelListBean.getImageUrl();
        // A blank URL starts no load; the pending load is cancelled and the placeholder is shown.
        if (!StringUtils.isBlank(image))
            ImageLoader.getInstance().displayImage(image, holder.hotel_list_logo_Iv, this.options, null);
        else {
            // Cancelling matters for recycled rows: otherwise a load started for the previous
            // hotel on this view could finish later and replace the placeholder with the wrong
            // logo.
            ImageLoader.getInstance().cancelDisplayTask(holder.hotel_list_logo_Iv);
            holder.hotel_list_logo_Iv.setImageResource(R.drawable.shoplistpic);
        }
        holder.hotel_title_Tv.setText(StringUtils.nullStrToEmpty(mHotelListBean.getName()));
        // Each facility flag is a string compared case-insensitively with "1"; a null value or any
        // other value hides the icon.
        if (mHotelListBean.getWifi() != null && mHotelListBean.getWifi().equalsIgnoreCase("1")) {
            holder.hotel_wifi_Iv.setVisibility(View.VISIBLE);
        } else {
            holder.hotel_wifi_Iv.setVisibility(View.GONE);
        }
        if (mHotelListBean.getAirportPickup() != null && mHotelListBean.getAirportPickup().equalsIgnoreCase("1")) {
            holder.hotel_airport_pick_Iv.setVisibility(View.VISIBLE);
        } else {
            holder.hotel_airport_pick_Iv.setVisibility(View.GONE);
        }

        if (mHotelListBean.getStopDriving() != null && mHotelListBean.getStopDriving().equalsIgnoreCase("1")) {
            holder.hotel_park_Iv.setVisibility(View.VISIBLE);
        } else {
            // The wifi and pickup icons use GONE and free their space, but the parking icon uses
            // INVISIBLE, so it still holds its slot and the rest of the row does not shift.
            holder.hotel_park_Iv.setVisibility(View.INVISIBLE);
        }
        // A price of 299 shows as "￥299"; a missing price leaves the field empty.
        holder.hotel_price_Tv.setText(mHotelListBean.getPrice() == null ? "" : "￥" + mHotelListBean.getPrice());
        holder.hotel_distance_Tv.setText(StringUtils.nullStrToEmpty(mHotelListBean.getDistance()));
        holder.hotel_address_Tv.setText(StringUtils.nullStrToEmpty(mHotelListBean.getAddress()));
        return convertView;
    }

    /**
     * 优化代码，使用内部类ViewHolder来减少findViewById的次数
     */
    class ViewHolder {
        ImageView hotel_list_logo_Iv;
        TextView hotel_title_Tv;
        ImageView hotel_wifi_Iv;
        ImageView hotel_airport_pick_Iv;
        ImageView hotel_park_Iv;
        TextView hotel_price_Tv;
        TextView hotel_distance_Tv;
        TextView hotel_address_Tv;
    }
}
