/*
 * Builds each row of an address list. A row view is inflated only when no recycled view is
 * supplied, and its four child views are cached in a ViewHolder kept as the view's tag. Each bind
 * fills the name, the phone and a combined address line from the bean at that position. It then
 * shows the check image on the row whose address id matches the default address id of the user
 * passed to the constructor, or on the single row when the list holds exactly one address.
 */
package com.welvemex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.AddressManageBean;
import com.welvemex.ui.bean.User;

public class AddressManageAdapter extends AdapterBase<AddressManageBean> {
    private User mUserInfo;
    private Context mContext;

    /**
     * The User is kept by reference, so the default address id is read from it each time a row is
     * bound, not copied once here.
     */
    public AddressManageAdapter(Context context, User userInfo) {
        this.mContext = context;
        this.mUserInfo = userInfo;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_address_manage, null);
            holder = new ViewHolder();
            holder.checkImg = (ImageView) convertView
                    .findViewById(R.id.img_Iv);
            holder.user_name_Tv = (TextView) convertView
                    .findViewById(R.id.user_name_Tv);
            holder.user_tel_Tv = (TextView) convertView
                    .findViewById(R.id.user_tel_Tv);
            holder.user_address_Tv = (TextView) convertView
                    .findViewById(R.id.user_address_Tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows come from AdapterBase's backing list, so position must be a valid index into
        // getList().
        AddressManageBean manageBean = getList().get(position);
        holder.user_name_Tv.setText(StringUtils.checkIsNull(manageBean
                .getTrueName()));
        holder.user_tel_Tv.setText(StringUtils.checkIsNull(manageBean
                .getPhoneNumber()));
        // Location and full address are joined with no separator. Each part goes through
        // checkIsNull on its own before the two are concatenated.
        holder.user_address_Tv.setText(StringUtils.checkIsNull(manageBean
                .getLocation())
                + StringUtils.checkIsNull(manageBean.getFullAddress()));
        // equals is called on the bean's address id, so every bean needs a non-null id. The size
        // check marks a lone address as selected even when it is not the stored default.
        if (manageBean.getAddressId().equals(mUserInfo.defaultAddressId)||getList().size()==1) {
            holder.checkImg.setVisibility(View.VISIBLE);
        }else{
            // Visibility is set on both branches because a recycled row view keeps the check state
            // of whatever row it showed last.
            holder.checkImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView user_name_Tv;
        TextView user_tel_Tv;
        TextView user_address_Tv;
        ImageView checkImg;
    }
}
