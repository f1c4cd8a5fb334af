/*
 * Fills each commission-info row from a CommissionInfo item, writing the commission with a 元
 * suffix, the sales volume and the product name into their text views through the shared
 * ViewHolder.
 */
package com.welvemex.distribution.adapter;

import android.content.Context;

import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.bean.CommissionInfo;
import com.welvemex.distribution.common.DistributionBaseAdapter;
import com.welvemex.distribution.common.ViewHolder;

import java.util.List;

/**
 * 说明：	佣金信息
 */
public class CommissionInfoAdapter extends DistributionBaseAdapter<CommissionInfo> {
    public CommissionInfoAdapter(Context context, List<CommissionInfo> mList, int LayoutID) {
        super(context, mList, LayoutID);
    }
    @Override
    public void convertView(ViewHolder holder, int position) {
        holder.setText(R.id.commission_Tv, getItem(position).getCommission() + "元");
        // Sales volume and product name go to setText as returned, with no unit added.
        holder.setText(R.id.goods_number_Tv, getItem(position).getSalesVolume());
        holder.setText(R.id.goods_name_Tv, getItem(position).getProductName());
    }
}
