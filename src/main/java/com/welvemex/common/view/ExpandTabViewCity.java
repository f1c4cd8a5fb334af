package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvemex.ui.bean.CatalogChildBean;
import com.welvemex.ui.bean.CatalogParentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类选择: a two-level category picker. A "全部" category (id "全部") is put first in the given
 * list, and each category's children are listed after a "全部" row that stands for the whole
 * category, so positions are one higher than in the server data. OnSelectListener receives the
 * chosen id and its name: ("全部", "全部") for all, (parent id, "全部") for a whole category, the
 * child's id and name, or a childless category's own id and name.
 * content_Llyt fills the popup (a touch on it outside the lists closes it); content_Llyt2 holds
 * the two lists.
 */
public class ExpandTabViewCity extends LinearLayout {

	private static final String ALL = "全部";

	public LinearLayout content_Llyt;
	public LinearLayout content_Llyt2;

	private ListView firstListView;
	private ListView secondListView;
	private NameAdapter firstAdapter;
	private NameAdapter secondAdapter;

	private List<CatalogParentBean> mParentDatas = new ArrayList<CatalogParentBean>();
	/** the rows of the right list: "全部" then the children of the selected category */
	private List<CatalogChildBean> childrenItem = new ArrayList<CatalogChildBean>();

	private OnSelectListener mOnSelectListener;

	public ExpandTabViewCity(Context context, List<CatalogParentBean> parentDatas) {
		super(context);
		if (parentDatas != null) {
			mParentDatas = parentDatas;
		}
		// The caller's list gets the "全部" row too, so its indexes match the picker's.
		if (mParentDatas.isEmpty() || !ALL.equals(mParentDatas.get(0).getCategoreId())) {
			CatalogParentBean all = new CatalogParentBean();
			all.setCategoreId(ALL);
			all.setCategoreName(ALL);
			all.setChild(new ArrayList<CatalogChildBean>());
			mParentDatas.add(0, all);
		}
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		content_Llyt = new LinearLayout(context);
		content_Llyt.setOrientation(VERTICAL);
		content_Llyt.setBackgroundColor(0x99000000);
		addView(content_Llyt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		content_Llyt2 = new LinearLayout(context);
		content_Llyt2.setOrientation(HORIZONTAL);
		content_Llyt2.setBackgroundColor(Color.WHITE);
		// Touches inside the lists' box must not reach content_Llyt, which closes the popup.
		content_Llyt2.setClickable(true);
		content_Llyt.addView(content_Llyt2, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		firstListView = new ListView(context);
		firstListView.setBackgroundColor(0xfff0f0f0);
		content_Llyt2.addView(firstListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		secondListView = new ListView(context);
		secondListView.setBackgroundColor(Color.WHITE);
		content_Llyt2.addView(secondListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		List<String> names = new ArrayList<String>();
		for (CatalogParentBean bean : mParentDatas) {
			names.add(bean.getCategoreName() == null ? "" : bean.getCategoreName().trim());
		}
		firstAdapter = new NameAdapter(context, names, 0xfff0f0f0, Color.WHITE);
		firstListView.setAdapter(firstAdapter);
		secondAdapter = new NameAdapter(context, new ArrayList<String>(), Color.WHITE, Color.WHITE);
		secondListView.setAdapter(secondAdapter);

		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogParentBean bean = mParentDatas.get(position);
				List<CatalogChildBean> child = bean.getChild();
				if (child != null && child.size() > 0) {
					showChildren(position);
				} else {
					firstAdapter.setSelectedPosition(position);
					showChildren(-1);
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(bean.getCategoreId(), bean.getCategoreName());
					}
				}
			}
		});

		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogChildBean bean = childrenItem.get(position);
				secondAdapter.setSelectedPosition(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(bean.getCategoreId(), bean.getCategoreName());
				}
			}
		});
	}

	/**
	 * Selects a category and lists "全部" and its children on the right (-1 empties the list).
	 */
	private void showChildren(int position) {
		childrenItem = new ArrayList<CatalogChildBean>();
		List<String> names = new ArrayList<String>();
		if (position >= 0 && position < mParentDatas.size()) {
			firstAdapter.setSelectedPosition(position);
			CatalogParentBean parentBean = mParentDatas.get(position);
			List<CatalogChildBean> child = parentBean.getChild();
			if (child != null && child.size() > 0) {
				CatalogChildBean all = new CatalogChildBean();
				all.setParentId(parentBean.getCategoreId());
				all.setCategoreId(parentBean.getCategoreId());
				all.setCategoreName(ALL);
				childrenItem.add(all);
				childrenItem.addAll(child);
			}
		}
		for (CatalogChildBean bean : childrenItem) {
			names.add(bean.getCategoreName() == null ? "" : bean.getCategoreName().trim());
		}
		secondAdapter.setData(names);
		secondAdapter.setSelectedPosition(-1);
	}

	/**
	 * 设置一级默认选中项
	 */
	public void setDefaultPosition(int position) {
		if (position < 0 || position >= mParentDatas.size()) {
			return;
		}
		firstListView.setSelection(position);
		firstAdapter.setSelectedPosition(position);
		showChildren(position);
	}

	/**
	 * 设置二级默认选中项 (-1 for none)
	 */
	public void setSecondSelectPosition(int position) {
		secondAdapter.setSelectedPosition(position);
		if (position >= 0) {
			secondListView.setSelection(position);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * 选择监听
	 */
	public interface OnSelectListener {
		void getValue(String categoryId, String showCategoreName);
	}

	/**
	 * Rows of names; the selected row takes the selected background and red text.
	 */
	private static final class NameAdapter extends BaseAdapter {
		private final Context context;
		private List<String> names;
		private final int normalColor;
		private final int selectedColor;
		private int selectedPosition = -1;

		NameAdapter(Context context, List<String> names, int normalColor, int selectedColor) {
			this.context = context;
			this.names = names;
			this.normalColor = normalColor;
			this.selectedColor = selectedColor;
		}

		void setData(List<String> names) {
			this.names = names;
			notifyDataSetChanged();
		}

		void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
				textView.setPadding(padding, padding, padding, padding);
			}
			textView.setText(names.get(position));
			boolean selected = position == selectedPosition;
			textView.setBackgroundColor(selected ? selectedColor : normalColor);
			textView.setTextColor(selected ? Color.RED : Color.BLACK);
			return textView;
		}
	}
}
