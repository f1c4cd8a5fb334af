/*
 * Renders each business as a ranked list row. Each row view's child views are looked up once and
 * cached in a ViewHolder stored as the view's tag, then filled from the bean at that position.
 * Null name, category and area strings show as empty text, and the logo is loaded through
 * BitmapUtils with the single display config built in the constructor. A badge shows the rank,
 * which is the position plus one padded to two digits, red for the first three rows and grey for
 * the rest.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.BusinessListItemBean;

import java.util.List;

/**
 * 进入主界面的热门界面的适配
 */
public class BusinessHotListAdapter extends AdapterBase<BusinessListItemBean> {

	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;
	private Context mContext;

	public BusinessHotListAdapter(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		// The display config is created once per adapter and reused for every row's logo load.
		setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(mContext);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh view is inflated and searched with findViewById; a recycled view gets its
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_listview_businesslist_hotlist, null);
			holder = new ViewHolder();
			holder.number_Bt = (Button) convertView.findViewById(R.id.number_Bt);
			holder.title_Tv = (TextView) convertView.findViewById(R.id.title_Tv);
			holder.catalog_Tv = (TextView) convertView.findViewById(R.id.catalog_Tv);
			holder.area_Tv = (TextView) convertView.findViewById(R.id.area_Tv);
			holder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		List<BusinessListItemBean> lists = getList();
		BusinessListItemBean businessListItemBean = lists.get(position);
		String store_name = businessListItemBean.getStore_name();
		String store_logo = businessListItemBean.getStore_logo();
		String sc_name = businessListItemBean.getSc_name();
		String shang_quan = businessListItemBean.getShang_quan();
		holder.title_Tv.setText(StringUtils.nullStrToEmpty(store_name));
		holder.catalog_Tv.setText(StringUtils.nullStrToEmpty(sc_name));
		holder.area_Tv.setText(StringUtils.nullStrToEmpty(shang_quan));
		bitmapUtils.display(holder.image_Iv, store_logo, setBitmapDisplayConfig);
		
		// Positions 0 to 8 get a leading zero, showing "01" to "09"; position 9 shows "10" and
		// later ranks are unpadded.
		if(position < 9){
			holder.number_Bt.setText("0"+String.valueOf(position+1));
		}else{
			holder.number_Bt.setText(String.valueOf(position+1));
		}
		LogUtils.d("businessListAdapter", "position="+position);
		// Both branches set a background, so a recycled view that showed a top-three row does not
		// keep its red badge.
		if(position < 3){
			holder.number_Bt.setBackgroundResource(R.drawable.icon_business_list_dot_red);
		}else{
			holder.number_Bt.setBackgroundResource(R.drawable.icon_business_list_dot_grey);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so a reused row skips the lookups; one instance lives in each
	 * row view's tag.
	 */
	class ViewHolder{
		Button number_Bt;
		TextView title_Tv;
		TextView catalog_Tv;
		TextView area_Tv;
		ImageView image_Iv;
		
	}

}
