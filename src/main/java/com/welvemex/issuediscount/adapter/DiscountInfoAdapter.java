/*
 * Binds discount entries to list rows showing a logo, merchant text, a validity range, a discount
 * range and a review status, and lets the user delete an entry. The delete icon opens one reused
 * confirmation dialog; confirming sends a GET request with the stored user id, a publisher flag
 * and the entry id. A reply with sta "1" removes the row at the bound position; sta "0" with a
 * message toasts that message; other replies toast a generic failure. A loading dialog is shown
 * while the request runs and dismissed in both callbacks.
 */
package com.welvemex.issuediscount.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.callback.BitmapLoadCallBack;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.BusinessDeleteDialog;
import com.welvemex.common.view.LoadingDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.bean.DiscountInfoDataBean;
import com.welvemex.ui.bean.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountInfoAdapter extends AdapterBase<DiscountInfoDataBean> {
	protected static final String TAG = "DiscountInfoAdapter";
	protected Context mContext;
	private BitmapUtils bitmapUtils;
	private BitmapLoadCallBack<ImageView> callback;
	private LoadingDialog mProgressDialog = null;
	private BusinessDeleteDialog deleteDialog;
	public DiscountInfoAdapter(Activity activity) {
		this.mContext = activity;
		// Loading and failed loads both show the same placeholder, and bitmaps are decoded as
		// RGB_565.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder vifinder;
		if (convertView == null) {
			vifinder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_listview_discountinfo, null);
			vifinder.logo_Iv = (ImageView) convertView
					.findViewById(R.id.logo_Iv);
			vifinder.delete_Iv = (ImageView) convertView
					.findViewById(R.id.delete_Iv);
			vifinder.icon_discount_logo_Iv = (ImageView) convertView
					.findViewById(R.id.icon_discount_logo_Iv);

			vifinder.product_title_Tv = (TextView) convertView
					.findViewById(R.id.product_title_Tv);
			vifinder.location_Tv = (TextView) convertView
					.findViewById(R.id.location_Tv);
			vifinder.tel_Tv = (TextView) convertView.findViewById(R.id.tel_Tv);
			vifinder.validdate_Tv = (TextView) convertView
					.findViewById(R.id.validdate_Tv);
			vifinder.discount_first_Tv = (TextView) convertView
					.findViewById(R.id.discount_first_Tv);
			vifinder.discount_second_Tv = (TextView) convertView
					.findViewById(R.id.discount_second_Tv);
			vifinder.status_Tv = (TextView) convertView
					.findViewById(R.id.status_Tv);
			vifinder.addPoints_Tv = (TextView) convertView
					.findViewById(R.id.addPoints_Tv);
			vifinder.addPoints_Llyt = (LinearLayout) convertView
					.findViewById(R.id.addPoints_Llyt);

			convertView.setTag(vifinder);
		} else {
			vifinder = (ViewHolder) convertView.getTag();
		}
		// getList is the list held by AdapterBase; position indexes it directly.
		DiscountInfoDataBean bean = getList().get(position);
		// 加载图片
		String imgUrl = bean.getImgUrl();
		// A blank URL starts no load, so the placeholder is set directly on a recycled logo_Iv.
		if (!StringUtils.isBlank(imgUrl)) { // 商铺照片
			bitmapUtils.display(vifinder.logo_Iv, imgUrl);
		} else {
			vifinder.logo_Iv.setImageResource(R.drawable.shoplistpic);
		}
		// 商户信息
		vifinder.product_title_Tv.setText(StringUtils.nullStrToEmpty(bean.getTitle()));
		vifinder.location_Tv.setText(StringUtils.nullStrToEmpty(bean.getAddress()));
		vifinder.tel_Tv.setText(StringUtils.nullStrToEmpty(bean.getTel()));

		// 折扣有效期
		String startTime = bean.getStartTime(); // 折扣开始时间
		String endTime = bean.getEndTime(); // 折扣截止时间

		// Times are epoch seconds held as strings and must be numeric, since parseLong throws
		// otherwise; "1500000000" becomes 1500000000000 ms and is formatted in the device's
		// default time zone.
		if (!StringUtils.isBlank(startTime) && !StringUtils.isBlank(endTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String startDate = sdf.format(new Date(Long.parseLong(startTime) * 1000));
			String endDate = sdf.format(new Date(Long.parseLong(endTime) * 1000));
			vifinder.validdate_Tv.setText(startDate + "至" + endDate);
		} else {
			vifinder.validdate_Tv.setText("");
		}

		// 折扣优惠
		String disLighest = bean.getDisLighest();
		String disHighest = bean.getDisHighest();
		String discount = "";
		// "0" and "0.0" count as no discount. Both set and equal, e.g. "8.5" and "8.5", shows
		// "8.5折"; both set and different, e.g. "7" and "9", shows "7-9折"; only one set shows that
		// one; neither set shows "暂无折扣" and hides the discount icon.
		if (!StringUtils.isBlank(disLighest) && !disLighest.equals("0.0") && !disLighest.equals("0")
				&& !StringUtils.isBlank(disHighest) && !disHighest.equals("0.0") && !disHighest.equals("0")) {
			if (disLighest.equals(disHighest)) {
				discount = disLighest;
			} else {
				discount = disLighest + "-" + disHighest;
			}
		} else if(!StringUtils.isBlank(disLighest) && !disLighest.equals("0.0") && !disLighest.equals("0")){
			discount = disLighest;
		} else if (!StringUtils.isBlank(disHighest) && !disHighest.equals("0.0") && !disHighest.equals("0")) {
			discount = disHighest;
		}
		if (!StringUtils.isBlank(discount)) {
			vifinder.discount_first_Tv.setText(discount + "折");
			vifinder.icon_discount_logo_Iv.setVisibility(View.VISIBLE);
		} else {
			vifinder.discount_first_Tv.setText("暂无折扣");
			vifinder.discount_second_Tv.setText("");
			vifinder.icon_discount_logo_Iv.setVisibility(View.INVISIBLE);
		}

		// 是否已发布或者审核通过
		String status = bean.getStatus();
		final String id = bean.getId();
		// Defaults are reset on every bind because convertView may carry another row's state; the
		// status checks below then adjust them.
		vifinder.delete_Iv.setVisibility(View.VISIBLE);
		vifinder.addPoints_Llyt.setVisibility(View.GONE);
		vifinder.status_Tv.setVisibility(View.VISIBLE);
		
		// This check is separate from the chain below: status "0" hides the delete icon, "-1"
		// shows the rejected label, and "1" hides the label and shows the points row instead.
		if ("0".equals(status)) {
			vifinder.status_Tv.setText("审核中");
			vifinder.delete_Iv.setVisibility(View.INVISIBLE);
		} 
		if("-1".equals(status)) {
			vifinder.status_Tv.setText("审核未通过");
		}else if("1".equals(status)){
			vifinder.status_Tv.setText("已发布");
			vifinder.status_Tv.setVisibility(View.GONE);
			vifinder.addPoints_Tv.setText(""+bean.getAddPoints());
			vifinder.addPoints_Llyt.setVisibility(View.VISIBLE);
		}

		vifinder.delete_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once per adapter; each click sets a new positive listener
				// that holds this row's id and position.
				if(deleteDialog == null){
					deleteDialog = new BusinessDeleteDialog(mContext);
				}
				deleteDialog.showDialog();
				deleteDialog.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reqeustDelete(id, position);
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * Does nothing when no user is stored or the user id is blank, so no request and no loading
	 * dialog.
	 */
	private void reqeustDelete(String id, final int position) {
		User userInfos = PreferencesUtils.getUserInfo(mContext);
		if (userInfos != null) {
			String userId = userInfos.id;
			if (!StringUtils.isBlank(userId)) {
				initProgressDialog();
				// The publisher flag is always "1" for deletes from this list.
				String publisher = "1";
				HashMap<String, String> params = RequestParamsHelper
						.getDelDiscountInfo(userId, publisher, id);
				JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("https://api.shop.example/?act=discount&op=delDiscountInfo", params,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								dismissProgressDialog();
								Message msg = Message.obtain();
								LogUtils.i(TAG, "正常返回response = "
										+ response);
								if (response != null) {
									try {
										String sta = response.getString("sta");
										String message = response.getString("msg");
										if ("1".equals(sta)) {
											// response 为如下的json结构，返回0为提交失败，返回1为已经提交成功
											// {
											//     sta : 1,
											//     msg : 操作成功
											// }
											List<DiscountInfoDataBean> list = getList();
											// Removes by the position captured at bind time, then
											// invalidates the list so it redraws.
											list.remove(position);
											notifyDataSetInvalidated();
											// The confirmation dialog is dismissed only on
											// success; on every failure path it stays open.
											deleteDialog.dismiss();
											return;
										} else if("0".equals(sta)){
											if(!StringUtils.isBlank(message)){
												ToastUtils.showOnceLongToast(mContext, message);
												return;
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								ToastUtils.showOnceLongToast(mContext, mContext.getString(R.string.discount_del_fail));
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissProgressDialog();
								ToastUtils.showLongToast(mContext, mContext.getString(R.string.network_error));
							}
						});
				// The adapter is passed as the request's tag.
				BaseApplication.getInstance().addToRequestQueue(req, this);
			}
		}
	}

	/**
	 * The cast relies on the constructor receiving an Activity; no dialog is shown while that
	 * activity is finishing or when one is already showing.
	 */
	public void initProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		}
		if (!((Activity) mContext).isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	private static class ViewHolder {
		ImageView logo_Iv;
		ImageView delete_Iv;
		ImageView icon_discount_logo_Iv;

		TextView product_title_Tv;
		TextView location_Tv;
		TextView tel_Tv;
		TextView validdate_Tv;
		TextView discount_first_Tv;
		TextView discount_second_Tv;

		TextView status_Tv;
		TextView addPoints_Tv; // 消耗积分
		LinearLayout addPoints_Llyt; // 消耗积分

	}
}
