/*
 * Binds dividend records, each with a gold number, a time and a checkbox, to list rows, and tracks
 * which records are checked. The checked state per row position lives in the static
 * Dividend.isCheckMap, which this adapter shares with the Dividend activity. The adapter also
 * keeps the ids and gold numbers of checked records in two lists, and callers read them through
 * getDeleteShop and getDeleteGold.
 */
package com.welvemex.dividend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.dividend.activity.Dividend;
import com.welvemex.dividend.bean.DividendChoiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分红中心_选股中心适配器
 */
public class DividendChoiceAdapter extends AdapterBase<DividendChoiceBean> {

	private Context context;
	/**
	 * deleteShop and deleteGold are added to together, and a gold number is removed only when its
	 * id is removed.
	 */
	private List<String> deleteShop = new ArrayList<String>();// 用来存放选中分红记录的ID
	private List<String> deleteGold = new ArrayList<String>(); // 用来存放选中分红记录的gold_number

	public DividendChoiceAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		DividendChoiceBean dividendChoiceBean = getList().get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_dividend_choice, null);
			holder = new ViewHolder();

			holder.gold_number = (TextView) convertView.findViewById(R.id.gold_number_tv);
			holder.auto_time = (TextView) convertView.findViewById(R.id.auto_time_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.dividend_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gold_number.setText(dividendChoiceBean.getGold_number());
		holder.auto_time.setText(dividendChoiceBean.getAuto_time());

		// The listener is replaced before setChecked below, so a recycled checkbox's state change
		// runs this row's logic with this row's position rather than the previous row's.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					System.out.println("00000");
					Dividend.isCheckMap.put(position, isChecked);
					System.out.println("点击收藏时==" + Dividend.isCheckMap.toString());

					// The contains check stops duplicate entries when rebinding calls
					// setChecked(true) again for an already checked row.
					if (!deleteShop.contains(getList().get(position).getId())) {
						System.out.println("进来了");
						// 选中时，将数集合添加数据
						deleteShop.add(getList().get(position).getId());
						deleteGold.add(getList().get(position).getGold_number());
					}
				} else {
					System.out.println("11111");
					Dividend.isCheckMap.remove(position);
					System.out.println("点击取消时==" + Dividend.isCheckMap.toString());
					// The gold number is removed only if the id was actually present, which keeps
					// the two lists in step.
					if (deleteShop.remove(getList().get(position).getId())) {
						deleteGold.remove(getList().get(position).getGold_number());
					}
				}
			}
		});
		// Restores the row's checkbox from the shared map; positions missing from it are shown
		// unchecked.
		if (Dividend.isCheckMap != null && Dividend.isCheckMap.containsKey(position)) {
			holder.checkBox.setChecked(Dividend.isCheckMap.get(position));
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView gold_number;
		TextView auto_time;
		CheckBox checkBox;
	}

	public List<String> getDeleteShop() {

		// An empty check map means nothing is selected, so the stale ids are dropped before the
		// list is returned.
		if (Dividend.isCheckMap.isEmpty()) {
			deleteShop.clear();
		}
		return deleteShop;
	}

	public List<String> getDeleteGold() {
		if (Dividend.isCheckMap.isEmpty()) {
			deleteGold.clear();
		}
		return deleteGold;
	}
}
