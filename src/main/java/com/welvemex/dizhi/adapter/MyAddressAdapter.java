/*
 * Backs a selectable list of addresses. getExView inflates or reuses a row and fills in the name,
 * phone and address from the bean at that position, putting a styled tag in front of a default
 * address. A map from position string to checked state drives each row's radio button. A click
 * clears every recorded state, records the clicked row, refreshes the list and then hands the
 * chosen address back through backOffDo, which closes the hosting activity. The context passed in
 * must be an Activity, because backOffDo casts it to one.
 */
package com.welvemex.dizhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.dizhi.activity.MyDiZhiActivity;
import com.welvemex.dizhi.bean.MyAddressBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

public class MyAddressAdapter extends AdapterBase<MyAddressBean> {
	/**
	 * Holds the row's views in the row's tag, so a reused row skips findViewById for its text
	 * fields.
	 */
	class ViewHolder {
		RadioButton rbt_address_select;
		TextView user_name_Tv;
		TextView user_tel_Tv;
		TextView user_address_Tv;
	}

	private User mUserInfo;
	private int pos;
	/**
	 * Keys are list positions as strings and values tell whether that row's radio is checked; a
	 * row that has never been bound has no entry and counts as unchecked.
	 */
	private HashMap<String, Boolean> map = new HashMap<String, Boolean>();
	private Context mContext;

	public MyAddressAdapter(Context context, User mUserInfo) {
		mContext = context;
		this.mUserInfo = mUserInfo;
	}

	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		final RadioButton radio;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_myaddress_manage, null);
			holder = new ViewHolder();
			holder.user_name_Tv = (TextView) convertView
					.findViewById(R.id.user_name_Tv);
			holder.user_tel_Tv = (TextView) convertView
					.findViewById(R.id.user_tel_Tv);
			holder.user_address_Tv = (TextView) convertView
					.findViewById(R.id.user_address_Tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyAddressBean myAddressBean = getList().get(position);
		holder.user_name_Tv.setText(StringUtils.checkIsNull(myAddressBean.getTrue_name()));
		holder.user_tel_Tv.setText(StringUtils.checkIsNull(myAddressBean.getTel_phone()));
		// The first "[" is at index 0 and the first "]" at index 3, so the span covers indices 0
		// up to 4 and only the tag takes the red style, whatever the address contains.
		if (myAddressBean.getIs_default().equals("1")) {
			String str = "[默认]" + StringUtils.checkIsNull(myAddressBean.getAddress());
			int fstart = str.indexOf("[");
			int fend = str.indexOf("]") + 1;
			Spannable sp = new SpannableString(str);
			sp.setSpan(new TextAppearanceSpan(mContext,
					R.style.default_red_text_style), fstart, fend,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.user_address_Tv.setText(sp);
		} else {
			holder.user_address_Tv.setText(StringUtils.checkIsNull(myAddressBean
					.getAddress()));
		}

		// The radio is looked up on every bind, not only when the row is created, and the final
		// local lets the click listener read that same button's state.
		radio = (RadioButton) convertView.findViewById(R.id.rbt_address_select);
		holder.rbt_address_select = radio;
		holder.rbt_address_select.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every known key is reset before the clicked row is recorded, so at most one row
				// is checked after the refresh.
				for (String key : map.keySet()) {
					map.put(key, false);
				}
				map.put(String.valueOf(position), radio.isChecked());
				MyAddressAdapter.this.notifyDataSetChanged();
				backOffDo(position);
			}
		});
		// A missing entry is stored as false here, so every bound position ends up in the map.
		boolean res = false;
		if (map.get(String.valueOf(position)) == null
				|| map.get(String.valueOf(position)) == false) {
			res = false;
			map.put(String.valueOf(position), false);

		} else {
			res = true;
		}
		holder.rbt_address_select.setChecked(res);

		return convertView;
	}

	/**
	 * Returns the address at position to the caller under the keys true_name, tel_phone, address
	 * and addressId with MyDiZhiActivity.RESULT_CODE, then finishes the activity.
	 */
	public void backOffDo(int position) {
		Intent intent = new Intent();
		intent.putExtra("true_name", StringUtils.checkIsNull(getList().get(position)
				.getTrue_name()));
		intent.putExtra("tel_phone", StringUtils.checkIsNull(getList().get(position)
				.getTel_phone()));
		intent.putExtra("address", StringUtils.checkIsNull(getList().get(position)
				.getAddress()));
		intent.putExtra("addressId",
				StringUtils.checkIsNull(getList().get(position).getId()));
		((Activity) mContext).setResult(MyDiZhiActivity.RESULT_CODE, intent);
		((Activity) mContext).finish();
	}

}
