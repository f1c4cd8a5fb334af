/*
 * Shows the user's favourited merchants, each row with an optional checkbox, and gathers the shop
 * ids picked for deletion. Checkbox visibility follows the static CollectActivity.checkState flag.
 * The checked state of each position lives in the static CollectActivity.isCheckMap, so the
 * activity and this adapter share selection state. Toggling a box updates both that map and this
 * adapter's deleteShop id list. getDeleteShop hands the list to the caller, emptying it first when
 * the map has no entries.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.bean.CollectBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 商户收藏的数据配置
 * 
 */
public class CollectAdapter extends AdapterBase<CollectBean> {

	private Context context;
	/**
	 * Holds shop ids with no duplicates: an id is added when its row is checked and removed when
	 * the row is unchecked.
	 */
	private List<String> deleteShop = new ArrayList<String>();// 需要删除的商户列表

	public CollectAdapter(Context context) {
		this.context = context;
	}

	public class ViewHolder {
		ImageView shop_img, vip;// 商户图片
		TextView shop_name;// 商户名称
		TextView address;// 商户地址
		RatingBar comment;// 商户点评总分
		TextView grade;//点评评分
		TextView catalog;//商户目录
		TextView bussiness_zone;//商圈地址
		CheckBox checkBox; // 用来指明哪个被选中
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		CollectBean collectBean = getList().get(position);
		System.out.println("收藏的列表为==" + collectBean.toString());
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_shop, null);
			viewHolder = new ViewHolder();
			viewHolder.shop_name = (TextView) convertView
					.findViewById(R.id.shopname_Tv);
			viewHolder.shop_img = (ImageView) convertView
					.findViewById(R.id.shoplistlogo_Iv);
			viewHolder.vip = (ImageView)convertView.findViewById(R.id.viptag);//商户是否是VIP
			viewHolder.address = (TextView) convertView.findViewById(R.id.shopaddress_tv);
			viewHolder.comment = (RatingBar) convertView.findViewById(R.id.parent_item_comment_Rb);
			viewHolder.grade = (TextView) convertView.findViewById(R.id.comment_Tv);
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog_Tv);
			viewHolder.bussiness_zone = (TextView) convertView.findViewById(R.id.business_zone_Tv);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.collect_check);
			System.out.println("check的状态" + viewHolder.checkBox.isChecked());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind, so after checkState changes a refresh shows or hides
		// the boxes on all visible rows.
		if (CollectActivity.checkState) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}

		String image = collectBean.getImage();
		// An empty image URL skips the load and shows the default image.
		if(!StringUtils.isEmpty(image)){
			ImageLoader.getInstance().displayImage(image, viewHolder.shop_img, UILimageUtil.getUILoptions(),null);
		} else {
			// Cancelling first stops a load still pending from the view's previous row from
			// replacing the default image on a recycled view.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.shop_img);
			viewHolder.shop_img.setImageResource(R.drawable.icon_dld_default);
		}
		
		viewHolder.shop_name.setText(collectBean.getTitle());

		// Only the exact string "0" hides the VIP tag; a null or any other value shows it.
		if (collectBean.getIsVip()!=null && collectBean.getIsVip().equals("0")) {
			viewHolder.vip.setVisibility(View.GONE);
		} else {
			viewHolder.vip.setVisibility(View.VISIBLE);
		}
		System.out.println("此时的==" + CollectActivity.isCheckMap.toString());
		System.out.println("此时的position==" + position);
		
		// 此处是当此选择框被选中时
		viewHolder.checkBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					// 这边处理选择的逻辑
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Checking puts this position in isCheckMap with true and adds the row's
						// shop id once; unchecking removes both.
						if (isChecked) {
							System.out.println("00000");
							CollectActivity.isCheckMap.put(position, isChecked);
							System.out.println("点击收藏时=="
									+ CollectActivity.isCheckMap.toString());
							if (!deleteShop.contains(getList().get(position).getShopId())) {
								System.out.println("进来了");
								deleteShop.add(getList().get(position).getShopId());
							}
						} else {
							System.out.println("11111");
							CollectActivity.isCheckMap.remove(position);// 如果此时点击的是取消，那么就讲这个点位的删除掉
							System.out.println("点击取消时=="
									+ CollectActivity.isCheckMap.toString());
							deleteShop.remove(getList().get(position).getShopId());
						}
					}
				});
		// The listener above is replaced before the saved state is applied, so when setChecked
		// changes the box it runs this row's listener, not the previous row's. For example, a
		// recycled view left checked and bound to an unchecked position removes this position from
		// isCheckMap and its id from deleteShop.
		if (CollectActivity.isCheckMap != null
				&& CollectActivity.isCheckMap.containsKey(position)) {
			System.out.println("呵呵");
			// Only true is ever stored in the map, so a position found here is restored as
			// checked.
			viewHolder.checkBox.setChecked(CollectActivity.isCheckMap.get(position));
		} else {
			System.out.println("毛线");
			viewHolder.checkBox.setChecked(false);
		}

		
		//设置商户的地址
		viewHolder.address.setText(collectBean.getAddress());
		//设置商户评论总得分
		Float comment_float = (float) StringUtils.parseDouble(collectBean.getStore_sumcredit());
		// The rating comes from the store_sumcredit string, e.g. "4.5" gives 4.5 stars, and the
		// same string is shown as text. A missing or non-numeric value gives no stars.
		viewHolder.comment.setRating(comment_float);
		viewHolder.grade.setText(collectBean.getStore_sumcredit());
		viewHolder.catalog.setText(collectBean.getCategory());
		viewHolder.bussiness_zone.setText(collectBean.getShang_quan());
		return convertView;
	}

	/**
	 * 刷新适配器
	 */
	@Override
	public void appendToList(List<CollectBean> list) {
		// Delegates unchanged to the base class.
		super.appendToList(list);
	}

	/**
	 * When no position is checked the id list is cleared first, so the caller gets an empty list.
	 * The adapter's own list object is returned, so a change the caller makes to it shows in later
	 * calls.
	 */
	public List<String> getDeleteShop() {
		if (CollectActivity.isCheckMap.isEmpty())
			deleteShop.clear();
		return deleteShop;
	}

}
