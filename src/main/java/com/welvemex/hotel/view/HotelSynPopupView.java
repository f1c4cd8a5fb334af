/*
 * Builds the same two-level category picker as the expand tab view, and also remembers one chosen
 * child id per parent in selectArray, indexed by the parent id parsed as an int. Tapping a child
 * stores its id in its parent's slot. Tapping a parent reloads the child list and re-highlights
 * that parent's stored child. Reset, and tapping the first parent while a listener is set, write
 * "-1" into the slots. Confirm passes the last ids together with the array to the
 * OnSelectListener.
 */
package com.welvemex.hotel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.view.adapter.HotelExpandFirstAdapter;
import com.welvemex.hotel.view.adapter.HotelExpandSecondAdapter;
import com.welvemex.ui.bean.CatalogChildBean;
import com.welvemex.ui.bean.CatalogParentBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HotelSynPopupView extends LinearLayout {
	protected static final String TAG = "ExpandTabViewCity";
	
	private OnSelectListener mOnSelectListener;

	private List<CatalogParentBean> mParentDatas = new ArrayList<CatalogParentBean>();
	private LinkedList<CatalogChildBean> childrenItem = new LinkedList<CatalogChildBean>();

	private HotelExpandFirstAdapter firstAdapter;
	private HotelExpandSecondAdapter secondAdapter;
	public ListView firstListView;
	public RelativeLayout content_Rlyt;
	public LinearLayout content_Llyt2;
	public ListView secondListView;
	private Context ctx;
	private String parentSelectId;
	private String childSelectId;
	private Button hotel_reset, hotel_confirm;
	private int mParentDefaultPosition = 0;
	private int mChildDefaultPosition = 0;
	private String categoryId = "item1";
	/**
	 * Starts with ten null slots. ensureSlots grows the array and fills any new slots with "-1",
	 * and initSelectId writes "-1" into one slot per parent.
	 */
	private String[] selectArray = new String[10];


	public HotelSynPopupView(Context context) {
		super(context);
		ctx = context;
		init(context);
	}

	
	public HotelSynPopupView(Context context, List<CatalogParentBean> mParentDatas) {
		super(context);
		this.mParentDatas = mParentDatas;
		ctx = context;
		init(context);
		// Runs after init so every parent's slot starts at "-1". The one-argument constructor
		// skips this, so its slots stay null until a child is tapped.
		initSelectId(mParentDatas);
	}

	
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(
				R.layout.popupwindow_hotel_list, this, true);

		firstListView = (ListView) findViewById(R.id.listView);
		secondListView = (ListView) findViewById(R.id.listView2);

		content_Rlyt = (RelativeLayout) findViewById(R.id.content_Rlyt);
  
		content_Llyt2 = (LinearLayout) findViewById(R.id.content_Llyt2);
	
		hotel_reset = (Button) findViewById(R.id.hotel_reset);
		hotel_confirm = (Button) findViewById(R.id.hotel_confirm);
		
		firstAdapter = new HotelExpandFirstAdapter(context, mParentDatas, R.color.fff0f0f0, R.color.white);
		firstAdapter.setSelectedPosition(mParentDefaultPosition);
		firstAdapter.setTextSize(15);
		firstListView.setAdapter(firstAdapter);
		firstAdapter.setOnItemClickListener(new HotelExpandFirstAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				parentSelectId = mParentDatas.get(position).getCategoreId();
				if (position < mParentDatas.size()) {
					childrenItem.clear();
					childrenItem.addAll(mParentDatas.get(position).getChild());
					secondAdapter.notifyDataSetChanged();
					// Restores this parent's saved choice by highlighting the row whose child id
					// matches the stored value. "-1" highlights none.
					setSecondSelectPosition(findChildPosition(selectedChildOf(parentSelectId)));
				}
				// Besides clearing the highlight, this wipes the stored choice of every parent.
				if(position == 0 && mOnSelectListener != null){	
					setSecondSelectPosition(-1);
					initSelectId(mParentDatas);
				}
			}
		});
		if (mParentDefaultPosition < mParentDatas.size()) {
			childrenItem.addAll(mParentDatas.get(mParentDefaultPosition).getChild());
		}

		secondAdapter = new HotelExpandSecondAdapter(context, childrenItem, R.color.fff0f0f0, R.color.white);
		secondAdapter.setTextSize(15);
		secondAdapter.setSelectedPositionNoNotify(mChildDefaultPosition);
		secondListView.setAdapter(secondAdapter);
		secondAdapter.setOnItemClickListener(new HotelExpandSecondAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				childSelectId = childrenItem.get(position).getCategoreId();
				// The slot is the child's parent id, so that id must be a numeric string or
				// parseInt throws NumberFormatException.
				parentSelectId = childrenItem.get(position).getParentId();
				int slot = Integer.parseInt(parentSelectId);
				// Example: parent id "12" with ten slots grows the array to 13, fills slots 10 to
				// 12 with "-1", and then stores the child id in slot 12.
				ensureSlots(slot + 1);
				selectArray[slot] = childSelectId;
			}
		});
		
		setDefaultSelect();
		
		hotel_reset.setOnClickListener(hotelOnclickListener);
		hotel_confirm.setOnClickListener(hotelOnclickListener);
	}

	/**
	 * 初始化第二级数据
	 * 
	 */
	private void setSecondData() {
		for (int i = 0; i < mParentDatas.size(); i++) {
			CatalogParentBean catalogParent = mParentDatas.get(i);
			List<CatalogChildBean> childs = catalogParent.getChild();
			LinkedList<CatalogChildBean> tItem = new LinkedList<CatalogChildBean>();
			for (int j = 0; j < childs.size(); j++) {
				CatalogChildBean catalogChildBean = childs.get(j);
				tItem.add(catalogChildBean);
			}
		}
	}

	/**
	 * 设置默认选择项
	 * 
	 */
	public void setDefaultSelect() {
		firstListView.setSelection(mParentDefaultPosition);
	}

	/**
	 * 设置默认选择项
	 * 
	 * @param position
	 */
	public void setDefaultPosition(int position) {
		firstListView.setSelection(position);
		if(firstAdapter != null){
			firstAdapter.setSelectedPosition(position);
			if (position < mParentDatas.size()) {
				childrenItem.clear();
				childrenItem.addAll(mParentDatas.get(position).getChild());
				secondAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 设置二级默认值
	 * 
	 * @param position
	 */
	public void setSecondSelectPosition(int position){
		if(secondAdapter != null){
			secondAdapter.setSelectedPosition(position);
			secondListView.setSelection(position);
			secondAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示的内容
	 * 
	 * @return
	 */
	public String getShowText() {
		return categoryId;
	}


	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	public void hide() {

	}

	public void show() {

	}

	/**
	 * 选择监听
	 */
	public interface OnSelectListener {
		/**
		 * selectStr holds one child id per parent-id slot, with "-1" or null meaning nothing is
		 * chosen for that parent.
		 */
		public void getValue(String parentCatId,String childCatId,String[] selectStr);
	}

	/**
	 * 根据listView的样式,自适应显示parentdata所有的数据
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView){   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
  
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        listView.setLayoutParams(params);  
	}
	
	
	
 OnClickListener hotelOnclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hotel_reset:
				// Clears both the visible highlight and every stored per-parent choice.
				setSecondSelectPosition(-1);
				initSelectId(mParentDatas);
				break;

			case R.id.hotel_confirm:
				if (mOnSelectListener != null) {
					// The listener receives this view's own array, not a copy. Later taps and
					// resets change the same array unless it has to grow.
					mOnSelectListener.getValue(parentSelectId,childSelectId,selectArray);
				}
				break;
			}
		}
	};
	
	// 每个一级分类的二级选中项重置为 -1（未选中）
	private void initSelectId(List<CatalogParentBean> mParentDatas){
		// Grows the array first, so a list of more than ten parents still gets a slot each. Only
		// slots 0 to size-1 are reset; for example, with three parents only slots 0 to 2 become
		// "-1", and any higher slot keeps its value.
		int length = mParentDatas.size();
		ensureSlots(length);
		for(int i=0; i<length; i++){
			selectArray[i] = -1 + "";
		}
	}

	/**
	 * The array only ever grows. Arrays.copyOf pads the new slots with null, and the fill then
	 * replaces them with "-1", so a read never sees null in a grown part.
	 */
	private void ensureSlots(int size) {
		if (size > selectArray.length) {
			int old = selectArray.length;
			selectArray = Arrays.copyOf(selectArray, size);
			Arrays.fill(selectArray, old, size, -1 + "");
		}
	}

	/**
	 * A slot past the end yields null, which findChildPosition turns into -1, meaning no
	 * highlight.
	 */
	private String selectedChildOf(String parentId) {
		int slot = Integer.parseInt(parentId);
		return slot < selectArray.length ? selectArray[slot] : null;
	}

	/**
	 * Scans the currently loaded children in order and returns the first whose id equals childId.
	 * A null or unmatched id returns -1, so the child list shows no selection.
	 */
	private int findChildPosition(String childId) {
		for (int i = 0; i < childrenItem.size(); i++) {
			if (childId != null && childId.equals(childrenItem.get(i).getCategoreId())) {
				return i;
			}
		}
		return -1;
	}
}
