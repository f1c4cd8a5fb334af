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

import com.welvemex.common.util.StringUtils;
import com.welvemex.ui.bean.CityAreaBean;
import com.welvemex.ui.bean.HotCbdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择: a two-level picker of areas (left) and, for a group with children, its children
 * (right). Positions are indexes in the area list. An area without children is chosen at once
 * (OnSelectListener); a child fires OnSecondItemSelectListener with type 0 when it is a hot business
 * district (group id "-1") and 1 otherwise (a distance of the nearby group).
 * content_Llyt fills the popup (a touch on it outside the lists closes it); content_Llyt2 holds
 * the two lists.
 */
public class ExpandTabViewArea extends LinearLayout {

	/** id of the hot business district group */
	private static final String HOT_CBD_ID = "-1";

	public LinearLayout content_Llyt;
	public LinearLayout content_Llyt2;

	private ListView firstListView;
	private ListView secondListView;
	private NameAdapter firstAdapter;
	private NameAdapter secondAdapter;

	private List<CityAreaBean> mAreaDatas = new ArrayList<CityAreaBean>();
	/** the group whose children the right list shows */
	private int mGroupPosition = -1;
	/** the group and child chosen last, highlighted again when that group is shown */
	private int mChosenGroup = -1;
	private int mChosenChild = -1;

	private OnSelectListener mOnSelectListener;
	private OnSecondItemSelectListener mOnSecondItemSelectListener;

	public ExpandTabViewArea(Context context, List<CityAreaBean> areaDatas) {
		super(context);
		if (areaDatas != null) {
			mAreaDatas = areaDatas;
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

		firstAdapter = new NameAdapter(context, areaNames(), 0xfff0f0f0, Color.WHITE);
		firstListView.setAdapter(firstAdapter);
		secondAdapter = new NameAdapter(context, new ArrayList<String>(), Color.WHITE, Color.WHITE);
		secondListView.setAdapter(secondAdapter);

		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityAreaBean area = mAreaDatas.get(position);
				List<HotCbdBean> child = area.getChild();
				if (child != null && child.size() > 0) {
					showGroup(position);
				} else {
					firstAdapter.setSelectedPosition(position);
					mChosenGroup = -1;
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(area.getAreaId(), area.getAreaName());
					}
				}
			}
		});

		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mGroupPosition < 0 || mGroupPosition >= mAreaDatas.size()) {
					return;
				}
				CityAreaBean area = mAreaDatas.get(mGroupPosition);
				HotCbdBean bean = area.getChild().get(position);
				secondAdapter.setSelectedPosition(position);
				mChosenGroup = mGroupPosition;
				mChosenChild = position;
				if (mOnSecondItemSelectListener != null) {
					// A child without a name (the single "whole city" row) shows its group's name.
					String name = StringUtils.isBlank(bean.getArea_name()) ? area.getAreaName()
							: bean.getArea_name();
					int type = HOT_CBD_ID.equals(area.getAreaId()) ? 0 : 1;
					mOnSecondItemSelectListener.getSecondItemValue(bean.getArea_code(), name, type);
				}
			}
		});
	}

	/**
	 * The names of the areas as the list holds them now (the host may add groups later).
	 */
	private List<String> areaNames() {
		List<String> names = new ArrayList<String>();
		for (CityAreaBean bean : mAreaDatas) {
			names.add(bean.getAreaName());
		}
		return names;
	}

	/**
	 * Selects a group and lists its children on the right.
	 */
	private void showGroup(int position) {
		mGroupPosition = position;
		firstAdapter.setSelectedPosition(position);
		List<String> names = new ArrayList<String>();
		List<HotCbdBean> child = mAreaDatas.get(position).getChild();
		if (child != null) {
			for (HotCbdBean bean : child) {
				names.add(StringUtils.isBlank(bean.getArea_name()) ? mAreaDatas.get(position)
						.getAreaName() : bean.getArea_name());
			}
		}
		secondAdapter.setData(names);
		secondAdapter.setSelectedPosition(position == mChosenGroup ? mChosenChild : -1);
	}

	/**
	 * 设置一级默认选中项
	 */
	public void setDefaultPosition(int position) {
		firstAdapter.setData(areaNames());
		if (position < 0 || position >= mAreaDatas.size()) {
			return;
		}
		firstListView.setSelection(position);
		List<HotCbdBean> child = mAreaDatas.get(position).getChild();
		if (child != null && child.size() > 0) {
			showGroup(position);
		} else {
			firstAdapter.setSelectedPosition(position);
			secondAdapter.setData(new ArrayList<String>());
		}
	}

	/**
	 * 设置二级默认选中项 (in the group last selected)
	 */
	public void setSecondPosition(int position) {
		mChosenGroup = mGroupPosition;
		mChosenChild = position;
		secondAdapter.setSelectedPosition(position);
		if (position >= 0) {
			secondListView.setSelection(position);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setOnSecondItemSelectListener(OnSecondItemSelectListener onSecondItemSelectListener) {
		mOnSecondItemSelectListener = onSecondItemSelectListener;
	}

	/**
	 * An area without children was chosen.
	 */
	public interface OnSelectListener {
		void getValue(String textID, String textName);
	}

	/**
	 * A child was chosen: its code, its name, and 0 for a hot business district or 1 for a distance.
	 */
	public interface OnSecondItemSelectListener {
		void getSecondItemValue(String textID, String textName, int type);
	}

	/**
	 * Rows of names; the selected row takes the selected background and red text.
	 */
	private static final class NameAdapter extends BaseAdapter {
		private final Context context;
		private List<String> names;
		private final int selectedColor;
		private final int normalColor;
		private int selectedPosition = -1;

		NameAdapter(Context context, List<String> names, int normalColor, int selectedColor) {
			this.context = context;
			this.names = names;
			this.selectedColor = selectedColor;
			this.normalColor = normalColor;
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
