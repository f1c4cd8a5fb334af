/*
 * A button that opens a popup list of city entries below it when clicked, unless clicking has been
 * turned off. Each row shows the entry's getCityName. Picking a row copies that text onto the
 * button, hands the matching CityBean2 object to a SpinnerListOnItemSelectListener and closes the
 * popup. The popup is built on the first permitted click and reused afterwards. Its adapter reads
 * the outer data field on every call, so it shows whatever list setData last stored.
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

import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.bean.CityBean2;

import java.util.ArrayList;
import java.util.List;

public class MySpinner2 extends Button {
	private static final String TAG = "MySpinner";
    private Context context = null;
	private OnItemSelectedListener listener = null;
	private SpinnerListOnItemSelectListener spinerListener=null;
	private List<CityBean2> data = null;
	private SpinnerDropDownPopupWindow dropDown = null;
	private boolean clickble=true;

	
	public MySpinner2(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
		init(context); 
	}

	public MySpinner2(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		init(context); 
	}
	
	public MySpinner2(Context context) { 
		this(context, null); 
		LogUtils.d(TAG,"getWidth()============="+getWidth());
	}

	private void init(Context context) { 
		this.context = context; 
		// The empty list means the popup shows no rows if it is opened before setData.
		data = new ArrayList<CityBean2>(); 
		setOnClickListener(new SpinnerButtonOnClickListener()); 
	}
	
	/**
	 * Takes this class's own callback, which receives the selected bean rather than the platform
	 * selection arguments.
	 */
	public void setOnItemSelectedListener(SpinnerListOnItemSelectListener listener) { 
		spinerListener = listener; 
	} 

	/**
	 * Stored by reference, so the caller's later edits to the list show up when rows are next
	 * drawn.
	 */
	public void setData(List<CityBean2> data) { 
		this.data = data; 
	}
	/**
	 * A null argument throws NullPointerException when it is unboxed into the primitive field.
	 */
	public void setSpinnerClickble(Boolean isClick) { 
		this.clickble = isClick; 
	}

	class SpinnerButtonOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			// While clicking is disabled, clicks neither create nor open the popup. A popup that
			// is already showing stays open.
			if(clickble){
				// Created only once, so the button width read in the popup constructor at this
				// first click stays fixed.
				if (dropDown == null) {
					dropDown = new SpinnerDropDownPopupWindow(context);
				}
				if (!dropDown.isShowing()) {
					dropDown.showAsDropDown(MySpinner2.this);
				}
			}
		}
		
	}
	
	class SpinnerDropDownPopupWindow extends PopupWindow {

		private LayoutInflater inflater = null;
		private ListView listView = null;
		private SpinnerDropdownAdapter adapter = null;
		
		public SpinnerDropDownPopupWindow(Context context) {
			super(context); 
			
			inflater = LayoutInflater.from(context);
			
			adapter = new SpinnerDropdownAdapter();
			View view = inflater.inflate(R.layout.spinner, null); 
			listView = (ListView) view.findViewById(R.id.my_spinner_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new SpinnerListOnItemClickListener());
		    
			// Uses the button's measured width at creation time, so the button must have been laid
			// out before the first click.
			setWidth(MySpinner2.this.getWidth());  
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
			
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
			setFocusable(true); 
			setOutsideTouchable(true);
			setContentView(view);
			
		}
		
		/**
		 * Zero offsets place the popup flush under the anchor. update() then applies the window
		 * settings to the popup now showing.
		 */
		@Override
		public void showAsDropDown(View view) {
			showAsDropDown(view, 0, 0);
			update();
		}
		
		private final class SpinnerDropdownAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// Reads the outer data field directly, so the row count always matches the list
				// currently stored.
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				
				// A recycled row brings its ViewHolder in its tag, so inflating only happens for
				// rows that are new.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.spinner_item, null);
					holder.txt = (TextView) convertView.findViewById(R.id.spinner_item_Tv);
					convertView.setTag(holder);
				
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.txt.setText(data.get(position).getCityName());
				return convertView;
			}
			
		}
		
		class SpinnerListOnItemClickListener implements OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				TextView mTextView = (TextView) view.findViewById(R.id.spinner_item_Tv);
				String content = mTextView.getText().toString();
				setText(content);
				if(spinerListener!= null){
					// The bean is looked up by the tapped position in the current list, which is
					// the same entry whose name getView put in that row.
					CityBean2 city=data.get(position);
					spinerListener.onSelectItemtListener(city);
				}
				dismiss();
			}
			
		}
		
		private final class ViewHolder { public TextView txt; }
		
	}

	public interface SpinnerListOnItemSelectListener {
		public void onSelectItemtListener(CityBean2 city); 
	}
	
}
