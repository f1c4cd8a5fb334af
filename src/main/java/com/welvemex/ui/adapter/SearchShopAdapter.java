/*
 * Renders each shop in a search result list as one row, with a nested list of that shop's goods
 * under it. getExView reuses a ParentHolder kept in the row's tag. It fills in the logo, name,
 * address, rating, discount and membership tags, category, zone and distance. Rows that have goods
 * are then passed to setChildList, which attaches a fresh ShopListChildAdapter and records the
 * parent position in showMap. appendToList clears showMap, so after new data arrives every
 * position counts as not yet bound.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.common.view.ChildLiistView;
import com.welvemex.coupon.activity.R;
import com.welvemex.integralshop.adapter.ShopListChildAdapter;
import com.welvemex.shop.adapter.ShopListAdapter;
import com.welvemex.ui.bean.ShopListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchShopAdapter extends AdapterBase<ShopListBean> {
	/**
	 * Log tag for the line written when a child good is tapped.
	 */
	private static final String TAG = ShopListAdapter.class.getSimpleName();
	protected Context mContext;
	/**
	 * Raw map from an autoboxed parent row position to Boolean; an entry of true means
	 * setChildList has already bound that position since the last appendToList.
	 */
	private Map showMap = new HashMap();
	public SearchShopAdapter(Context context) {
		mContext = context;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ParentHolder holder;
		// A null convertView means a new row: inflate it and look up every child view once.
		// Recycled rows get their holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shoplist_activitys, null);
			holder = new ParentHolder();
			holder.viptag=(ImageView) convertView.findViewById(R.id.viptag);
			holder.discounttag=(ImageView) convertView.findViewById(R.id.discounttag);
			holder.shoplistlogo_Iv = (ImageView) convertView.findViewById(R.id.shoplistlogo_Iv);
			holder.shopname_title_Tv = (TextView) convertView.findViewById(R.id.shopname_Tv);
			holder.shopaddress_tv = (TextView) convertView.findViewById(R.id.shopaddress_tv);
			holder.Raiparent_item_comment_Rb = (RatingBar) convertView.findViewById(R.id.parent_item_comment_Rb);
			holder.comment_Tv = (TextView) convertView.findViewById(R.id.comment_Tv);
			holder.discount_Tv = (TextView) convertView.findViewById(R.id.discount_Tv);
			holder.catalog_tv = (TextView) convertView.findViewById(R.id.catalog_Tv);
			holder.business_zone_Tv = (TextView) convertView.findViewById(R.id.business_zone_Tv);
			holder.distance_Tv = (TextView) convertView.findViewById(R.id.distance_Tv);
			holder.more_Rl=(RelativeLayout)convertView.findViewById(R.id.more_Rl);
			holder.more_tv=(TextView)convertView.findViewById(R.id.more_Tv);
			holder.childListview=(ChildLiistView) convertView.findViewById(R.id.child_listview);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		// position indexes straight into the backing list, so it must be below getList().size().
		ShopListBean shopListBean = getList().get(position);
		String image = shopListBean.getImage();
		// A blank URL cancels any load still pending on this recycled ImageView; otherwise a late
		// download for an earlier shop could replace the default icon.
		if (!StringUtils.isBlank(image)) {
			ImageLoader.getInstance().displayImage(image, holder.shoplistlogo_Iv, UILimageUtil.getUILoptions(), null);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.shoplistlogo_Iv);
			holder.shoplistlogo_Iv.setImageResource(R.drawable.icon_dld_default);
		}
		String title = shopListBean.getTitle();
		holder.shopname_title_Tv.setText(StringUtils.checkIsNull(title));

		String address = shopListBean.getAddress();
		holder.shopaddress_tv.setText(StringUtils.checkIsNull(address));
		double store_desccredit = shopListBean.getStore_desccredit();
		holder.Raiparent_item_comment_Rb.setRating((float) store_desccredit);

		String store_sumcredit = shopListBean.getStore_sumcredit();
		holder.comment_Tv.setText(StringUtils.checkIsNull(store_sumcredit));

		String discounttag = shopListBean.getActive_discount();
		// Active_discount must be a numeric string when present. For example, "8.5" shows "8.5折起"
		// with the tag, while "0" or null clears the text and hides the tag.
		if (discounttag!=null){
			 if( Double.parseDouble(discounttag)>0){
				 holder.discount_Tv.setText(discounttag + "折起");
				 holder.discounttag.setVisibility(View.VISIBLE);
			 }else {
				 holder.discount_Tv.setText("");
				 holder.discounttag.setVisibility(View.GONE);
			 }
		}else {
			 holder.discount_Tv.setText("");
			 holder.discounttag.setVisibility(View.GONE);
		}

		 String viptag=shopListBean.getCooperate_card_type();
		// The membership tag shows for any card type except null or "0".
		if (viptag!=null&&!viptag.equals("0")){
			holder.viptag.setVisibility(View.VISIBLE);
		}else {
			holder.viptag.setVisibility(View.GONE);
		}

		// getParentCategory() is dereferenced directly, so every bean must carry a parent
		// category.
		holder.catalog_tv.setText(StringUtils.checkIsNull(shopListBean.getParentCategory().getName()));

		holder.business_zone_Tv.setText(StringUtils.checkIsNull(shopListBean.getShang_quan()));

		String distance = StringUtils.checkIsNull(shopListBean.getDistance());
		// Distance is shown only when the stored "is_gps_city" flag is true. "暂无" keeps the view
		// visible with no text, "0" hides it but keeps its space, and anything else is shown as
		// given.
		boolean isGPS_City = PreferencesUtils.getBoolean(mContext, "is_gps_city");
		if (isGPS_City) {
			if ("暂无".equals(distance)) {
				holder.distance_Tv.setVisibility(View.VISIBLE);
				holder.distance_Tv.setText("");
			} else if ("0".equals(distance)) {
				holder.distance_Tv.setVisibility(View.INVISIBLE);
			} else {
				holder.distance_Tv.setVisibility(View.VISIBLE);
				holder.distance_Tv.setText(distance);
			}
		} else {
			holder.distance_Tv.setVisibility(View.INVISIBLE);
		}
		List<ShopListBean.GoodsBean> goodsBeanList=shopListBean.getGoods();
		// Null or empty goods hide both the "more" row and the child list, which clears whatever a
		// recycled row showed before.
		if (goodsBeanList!=null&&goodsBeanList.size()!=0){
			setChildList(position,holder,goodsBeanList);
		}else {
			holder.more_Rl.setVisibility(View.GONE);
			holder.childListview.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void appendToList(List<ShopListBean> list) {
		super.appendToList(list);
		showMap.clear();
	}

	private void setChildList(final int  position,final ParentHolder holder, List<ShopListBean.GoodsBean> goodsBeanList){
		// A new child adapter is built on every bind; it receives the goods, the whole parent list
		// and this row's position.
		final ShopListChildAdapter dldChildAdapter=new ShopListChildAdapter (goodsBeanList,mContext,getList(),position);
		holder.childListview.setAdapter(dldChildAdapter);
		holder.childListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The good comes from the child list's own adapter; its goods id is passed to
				// ReservationDetail as "commodityId".
				ShopListBean.GoodsBean goodsBean=(ShopListBean.GoodsBean) parent.getAdapter().getItem(position);
				if (goodsBean!=null){
					Intent intent = new Intent(mContext, ReservationDetail.class);
					intent.putExtra("commodityId",goodsBean.getGoods_id());
					mContext.startActivity(intent);
					LogUtils.e(TAG, "position=="+position+"  commodityId=="+goodsBean.getGoods_id());
				}
			}
		});
		// On a later bind of a position already marked true, only the child list is shown and the
		// "more" row is hidden.
		if (showMap.get(position)!=null){
				boolean isShow= (boolean) showMap.get(position);
				if (isShow){
					holder.more_Rl.setVisibility(View.GONE);
					holder.childListview.setVisibility(View.VISIBLE);
					return;
				}
		}
		// On the first bind of a position, the "more" row shows the goods count (3 goods gives
		// "查看该店共有3个产品") and the child list is made visible as well. The position is then marked
		// true in showMap.
		holder.childListview.setVisibility(View.GONE);
		holder.more_Rl.setVisibility(View.VISIBLE);
		holder.more_tv.setText("查看该店共有"+goodsBeanList.size()+"个产品");
		holder.childListview.setVisibility(View.VISIBLE);
		dldChildAdapter.notifyDataSetChanged();
		showMap.put(position,true);

	}

	/**
	 * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
	 */
	private static final class ParentHolder {
		ImageView viptag;
		ImageView discounttag;
		ImageView shoplistlogo_Iv;
		TextView shopname_title_Tv;
		TextView shopaddress_tv;
		RatingBar Raiparent_item_comment_Rb;
		TextView comment_Tv;
		TextView discount_Tv;
		TextView catalog_tv;
		TextView business_zone_Tv;
		TextView distance_Tv;
		TextView more_tv;
		RelativeLayout more_Rl;
		ChildLiistView childListview;
	}


}
