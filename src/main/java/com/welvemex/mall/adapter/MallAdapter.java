/*
 * Fills a product grid cell from a MallBean: title, price, an optional gold-coin row and an image
 * loaded through Universal Image Loader. Cell views are inflated once and their children cached in
 * a ViewHolder stored as the view's tag, so recycled cells skip findViewById.
 */
package com.welvemex.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.bean.MallBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MallAdapter extends AdapterBase<MallBean> {
	private Context context;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig setBitmapDisplayConfig;

	public MallAdapter(Context context) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		setBitmapDisplayConfig = bitmapUtils.setBitmapDisplayConfig(context);
		
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled cell is available; otherwise the cached holder is
		// reused and every field below is rewritten, since the cell may still show another
		// product.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_mall, null);
			holder = new ViewHolder();
			holder.mall_image = (ImageView) convertView.findViewById(R.id.mall_image);
			holder.mall_title_tv = (TextView) convertView.findViewById(R.id.mall_title_tv);
			holder.mall_price_tv = (TextView) convertView.findViewById(R.id.mall_price_tv);
			holder.mall_gold_tv = (TextView) convertView.findViewById(R.id.mall_gold_tv);
			holder.gold_LLy = (LinearLayout) convertView.findViewById(R.id.gold_LLy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MallBean mallBean = getList().get(position);
		String images = mallBean.getGoods_image();
		String gold = mallBean.getGoods_gold_coin();
		// The gold row appears only for a non-empty value other than "0"; for example "0" hides it
		// and "15" shows it with text 15.
		if(!gold.equals("") && !gold.equals("0")){
			holder.gold_LLy.setVisibility(View.VISIBLE);
			holder.mall_gold_tv.setText(gold);
		}else{
			holder.gold_LLy.setVisibility(View.GONE);
		}
		// A blank URL cancels any load still pending for this reused ImageView and clears it, so
		// an old product's picture can't appear in this cell.
		if (!StringUtils.isBlank(images)) {
			ImageLoader.getInstance().displayImage(images, holder.mall_image,UILimageUtil.getUILoptions(), null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.mall_image);
			holder.mall_image.setImageDrawable(null);
		}
		holder.mall_title_tv.setText(mallBean.getGoods_name());
		holder.mall_price_tv.setText(mallBean.getGoods_price());
		return convertView;
	}

	class ViewHolder {
		ImageView mall_image;
		TextView mall_title_tv;
		TextView money_title_tv;
		TextView mall_price_tv;
		TextView mall_gold_tv;
		LinearLayout gold_LLy;
	}
}
