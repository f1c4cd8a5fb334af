/*
 * Backs a popup list of text options in which one row at a time is marked as chosen. Each row view
 * is tagged with its position and shares the one click listener built by init(). A click records
 * the position through setSelectedPosition, which stores that row's text and redraws the list. The
 * click then reports the index to the optional item listener and to the supplied Handler. Rows are
 * highlighted by comparing their text with the stored text, so equal strings light up together.
 */
package com.welvemex.hotel.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

import java.util.ArrayList;
import java.util.List;

public class DistancePopAdapter extends BaseAdapter{
    /**
     * PopupWindow - 区域 适配器
     */
    private List<String> list = new ArrayList<String>();// 下拉数据表
    private Activity activity = null;
    
    /**
     * Starts at -1 with selectedText empty, so no row is highlighted until a click or a
     * setSelectedPosition call.
     */
    private int selectedPos = -1;
    private String selectedText = "";
    private OnItemClickListener mOnItemClickListener;
    private View.OnClickListener onClickListener;
    private Handler handler;
    
    public DistancePopAdapter(Activity activity,Handler handler, List<String> mTypeList) {
        this.activity = activity;
        this.handler = handler;
        this.list = mTypeList;
        init();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Must run before any row is bound, because getView attaches the listener it creates; the
     * constructor calls it last for that reason.
     */
    private void init(){
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPos = (Integer) view.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(view, selectedPos);
                }
                // The Handler gets a message with what=1 on every click, with the index under
                // "selIndex". Clicking the second row of ["1km", "3km"] sets selectedText to "3km"
                // and then sends selIndex 1.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("selIndex", selectedPos);
                msg.setData(data);
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
    }
    
    public interface OnItemClickListener {
        public void onItemClick(View view, int id);
    }
    
    public void setSelectedPosition(int pos){
        // An index at or past the list size is ignored, which keeps the old selection and skips
        // the redraw.
        if (list != null && pos < list.size()) {
            selectedPos = pos;
            selectedText = list.get(selectedPos).toString();
            // 刷新listview和TextView的显示
            notifyDataSetChanged();
        }
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused. Unselected rows
        // therefore start from the layout's own background, and the else branch does not need to
        // reset it.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.popupwindow_hotel_option_items, null);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.shop_area_rl);
        TextView textView = (TextView) view.findViewById(R.id.item_text_tv);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_selector_iv);
        view.setTag(position);
        String mString = list.get(position).toString();
        textView.setText(list.get(position).toString());
        if(selectedText!=null && selectedText.equals(mString)) {
            imageView.setVisibility(View.VISIBLE);
            rl.setBackgroundColor(activity.getResources().getColor(R.color.bg_searche_pressed));
        } else {
            imageView.setVisibility(View.GONE);
            rl.setSelected(false);
        }
        view.setOnClickListener(onClickListener);
        return view;
    }
}
