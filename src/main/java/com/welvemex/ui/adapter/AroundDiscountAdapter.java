package com.welvemex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.DiscountBean;

/**
 * List adapter that shows nearby discounts from DiscountBean items, reusing rows through a
 * ViewHolder tag. Each bind sets the title and distance text, then picks one of three discount
 * displays from the discount string, then loads the image or the placeholder. The single
 * BitmapUtils is configured once in the constructor with a placeholder and RGB_565 decoding.
 */
public class AroundDiscountAdapter extends AdapterBase<DiscountBean> {


	private Context mContext;
	private BitmapUtils bitmapUtils;

	public AroundDiscountAdapter(Context context) {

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

			// Rows use the same layout as the top-recommended discount list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_top_recommended_discount, null);

			viewHolder = new ViewHolder();
			viewHolder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);
			viewHolder.tehui_Iv = (ImageView)convertView.findViewById(R.id.tehui_Iv);
			viewHolder.icon_discount_advisory = (ImageView)convertView.findViewById(R.id.icon_discount_advisory);

			viewHolder.title_Tv = (TextView) convertView.findViewById(R.id.title_Tv);
			viewHolder.discount_Tv = (TextView) convertView.findViewById(R.id.discount_Tv);
			viewHolder.default_discount_Tv = (TextView) convertView.findViewById(R.id.default_discount_Tv);

			viewHolder.default_valid_until_Tv = (TextView) convertView.findViewById(R.id.default_valid_until_Tv);
			// The valid-until label and value are hidden once at inflation, and no bind step shows
			// them again.
			viewHolder.default_valid_until_Tv.setVisibility(View.INVISIBLE);
			viewHolder.valid_until_Tv = (TextView) convertView.findViewById(R.id.valid_until_Tv);
			viewHolder.valid_until_Tv.setVisibility(View.INVISIBLE);
			viewHolder.distance_Tv = (TextView) convertView.findViewById(R.id.distance_Tv);
			viewHolder.comment_count_Tv = (TextView) convertView.findViewById(R.id.comment_count_Tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DiscountBean discountBean = getList().get(position);
		String title = discountBean.getTitle();
		String discount = discountBean.getDiscount();
		String image = discountBean.getImage();
		String address = discountBean.getAddress();
		String telephone = discountBean.getTel();
		String distance = discountBean.getDistance();

		if (!StringUtils.isBlank(title)) {
			viewHolder.title_Tv.setText(title);
		} else {
			viewHolder.title_Tv.setText("");
		}
		// A blank discount hides all discount views so a recycled row shows no old state.
		if (!StringUtils.isBlank(discount)) {
			// Only the exact strings "0.0" and "0" count as zero. Then the tehui image replaces
			// the discount text and label. Any other form, such as "0.00" or "8.5", takes the else
			// branch and shows the text as given.
			if(discount.equals("0.0") || discount.equals("0")){
				viewHolder.tehui_Iv.setVisibility(View.VISIBLE);
				viewHolder.default_discount_Tv.setVisibility(View.INVISIBLE);
				viewHolder.discount_Tv.setVisibility(View.INVISIBLE);
				viewHolder.discount_Tv.setText("");
			}else{
				// Each of the three cases sets all three discount views, so a recycled row never
				// mixes states.
				viewHolder.tehui_Iv.setVisibility(View.INVISIBLE);
				viewHolder.default_discount_Tv.setVisibility(View.VISIBLE);
				viewHolder.discount_Tv.setVisibility(View.VISIBLE);
				viewHolder.discount_Tv.setText(discount);
			}
		} else {
			viewHolder.tehui_Iv.setVisibility(View.INVISIBLE);
			viewHolder.default_discount_Tv.setVisibility(View.INVISIBLE);
			viewHolder.discount_Tv.setVisibility(View.INVISIBLE);
			viewHolder.discount_Tv.setText("");
		}
		if (!StringUtils.isBlank(distance)) {
			viewHolder.distance_Tv.setText(distance);
		} else {
			viewHolder.distance_Tv.setText("");
		}
		// A blank URL sets the placeholder directly instead of passing it to BitmapUtils.
		if (!StringUtils.isBlank(image)) {
			bitmapUtils.display(viewHolder.image_Iv, image);
		} else {
			viewHolder.image_Iv.setImageResource(R.drawable.shoplistpic);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image_Iv;
		ImageView tehui_Iv;
		ImageView icon_discount_advisory;
		TextView title_Tv;
		TextView discount_Tv;
		TextView default_valid_until_Tv;
		TextView valid_until_Tv;
		TextView default_discount_Tv;
		TextView distance_Tv;
		TextView comment_count_Tv;
	}
}
