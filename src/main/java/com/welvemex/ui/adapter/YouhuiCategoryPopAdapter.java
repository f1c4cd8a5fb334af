/*
 * Shows category names from a list of CategoryResBean as popup options and records which one the
 * user picks. Rows are inflated fresh in getView and tagged with their position. The shared click
 * listener stores the selection, calls the optional item listener and sends the Handler message 1
 * with the index under "selIndex". The highlight is matched by category name, so rows with the
 * same name all highlight together.
 */
package com.welvemex.ui.adapter;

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
import com.welvemex.hsh.bean.CategoryResBean;

import java.util.ArrayList;

public class YouhuiCategoryPopAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this empty list with the caller's list reference, so the adapter
     * shares that list.
     */
    private ArrayList<CategoryResBean> list  =new ArrayList<CategoryResBean>();
    private Activity activity = null;
    /**
     * -1 marks that no category is selected.
     */
    private int selectedPos = -1;
    /**
     * The selected category's name. getView matches rows against it instead of against
     * selectedPos.
     */
    private String selectedText = "";
    private View.OnClickListener onClickListener;
    private OnItemClickListener mOnItemClickListener;
    private Handler handler;

    public YouhuiCategoryPopAdapter(Activity activity,Handler handler,  ArrayList<CategoryResBean> mSelectList) {
       
        this.activity = activity;
        this.handler = handler;
        list = mSelectList;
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

    private void init() {
        // Created once in the constructor and set on every row. The position comes from the row
        // tag that getView sets.
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPos = (Integer) v.getTag();
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectedPos);
                }
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("selIndex", selectedPos);
                msg.setData(data);
                msg.what = 1;
                // A null handler would throw here, after the selection and the item listener have
                // already been updated.
                handler.sendMessage(msg);
            }

        };
    }

    public void setSelectedPosition(int pos) {
        // Positions at or past the list size leave the selection unchanged.
        if (list != null && pos < list.size()) {
            selectedPos = pos;
           
            selectedText = (list.get(pos).getCategoreName()).toString();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       

        View view = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_options_item, null);
        RelativeLayout rl = (RelativeLayout) view
                .findViewById(R.id.shop_area_rl);
        TextView textView = (TextView) view.findViewById(R.id.item_text_tv);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.item_selector_iv);
        view.setTag(position);

        String mString = ((list.get(position).getCategoreName()).toString());
        textView.setText(mString);

        // Rows that are not selected hide the icon with INVISIBLE, so the text keeps its place
        // whether or not the icon shows.
        if (selectedText != null && selectedText.equals(mString)) {
            imageView.setVisibility(View.VISIBLE);
            rl.setBackgroundColor(activity.getResources().getColor(R.color.bg_searche_pressed));
        } else {
            imageView.setVisibility(View.INVISIBLE);
            rl.setSelected(false);
        }
        // The row view itself is the click target, which lets the listener read its position from
        // the tag.
        view.setOnClickListener(onClickListener);
        return view;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
