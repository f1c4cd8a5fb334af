/*
 * Grid adapter that shows one image per BrandBusinessBean, taken from its adv_pic URL. Rows are
 * reused through a ViewHolder tag. A blank URL falls back to the same placeholder that the
 * constructor configures for loading and failure, and bitmaps are decoded as RGB_565 to save
 * memory.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.BrandBusinessBean;

public class BrandBusinessGridViewAdapter extends AdapterBase<BrandBusinessBean> {

	private Context mContext;
	private BitmapUtils bitmapUtils;

	public BrandBusinessGridViewAdapter(Context context) {

		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);

			bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_brand_business, null);
			viewHolder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BrandBusinessBean addBean = getList().get(position);
		String imageUrl = addBean.getAdv_pic();

		// A blank URL shows the placeholder image.
		if (!StringUtils.isBlank(imageUrl)) {
			// BitmapUtils shows the configured placeholder until the image loads, and again if the
			// load fails.
			bitmapUtils.display(viewHolder.image_Iv, imageUrl);
		} else {
			viewHolder.image_Iv.setImageResource(R.drawable.shoplistpic);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image_Iv;
	}

}
