/*
 * Binds each recommended-discount bean from the AdapterBase list into a grid cell: title, discount
 * figure or a special-offer badge, distance, end date and picture. Each field is written on every
 * bind, with an explicit empty or hidden state when the bean value is blank. This matters because
 * a recycled cell would otherwise keep showing the previous bean's values.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.TimeUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.RecommendeDiscountBean;

/**
 * 推荐优惠 item adapter
 */
public class RecommendedDiscountAdapter extends
		AdapterBase<RecommendeDiscountBean> {
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;

	public RecommendedDiscountAdapter(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		// The display config comes from a BitmapUtils helper rather than being built here, so
		// placeholders and decoding follow whatever that helper sets.
		setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(mContext);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview_recommended_discount, null);
			viewHolder = new ViewHolder();
			viewHolder.image_Iv = (ImageView) convertView
					.findViewById(R.id.image_Iv);
			viewHolder.icon_discount_advisory = (ImageView) convertView
					.findViewById(R.id.icon_discount_advisory);
			viewHolder.title_Tv = (TextView) convertView
					.findViewById(R.id.title_Tv);
			viewHolder.discount_Tv = (TextView) convertView
					.findViewById(R.id.discount_Tv);
			viewHolder.default_discount_Tv = (TextView) convertView
					.findViewById(R.id.default_discount_Tv);
			viewHolder.tehui_Iv = (ImageView) convertView
					.findViewById(R.id.tehui_Iv);
			viewHolder.valid_until_Tv = (TextView) convertView
					.findViewById(R.id.valid_until_Tv);
			viewHolder.distance_Tv = (TextView) convertView
					.findViewById(R.id.distance_Tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Row data comes from AdapterBase's getList(), indexed by the position this method
		// receives.
		RecommendeDiscountBean recommendeDiscountBean = getList().get(position);
		String titleStr = recommendeDiscountBean.getTitle();
		String discount = recommendeDiscountBean.getDis();
		String distance = recommendeDiscountBean.getDistance();
		String valid_until = recommendeDiscountBean.getEndTime();
		String imageStr = recommendeDiscountBean.getImage();

		// 标题
		if (!StringUtils.isBlank(titleStr)) {
			viewHolder.title_Tv.setText(titleStr);
		} else {
			// Clears the title so a recycled cell does not keep the previous title.
			viewHolder.title_Tv.setText("");
		}

		// 打折
		if (!StringUtils.isBlank(discount) && !discount.equals("0.0")) {
			// INVISIBLE rather than GONE keeps each view's space, so the cell layout does not
			// shift between the two states.
			viewHolder.tehui_Iv.setVisibility(View.INVISIBLE);
			viewHolder.default_discount_Tv.setVisibility(View.VISIBLE);
			viewHolder.discount_Tv.setVisibility(View.VISIBLE);
			viewHolder.discount_Tv.setText(discount);
		} else {
			viewHolder.tehui_Iv.setVisibility(View.VISIBLE);
			viewHolder.default_discount_Tv.setVisibility(View.INVISIBLE);
			viewHolder.discount_Tv.setVisibility(View.INVISIBLE);

		}

		// 距离
		if (!StringUtils.isBlank(distance)) {
			viewHolder.distance_Tv.setVisibility(View.VISIBLE);
			// The distance text is shown after a fixed "距您" prefix exactly as the bean gives it;
			// no unit or format is added here.
			viewHolder.distance_Tv.setText("距您" + distance);
		} else {
			viewHolder.distance_Tv.setVisibility(View.INVISIBLE);
		}

		// 有效期（截止时间）
		if (!StringUtils.isBlank(valid_until)) {

			// The end time must be a decimal long string, because Long.parseLong throws on
			// anything else. TimeUtils then formats that number for display.
			String time = TimeUtils.getStandardTime(Long.parseLong(valid_until));
			viewHolder.valid_until_Tv.setText("截至:" + time);
		} else {
			viewHolder.valid_until_Tv.setText("");
		}

		// image
		if (!StringUtils.isBlank(imageStr)) {
			bitmapUtils.display(viewHolder.image_Iv, imageStr,
					setBitmapDisplayConfig);
		} else {
			// Clearing the drawable stops a recycled cell from showing the previous bean's picture
			// when this bean has none.
			viewHolder.image_Iv.setImageDrawable(null);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image_Iv;
		ImageView icon_discount_advisory;
		ImageView default_distance_Iv;
		ImageView tehui_Iv;
		TextView title_Tv;
		TextView discount_Tv;
		TextView default_discount_Tv;
		TextView valid_until_Tv;
		TextView default_distance_Tv;
		TextView distance_Tv;
		TextView comment_count_Tv;
	}
}
