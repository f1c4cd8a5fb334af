/*
 * Binds the business "together" deal list, one BusinessDetailsListBean per row. It loads the deal
 * image through a lazily created BitmapUtils and shows the title and current price. It shows the
 * original price struck through with a "元" suffix. A supplier block appears only when the bean has
 * a non-empty agent name, and a self-sell mark appears only when getIsSelfSell() is true. Rows are
 * recycled through a ViewHolder kept in each view's tag, so every visibility is set in both
 * branches.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.book.bean.BusinessDetailsListBean;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;

/**
 * 商户详情-一起好适配器
 * 
 */
public class BustinessTogetherListAdapter extends AdapterBase<BusinessDetailsListBean> {

	/**
	 * Used for inflation and for creating the bitmap loader.
	 */
	private Context mContext;
	/**
	 * Created on the first bind with an image and reused by all later binds.
	 */
	private BitmapUtils mBitMapUtils;
	/**
	 * Rebuilt on each bind that has an image.
	 */
	private BitmapDisplayConfig mBigPicDisplayConfig;

	public BustinessTogetherListAdapter(final Context context) {
		super();
		this.mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated and its eight child views are cached. A recycled row reads the
		// same holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_business_together, null);
			holder = new ViewHolder();
			holder.businesstogether_Iv = (ImageView) convertView
					.findViewById(R.id.businesstogether_Iv);
			holder.businesstogether_title_Tv = (TextView) convertView
					.findViewById(R.id.businesstogether_title_Tv);
			holder.businesstogether_discount_Tv = (TextView) convertView
					.findViewById(R.id.businesstogether_discount_Tv);
			holder.businesstogether_original_Tv = (TextView) convertView
					.findViewById(R.id.businesstogether_original_Tv);
			holder.businesstogether_supply_Tv = (TextView) convertView
					.findViewById(R.id.businesstogether_supply_Tv);
			holder.businesstogether_supply_name_Tv = (TextView) convertView
					.findViewById(R.id.businesstogether_supply_name_Tv);
			holder.businesstogether_icon_makr_Iv = (ImageView) convertView
					.findViewById(R.id.businesstogether_icon_makr_Iv);
			holder.businesstogether_supply_Rlyt = (RelativeLayout) convertView
					.findViewById(R.id.businesstogether_supply_Rlyt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BusinessDetailsListBean businessTogetherBean = this.getList().get(position);

		// A null image clears the view, so a recycled row does not keep the picture of the deal it
		// showed before.
		if (businessTogetherBean.getImage() != null) {
			String imgUrl = businessTogetherBean.getImage();
			if (mBitMapUtils == null) {
				mBitMapUtils = new BitmapUtils(mContext);
			}
			// RGB_565 halves memory per pixel compared with ARGB_8888, and the size cap is the
			// screen size.
			mBigPicDisplayConfig = new BitmapDisplayConfig();
			mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			mBigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
					.getScreenSize(mContext));
			mBitMapUtils.display(holder.businesstogether_Iv,
					imgUrl,mBigPicDisplayConfig);
		} else {
			holder.businesstogether_Iv.setImageDrawable(null);
		}

		holder.businesstogether_title_Tv.setText(StringUtils.checkIsNull(businessTogetherBean.getTitle()));
		holder.businesstogether_discount_Tv.setText(StringUtils.checkIsNull(businessTogetherBean.getPrice()));
		// The suffix is appended after checkIsNull, so a pre_price of "99" displays as "99元".
		holder.businesstogether_original_Tv.setText(StringUtils.checkIsNull(businessTogetherBean.getPre_price())+ "元");
		// setFlags replaces the paint's whole flag set rather than adding to it. The original
		// price is drawn with strike-through.
		holder.businesstogether_original_Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A null or empty agent name hides both the supplier layout and its label. Any other name
		// is shown and makes both visible again on a recycled row.
		if(businessTogetherBean.getAnentName()!=null && !businessTogetherBean.getAnentName().equals("")){
			holder.businesstogether_supply_name_Tv.setText(businessTogetherBean.getAnentName());
			holder.businesstogether_supply_Rlyt.setVisibility(View.VISIBLE);
			holder.businesstogether_supply_Tv.setVisibility(View.VISIBLE);
		}else{
			holder.businesstogether_supply_Rlyt.setVisibility(View.GONE);
			holder.businesstogether_supply_Tv.setVisibility(View.GONE);
		}
			// The mark's visibility is set in both branches, so a recycled row never carries over
			// the mark from an earlier deal.
			if (businessTogetherBean != null && businessTogetherBean.getIsSelfSell()) {
				holder.businesstogether_icon_makr_Iv.setVisibility(View.VISIBLE);
			} else {
				holder.businesstogether_icon_makr_Iv.setVisibility(View.GONE);
			}
		return convertView;
	}

	/**
	 * Caches the row's child views; the supplier layout and label are toggled together as a pair.
	 */
	class ViewHolder {
		ImageView businesstogether_Iv;
		TextView businesstogether_title_Tv;
		TextView businesstogether_discount_Tv;
		TextView businesstogether_original_Tv;
		ImageView businesstogether_icon_makr_Iv;
		TextView businesstogether_supply_Tv;
		TextView businesstogether_supply_name_Tv;
		RelativeLayout businesstogether_supply_Rlyt;
	}

}
