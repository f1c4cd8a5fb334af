/*
 * Binds a business's activity list, one BusinessDetailsListBean per row. Each row's image URL goes
 * to an xUtils BitmapUtils loader, and the how-buy, title and price strings go into text views
 * through StringUtils.checkIsNull. A row view is inflated once and then reused, with its child
 * views cached in a ViewHolder stored as the view's tag. The loader and its display config live in
 * fields that every bind shares.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.book.bean.BusinessDetailsListBean;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;

/**
 * 商家详情-活动列表数据适配器
 * 
 */
public class BusinessActivityListAdapter extends AdapterBase<BusinessDetailsListBean> {

	/**
	 * Used both to inflate rows and to build the bitmap loader.
	 */
	private Context mContext;
	/**
	 * Stays null until the first row that has an image is bound, then one instance serves every
	 * later row.
	 */
	private BitmapUtils mBitMapUtils;
	/**
	 * Replaced with a fresh config on every bind that has an image, so only the most recent one is
	 * kept here.
	 */
	private BitmapDisplayConfig mBigPicDisplayConfig;

	public BusinessActivityListAdapter(final Context context) {
		super();
		this.mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh row is inflated and its children are looked up once. The holder must be stored
		// in the tag here, because the reuse branch casts getTag() straight back to ViewHolder.
		if (convertView == null) {
			// With a null parent, the layout params declared on the item layout's root are not
			// applied to the inflated view.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_business_activitylist, null);
			holder = new ViewHolder();
			holder.businessdetail_activitylist_image_Iv = (ImageView) convertView
					.findViewById(R.id.businessdetail_activitylist_image_Iv);
			holder.businessdetail_reservation_cont_Tv = (TextView) convertView
					.findViewById(R.id.businessdetail_reservation_cont_Tv);
			holder.businessdetail_activitylist_title_Tv = (TextView) convertView
					.findViewById(R.id.businessdetail_activitylist_title_Tv);
			holder.businessdetail_activity_prices_Tv = (TextView) convertView
					.findViewById(R.id.businessdetail_activity_prices_Tv);
			holder.businessdetail_check_Btn = (Button) convertView
					.findViewById(R.id.businessdetail_check_Btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position indexes getList() directly, so it must lie within the list's bounds.
		final BusinessDetailsListBean businessDetailsListBean = this.getList().get(position);

		// Rows without an image URL have their image view cleared.
		if (businessDetailsListBean.getImage() != null) {
			String imgUrl = businessDetailsListBean.getImage();
			if (mBitMapUtils == null) {
				mBitMapUtils = new BitmapUtils(mContext);
			}
			// RGB_565 uses 2 bytes per pixel instead of 4, and capping the size at the screen
			// keeps the decoded bitmap no larger than the display.
			mBigPicDisplayConfig = new BitmapDisplayConfig();
			mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			mBigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
					.getScreenSize(mContext));
			mBitMapUtils.display(holder.businessdetail_activitylist_image_Iv,
					imgUrl, mBigPicDisplayConfig);
		} else {
			holder.businessdetail_activitylist_image_Iv.setImageDrawable(null);
		}

		// All three texts are set on every bind, so a reused row never keeps text from the bean it
		// showed before.
		holder.businessdetail_reservation_cont_Tv.setText(StringUtils.checkIsNull(businessDetailsListBean.getHowbuy()));
		holder.businessdetail_activitylist_title_Tv.setText(StringUtils.checkIsNull(businessDetailsListBean.getTitle()));
		holder.businessdetail_activity_prices_Tv.setText(StringUtils.checkIsNull(businessDetailsListBean.getPrice()));
		return convertView;
	}

	/**
	 * Holds the row's child views so a reused row skips findViewById.
	 */
	class ViewHolder {
		ImageView businessdetail_activitylist_image_Iv;
		TextView businessdetail_reservation_cont_Tv;
		TextView businessdetail_activitylist_title_Tv;
		TextView businessdetail_activity_prices_Tv;
		TextView businessdetail_gold_number_Tv;
		Button businessdetail_check_Btn;
	}

}
