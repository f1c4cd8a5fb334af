/*
 * List adapter that shows nearby bookable venues from BookBean items and reuses rows through a
 * ViewHolder stored as each view's tag. The constructor sets up one BitmapUtils with the same
 * placeholder for loading and failure. getExView reads the item at the given position from
 * AdapterBase's list, fills the text fields, shows or hides the booking-count group, and loads the
 * image by URL.
 */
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
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.BookBean;

public class AroundBookAdapter extends AdapterBase<BookBean> {


	private Context mContext;
	private BitmapUtils bitmapUtils;

	public AroundBookAdapter(Context context) {

		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);

		// The same drawable is used while loading and after a failed load, and it matches the
		// blank-URL fallback in getExView.
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
		// transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_around_book, null);

			viewHolder = new ViewHolder();
			viewHolder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);
			viewHolder.icon_book_Iv = (ImageView) convertView.findViewById(R.id.icon_book_Iv);
			// The booking icon is hidden once at inflation, and no other line changes it, so
			// recycled rows keep it hidden.
			viewHolder.icon_book_Iv.setVisibility(View.INVISIBLE);
			viewHolder.title_Tv = (TextView) convertView.findViewById(R.id.title_Tv);
			viewHolder.address_Tv = (TextView) convertView.findViewById(R.id.address_Tv);
			viewHolder.distance_Tv = (TextView) convertView.findViewById(R.id.distance_Tv);
			viewHolder.book_count_Tv = (TextView) convertView.findViewById(R.id.book_count_Tv);
			viewHolder.common_book_count_Tv = (TextView) convertView.findViewById(R.id.common_book_count_Tv);
			viewHolder.default_book_count_Tv = (TextView) convertView.findViewById(R.id.default_book_count_Tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BookBean bookBean = getList().get(position);
		String title = bookBean.getTitle();
		String address = bookBean.getAddress();
		String distance = bookBean.getDistance();
		// The booking count shown in the row comes from getPrearrangeCategory.
		String book_count = bookBean.getPrearrangeCategory();
		String image = bookBean.getImage();

		// A blank field clears the view, so a recycled row does not keep the previous item's text.
		if (!StringUtils.isBlank(title)) {
			viewHolder.title_Tv.setText(title);
		} else {
			viewHolder.title_Tv.setText("");
		}
		if (!StringUtils.isBlank(address)) {
			viewHolder.address_Tv.setText(address);
		} else {
			viewHolder.address_Tv.setText("");
		}
		if (!StringUtils.isBlank(distance)) {
			viewHolder.distance_Tv.setText(distance);
		} else {
			viewHolder.distance_Tv.setText("");
		}
		// A blank value or the exact string "0" hides the count and both labels around it. Any
		// other string, such as "12", shows all three with that text. Visibility is set in both
		// branches, so a recycled row never keeps the previous state.
		if (StringUtils.isBlank(book_count) || book_count.equals("0")) {
			viewHolder.common_book_count_Tv.setVisibility(View.INVISIBLE);
			viewHolder.book_count_Tv.setVisibility(View.INVISIBLE);
			viewHolder.default_book_count_Tv.setVisibility(View.INVISIBLE);

		}else{
			viewHolder.common_book_count_Tv.setVisibility(View.VISIBLE);
			viewHolder.book_count_Tv.setVisibility(View.VISIBLE);
			viewHolder.default_book_count_Tv.setVisibility(View.VISIBLE);
			viewHolder.book_count_Tv.setText(book_count);
		}

		LogUtils.i(AroundBookAdapter.class.getSimpleName(), "image:" + image);
		// A blank URL shows the placeholder image.
		if (!StringUtils.isBlank(image)) {
			bitmapUtils.display(viewHolder.image_Iv, image);
		} else {
			viewHolder.image_Iv.setImageResource(R.drawable.shoplistpic);
		}


		return convertView;
	}

	class ViewHolder {
		ImageView image_Iv;
		ImageView icon_book_Iv;
		TextView title_Tv;
		TextView address_Tv;
		TextView distance_Tv;
		TextView book_count_Tv;
		TextView common_book_count_Tv;
		TextView default_book_count_Tv;
	}
}
