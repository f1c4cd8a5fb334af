/*
 * Shows a white, full-size list of names and reports a tap as an id plus a name. setAdapter keeps
 * the name and id arrays side by side and binds the names to the list. The item click reads both
 * arrays at the tapped position and passes them, id first, to the one registered listener. show
 * and hide do nothing here.
 */
package com.welvemex.common.view.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The category list of an ExpandTabView: names with their ids; a tap hands (id, name) on.
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {

	private ListView mListView;
	private String[] items = new String[0];
	private String[] itemsVaule = new String[0];
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap is dropped when no listener is set or the position is past the id array.
				// Before setAdapter both arrays are empty, so nothing is reported.
				if (mOnSelectListener != null && position < itemsVaule.length) {
					mOnSelectListener.getValue(itemsVaule[position], items[position]);
				}
			}
		});
	}

	/**
	 * @param names shown names
	 * @param ids   their ids, at the same indexes
	 */
	public void setAdapter(Context context, String[] names, String[] ids) {
		// The arrays are stored as given, so names[i] must pair with ids[i]. The callback receives
		// the id as distance and the name as showText.
		items = names;
		itemsVaule = ids;
		mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}
