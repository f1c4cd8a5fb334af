/*
 * Shows the goods of one order as list rows. The constructor picks that order's goods list out of
 * a map keyed by order id and sets up a shared image loader. getView fills each recycled row with
 * the item's name, spec, price, quantity and picture. Each inflated row keeps a ViewHolder in its
 * tag, so the findViewById lookups run once per inflated view rather than on every bind.
 */
package com.welvemex.storeorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.storeorder.bean.StoreOrderBean;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class GoodsAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * The whole map of goods by order id; only the entry for order_id is read, once, in the
	 * constructor.
	 */
	private HashMap<String, List<StoreOrderBean.Goods>> goodsMap;
	private List<StoreOrderBean.Goods> list; // 当前订单的商品，作为adapter的适配数据
	protected Context mContext;
	/**
	 * Static, so every new adapter replaces the loader that all adapters use. Each one uses the
	 * same placeholder while loading and on failure, and RGB_565 uses 2 bytes per pixel instead of
	 * the 4 of ARGB_8888.
	 */
	public static BitmapUtils bitmapUtils;
	private String order_id;

	public GoodsAdapter(Context mContext, HashMap<String, List<StoreOrderBean.Goods>> goodsMap, String order_id) {
		super();
		this.mContext = mContext;
		this.goodsMap = goodsMap;
		this.order_id = order_id;

		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The list is fetched once here; if the map later maps order_id to a different list, this
		// adapter keeps showing the old one.
		list = goodsMap.get(order_id);

	}

	@Override
	public int getCount() {
		// A size is never negative, so this returns list.size(); for example, 3 goods give 3 rows.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty list returns null; otherwise the goods item at that position.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view is inflated only when the list has none to recycle; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_store_goods, null);

			holder.rlt_goods_details = (RelativeLayout) convertView.findViewById(R.id.rlt_goods_details);
			holder.goodlogo_Iv = (ImageView) convertView.findViewById(R.id.goodlogo_Iv);
			holder.good_name_tv = (TextView) convertView.findViewById(R.id.good_name_tv);
			holder.good_standard_tv = (TextView) convertView.findViewById(R.id.good_standard_tv);
			holder.good_price_tv = (TextView) convertView.findViewById(R.id.good_price_tv);
			holder.good_num_tv = (TextView) convertView.findViewById(R.id.good_num_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreOrderBean.Goods goodsBean = list.get(position);
		goodsBean.getGoods_id();
		goodsBean.getGoods_images();
		String goods_name = goodsBean.getGoods_name();
		String goods_num = goodsBean.getGoods_num();
		String goods_price = goodsBean.getGoods_price();
		String spec_info = goodsBean.getSpec_info();

		holder.good_name_tv.setText(StringUtils.checkIsNull(goods_name));
		holder.good_standard_tv.setText(StringUtils.checkIsNull(spec_info));
		// Price and quantity get fixed prefixes, so a price "12.50" and a count "2" show as ¥12.50
		// and ×2.
		holder.good_price_tv.setText("¥" + StringUtils.checkIsNull(goods_price));
		holder.good_num_tv.setText("×" + StringUtils.checkIsNull(goods_num));

		String images = goodsBean.getGoods_images();
		// A blank image URL falls back to the placeholder drawable. It is set explicitly because a
		// recycled row could still show the previous item's picture.
		if (!StringUtils.isBlank(images)) {
			bitmapUtils.display(holder.goodlogo_Iv, images);
		} else {
			holder.goodlogo_Iv.setImageResource(R.drawable.shoplistpic);
		}
		return convertView;
	}

	/**
	 * Holds one row's views so that recycled rows skip findViewById.
	 */
	private static final class ViewHolder {
		RelativeLayout rlt_goods_details;
		ImageView goodlogo_Iv;
		TextView good_name_tv;
		TextView good_standard_tv;
		TextView good_price_tv;
		TextView good_num_tv;

	}
}
