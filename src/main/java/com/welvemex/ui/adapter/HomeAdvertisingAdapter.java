/*
 * Supplies the rows of a scrolling advertising banner. Each row is a full-size, centre-cropped
 * ImageView, and BitmapUtils loads the ad picture into it using one shared display config. With
 * two or more ads, getCount reports Integer.MAX_VALUE and getView maps each position back into the
 * list by modulo, so the banner can keep scrolling one way and cycle through the ads. The
 * constructor keeps the caller's list as given.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.AdvertisingBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 首页 viewFlow适配器
 */
public class HomeAdvertisingAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdvertisingBean> mList = new LinkedList<AdvertisingBean>();

	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;

	public HomeAdvertisingAdapter(Context mContext,
			List<AdvertisingBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		bitmapUtils = new BitmapUtils(mContext);
		setBitmapDisplayConfig = new BitmapDisplayConfig();
		// RGB_565 decodes at two bytes per pixel instead of four, which halves the memory each
		// banner bitmap takes, but the image has no alpha channel.
		setBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		// The same banner drawable serves as both the loading and the failure placeholder, so a
		// row shows that picture while its ad loads or after loading fails.
		setBitmapDisplayConfig.setLoadFailedDrawable(mContext.getResources()
				.getDrawable(R.drawable.shoppic_advertising));
		setBitmapDisplayConfig.setLoadingDrawable(mContext.getResources()
				.getDrawable(R.drawable.shoppic_advertising));

		setBitmapDisplayConfig.setAnimation(AnimationUtils.loadAnimation(
				mContext, R.anim.fade_in_alpha));
	}

	@Override
	public int getCount() {
		// A single ad returns its real count of 1, so it does not repeat. Two or more ads give a
		// near-endless count for cyclic scrolling. An empty list gives 0.
		return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read ads from the list they passed in
		// rather than through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_viewflow_advertising, null);
			viewHolder = new ViewHolder();
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.imgView);
			viewHolder.imgView.setAdjustViewBounds(true);
			viewHolder.imgView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			viewHolder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 取模将数据重复利用
		int itemCount = mList.size();
		// Guards the modulo below against division by zero and returns the view unbound when the
		// list is empty.
		if (0 == itemCount) {
			return convertView;
		}
		// Folds the huge virtual position onto a real index; for example, with 3 ads, position 7
		// gives 7 % 3 = 1.
		int ii = position % itemCount;
		AdvertisingBean advertisingBean = mList.get(ii);
		String imageStr = advertisingBean.getAdv_pic();
		advertisingBean.getTypeId();

		// 显示图片
		if (!StringUtils.isBlank(imageStr)) {
			bitmapUtils.display(viewHolder.imgView, imageStr,
					setBitmapDisplayConfig);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgView;
	}
}
