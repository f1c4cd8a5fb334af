/*
 * Binds paid orders to rows showing the image, activity name, payable price, a coupon summary and
 * a status label. Each bind logs the image URL and the list size. The integer status code is
 * mapped to a fixed Chinese label in a switch. Views are inflated only for new rows and cached in
 * a ViewHolder stored as the view's tag.
 */
package com.welvemex.hsh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Order4ManagerListInfo;

@SuppressWarnings("unused")
public class Order4paymentListAdapter extends AdapterBase<Order4ManagerListInfo>{

    private Context context;
    /**
     * Log tag used for the image-URL trace in getExView.
     */
    private String  TAG = "Order4paymentListAdapter";

    private LayoutInflater layoutInflater;
    private BitmapUtils mBitMapUtils;
    private BitmapDisplayConfig mBigPicDisplayConfig;

    public Order4paymentListAdapter(Context ctx) {
        this.context = ctx;
        layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row skips inflation and reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order4payment_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.orderName = (TextView) convertView
                    .findViewById(R.id.ordertitle_payment);
            viewHolder.showPic_payment = (ImageView) convertView
                    .findViewById(R.id.showPic_payment);
            viewHolder.totalPrice = (TextView) convertView
                    .findViewById(R.id.totalPrice_payment);
            viewHolder.ticket_info = (TextView) convertView
                    .findViewById(R.id.ticket_info);
           viewHolder.payStatus = (TextView) convertView
                    .findViewById(R.id.deal_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Order4ManagerListInfo order4ManagerListInfo = getList().get(position);
        String imgUrl = order4ManagerListInfo.getImg();
        // Logs the image URL on every bind, including when it is null.
        LogUtils.i(TAG, imgUrl);
        if (null != imgUrl) {
            // The BitmapUtils instance is created from the context on the first row with an image
            // and shared by later rows.
            if (mBitMapUtils == null) {
                mBitMapUtils = new BitmapUtils(context);
            }
            // A new config is built for each row with an image, decoding as RGB_565 and capping
            // the size at the screen size.
            mBigPicDisplayConfig = new BitmapDisplayConfig();
            mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
            mBigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
             mBitMapUtils.display(viewHolder.showPic_payment, imgUrl, mBigPicDisplayConfig);
        }

        viewHolder.orderName.setText(order4ManagerListInfo
                .getActivity_name());
        Log.i("order",getList().size()+"");
        // The leading "" turns the price into a String whatever its type; a null price shows as
        // "null".
        viewHolder.totalPrice.setText("" + order4ManagerListInfo.getPayable_price());
        // For example, a sum of 3 and 1 unused ticket gives "共含3张券，余1张可用".
        viewHolder.ticket_info.setText("共含"
                + order4ManagerListInfo.getSum() + "张券，余"+ order4ManagerListInfo.getTicket_nonused()+"张可用");
        // A null or non-numeric status makes parseInt throw NumberFormatException. A code outside
        // the cases below clears the status text.
        Integer status = Integer.parseInt(order4ManagerListInfo.getStatus());
        // Every branch, including default, writes the text, so a recycled row never keeps the
        // previous order's label.
        switch (status)
        {
            case 1:
                viewHolder.payStatus.setText("交易成功");
                break;
            case -9:
                viewHolder.payStatus.setText("退款申请审核未通过");
                break;
            case -4:
                viewHolder.payStatus.setText("已退款");
                break;
            case -7:
                viewHolder.payStatus.setText("已申请退款");
                break;
            case -6:
                viewHolder.payStatus.setText("交易关闭订单过期");
                break;
            case 0:
                viewHolder.payStatus.setText("未支付");
                break;
            default:
                viewHolder.payStatus.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Caches the child views of one row for reuse when the row is recycled.
     */
    private class ViewHolder {
        TextView orderName;
        ImageView showPic_payment;
        TextView ticket_info;
        TextView totalPrice;
        TextView payStatus;
    }
}
