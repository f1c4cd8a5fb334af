/*
 * Lists the comments the user has written on discounts. Each row shows the discount title, the
 * commenter's name cut to five characters, the date and the comment text. Tapping the row's layout
 * opens DiscountDetailActivity with the discount id under the extra "myCommentDisId". A
 * reach-bottom callback can be registered through a setter and is held in a field.
 */
package com.welvemex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.DiscountDetailActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.MyDiscountCommentBean;

public class MyDiscountCommentAdapter extends
        AdapterBase<MyDiscountCommentBean> {

    protected Context mContext;

    private boolean isGpsCityId;

    public MyDiscountCommentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_my_discount_comment, null);
            holder = new ViewHolder();
            holder.discount_Rlyt = (RelativeLayout) convertView.findViewById(R.id.discount_Rlyt);
            holder.discount_title = (TextView) convertView.findViewById(R.id.discount_title);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the row's click listener captures this comment's discount id.
        final MyDiscountCommentBean mDiscountCommentBean = getList().get(
                position);

        holder.discount_title.setText(StringUtils.checkIsNull(mDiscountCommentBean.getDisCountTitle()));
        // Unlike the other text fields, the name goes through changeName rather than checkIsNull,
        // so it is shortened.
        holder.user_name.setText(changeName(mDiscountCommentBean.getUserName()));
        holder.date.setText(StringUtils.checkIsNull(mDiscountCommentBean.getDate()));
        holder.comment.setText(StringUtils.checkIsNull(mDiscountCommentBean.getComment()));
        // The listener is set on every bind, so a recycled row opens the discount it currently
        // shows, not the one it showed before.
        holder.discount_Rlyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscountDetailActivity.class);
                intent.putExtra("myCommentDisId", mDiscountCommentBean.getDiscountId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the callback given to setOnReachBottomListener; a later call replaces it.
     */
    private OnReachBottomListener mOnReachBottomListener;

    public void setOnReachBottomListener(
            OnReachBottomListener onReachBottomListener) {
        this.mOnReachBottomListener = onReachBottomListener;
    }

    public static interface OnReachBottomListener {
        void onReachBottom();

    }

    /**
     * Returns a single space for null, the name unchanged when it is at most five characters, and
     * otherwise the first five chars plus "...". For example, "abcdefgh" becomes "abcde...".
     * Length and substring count UTF-16 units, not visible characters.
     */
    private String changeName(String name) {
        String string = " ";
        if (name == null) {
            string = " ";
        } else if (name != null && name.length() <= 5) {
            string = name;
        } else {
            string = name.substring(0, 5) + "...";
        }
        return string;
    }

    /**
     * Being static, the holder keeps no reference to the adapter. It only caches the row's child
     * views between binds.
     */
    private static final class ViewHolder {
        RatingBar star;

        RelativeLayout discount_Rlyt;

        TextView discount_title;

        TextView user_name;

        TextView date;

        TextView comment;

    }
}
