/*
 * A button that behaves like a spinner. Clicking it opens a popup list of strings below it.
 * Picking a row sets the button's text to that row, forwards the pick to a platform
 * OnItemSelectedListener and closes the popup. The popup is created on the first click and reused
 * after that. Its adapter reads the outer mList field on every call, so it shows whichever list
 * setData stored last.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

import java.util.ArrayList;

public class MySpinner extends Button {
	
    private Context mContext = null;
	private OnItemSelectedListener mOnItemSelectedListener = null;
	private ArrayList<String> mList = null;
	private SpinnerDropDownPopupWindow mSpinnerDropDownPopupWindow = null;
	
	public MySpinner(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(context); }

	public MySpinner(Context context, AttributeSet attrs) { super(context, attrs); init(context); }
	
	/**
	 * Delegates to the two-argument constructor, which runs init, so init runs exactly once per
	 * instance.
	 */
	public MySpinner(Context context) { this(context, null); }

	/**
	 * Starting with an empty list lets the adapter report zero rows if the button is clicked
	 * before setData.
	 */
	private void init(Context context) { mContext = context; mList = new ArrayList<String>(); setOnClickListener(new SpinnerButtonOnClickListener()); }
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) { mOnItemSelectedListener = listener; } 

	/**
	 * The list is held by reference, not copied, so later changes the caller makes to it show up
	 * the next time rows are drawn.
	 */
	public void setData(ArrayList<String> list) { this.mList = list; }

	class SpinnerButtonOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
			// Built on the first click only, so the width taken from the layout params at that
			// moment stays fixed for later openings. A click while the popup is open is ignored.
			if (mSpinnerDropDownPopupWindow == null) mSpinnerDropDownPopupWindow = new SpinnerDropDownPopupWindow(mContext);
			
			if (!mSpinnerDropDownPopupWindow.isShowing()) mSpinnerDropDownPopupWindow.showAsDropDown(MySpinner.this);
			
		}
		
	}
	
	class SpinnerDropDownPopupWindow extends PopupWindow {

		private LayoutInflater mLayoutInflater = null;
		private ListView spinner_Lv = null;
		private SpinnerDropdownAdapter mSpinnerDropdownAdapter = null;
		
		@SuppressWarnings("deprecation")
		public SpinnerDropDownPopupWindow(Context context) {
			super(context); 
			
			mLayoutInflater = LayoutInflater.from(context);
			
			mSpinnerDropdownAdapter = new SpinnerDropdownAdapter();
			View view = mLayoutInflater.inflate(R.layout.spinner_listview, null); 
			spinner_Lv = (ListView) view.findViewById(R.id.spinner_Lv);
			spinner_Lv.setAdapter(mSpinnerDropdownAdapter);
			spinner_Lv.setOnItemClickListener(new SpinnerListOnItemClickListener());
		    
			// Uses the declared layout width rather than the measured one. This can be a pixel
			// size or a MATCH_PARENT or WRAP_CONTENT constant, all of which PopupWindow accepts.
			setWidth(MySpinner.this.getLayoutParams().width);  
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
			
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			setFocusable(true); 
			setOutsideTouchable(true);
			setContentView(view);
			
		}
		
		/**
		 * Shows the popup with zero offsets under the anchor, then calls update() so the size and
		 * focus settings apply to the window now showing.
		 */
		@Override
		public void showAsDropDown(View view) {
			showAsDropDown(view, 0, 0);
			update();
		}
		
		/**
		 * Row ids are simply positions. Each method reads the outer mList directly, so row count
		 * and text follow the list currently stored.
		 */
		private final class SpinnerDropdownAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder;
				
				// A recycled row already carries its ViewHolder in its tag, so the inflate and
				// findViewById steps run only for new rows.
				if (convertView == null) {
					
					holder = new ViewHolder();
					convertView = mLayoutInflater.inflate(R.layout.item_spinner_listview, null);
					holder.spinner_item_Tv = (TextView) convertView.findViewById(R.id.spinner_item_Tv);
					convertView.setTag(holder);
				
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.spinner_item_Tv.setText(mList.get(position));
				
				return convertView;
			}
			
		}
		
		class SpinnerListOnItemClickListener implements OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The text comes from the tapped row's TextView, which getView filled from mList
				// at the same position.
				TextView mTextView = (TextView) view.findViewById(R.id.spinner_item_Tv);
				String content = mTextView.getText().toString();
				setText(content);
				if (mOnItemSelectedListener != null) {
					// The parent passed on is the popup's ListView, not a Spinner, and
					// onNothingSelected is never called from here.
					mOnItemSelectedListener.onItemSelected(parent, view, position, id);
				}
				dismiss();
				
			}
			
		}
		
		private final class ViewHolder { public TextView spinner_item_Tv; }
		
	}
	
}
