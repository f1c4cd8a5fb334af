/*
 * Lists promotable goods with name, price and highest commission rate, and gives each row's
 * promote view a click handler. A click re-reads the stored user. A logged-in user gets a share
 * dialog for the item's recommend URL tagged with their id; otherwise LoginActivity is started
 * with a marker extra. The dialog is built on first use and reused after that.
 */
package com.welvemex.distribution.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.bean.GoodsInfo;
import com.welvemex.distribution.common.DistributionBaseAdapter;
import com.welvemex.distribution.common.ViewHolder;
import com.welvemex.distribution.sharedialog.DistributionDialog;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.List;

/**
 * 说明：	商品推广
 */
public class GoodsDistributionAdapter extends DistributionBaseAdapter<GoodsInfo> {
    private DistributionDialog mDialog;
    private User user;
    private final Context mContext;

    public GoodsDistributionAdapter(Context context, List<GoodsInfo> mList, int LayoutID) {
        super(context, mList, LayoutID);
        mContext = context;
    }
    @Override
    public void convertView(ViewHolder holder, int position) {
        // Final copy of the position, so the anonymous listener looks up the item when it is
        // clicked rather than when it is bound.
        final int pos = position;
        holder.setText(R.id.goods_name_Tv, getItem(position).getProductName());
        holder.setText(R.id.goods_price_Tv, getItem(position).getPrice());
        holder.setText(R.id.commission_rate_Tv, getItem(position).getHighestCommissionRate() + "%");
        holder.getView(R.id.popularize_Tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin must run first: it refreshes the user field from preferences, and the
                // URL below appends that user's id after "&dis_uid=".
                if (checkLogin()) {
                    setDialog(getItem(pos).getRecommendUrl()+"&dis_uid="+user.id,getItem(pos).getProductName());
                }else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("GoodsDistribution", "GoodsDistribution");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private boolean checkLogin() {
        user = PreferencesUtils.getUserInfo(mContext);
        return user != null && !StringUtils.isBlank(user.id);
    }

    /**
     * Creates the dialog with the ShareDialog style only on the first call, then shows it with the
     * item name, an empty second argument and the tagged URL.
     */
    private void setDialog(String url,String name) {
        if (mDialog == null) {
            mDialog = new DistributionDialog(mContext, R.style.ShareDialog);
        }
        mDialog.showShareDialog(name,"",url);
    }
}
