/*
 * Builds one guide page whose number travels in the fragment's arguments bundle: newInstance
 * stores it, and onCreateView reads it back to choose one of three layouts to inflate.
 */
package com.welvemex.ui.guide.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvemex.coupon.activity.R;

/**
 * 旧引导页 (GuideStartActivity): page n shows the layout of guide page n
 */
public class Fragment_Viewpager extends Fragment {

	private static final String ARG_PAGE = "page";

	public static Fragment_Viewpager newInstance(int page) {
		Fragment_Viewpager fragment = new Fragment_Viewpager();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing bundle or key falls back to page 1, and any other number, such as 0 or 4, also
		// gets the first layout through the default branch.
		int page = getArguments() != null ? getArguments().getInt(ARG_PAGE, 1) : 1;
		int layout;
		switch (page) {
		case 2:
			layout = R.layout.fragment_pager_2;
			break;
		case 3:
			layout = R.layout.fragment_pager_3;
			break;
		default:
			layout = R.layout.fragment_pager_1;
			break;
		}
		return inflater.inflate(layout, container, false);
	}
}
