/*
 * Binds reward-detail rows: each RewardInfo item's invitee, time, registered phones and award
 * amount go into four text views, and the item is logged on every bind.
 */
package com.welvemex.distribution.adapter;

import android.content.Context;

import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.bean.RewardInfo;
import com.welvemex.distribution.common.DistributionBaseAdapter;
import com.welvemex.distribution.common.ViewHolder;

import java.util.List;

/**
 * 说明：	奖励详情
 */
public class RewardDetailAdapter extends DistributionBaseAdapter<RewardInfo> {

    public RewardDetailAdapter(Context context, List<RewardInfo> mList, int LayoutID) {
        super(context, mList, LayoutID);
    }

    @Override
    public void convertView(ViewHolder holder, int position) {
        // Logs under the pull-refresh activity's tag, so these lines appear mixed in with that
        // class's request logs.
        LogUtils.v("BasePullRefreshListViewActivity", getItem(position).toString());
        holder.setText(R.id.invitee_Tv, getItem(position).getInvitee());
        holder.setText(R.id.time_Tv, getItem(position).getTime());
        holder.setText(R.id.register_phone_Tv, getItem(position).getRegisterPhones());
        holder.setText(R.id.reward_money_Tv, getItem(position).getAwardAmount());
    }
}
