/*
 * Lists goods that can be redeemed with points. Each row shows an image, a title, the points
 * required, the market price drawn struck through, and a redeem button. The button's listener is
 * replaced on every bind and reads the stored user at click time. A blank username opens
 * LoginActivity. Otherwise SubmitOrderActivity is started with the gift's title, points, freight,
 * count, limit and id, plus a freight charge of "0", as intent extras.
 */
package com.welvemex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.IntegralShopBean;
import com.welvemex.shop.pay.SubmitOrderActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

public class IntegralShopAdapter extends AdapterBase<IntegralShopBean> {
    private Context mContext;
    private BitmapUtils mBitMapUtils;
    private BitmapDisplayConfig mBigPicDisplayConfig;

    /**
     * One BitmapUtils and one display config serve every row of this adapter for its whole
     * lifetime.
     */
    public IntegralShopAdapter(Context context) {
        this.mContext = context;
        this.mBitMapUtils = new BitmapUtils(mContext);
        mBigPicDisplayConfig = mBitMapUtils.setBitmapDisplayConfig(mContext);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_integral_shop, null);
            holder = new ViewHolder();
            holder.cash_gift_Iv = (ImageView) convertView
                    .findViewById(R.id.cash_gift_Iv);
            holder.cash_gift_title_Tv = (TextView) convertView
                    .findViewById(R.id.cash_gift_title_Tv);
            holder.integral_Tv = (TextView) convertView
                    .findViewById(R.id.integral_Tv);
            holder.points_Tv = (TextView) convertView
                    .findViewById(R.id.points_Tv);
            holder.price_Tv = (TextView) convertView.findViewById(R.id.price_Tv);
            holder.cash_state_Btn = (Button) convertView
                    .findViewById(R.id.cash_state_Btn);
            holder.integral_content_Tv = (TextView) convertView
                    .findViewById(R.id.integral_content_Tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is final so the click listener built below captures the gift of this bind.
        // Because the listener is replaced each time, a recycled button always acts on the row it
        // now shows.
        final IntegralShopBean integralShopBean = getList().get(position);
        // The else branch clears the drawable so a recycled row with no image URL does not keep
        // showing the previous gift's picture.
        if (integralShopBean.getImage() != null) {
            String imgUrl = integralShopBean.getImage();
            mBitMapUtils.display(holder.cash_gift_Iv, imgUrl,
                    mBigPicDisplayConfig);
        } else {
            holder.cash_gift_Iv.setImageDrawable(null);
        }
        holder.cash_gift_title_Tv.setText(StringUtils.checkIsNull(integralShopBean.getTitle()));
        holder.integral_Tv.setText(StringUtils.checkIsNull("所需积分:"));
        holder.integral_content_Tv.setText(StringUtils.checkIsNull(integralShopBean.getIntegral()));
        // The price is wrapped in fixed label and unit text, so a price of 99 shows as "市场价:99元".
        // Because constants are concatenated first, checkIsNull always receives a non-null string.
        holder.price_Tv.setText(StringUtils.checkIsNull("市场价:"
                + integralShopBean.getPrice() + "元"));
        // setFlags replaces the paint's whole flag set with strike-through alone instead of adding
        // it. Any other flag on that TextView's paint is cleared on each bind.
        holder.price_Tv.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        holder.points_Tv.setText(StringUtils.checkIsNull("积分"));
        holder.cash_state_Btn.setText(StringUtils.checkIsNull("立即兑换"));
        holder.cash_state_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User info is read when the button is clicked, not when the row is bound, so a
                // login completed after the list was shown is seen here.
                User userInfos = PreferencesUtils.getUserInfo(mContext);
                if (StringUtils.isBlank(userInfos.username)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // These extra keys are what SubmitOrderActivity must read. The freight charge
                    // is always sent as the string "0", whatever freight the gift carries.
                    Intent intent = new Intent();
                    intent.putExtra("title", integralShopBean.getTitle());
                    intent.putExtra("integral", integralShopBean.getIntegral());
                    intent.putExtra("freight", integralShopBean.getFreight());
                    intent.putExtra("count", integralShopBean.getCount());
                    intent.putExtra("limitNum", integralShopBean.getLimitNum());
                    intent.putExtra("giftId", integralShopBean.getGiftId());
                    intent.putExtra("freightcharge", "0");

                    intent.setClass(mContext,
                            SubmitOrderActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView cash_gift_Iv;
        TextView cash_gift_title_Tv;
        TextView price_Tv;
        TextView points_Tv;
        TextView integral_Tv;
        TextView order_state_Tv;
        Button cash_state_Btn;
        TextView integral_content_Tv;
    }
}
