package com.welvemex.ui.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索类型弹出列表: the same option list as AroundRangePopAdapter (a click sends what=1 with the
 * index under "selIndex"), taking any List of option names
 */
public class SearchLeftPopAdapter extends AroundRangePopAdapter {

	public SearchLeftPopAdapter(Activity activity, Handler handler, List<String> data) {
		super(activity, handler, new ArrayList<String>(data));
	}
}
