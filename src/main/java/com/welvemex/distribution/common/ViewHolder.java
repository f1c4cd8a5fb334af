/*
 * Caches a list row's inflated layout and its child views so a recycled row skips both inflation
 * and repeated findViewById lookups. getInstance builds a new holder when no convert view is
 * passed, or else reads back the holder stored in that view's tag. getView then fills each
 * holder's own cache lazily, and setText goes through it.
 */
package com.welvemex.distribution.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews; // 存放控件的集合

    /**
     * 私有构造函数不准外部初始化
     * 
     * @param context
     *            上下文
     * @param parent
     *            ListView
     * @param layoutID
     *            item 布局 Id
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutID) {
        mConvertView = LayoutInflater.from(context).inflate(layoutID, parent,
                false);
        mViews = new SparseArray<View>();
        // Storing the holder in the tag is what lets getInstance recover it from a recycled row,
        // so a convert view passed there must come from getConvertView of an earlier holder or the
        // cast fails.
        mConvertView.setTag(this);
    }

    // 获取ViewHolder 实例
    public static ViewHolder getInstance(Context context, View ConvertView,
            ViewGroup parent, int layoutID) {

        return (ConvertView == null) ? new ViewHolder(context, parent,
                layoutID) : (ViewHolder) ConvertView.getTag();

    }


    // 返回布局View
    public View getConvertView() {
        return mConvertView;
    }

    // 返回控件，并缓存查找结果
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int ViewID) {
        View view = mViews.get(ViewID);

        if (view == null) {
            view = mConvertView.findViewById(ViewID);
            // A null result is cached too, but get still returns null for it, so a missing id is
            // searched again on every call.
            mViews.put(ViewID, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) view;
    }

    // 设置TextView

    public void setText(int ViewID, String text) {

        TextView view = getView(ViewID);
        view.setText(text);
    }
}
