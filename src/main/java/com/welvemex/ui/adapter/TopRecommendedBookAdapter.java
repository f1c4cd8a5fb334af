/*
 * Fills grid cells for recommended books with a title, price, owning store, area and cover image,
 * reusing a ViewHolder kept in each cell's tag. A single xUtils BitmapUtils and its display config
 * are created in the constructor and used for every cover load. Blank fields either clear their
 * text or hide the views, so a recycled cell never keeps the previous book's values.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.RecommendeBookBean;

public class TopRecommendedBookAdapter extends AdapterBase<RecommendeBookBean> {
    private final static String TAG = TopRecommendedBookAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * One loader and one config per adapter, shared by every cell instead of being rebuilt per
     * row.
     */
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig setBitmapDisplayConfig;

    public TopRecommendedBookAdapter(Context context) {
        this.mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(context);
    }


    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new cell: inflate it and cache its children in a holder.
        // Recycled cells read the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_item_top_recommended_book, null);
            holder = new ViewHolder();


            holder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);
            holder.title_Tv = (TextView) convertView.findViewById(R.id.title_Tv);
            holder.price_Tv = (TextView) convertView.findViewById(R.id.price_Tv);
            holder.default_businesses_Tv = (TextView) convertView.findViewById(R.id.default_businesses_Tv);
            holder.businesses_Tv = (TextView) convertView.findViewById(R.id.businesses_Tv);
            holder.default_distance_Tv = (TextView) convertView.findViewById(R.id.default_distance_Tv);
            holder.business_area_Tv = (TextView) convertView.findViewById(R.id.business_area_Tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecommendeBookBean topRecommendeBean = getList().get(position);
        String title = topRecommendeBean.getTitle();
        String price = topRecommendeBean.getPrice();
        String belongStore = topRecommendeBean.getBelongStore();
        String belongArea = topRecommendeBean.getBelongArea();
        topRecommendeBean.getDistance();
        String image = topRecommendeBean.getImage();
        // Title and price are written when non-blank; a blank value clears the text the view
        // already holds.
        if (!StringUtils.isBlank(title)) {
            holder.title_Tv.setText(title);
        } else {
            holder.title_Tv.setText("");
        }
        if (!StringUtils.isBlank(price)) {
            holder.price_Tv.setText(price);
        } else {
            holder.price_Tv.setText("");
        }

        // The store label and value are shown or hidden together. INVISIBLE keeps their space, so
        // cells with and without a store stay the same height.
        if (!StringUtils.isBlank(belongStore)) {
            holder.default_businesses_Tv.setVisibility(View.VISIBLE);
            holder.businesses_Tv.setVisibility(View.VISIBLE);
            holder.businesses_Tv.setText(belongStore);
        } else {
            holder.default_businesses_Tv.setVisibility(View.INVISIBLE);
            holder.businesses_Tv.setVisibility(View.INVISIBLE);
        }

        // A blank area hides the view but keeps its space, so the grid layout does not shift.
        if (!StringUtils.isBlank(belongArea)) {
            holder.business_area_Tv.setVisibility(View.VISIBLE);
            holder.business_area_Tv.setText(belongArea);
        } else {
            holder.business_area_Tv.setVisibility(View.INVISIBLE);
        }

        // Clearing the drawable on a blank URL stops a recycled cell from showing the previous
        // book's cover.
        if (!StringUtils.isBlank(image)) {
            bitmapUtils.display(holder.image_Iv, image, setBitmapDisplayConfig);
        } else {
            holder.image_Iv.setImageDrawable(null);
        }


        return convertView;

    }

    /**
     * Caches the cell's child views so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView image_Iv;
        TextView price_Tv, default_businesses_Tv, businesses_Tv, title_Tv,
                default_distance_Tv, business_area_Tv;
    }


}
