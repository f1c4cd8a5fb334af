/*
 * Shows a drop-down list of the strings in the discount_favorableTerms array under an anchor view
 * as soon as it is constructed. The constructor stores the context and anchor, then init builds
 * the list, sizes the popup and shows it. When the user taps a row, onItemClick reads that row's
 * text back from the adapter, passes it and its 1-based position to the listener, and closes the
 * popup.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.adapter.FavorableTermsAdapter;

import java.util.Arrays;
import java.util.List;

public class FavorableTermsPopupWindow extends PopupWindow implements OnItemClickListener{
	
	private Context ctx;
	private View referenceView;
	private onItemClickCloseListener mClickCloseListener;
	
	public FavorableTermsPopupWindow(Context context, View referenceView) {
		this.ctx = context;
		this.referenceView = referenceView;
		init();
	}
	
	/**
	 * The anchor must already be laid out, because its current width becomes the popup width. The
	 * background drawable is set together with outside-touchable and focusable so that taps
	 * outside the popup can close it.
	 */
	private void init() {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);  
		wm.getDefaultDisplay().getWidth();  
		View view = View.inflate(ctx, R.layout.item_listview_discount_areapop, null);
		ListView lv = (ListView) view.findViewById(R.id.area_lv);
		FavorableTermsAdapter adapter = new FavorableTermsAdapter(ctx);
		String[] str = ctx.getResources().getStringArray(R.array.discount_favorableTerms);
		List<String> list = Arrays.asList(str);
		adapter.appendToList(list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		setContentView(view);
        setWidth(referenceView.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupWindowAnimation);
        setOutsideTouchable(true);  
        setFocusable(true);  
        setBackgroundDrawable(new BitmapDrawable());  
		showAsDropDown(referenceView, 0, 0);
	}
	
	/**
	 * The popup is already on screen once the constructor returns, so set this before the user can
	 * tap a row.
	 */
	public void setOnItemClickCloseListener(onItemClickCloseListener clickCloseListener) {
		mClickCloseListener = clickCloseListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		String item = (String) adapter.getItem(position);
		// Tapping the third row (position 2) sends "3" and that row's text. A blank entry or a
		// missing listener skips the callback, but the popup still closes.
		if (!StringUtils.isBlank(item) && mClickCloseListener != null) {
			mClickCloseListener.onClickCloseClick(String.valueOf(position + 1), item);
		}
		dismiss();
	}
	
	public interface onItemClickCloseListener{
		void onClickCloseClick(String selectId, String selectContentStr);
	}

}
