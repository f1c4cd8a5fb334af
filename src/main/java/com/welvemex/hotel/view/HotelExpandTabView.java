/*
 * Builds a two-level category picker from the popupwindow_hotel_list layout: a parent list backed
 * by mParentDatas and a child list backed by childrenItem, which is refilled with the tapped
 * parent's children. Tapping a parent records its id and tapping a child records the child's id.
 * The confirm button hands both ids to the OnSelectListener, and the reset button clears the child
 * highlight. All wiring happens in init, which each constructor runs before any other method can
 * be used.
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
import java.util.LinkedList;
import java.util.List;

public class HotelExpandTabView extends LinearLayout {
	protected static final String TAG = "ExpandTabViewCity";
	
	private OnSelectListener mOnSelectListener;

	/**
	 * Empty by default; the second constructor replaces it with the caller's list, which the
	 * first-level adapter then shares.
	 */
	private List<CatalogParentBean> mParentDatas = new ArrayList<CatalogParentBean>();
	/**
	 * This single list object is handed to the second adapter, so it is cleared and refilled in
	 * place, never reassigned, or the adapter would keep showing stale rows.
	 */
	private LinkedList<CatalogChildBean> childrenItem = new LinkedList<CatalogChildBean>();

	private HotelExpandFirstAdapter firstAdapter;
	private HotelExpandSecondAdapter secondAdapter;

	public ListView firstListView;
	public RelativeLayout content_Rlyt;
	public LinearLayout content_Llyt2;
	public ListView secondListView;
	private Context ctx;
	/**
	 * Both ids stay null until the matching row is tapped, and confirm passes them on as they are.
	 */
	private String parentSelectId;
	private String childSelectId;
	private Button hotel_reset, hotel_confirm;

	private int mParentDefaultPosition = 0;
	private int mChildDefaultPosition = 0;
	/**
	 * Never changed in this class, so getShowText always returns "item1".
	 */
	private String categoryId = "item1";


	public HotelExpandTabView(Context context) {
		super(context);
		ctx = context;
		init(context);
	}

	
	public HotelExpandTabView(Context context, List<CatalogParentBean> mParentDatas) {
		super(context);
		this.mParentDatas = mParentDatas;
		ctx = context;
		init(context);
	}

	
	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(
				R.layout.popupwindow_hotel_list, this, true);

	
		 // 第一级listview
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
					// For example, a parent with three children leaves three rows here, and
					// notifyDataSetChanged makes the second list redraw them.
					childrenItem.clear();
					childrenItem.addAll(mParentDatas.get(position).getChild());
					secondAdapter.notifyDataSetChanged();
				}
				// Tapping the first parent row clears the child highlight, but only while a
				// listener is set.
				if(position == 0 && mOnSelectListener != null){	
					setSecondSelectPosition(-1);
				}
			}
		});
		// Preloads the default parent's children before the second adapter is built, so the child
		// list is filled on first display; an empty parent list leaves it empty.
		if (mParentDefaultPosition < mParentDatas.size()) {
			childrenItem.addAll(mParentDatas.get(mParentDefaultPosition).getChild());
		}

		secondAdapter = new HotelExpandSecondAdapter(context, childrenItem, R.color.fff0f0f0, R.color.white);
		secondAdapter.setTextSize(15);
		// Uses the no-notify setter because the adapter is not yet attached to its list.
		secondAdapter.setSelectedPositionNoNotify(mChildDefaultPosition);
		secondListView.setAdapter(secondAdapter);
		secondAdapter.setOnItemClickListener(new HotelExpandSecondAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The index refers to childrenItem, so the id comes from whichever parent was last
				// loaded.
				childSelectId = childrenItem.get(position).getCategoreId();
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
		// Only scrolls the list; the highlight comes from the adapter's selected position set in
		// init.
		firstListView.setSelection(mParentDefaultPosition);
	}

	/**
	 * 设置默认选择项
	 * 
	 * @param position
	 */
	public void setDefaultPosition(int position) {
		// Scrolls, highlights and reloads the children, but leaves parentSelectId unchanged, so
		// confirm still reports the last tapped parent.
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
		// A position of -1 highlights no row, which is how reset and the first-parent tap clear
		// the choice.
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
		 * Receives the ids recorded by the last taps, either of which may be null.
		 */
		public void getValue(String parentCatId,String childCatId);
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
            // Both measure specs are 0, meaning unspecified, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // Example: four rows of 40 px with a 1 px divider give 160 + 1 × 3 = 163 px, since
        // dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        listView.setLayoutParams(params);  
	}
	
	
	
 OnClickListener hotelOnclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The same listener serves both buttons, so it branches on the clicked view's id.
			switch (v.getId()) {
			case R.id.hotel_reset:
				setSecondSelectPosition(-1);
				break;

			case R.id.hotel_confirm:
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(parentSelectId,childSelectId);
				}
				break;
			}
		}
	};
}
