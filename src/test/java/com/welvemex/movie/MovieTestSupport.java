package com.welvemex.movie;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** Small view helpers shared by the movie tests. */
final class MovieTestSupport {

	private MovieTestSupport() {
	}

	/** The data items of the adapter view's adapter that are of the given type (header / footer rows left out). */
	static <T> List<T> items(AdapterView<?> view, Class<T> type) {
		List<T> list = new ArrayList<T>();
		Adapter adapter = view.getAdapter();
		if (adapter == null) {
			return list;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (type.isInstance(item)) {
				list.add(type.cast(item));
			}
		}
		return list;
	}

	/** Position in the adapter view of the first item of the type that matches. */
	static int position(AdapterView<?> view, Object item) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (view.getAdapter().getItem(i) == item) {
				return i;
			}
		}
		throw new AssertionError("item not in list: " + item);
	}

	/** Clicks a row as a user would: the row view of that position, through the list's item click. */
	static void clickRow(AdapterView<?> view, int position) {
		ListAdapter adapter = (ListAdapter) view.getAdapter();
		View row = adapter.getView(position, null, view);
		view.performItemClick(row, position, adapter.getItemId(position));
	}

	/** The row view the adapter makes for a position (its buttons carry the row's listeners). */
	static View row(AdapterView<?> view, int position) {
		return ((ListAdapter) view.getAdapter()).getView(position, null, view);
	}
}
