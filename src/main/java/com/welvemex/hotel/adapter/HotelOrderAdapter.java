/*
 * Binds hotel orders to swipeable list rows and lets a swipe-revealed delete area cancel an order
 * over the network. getExView fills each row from the base class's list and attaches a per-row
 * click handler that captures that order's number and status. Eligible orders go to
 * httpCancelOrderRequest, which shows a progress dialog, sends a request built from
 * getCancelOrderParams and reports the outcome in a toast. Closing that dialog is what triggers
 * the static refresh of HotelOrderOnGoingFragment's list. The image loader and the holder used by
 * showOrHideCancel are static, so all instances share them.
 */
package com.welvemex.hotel.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.GetServeStaMsgBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelOrderBean;
import com.welvemex.hotel.fragment.HotelOrderOnGoingFragment;
import com.welvemex.hotel.slideview.SimpleSwipeListener;
import com.welvemex.hotel.slideview.SwipeLayout;
import com.welvemex.hotel.util.HotelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotelOrderAdapter extends AdapterBase<HotelOrderBean> {
    
    private String TAG = HotelOrderAdapter.class.getSimpleName();
    /**
     * 图片加载工具
     */
    public static BitmapUtils bitmapUtils ;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * Holds at most one dialog, because showProgressDialog dismisses the current one before it
     * creates the next.
     */
    protected ProgressDialog progressDialog;
    /**
     * Only showOrHideCancel writes this field; the delete handler in getExView uses its own local
     * holder1 instead.
     */
    private static HotelOrderAdapter.ViewHolder holder1;
    /**
     * The two-argument constructor sets this list, but getExView reads its rows from getList(),
     * not from here.
     */
    private List<HotelOrderBean> orderList = new ArrayList<>();
    /**
     * Never reassigned, so every row passes the empty string to HotelUtils.getHotelListStatus.
     */
    private String status = "";

    /**
     * Both constructors replace the static bitmapUtils, so the newest adapter's settings apply
     * to every instance.
     */
    public HotelOrderAdapter(Context context) {
        mContext = context;
        // The loader is built on the application context, so the static field keeps a reference to
        // that context rather than to the one passed in.
        bitmapUtils = new BitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }
    
    public HotelOrderAdapter(Context context, List<HotelOrderBean> orderList) {
        mContext = context;
        this.orderList = orderList;
        bitmapUtils = new BitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public View getExView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotel_orders_list, null);
            holder = new ViewHolder();
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_Splyt);
            holder.delete_Llyt = (LinearLayout) convertView.findViewById(R.id.delete_Llyt);
            holder.hotel_order_logo_Iv = (ImageView) convertView.findViewById(R.id.hotel_order_logo_Iv);
            holder.hotel_name_Tv = (TextView) convertView.findViewById(R.id.hotel_name_Tv);
            holder.order_room_type_Tv = (TextView) convertView.findViewById(R.id.order_room_type_Tv);
            holder.order_room_num_Tv = (TextView) convertView.findViewById(R.id.order_room_num_Tv);
            holder.order_input_date_Tv = (TextView) convertView.findViewById(R.id.order_input_date_Tv);
            holder.order_output_date_Tv = (TextView) convertView.findViewById(R.id.order_output_date_Tv);
            holder.order_money_Tv = (TextView) convertView.findViewById(R.id.order_money_Tv);
            holder.order_statue_Tv = (TextView) convertView.findViewById(R.id.order_statue_Tv);
            // Both listeners are added only when a row is first inflated, so a recycled row keeps
            // exactly one of each. Opening any row sets the shared "showStatus" preference to true
            // and closing any row sets it to false, so the flag reflects the last swipe in any
            // row.
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    if(!PreferencesUtils.getBoolean(mContext, "showStatus")){
                        PreferencesUtils.putBoolean(mContext, "showStatus", true);
                    }
                }
            });
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onClose(SwipeLayout layout) {
                    PreferencesUtils.putBoolean(mContext, "showStatus", false);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotelOrderBean mHotelOrderBean = getList().get(position);
        holder.hotel_name_Tv.setText(StringUtils.checkIsNull(mHotelOrderBean.getHotelName()));
        holder.order_room_type_Tv.setText(StringUtils.checkIsNull(mHotelOrderBean.getRoomName()));
        // The room count gets "间" appended, so a count of 2 shows as "2间".
        holder.order_room_num_Tv.setText(StringUtils.checkIsNull(mHotelOrderBean.getCount()) + "间");
        holder.order_input_date_Tv.setText(StringUtils.checkIsNull(mHotelOrderBean.getPutInData()));
        holder.order_output_date_Tv.setText(StringUtils.checkIsNull(mHotelOrderBean.getPutOutData()));
        holder.order_money_Tv.setText(StringUtils.checkIsNull(mHotelOrderBean.getAllMoney()));
        holder.order_statue_Tv.setText(HotelUtils.getHotelListStatus(mContext, status, mHotelOrderBean));
        String image = mHotelOrderBean.getHotelPicture();
        // A blank picture URL starts no load, so a recycled row keeps the image it showed for its
        // previous order.
        if (!StringUtils.isBlank(image))
            bitmapUtils.display(holder.hotel_order_logo_Iv, image);
        
        // The order number and status are captured on each bind, and the click listener is
        // replaced on every bind. A recycled row's delete area therefore acts on the order it now
        // shows.
        final String orderNumber = StringUtils.checkIsNull(mHotelOrderBean.getOrderNumber());  // 订单id
        final String orderStatus = StringUtils.checkIsNull(mHotelOrderBean.getOrderStatus());
        // This local copy shadows the static holder1 field, so the listener closes this row's
        // swipe layout without touching that field.
        final ViewHolder holder1 = holder;
        holder.delete_Llyt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                holder1.swipeLayout.close();
                // Statuses "3", "4", "7" and "8" only close the row and show a toast; any other
                // value sends the cancel request.
                if(orderStatus.equals("3")){
                    Toast.makeText(mContext, "该订单状态为已处理", Toast.LENGTH_SHORT).show();
                } else if(orderStatus.equals("4")){
                    Toast.makeText(mContext, "该订单状态为已入住", Toast.LENGTH_SHORT).show();
                } else if(orderStatus.equals("7")){
                    Toast.makeText(mContext, "该订单状态为已点评", Toast.LENGTH_SHORT).show();
                } else if(orderStatus.equals("8")){
                    Toast.makeText(mContext, "该订单状态为已取消订单", Toast.LENGTH_SHORT).show();
                } else {
                    httpCancelOrderRequest(orderNumber);
                }
            }
        });
        return convertView;
    }
    
    /**
     * Expects a row view made by this adapter, whose tag is its ViewHolder. It closes that row's
     * swipe layout and keeps the holder in the static field; a null view does nothing.
     */
    public void showOrHideCancel(View v) {
        if (v != null) {
            holder1 = (ViewHolder) v.getTag();
            holder1.swipeLayout.close();
        }
    }
    
    /**
     * Status "1" means success. Any other status, or a null response, is shown as a failure.
     */
    private void httpCancelOrderRequest (String orderNumber) {
        // Passing true lets the back key close the dialog before the reply arrives.
        // dismissProgressDialog then finds no visible dialog and skips the list refresh.
        showProgressDialog("订单取消中...", true);
        HashMap<String, String> params = RequestParamsHelper.getCancelOrderParams(orderNumber);
        EncryptGetRequest req = new EncryptGetRequest("http://api.booking-service.example/?act=hotel&op=cancelOrder", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "httpCancelOrderRequest:"+response);
                // Every branch dismisses the dialog before its toast, so the list refreshes once
                // per reply as long as the dialog was still on screen.
                if (response != null) {
                    GetServeStaMsgBean getServeStaMsg = GetServeStaMsgBean.parse(response);
                    if (getServeStaMsg.getSta() != null && getServeStaMsg.getSta().equals("1")) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDialog();
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("", "VolleyError: " + error);
                dismissProgressDialog();
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }
    
    /**
     * Dismissing first closes any earlier dialog that is still visible, which also refreshes the
     * list, before the new dialog replaces the field. A touch outside never closes it; canDismiss
     * controls only the back key.
     */
    protected void showProgressDialog(String message, boolean canDismiss) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(canDismiss);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The refresh depends on a visible dialog: if there is none, or it was already closed, neither
     * dismiss nor HotelOrderOnGoingFragment.freshListView runs.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            HotelOrderOnGoingFragment.freshListView();
        }
    }

    /** * 优化代码，使用内部类ViewHolder来减少findViewById的次数 */
    private static final class ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout delete_Llyt;
        ImageView hotel_order_logo_Iv;
        TextView hotel_name_Tv;
        TextView order_room_type_Tv;
        TextView order_room_num_Tv;
        TextView order_input_date_Tv;
        TextView order_output_date_Tv;
        TextView order_money_Tv;
        TextView order_statue_Tv;
    }
}
