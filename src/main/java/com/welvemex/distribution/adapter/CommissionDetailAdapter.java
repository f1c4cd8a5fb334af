/*
 * Binds commission-detail rows for a list: for each position the base adapter passes in a
 * ViewHolder, and the item's commission, price and consumption field are written into three text
 * views.
 */
package com.welvemex.distribution.adapter;

import android.content.Context;

import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.bean.CommissionDetailInfo;
import com.welvemex.distribution.common.DistributionBaseAdapter;
import com.welvemex.distribution.common.ViewHolder;

import java.util.List;

/**
 * 说明：	佣金详情
 */
public class CommissionDetailAdapter extends DistributionBaseAdapter<CommissionDetailInfo> {
    public CommissionDetailAdapter(Context context, List<CommissionDetailInfo> mList, int LayoutID) {
        super(context, mList, LayoutID);
    }
    @Override
    public void convertView(ViewHolder holder, int position) {
        // Commission and price get the 元 suffix by string concatenation; the consumption value is
        // shown as returned.
        holder.setText(R.id.commission_Tv, getItem(position).getCommission() + "元");
        holder.setText(R.id.price_Tv, getItem(position).getPrice() + "元");
        holder.setText(R.id.consumetime_Tv, getItem(position).getConsumption());
    }
}
