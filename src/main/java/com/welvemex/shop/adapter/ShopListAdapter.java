/*
 * Binds ShopListBean items into shop rows showing logo, name, address, rating, comment text,
 * discount, VIP tag, category, business zone and distance. A pay area shows offer text built from
 * the shop's sales type and starts payment, or login when no username is saved. Shops with goods
 * get a nested ChildLiistView driven by a fresh ShopListChildAdapter, whose item taps open
 * ReservationDetail. showMap records which positions have had their nested list set up, and
 * appendToList clears it. Views are cached per row in a ParentHolder kept as the tag.
 */
package com.welvemex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welvemex.lightingpay.activity.LightingPayActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.ShopListBean;
import com.welvemex.ui.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListAdapter extends AdapterBase<ShopListBean> {
	protected Context mContext;
	private static final String TAG = ShopListAdapter.class.getSimpleName();
	/**
	 * Maps a row position (autoboxed Integer) to Boolean true once setChildList has done its
	 * first-time setup for it. appendToList clears the map, so every position is set up again
	 * after new data arrives.
	 */
	private Map showMap = new HashMap();
    /**
     * Reloaded from preferences on each pay-area click, so a login made after the list was built
     * is seen.
     */
    private User user;
	public ShopListAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		final ParentHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shoplist_activitys,
					null);
			holder = new ParentHolder();
			holder.viptag = (ImageView) convertView.findViewById(R.id.viptag);
			holder.discounttag = (ImageView) convertView.findViewById(R.id.discounttag);
			holder.shoplistlogo_Iv = (ImageView) convertView.findViewById(R.id.shoplistlogo_Iv);
			holder.shopname_title_Tv = (TextView) convertView.findViewById(R.id.shopname_Tv);
			holder.shopaddress_tv = (TextView) convertView.findViewById(R.id.shopaddress_tv);
			holder.Raiparent_item_comment_Rb = (RatingBar) convertView
					.findViewById(R.id.parent_item_comment_Rb);
			holder.comment_Tv = (TextView) convertView.findViewById(R.id.comment_Tv);
			holder.discount_Tv = (TextView) convertView.findViewById(R.id.discount_Tv);
			holder.catalog_tv = (TextView) convertView.findViewById(R.id.catalog_Tv);
			holder.business_zone_Tv = (TextView) convertView.findViewById(R.id.business_zone_Tv);
			holder.distance_Tv = (TextView) convertView.findViewById(R.id.distance_Tv);
			holder.more_Rl = (RelativeLayout) convertView.findViewById(R.id.more_Rl);
			holder.more_tv = (TextView) convertView.findViewById(R.id.more_Tv);
			holder.childListview = (ChildLiistView) convertView.findViewById(R.id.child_listview);
			holder.ddpay_Lly= (LinearLayout) convertView.findViewById(R.id.ddpays_Lly);
			holder.ddpay_explain_tv= (TextView) convertView.findViewById(R.id.ddpay_explain_tv);
			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		// The listener captures the final position and looks the shop up in getList() when
		// clicked. A blank saved username sends the user to LoginActivity. Otherwise
		// LightingPayActivity receives TYPE "shops" and the shop id.
		holder.ddpay_Lly.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                user = PreferencesUtils.getUserInfo(mContext);
                if(StringUtils.isBlank(user.username)){
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext,LightingPayActivity.class);
                    intent.putExtra("TYPE","shops");
                    intent.putExtra("id",getList().get(position).getShopId());
                    mContext.startActivity(intent);
                }
			}
		});
		// position must be a valid index into getList().
		final ShopListBean shopListBean = getList().get(position);
		String img_url = shopListBean.getImage();
		// A blank image URL skips the ImageLoader request.
		if(!StringUtils.isBlank(img_url)){
			ImageLoader.getInstance().displayImage(img_url, holder.shoplistlogo_Iv, UILimageUtil.getUILoptions(),null);
		}
		holder.shopname_title_Tv.setText(StringUtils.checkIsNull(shopListBean.getTitle()));
		holder.shopaddress_tv.setText(StringUtils.checkIsNull(shopListBean.getAddress()));
		System.out.println("星星=="+shopListBean.getStore_desccredit());
		holder.Raiparent_item_comment_Rb.setRating(shopListBean.getStore_desccredit());
		holder.comment_Tv.setText(StringUtils.checkIsNull(shopListBean.getStore_sumcredit()));
		// A non-null discount is parsed as a double, so non-numeric text throws
		// NumberFormatException. A value above zero is shown with the 折起 suffix, while zero,
		// negative or null clears the text. discounttag is hidden on all three paths.
		if(shopListBean.getActive_discount()!=null){
			if(Double.parseDouble(shopListBean.getActive_discount())>0){
				holder.discount_Tv.setText(shopListBean.getActive_discount()+"折起");
				holder.discounttag.setVisibility(View.GONE);
			}else{
				holder.discount_Tv.setText("");
				holder.discounttag.setVisibility(View.GONE);
			}
		}else{
			holder.discount_Tv.setText("");
			holder.discounttag.setVisibility(View.GONE);
		}
		
		// The VIP tag shows for any non-null card type other than "0".
		if(shopListBean.getCooperate_card_type()!=null){
			if(shopListBean.getCooperate_card_type().equals("0")){
				holder.viptag.setVisibility(View.GONE);
			}else{
				holder.viptag.setVisibility(View.VISIBLE);
			}
		}else{
			holder.viptag.setVisibility(View.GONE);
		}
		String ddpay_explain= "";
		// s and l hold the lengths of the threshold and reduction amounts so sales type 1 can
		// colour them. s stays 0 when no threshold clause was added, which turns the highlight
		// off.
		int s=0, l=0;
		String sale_type = StringUtils.checkIsNull(shopListBean.getSales_type());
		// Sales type 1: each clause is appended only when its value is not empty, "0" or 暂无. A
		// time clause is always added, either a start-to-end range when a start time exists or a
		// fixed text otherwise. So ddpay_explain is never empty below, and the pay area is shown.
		if (sale_type.equals("1")) {        //满减
			String full_price = StringUtils.checkIsNull(shopListBean.getFill_price());
			if(!(full_price.equals("")) && !(full_price.equals("0")) && !(full_price.equals("暂无"))){
				String minus_price = StringUtils.checkIsNull(shopListBean.getMinus_price());
				s = full_price.length();
				l = minus_price.length();
				ddpay_explain = "每满"+full_price+"减"+minus_price+",";
			}
			String hig_minus_price = StringUtils.checkIsNull(shopListBean.getHig_minus_price());
			if(!(hig_minus_price.equals("")) && !(hig_minus_price.equals("0")) && !(hig_minus_price.equals("暂无"))){
				ddpay_explain =ddpay_explain+"最高优惠"+hig_minus_price+"元,";
			}
			String gold_Num = StringUtils.checkIsNull(shopListBean.getGold_Num());
			if(!(gold_Num.equals("")) && !(gold_Num.equals("0")) && !(gold_Num.equals("暂无"))){
				ddpay_explain = ddpay_explain+"每消费10元送"+gold_Num+"金币,";
			}
			String start_time = StringUtils.checkIsNull(shopListBean.getStart_time());
			if(!(start_time.equals(""))&& !(start_time.equals("暂无"))){
				String end_time = StringUtils.checkIsNull(shopListBean.getEnd_time());
				ddpay_explain = ddpay_explain+"使用时间"+start_time+"至"+end_time;
			}else{
				ddpay_explain = ddpay_explain+"商家营业时间均可用";
			}

			if(!(ddpay_explain.equals(""))){
				holder.ddpay_Lly.setVisibility(View.VISIBLE);
				if(s != 0){
					SpannableStringBuilder builder = new SpannableStringBuilder(ddpay_explain);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					// The span skips the two-char prefix and covers the threshold, a one-char
					// joiner and the reduction, hence an exclusive end of s + l + 3. With
					// threshold "100" and reduction "20", s=3 and l=2, giving span 2..8 over
					// "100", the joiner and "20".
					int index1 = s + l;
					builder.setSpan(redSpan, 2, index1+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.ddpay_explain_tv.setText(builder);
				}else{
					holder.ddpay_explain_tv.setText(ddpay_explain);
				}
			}
		}else if(sale_type.equals("2")){                         //全单打折
			// Sales type 2: an empty or 暂无 discount becomes 10, which suppresses the discount
			// clause. Other values go through parseFloat, which throws on non-numeric text.
			holder.ddpay_Lly.setVisibility(View.VISIBLE);
			int discount_price_len = 0;
			String discount = StringUtils.checkIsNull(shopListBean.getDiscount());
			float discount_price = (discount.equals("") || discount.equals("暂无")) ? 10 : Float.parseFloat(discount);
			if(!(discount.equals(""))&& discount_price !=10 && !(discount.equals("暂无"))){
				discount_price_len = discount.length();
				ddpay_explain = "全单"+discount+"折,";
			}
			String full_price = StringUtils.checkIsNull(shopListBean.getFull_price());
			String reduce_price = StringUtils.checkIsNull(shopListBean.getReduce_price());
			if(!(reduce_price.equals("")) && !(reduce_price.equals("0")) && !(reduce_price.equals("暂无"))){
				// A threshold of "0" gives the plain immediate-reduction wording. Any other
				// threshold, including empty, gives the threshold-and-reduction wording.
				if(full_price.equals("0")){
					ddpay_explain = ddpay_explain+"立减"+reduce_price+"元,";
				}else{
					ddpay_explain = ddpay_explain+"满"+full_price+"减"+reduce_price+",";
				}
			}
			String hig_minus_price = StringUtils.checkIsNull(shopListBean.getHig_minus_price());
			if(!(hig_minus_price.equals("")) && !(hig_minus_price.equals("0")) && !(hig_minus_price.equals("暂无"))){
				ddpay_explain =ddpay_explain+"最高优惠"+hig_minus_price+"元,";
			}
			String gold_Num = StringUtils.checkIsNull(shopListBean.getGold_Num());
			if(!(gold_Num.equals("")) && !(gold_Num.equals("0")) && !(gold_Num.equals("暂无"))){
				ddpay_explain = ddpay_explain+"每消费10元送"+gold_Num+"金币,";
			}
			String start_time = StringUtils.checkIsNull(shopListBean.getStart_time());
			if(!(start_time.equals(""))&& !(start_time.equals("暂无"))){
				String end_time = StringUtils.checkIsNull(shopListBean.getEnd_time());
				ddpay_explain = ddpay_explain+"使用时间"+start_time+"至"+end_time;
			}else{
				ddpay_explain = ddpay_explain+"商家营业时间均可用";
			}
			if(!(ddpay_explain.equals(""))){
				holder.ddpay_Lly.setVisibility(View.VISIBLE);
				// Only the discount digits after the two-char prefix are coloured: discount "8.5"
				// has length 3, giving span 2..5.
				if(discount_price_len !=0){
					SpannableStringBuilder builder = new SpannableStringBuilder(ddpay_explain);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					builder.setSpan(redSpan, 2,discount_price_len+2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.ddpay_explain_tv.setText(builder);
				}else{
					holder.ddpay_explain_tv.setText(ddpay_explain);
				}
			}
		}else{
			// Any other sales type hides the pay area.
			holder.ddpay_Lly.setVisibility(View.GONE);
		}

		// getParentCategory() must not be null, or this line throws.
		holder.catalog_tv.setText(StringUtils.checkIsNull(shopListBean.getParentCategory().getName()));
		holder.business_zone_Tv.setText(StringUtils.checkIsNull(shopListBean.getShang_quan()));
		String dist = StringUtils.checkIsNull(shopListBean.getDistance());
		// When the is_gps_city preference is false, the distance is INVISIBLE and keeps its space.
		// Under GPS, 暂无 or "0" makes it GONE, and any other value is shown as given.
		boolean isGpsCityId = PreferencesUtils.getBoolean(mContext, "is_gps_city");
		if(isGpsCityId){
			if("暂无".equals(dist)){
				System.out.println("暂无的distance_Tv==="+dist);
				holder.distance_Tv.setVisibility(View.GONE);
			}else if("0".equals(dist)){
				System.out.println("为0的distance_Tv==="+dist);
				holder.distance_Tv.setVisibility(View.GONE);
			}else{
				System.out.println("不为0的distance_Tv==="+dist);
				holder.distance_Tv.setVisibility(View.VISIBLE);
				holder.distance_Tv.setText(dist);
			}
		}else{
			holder.distance_Tv.setVisibility(View.INVISIBLE);
		}
		// Shops without goods hide the nested list. The rest get a new child adapter through
		// setChildList.
		List<ShopListBean.GoodsBean> goodsBeanList = shopListBean.getGoods();
		if (goodsBeanList == null || goodsBeanList.size()==0) {
				holder.childListview.setVisibility(View.GONE);
		}else{
			setChildList(position,holder,goodsBeanList);
			
		}
		return convertView;
	}
	
	/**
	 * Clears showMap after new items are appended, so each position's nested list goes through
	 * first-time setup again.
	 */
	@Override
	public void appendToList(List<ShopListBean> l) {
		super.appendToList(l);
		showMap.clear();
	}
	
	/**
	 * Builds a new ShopListChildAdapter on each bind from the goods, the whole shop list and the
	 * row position, then wires item taps. The first bind of a position since the last append shows
	 * the nested list, writes the goods count into more_tv and marks the position true in showMap.
	 * Later binds find true, hide more_Rl, show the list and return early.
	 */
	private void setChildList(int position, ParentHolder holder, final List<ShopListBean.GoodsBean> goodsBeanList) {
		final ShopListChildAdapter dldChildAdapter = new ShopListChildAdapter(goodsBeanList, mContext,getList(),position);
		holder.childListview.setAdapter(dldChildAdapter);
		holder.childListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Here position is the tapped goods row, not the shop row. The item comes from the
				// nested adapter, and a null item is ignored. Otherwise the goods id and gold
				// amount go to ReservationDetail as commodityId and gold_give.
				ShopListBean.GoodsBean goodsBean = (ShopListBean.GoodsBean) parent.getAdapter().getItem(position);
				if(goodsBean != null){
					Intent intent = new Intent(mContext, ReservationDetail.class);
					intent.putExtra("commodityId", goodsBean.getGoods_id());
                    intent.putExtra("gold_give",goodsBean.getGoldNum());
					mContext.startActivity(intent);
					LogUtils.e(TAG, "position=="+position+"  commodityId=="+goodsBean.getGoods_id());
				}
			}
		});
		if(showMap.get(position)!=null){
			boolean isShow = (Boolean) (showMap.get(position));
			if(isShow){
				holder.more_Rl.setVisibility(View.GONE);
				holder.childListview.setVisibility(View.VISIBLE);
				return;
			}
		}
		holder.childListview.setVisibility(View.GONE);	
		// A shop with 3 goods gets the count 3 inserted into this label.
		holder.more_tv.setText("查看该店共有"+goodsBeanList.size()+"个产品");
		holder.childListview.setVisibility(View.VISIBLE);
		dldChildAdapter.notifyDataSetChanged();
		showMap.put(position, true);
	}

	/**
	 * Caches the views of one inflated shop row. It is stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	private static final class ParentHolder {
		public ImageView viptag;
		public ImageView discounttag;
		public ImageView shoplistlogo_Iv;
		public TextView shopname_title_Tv;
		public TextView shopaddress_tv;
		public RatingBar Raiparent_item_comment_Rb;
		public TextView comment_Tv;
		public TextView discount_Tv;
		public TextView catalog_tv;
		public TextView business_zone_Tv;
		public TextView distance_Tv;
		public RelativeLayout more_Rl;
		public TextView more_tv;
		public ChildLiistView childListview;
        public LinearLayout ddpay_Lly;
        public TextView ddpay_explain_tv;
	}
}
