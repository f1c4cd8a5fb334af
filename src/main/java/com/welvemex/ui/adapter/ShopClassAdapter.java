/*
 * Backs a category chooser in which one row at a time is selected and highlighted. The selection
 * is kept both as an index (selectedPos) and as a name (selectedText). A single shared click
 * listener reads the row index from the view's tag, updates both fields, redraws through
 * notifyDataSetChanged, and then notifies an optional OnItemClickListener. getView highlights a
 * row whose name equals selectedText, and it picks the selected or normal icon for rows 0–5 by
 * comparing with selectedPos.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.ClassShopBean;

import java.util.ArrayList;
import java.util.List;

public class ShopClassAdapter extends BaseAdapter {
    private Context mContext;
    private int selectedDrawble;
    private int normalDrawbleId;
    private List<ClassShopBean> mListData = new ArrayList<ClassShopBean>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means nothing selected yet.
     */
    private int selectedPos = -1;
    private String selectedText = "";
    private float textSize;

    public ShopClassAdapter(Context context, List<ClassShopBean> data, int sId, int nId) {
        mListData = data;
        mContext = context;
        selectedDrawble = sId;
        normalDrawbleId = nId;
        init();
    }
    private View.OnClickListener onClickListener;

    private void init() {
        // Built once in init and shared by every row; it relies on getView tagging each row with
        // its Integer position.
        onClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                selectedPos = (Integer) view.getTag();
                selectedText = mListData.get(selectedPos).getName();// 拿到新的值赋给它
                // The fields were already set on the lines above; this call repeats them and
                // redraws so the highlight moves before the callback runs.
                setSelectedPosition(selectedPos);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, selectedPos, selectedText);
                }
            }
        };
    }

    public void setSelectedPosition(int pos) {
        // Positions at or beyond the end are ignored and the previous selection is kept. pos must
        // not be negative, since it goes straight to get.
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
            selectedText = mListData.get(pos).getName();
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        int pos;
        // Returns -1 when the list is null or has shrunk below the stored index; otherwise returns
        // selectedPos, which is still -1 if nothing was chosen.
        if (mListData == null || selectedPos >= mListData.size()) {
            pos = -1;
        } else {
            pos = selectedPos;
        }
        return pos;
    }

    public void setTextSize(float tSize) {
        textSize = tSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a new row and reattaches the shared
        // listener.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.popupwindow_choose_item, parent, false);
        TextView mtextView = (TextView) view.findViewById(R.id.popcatalog_tv);
        ImageView mImageView = (ImageView) view.findViewById(R.id.poplogo_iv);
        ImageView first_selected_Iv = (ImageView) view.findViewById(R.id.first_selected_Iv);
        view.setTag(position);
        String mString = "";
        if (mListData != null && position < mListData.size()) {
            mString = mListData.get(position).getName();
            mtextView.setText(mString);
            // Only rows 0–5 get an icon pair; rows from 6 on keep whatever image the layout
            // defines.
            switch (position){
                case 0:
                    setDynamicBackGround(mImageView,0, R.drawable.btn_all_selected, R.drawable.btn_all_normal);
                    break;
                case 1:
                    setDynamicBackGround(mImageView,1, R.drawable.btn_vip_selected, R.drawable.btn_vip_normal);
                    break;
                case 2:
                    setDynamicBackGround(mImageView,2, R.drawable.lighting_shop, R.drawable.lighting_shop1);
                    break;
                case 3:
                    setDynamicBackGround(mImageView,3, R.drawable.icon_bookshop_press, R.drawable.icon_bookshop_normal);
                    break;
                case 4:
                    setDynamicBackGround(mImageView,4, R.drawable.icon_discountshop_press, R.drawable.icon_discountshop_nomal);
                    break;
                case 5:
                    setDynamicBackGround(mImageView,5, R.drawable.icon_newshop_press, R.drawable.icon_newshop_nomal);
                    break;
            }
        }
        // Matching by name means rows with the same name highlight together. While selectedText is
        // still "", a row whose name is "" is highlighted too.
        if (selectedText != null && selectedText.equals(mString)) {
            view.setBackgroundResource(selectedDrawble);
            first_selected_Iv.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(normalDrawbleId);
            first_selected_Iv.setVisibility(View.INVISIBLE);
        }
        // setPadding takes pixels, so this is a 5 px left inset.
        mtextView.setPadding(5, 0, 0, 0);
        view.setOnClickListener(onClickListener);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String name);
    }


    @Override
    public int getCount() {
        // mListData is dereferenced here without a null check, so the constructor must receive a
        // non-null list.
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private void setDynamicBackGround(ImageView view,int mSelectedPos, int sId, int nId) {
        // For example, with selectedPos 2, row 2 shows lighting_shop and rows 0, 1 and 3–5 show
        // their normal icons.
        if (selectedPos==mSelectedPos) {
            view.setImageResource(sId);
        } else {
            view.setImageResource(nId);
        }
    }

}
