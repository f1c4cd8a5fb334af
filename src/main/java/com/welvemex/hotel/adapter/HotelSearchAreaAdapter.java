/*
 * Shows area names in a list of single-text rows and recycles rows through a ViewHolder kept in
 * the row tag. Only the two-argument constructor copies the given entries into the base class's
 * getList(), which is where getExView reads its rows. dataList only keeps the reference.
 */
package com.welvemex.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelSearchAreaBean;

import java.util.List;

public class HotelSearchAreaAdapter extends AdapterBase<HotelSearchAreaBean> {

    /**
     * 上下文
     */
    protected Context mContext;
    private List<HotelSearchAreaBean> dataList;

    public HotelSearchAreaAdapter(Context context, List<HotelSearchAreaBean> mList) {
        this.mContext = context;
        this.dataList = mList;
        // A null list is skipped and getList() is left untouched.
        if (mList != null) {
            getList().addAll(mList);
        }
    }
    
    public HotelSearchAreaAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        // 视图容器
        ViewHolder holder = null;

        // Only a new row inflates the layout and looks up its TextView; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotel_search, null);
            holder = new ViewHolder();
            holder.recomment_search_text = (TextView) convertView.findViewById(R.id.recomment_search_text);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotelSearchAreaBean mHotelSearchAreaBean = getList().get(position);
        // A null entry skips setText, so a recycled row keeps the area name it showed before.
        if (mHotelSearchAreaBean != null) {
            holder.recomment_search_text.setText(StringUtils.checkIsNull(mHotelSearchAreaBean.getArea_name()));
        }
        return convertView;
    }

    /**
     * 优化代码，使用内部类ViewHolder来减少findViewById的次数
     */
    private static final class ViewHolder {
        TextView recomment_search_text;
    }
}
