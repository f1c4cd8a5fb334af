/*
 * Binds each item of the adapter's list to a recycled row view: it starts an image load when the
 * item has an image URL and fills the title and both prices with a "元" suffix. It also shows a
 * discount cut to two decimals, a purchase count and the area name, and shows the distance only
 * when the "is_gps_city" preference was true when the adapter was built. getExView inflates a row
 * only when no recycled view is given, and caches its children in a ViewHolder stored as the
 * view's tag. Null strings are shown as "暂无" through checkIsNull.
 */
package com.welvemex.hsh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.BitmapHelp;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.YiShengHuoDetail;

/**
 * 高大尚生活列表Adapter
 */
public class HiShenghuoAdapter extends AdapterBase<YiShengHuoDetail>
{

   protected Context mContext;
   private BitmapUtils mBitMapUtils;
   private BitmapDisplayConfig mBigPicDisplayConfig;
   /**
    * Read once in the constructor, so later changes to the "is_gps_city" preference do not affect
    * an adapter that already exists.
    */
   private boolean isGpsCityId= false;
   /**
    * 
    * 默认构造函数
    * 
    * @param context
    */
   public HiShenghuoAdapter(Context context)
   {
      this.mContext = context;
      isGpsCityId = PreferencesUtils.getBoolean(context.getApplicationContext(), "is_gps_city");
   }

   @Override
   protected View getExView(int position, View convertView, ViewGroup parent)
   {
      ViewHolder viewHolder;
      // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets its
      // holder back from the tag set below.
      if (convertView == null)
      {
         convertView =
            LayoutInflater.from(mContext).inflate(R.layout.list_item_layout_yishenghuo,
               null);
         viewHolder = new ViewHolder();
         viewHolder.yishenghuo_ImageView =
            (ImageView) convertView.findViewById(R.id.yishenghuo_ImageView);
         viewHolder.yishenghuo_title_TextView =
            (TextView) convertView.findViewById(R.id.yishenghuo_title_TextView);
         viewHolder.yishenghuo_discountPrice_TextView =
            (TextView) convertView.findViewById(R.id.yishenghuo_discountPrice_TextView);
         viewHolder.yishenghuo_price_TextView =
            (TextView) convertView.findViewById(R.id.yishenghuo_price_TextView);
         viewHolder.yishenghuo_discount_TextView =
            (TextView) convertView.findViewById(R.id.yishenghuo_discount_TextView);
         viewHolder.yishenghuo_buyNumber_TextView =
            (TextView) convertView.findViewById(R.id.yishenghuo_buyNumber_TextView);
         viewHolder.yishenghuo_distance_TextView = 
             (TextView) convertView.findViewById(R.id.yishenghuo_distance_TextView);
         viewHolder.yishenghuodetail_address_TextView = 
                 (TextView) convertView.findViewById(R.id.yishenghuodetail_address_TextView);
         convertView.setTag(viewHolder);
      }
      else
      {
         viewHolder = (ViewHolder) convertView.getTag();
      }
      final YiShengHuoDetail yiShengHuoDetail_bean = getList().get(position);
      // Only rows with a non-null image URL start a bitmap load.
      if(yiShengHuoDetail_bean.getImgUrl() != null){
    	  String yiShengHuo_imgUrl = yiShengHuoDetail_bean.getImgUrl();
    	  // The BitmapUtils instance is created lazily from the shared helper on the first row
    	  // that has an image, then reused for every later row.
    	  if (mBitMapUtils == null) {
              mBitMapUtils = BitmapHelp.getBitmapUtils(mContext);
          }
          // A new config is built for each bound row, decoding as RGB_565 (two bytes per pixel)
          // and capping the bitmap at the screen size.
          mBigPicDisplayConfig = new BitmapDisplayConfig();
          mBigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
          mBigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
         mBitMapUtils.display(viewHolder.yishenghuo_ImageView,yiShengHuo_imgUrl , mBigPicDisplayConfig);
      }
      viewHolder.yishenghuo_title_TextView.setText(checkIsNull(yiShengHuoDetail_bean.getShort_title()));
      viewHolder.yishenghuo_discountPrice_TextView.setText(checkIsNull(yiShengHuoDetail_bean.getActivity_price()) + "元");
      viewHolder.yishenghuo_price_TextView.setText(checkIsNull(yiShengHuoDetail_bean.getMarket_price()) + "元");
      String discount = yiShengHuoDetail_bean.getDiscount_rate();
      // A null or empty rate shows "0.0". Any other value must parse as a double, or parseDouble
      // throws NumberFormatException.
      if(discount != null && discount.length() >0){
    	  // Truncates toward zero to two decimals. For example, "8.567" becomes 856.7, then (int)
    	  // 856, then 8.56; "8" becomes "8.0" because the Double's string form is used.
    	  Double discount_rate = (int)(Double.parseDouble(discount)*100)/100.0;
    	  discount = discount_rate + "";
      }else
      {
    	  discount = "0.0";
      }
      viewHolder.yishenghuo_discount_TextView.setText(discount);
      String buyCount = "";
      // A null count shows "0". Any other string, including an empty one, is shown as it is before
      // "人已购买".
      if(yiShengHuoDetail_bean.getVirtual_nums() == null)
      {
    	  buyCount = "0";
      }else
      {
    	  buyCount = yiShengHuoDetail_bean.getVirtual_nums();
      }
      viewHolder.yishenghuo_buyNumber_TextView.setText( buyCount + "人已购买");
      // Visibility is set in both branches because a recycled row may carry the other state from
      // its previous item.
      if (isGpsCityId)
      {
          viewHolder.yishenghuo_distance_TextView.setVisibility(View.VISIBLE);
          viewHolder.yishenghuo_distance_TextView.setText(checkIsNull(yiShengHuoDetail_bean.getDistance()));
      }
      else
      {
          viewHolder.yishenghuo_distance_TextView.setVisibility(View.GONE);
      }
      viewHolder.yishenghuodetail_address_TextView.setText(checkIsNull(yiShengHuoDetail_bean.getArea_name()));
      return convertView;
   }

   /** 内部类 */
   private static final class ViewHolder
   {
      ImageView yishenghuo_ImageView;
      TextView yishenghuo_title_TextView;
      TextView yishenghuo_discountPrice_TextView;
      TextView yishenghuo_price_TextView;
      TextView yishenghuo_discount_TextView;
      TextView yishenghuo_buyNumber_TextView;
      TextView yishenghuo_distance_TextView;
      TextView yishenghuodetail_address_TextView;
   }
   /**
    * Only null is replaced with "暂无"; an empty string is returned unchanged and shows as blank.
    */
   private String checkIsNull(String value){
	   if(value ==null){
		   return "暂无";
	   }else{
		   return value;
	   }
   }
}
