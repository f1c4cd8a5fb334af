/*
 * Shows recommended discount entries as list rows, built or recycled in getExView and backed by
 * the list held in AdapterBase. The constructor creates one BitmapUtils and one display config,
 * and every image load reuses them. Each call takes the bean at the requested position and sets
 * the title, discount, validity and image views. Because rows are recycled, each field sets both
 * its text and its visibility on every path, so nothing is left over from the previous item. The
 * distance views are always hidden when the method returns.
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

//头条内容精选
public class TopRecommendedDiscountAdapter extends AdapterBase<RecommendeDiscountBean>{

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;

	public TopRecommendedDiscountAdapter(Context mContext){ 
		this.mContext = mContext;
		bitmapUtils=new BitmapUtils(mContext);
		// Built once per adapter and passed to every display call, so all rows load images with
		// the same settings.
		setBitmapDisplayConfig=bitmapUtils.setBitmapDisplayConfig(mContext);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a new row: its subviews are looked up once and cached in a
		// ViewHolder stored as the tag. Otherwise the cached holder is read back and no lookups
		// are repeated.
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_listview_top_recommended_discount, null);
			viewHolder=new ViewHolder();
			viewHolder.image_Iv=(ImageView) convertView.findViewById(R.id.image_Iv);
			viewHolder.icon_discount_advisory=(ImageView) convertView.findViewById(R.id.icon_discount_advisory);
			// Set only when a row is first inflated, and nothing later changes it, so the advisory
			// icon stays visible on every row.
			viewHolder.icon_discount_advisory.setVisibility(View.VISIBLE);
			viewHolder.title_Tv=(TextView) convertView.findViewById(R.id.title_Tv);
			viewHolder.discount_Tv=(TextView) convertView.findViewById(R.id.discount_Tv);
			viewHolder.default_discount_Tv=(TextView)convertView.findViewById(R.id.default_discount_Tv);
			viewHolder.tehui_Iv=(ImageView) convertView.findViewById(R.id.tehui_Iv);
			viewHolder.valid_until_Tv=(TextView) convertView.findViewById(R.id.valid_until_Tv);
			viewHolder.distance_Tv=(TextView)convertView.findViewById(R.id.distance_Tv);
			viewHolder.default_distance_Iv=(ImageView) convertView.findViewById(R.id.default_distance_Iv);
			viewHolder.default_distance_Tv=(TextView)convertView.findViewById(R.id.default_distance_Tv);

			viewHolder.comment_count_Tv=(TextView) convertView.findViewById(R.id.comment_count_Tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		RecommendeDiscountBean topRecommendeDiscountBean = getList().get(position);
		String title = topRecommendeDiscountBean.getTitle();
		String dis = topRecommendeDiscountBean.getDis();
		String distance = topRecommendeDiscountBean.getDistance();
		String endTime = topRecommendeDiscountBean.getEndTime();
		String image =topRecommendeDiscountBean.getImage();
		
		// A blank title is cleared to an empty string so a recycled row does not keep the previous
		// item's title.
		if (!StringUtils.isBlank(title)) {
			viewHolder.title_Tv.setText(title);
		} else {
			viewHolder.title_Tv.setText("");
		}

		// The text "0.0" counts as no discount. For dis "8.5" the number and its label are shown
		// and the special-offer icon is hidden. For "0.0" or a blank value the icon shows instead.
		// INVISIBLE keeps the layout space in both cases.
		if (!StringUtils.isBlank(dis) && !dis.equals("0.0")) {
			viewHolder.tehui_Iv.setVisibility(View.INVISIBLE);
			viewHolder.default_discount_Tv.setVisibility(View.VISIBLE);
			viewHolder.discount_Tv.setVisibility(View.VISIBLE);
			viewHolder.discount_Tv.setText(dis);
		} else {
			viewHolder.tehui_Iv.setVisibility(View.VISIBLE);
			viewHolder.default_discount_Tv.setVisibility(View.INVISIBLE);
			viewHolder.discount_Tv.setVisibility(View.INVISIBLE);
		}
		if (!StringUtils.isBlank(distance)) {
			viewHolder.default_distance_Iv.setVisibility(View.VISIBLE);
			viewHolder.default_distance_Tv.setVisibility(View.VISIBLE);
			viewHolder.distance_Tv.setVisibility(View.VISIBLE);
			viewHolder.distance_Tv.setText(distance);
			
		}else{
			viewHolder.default_distance_Iv.setVisibility(View.INVISIBLE);
			viewHolder.default_distance_Tv.setVisibility(View.INVISIBLE);
			viewHolder.distance_Tv.setVisibility(View.INVISIBLE);
		}
		if (!StringUtils.isBlank(endTime)) {
			// endTime must hold a numeric string, since Long.parseLong throws
			// NumberFormatException otherwise and nothing in this method catches it.
			String time = TimeUtils.getStandardTime(Long.parseLong(endTime));
			viewHolder.valid_until_Tv.setText(time);
		} else {
			viewHolder.valid_until_Tv.setText("");
		}
		if (!StringUtils.isBlank(image)) {
			bitmapUtils.display(viewHolder.image_Iv, image, setBitmapDisplayConfig);
		} else {
			// Clearing the drawable stops a recycled row from showing the previous item's picture
			// when this item has none.
			viewHolder.image_Iv.setImageDrawable(null);
		}
		
		// These run after the distance branch above, so the three distance views end up invisible
		// on every row, whatever the distance held.
		viewHolder.default_distance_Iv.setVisibility(View.INVISIBLE);
		viewHolder.default_distance_Tv.setVisibility(View.INVISIBLE);
		viewHolder.distance_Tv.setVisibility(View.INVISIBLE);
		
		return convertView;
	}

	/**
	 * Caches the subview lookups for a row. The instance lives in the row's tag and is reused
	 * whenever the row is recycled.
	 */
	class ViewHolder{
		ImageView image_Iv;//商户图片
		ImageView icon_discount_advisory;//人气优惠
		TextView title_Tv; //商户标题
		TextView discount_Tv;//折扣率 
		TextView default_discount_Tv;//折 (时价购)
		ImageView tehui_Iv;//特惠当前图标
		TextView valid_until_Tv; //有效期至
		TextView distance_Tv;//商户距离
		ImageView default_distance_Iv;//商户距离图标
		TextView default_distance_Tv;//商户距离图标中的 m/km/...
		TextView comment_count_Tv;//评论数
	}

}
