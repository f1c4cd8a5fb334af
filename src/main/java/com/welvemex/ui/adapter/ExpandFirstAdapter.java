/*
 * Backs the first level of a category picker. Each row shows a category name and an icon, and the
 * selected row gets the selected background and a visible marker. Selection is kept as selectedPos
 * and selectedText, where selectedText holds the selected category's id, not its name. getView and
 * setDynamicBackGround compare that id text with each row's numeric id to pick the selected look.
 * A click reads the row position from the view tag, selects that row with a refresh, then passes
 * the position to the registered OnItemClickListener.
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

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.CatalogParentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开的列表的第一层
 */
public class ExpandFirstAdapter extends BaseAdapter {
	private String[] mArrayData; // 存储数据源的String数组
	private List<CatalogParentBean> mListData = new ArrayList<CatalogParentBean>(); // 设置数据源的ArrayList
	/**
	 * -1 means no row is selected; setSelectedPosition ignores positions outside the list.
	 */
	private int selectedPos = -1; // 是否被选择,如果初始值设置为在数据源的位置,优先使用
	/**
	 * Holds the selected category's id as text, which getView compares with each row's parsed id.
	 */
	private String selectedText = ""; // 是否选择.默认是""
	private Context mContext;
	private int selectedDrawble;
	private int normalDrawbleId;
	private float textSize; // 字体大小
	/**
	 * One listener instance is shared by all rows; it tells rows apart by the position stored in
	 * each view's tag.
	 */
	private View.OnClickListener onClickListener; // 点击事件
	
	//获取自定的点击接口
	private OnItemClickListener mOnItemClickListener;

	/**
	 * 此处使用的是ArrayList参数构建
	 */
	public ExpandFirstAdapter(Context context, List<CatalogParentBean> data,
			int sId, int nId) {
		mListData = data;
		mContext = context;
		selectedDrawble = sId;
		normalDrawbleId = nId;
		init();
	}

	/**
	 * 初始化适配器
	 */
	private void init() {
		// 设置点击事件
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getView stores the row position as the view's tag, so this cast reads back an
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
	 * 设置默认选择的位置
	 */
	public void setSelectedPosition(int pos) {
		// 先判断ArrayList
		if (mListData != null && pos >= 0 && pos < mListData.size()) {
			selectedPos = pos;
			selectedText = mListData.get(pos).getCategoreId();
			// 然后刷新
			notifyDataSetChanged();
		} else if (mArrayData != null && pos >= 0 && pos < mArrayData.length) {
			selectedPos = pos;
			selectedText = mArrayData[pos];
			// 然后刷新
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置默认选择的位置不刷新
	 */
	public void setSelectedPositionNoNotify(int pos) {
		// Stores the selection without notifyDataSetChanged, so it appears on the next redraw; the
		// caller must pass a position within the list.
		selectedPos = pos;
		if (mListData != null && pos < mListData.size()) {
			selectedText = mListData.get(pos).getCategoreId();
		} else if (mArrayData != null && pos < mArrayData.length) {
			selectedText = mArrayData[pos];
		}
	}

	public int getSelectedPosition() {
		return (mArrayData != null && selectedPos < mArrayData.length) ? selectedPos
				: ((mListData != null && selectedPos < mListData.size()) ? selectedPos
						: -1);
	}

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 设置为 RelativeLayout 布局
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.popupwindow_choose_item, parent, false);
		TextView mtextView = (TextView) view.findViewById(R.id.popcatalog_tv);
		ImageView mImageView = (ImageView) view.findViewById(R.id.poplogo_iv);
		ImageView first_selected_Iv = (ImageView) view.findViewById(R.id.first_selected_Iv);
		view.setTag(position);
		String mString = "";
		int id=0;
		if (mListData != null) {
			if (position < mListData.size()) {
				mString = mListData.get(position).getCategoreName();
				String catId = mListData.get(position).getCategoreId();
				
				// A blank category id counts as 0; a non-numeric id makes Integer.parseInt throw
				// NumberFormatException.
				if (!StringUtils.isBlank(catId)) {
					id = Integer.parseInt(catId);
				}else{
					id = 0;
				}
				
				mtextView.setText(mString);
				
				// Ids 1 to 6 and 9999 each have a selected and a normal icon pair; any other id
				// leaves the icon the layout defines. For example, selectedText "3" on the row
				// with id 3 shows the travel selected icon.
				switch (id) {
				case 1:
					setDynamicBackGround(mImageView,1, R.drawable.icon_catalog_food_selected, R.drawable.icon_catalog_food_normal);
					break;
				case 2:
					setDynamicBackGround(mImageView,2, R.drawable.icon_catalog_entertainment_selected, R.drawable.icon_catalog_entertainment_normal);
					break;
				case 3:
					setDynamicBackGround(mImageView,3, R.drawable.icon_catalog_travel_selected, R.drawable.icon_catalog_travel_normal);
					break;
				case 4:
					setDynamicBackGround(mImageView,4, R.drawable.icon_catalog_stay_selected, R.drawable.icon_catalog_stay_normal);
					break;
				case 5:
					setDynamicBackGround(mImageView,5, R.drawable.icon_catalog_service_selected, R.drawable.icon_catalog_service_normal);
					break;
				case 6:
					setDynamicBackGround(mImageView,6, R.drawable.icon_catalog_shopping_selected, R.drawable.icon_catalog_shopping_normal);
					break;
				case 9999:
					setDynamicBackGround(mImageView,9999, R.drawable.icon_catalog_all_selected, R.drawable.icon_catalog_all_normal);
					break;
				default:
					break;
				}
				
			}
		} else if (mArrayData != null && position < mArrayData.length) {
			mString = mArrayData[position]; 
		}
		//根据选中状态设置背景
		if (selectedText != null && selectedText.equals(id+"")) {
			view.setBackgroundResource(selectedDrawble);//设置一级列表选中的样式
			first_selected_Iv.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundResource(normalDrawbleId);
			first_selected_Iv.setVisibility(View.INVISIBLE);
		}
		mtextView.setPadding(5, 0, 0, 0);
		view.setOnClickListener(onClickListener);
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	@Override
	public int getCount() {
		// The count comes from mListData alone.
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
	
	/**
	 * 动态的配置背景图片
	 * @param imageView
	 * @param mSelectedPos
	 * @param sId
	 * @param NId
	 */
	private void setDynamicBackGround (ImageView imageView,int mSelectedPos,int sId,int NId){
		// Picks the selected icon when the stored selected id text equals this row's id, otherwise
		// the normal icon.
		if (selectedText.equals(mSelectedPos+"")) {
			imageView.setImageResource(sId);
		}else{
			imageView.setImageResource(NId);
		}
		
	}
}
