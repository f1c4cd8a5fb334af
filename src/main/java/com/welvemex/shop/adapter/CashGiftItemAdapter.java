/*
 * Renders the rows of a nested gift list, one gift per row. The caller chooses the row layout, and
 * MyCashGiftAdapter creates one of these for every order it binds. A single BitmapUtils and
 * display config are built in the constructor and shared by all rows for loading gift images by
 * URL. Each bind writes the title, the points value, a fixed unit label and a count with a fixed
 * suffix into the cached views.
 */
package com.welvemex.shop.adapter;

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
import com.welvemex.shop.bean.GiftBean;

public class CashGiftItemAdapter extends AdapterBase<GiftBean> {

    private int MyLayout;

    private LayoutInflater mInflater;

    private Context mContext;

    private BitmapUtils bitmapUtils;

    private BitmapDisplayConfig setBitmapDisplayConfig;

    /**
     * Any layout passed here must contain all five view ids looked up in getExView, or the holder
     * fields end up null.
     */
    public CashGiftItemAdapter(Context contex, int rowLayoutt) {
        this.MyLayout = rowLayoutt;
        this.mInflater = LayoutInflater.from(contex);
        this.mContext = contex;
        bitmapUtils = new BitmapUtils(mContext);
        // The display config is created once and reused on every image load, rather than rebuilt
        // per row.
        setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(mContext);

    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(MyLayout, null);
            holder = new ViewHolder();
            holder.cash_gift_Iv = (ImageView) convertView.findViewById(R.id.cash_gift_Iv);
            holder.until_integral_Tv = (TextView) convertView
                    .findViewById(R.id.until_integral_Tv);
            holder.point_Tv = (TextView) convertView.findViewById(R.id.point_Tv);
            holder.count_Tv = (TextView) convertView
                    .findViewById(R.id.count_Tv);
            holder.cash_gift_title_Tv = (TextView) convertView
                    .findViewById(R.id.cash_gift_title_Tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftBean giftBeans = getList().get(position);
        String imgUrl = giftBeans.getImage();

        // No load is started for a null or blank URL. The image view is then left as it is, so a
        // recycled view keeps whatever bitmap was on it before.
        if (!StringUtils.isBlank(imgUrl)) {
            bitmapUtils.display(holder.cash_gift_Iv, imgUrl,
                    setBitmapDisplayConfig);
        }
        holder.cash_gift_title_Tv.setText(StringUtils.checkIsNull(giftBeans.getTitle()));

        holder.until_integral_Tv.setText(StringUtils
                .checkIsNull(giftBeans.getGoodspoints()));
        // The unit label is a constant set on every bind, not taken from the bean.
        holder.point_Tv.setText("分");
        // The suffix is appended before checkIsNull is called. The argument is therefore always a
        // non-null string, for example 3 becomes "3个".
        holder.count_Tv.setText(StringUtils.checkIsNull(giftBeans
                .getGoodsnum() + "个"));

        return convertView;
    }

    class ViewHolder {
        ImageView cash_gift_Iv;
        TextView until_integral_Tv;
        TextView point_Tv;
        TextView count_Tv;
        TextView cash_gift_title_Tv;

    }
}
