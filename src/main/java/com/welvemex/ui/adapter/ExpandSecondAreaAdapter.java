/*
 * Backs a list of business-area names as an ArrayAdapter over HotCbdBean items, and marks the
 * selected row with red text and a visible divider. Selection is kept as selectedPos and
 * selectedText, where selectedText is the area name, and getView compares each row's name with it.
 * Clicking a row reads its position from the view tag, selects it with a refresh, then notifies
 * the registered OnItemClickListener. A negative position clears the selection text.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.HotCbdBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 展开列表中的商圈
 */
public class ExpandSecondAreaAdapter extends ArrayAdapter<HotCbdBean> {

	private String[] mArrayData; // 存储数据源的String数组

	private List<HotCbdBean> mListData = new ArrayList<HotCbdBean>(); // 设置数据源的ArrayList

	private int selectedPos = 3; // 是否被选择

	/**
	 * null means no selection, since no row name equals null.
	 */
	private String selectedText = null; // 是否选择

	private Context mContext;

	private Drawable selectedDrawble;

	private int normalDrawbleId;

	private float textSize;

	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;

	/***
	 * 此处使用的是ArrayList的构建
	 */
	public ExpandSecondAreaAdapter(Context context, List<HotCbdBean> listData,
			int sId, int nId) {
		super(context, sId, listData);
		mContext = context;
		mListData = listData;
		selectedDrawble = mContext.getResources().getDrawable(sId);
		normalDrawbleId = nId;
		init();
	}

	private void init() {
		// 设置点击事件

		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// getView puts the row position in the view's tag, so this cast reads back an
				// Integer.
				selectedPos = (Integer) view.getTag();
				setSelectedPosition(selectedPos);

				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
	}

	/**
	 * 设置默认的选择的位置
	 */
	public void setSelectedPosition(int pos) {
		// 先判断ArrayList
		if (mListData != null && pos < mListData.size() && pos >= 0) {
			selectedPos = pos;
			selectedText = mListData.get(pos).getArea_name();
			// 然后刷新
			notifyDataSetChanged();
		} else if (pos < 0) {
			selectedText = null;
		} else if (mArrayData != null && pos < mArrayData.length) {
			selectedPos = pos;
			selectedText = mArrayData[pos];
			// 然后刷新
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置默认选择的位置,不刷新
	 * @param pos
	 */
	public void setSelectedPositionNoNotify(int pos) {
		LogUtils.i("SECONDaREA", "pos="+pos);
		// Unlike setSelectedPosition, the position is stored even when it is outside the list, and
		// no refresh follows.
		selectedPos = pos;
		if (mListData != null && pos >= 0 && pos < mListData.size()) {
			selectedText = mListData.get(pos).getArea_name();
			LogUtils.i("SECONDaREA", "selectedText="+selectedText);
		} else if (pos < 0) {
			selectedText = null;
		} else if (mArrayData != null && pos < mArrayData.length) {
			selectedText = mArrayData[pos];
		}
	}

	public int getSelectedPosition() {
		// Returns selectedPos while it is below the size of the first non-null data source,
		// otherwise -1.
		if(mArrayData != null && selectedPos < mArrayData.length){
			return selectedPos;
		}else if(mListData != null && selectedPos < mListData.size()){
			return selectedPos ;
		}
		return -1;
	}

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 设置 RelativeLayout
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.choose_item, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.catalog2_tv);
		ImageView divider_iv = (ImageView)view.findViewById(R.id.divider_iv);
		view.setTag(position);
		String mString = "";
		if (mListData != null) {
			if (position < mListData.size()) {
				mString = mListData.get(position).getArea_name();
				LogUtils.i("SECONDaREA", "getView-selectedText1="+selectedText+"---mString="+mString);
			}
		} else if (mArrayData != null && position < mArrayData.length) {
			mString = mArrayData[position];
		}
		// Any name containing "不限" is shown as just "不限", but the selection check below still
		// compares the full name.
		if(mString.contains("不限")){
			textView.setText("不限");
		}else{
			textView.setText(mString);
		}
		// The size is in sp and comes from setTextSize; until that is called the field is 0.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		// Matching is by name, so two rows with the same area name would both look selected.
		if (selectedText != null && selectedText.equals(mString)) {
			LogUtils.i("SECONDaREA", "getView-selectedText="+selectedText+"---mString="+mString);
			divider_iv.setVisibility(View.VISIBLE);
			textView.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			divider_iv.setVisibility(View.INVISIBLE);
			// Both branches set the color and the divider visibility, so each row's look depends
			// only on the current selection.
			textView.setTextColor(Color.BLACK);
		}
		textView.setPadding(20, 0, 0, 0);
		view.setOnClickListener(onClickListener);
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
