/*
 * Binds each store order to a list row showing the store name, the state text, the item count and
 * totals, a nested goods list and up to two action buttons picked by matching the order's state
 * text. The buttons lead to a seller reminder request, a payment screen, a cancel dialog or a
 * confirm-receipt dialog, and the dialogs then call httpCancelOrder or httpDoReceive. Every
 * request is an encrypted GET sent through the application's shared request queue and carries the
 * member name read once in the constructor. The dialogs share state through bindingDialog,
 * state_type and the static cancel_state_info: a dialog sets them when it opens, and its confirm
 * button reads them later.
 */
package com.welvemex.storeorder.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ChildLiistView;
import com.welvemex.coupon.activity.R;
import com.welvemex.storeorder.activity.OrderSuccessActivity;
import com.welvemex.storeorder.activity.PayStoreOrderActivity;
import com.welvemex.storeorder.activity.StoreOrderDetailsActivity;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.storeorder.fragment.AllOrderFragment;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class AllOrderAdapter extends AdapterBase<StoreOrderBean> {
	/**
	 * Used to inflate rows, build dialogs, show toasts and start activities; the pay button casts
	 * it to FragmentActivity, so that path needs a FragmentActivity.
	 */
	protected Context mContext;
	/**
	 * Action name sent with change_state requests; it is set to "confirm_order" or "cancel_order"
	 * when the matching dialog opens and read when that dialog's OK button is clicked.
	 */
	private String state_type;
	/**
	 * Goods of the row bound most recently, handed to that row's nested GoodsAdapter.
	 */
	private HashMap<String, List<StoreOrderBean.Goods>> goodsMap;
	/**
	 * These copies of order fields are overwritten by every getExView call, so they only describe
	 * the row bound last; click handlers read the captured bean or getList() by position instead.
	 */
	private String order_id;
	private String order_sn;
	private String store_id;
	private String store_name;
	private String state_info;
	private String goods_numbers;
	private String order_amount;
	private String shipping_fee;
	private String refund_amount;
	private String true_name;
	private String address;
	private String tel_phone;
	private String shipping_code;
	private String shipping_express;
	/**
	 * Holds whichever dialog was opened last; each opening replaces the reference, and the dismiss
	 * calls act on that latest dialog.
	 */
	private AlertDialog bindingDialog = null;
	
	/**
	 * Static, so one value is shared by every instance; it is reset to null each time the cancel
	 * dialog opens, so a reason picked in an earlier dialog does not carry over.
	 */
	private static String cancel_state_info;
	private User userInfo;
	private String member_name;
	
	/**
	 * Reads the saved user right away and keeps only its username; if PreferencesUtils returned
	 * null, reading username would throw a NullPointerException here.
	 */
	public AllOrderAdapter(Context mContext) {
		this.mContext = mContext;
		userInfo = PreferencesUtils.getUserInfo(mContext);
		member_name = userInfo.username;
	}
	
	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The views are inflated and looked up only once per row view and then cached in its tag;
		// a recycled row keeps the texts, colours, visibilities and listeners from its earlier
		// order until they are set again below.
		if(convertView == null){
			// Inflated with a null parent, which is why the InflateParams lint warning is
			// suppressed.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_store_all_order, null);
			holder = new ViewHolder();
			holder.tv_store_names = (TextView) convertView.findViewById(R.id.tv_store_names);
			holder.tv_store_order_state = (TextView) convertView.findViewById(R.id.tv_store_order_state);
			holder.tv_store_order_info = (TextView) convertView.findViewById(R.id.tv_store_order_info);
			holder.btn_store_do_gray = (Button) convertView.findViewById(R.id.btn_store_do_gray);
			holder.btn_store_do_red = (Button) convertView.findViewById(R.id.btn_store_do_red);
			holder.store_goods_Lv = (ChildLiistView) convertView.findViewById(R.id.store_goods_Lv);
			holder.rlt_btn_area = (RelativeLayout) convertView.findViewById(R.id.rlt_btn_area);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//data setting
		final StoreOrderBean storeOrderBean;
		// Kept final so the goods-list listener captures this row's own bean rather than the
		// shared fields.
		storeOrderBean = this.getList().get(position);
		order_id = storeOrderBean.getOrder_id();
		order_sn = storeOrderBean.getOrder_sn();
		store_id = storeOrderBean.getStore_id();
		store_name = storeOrderBean.getStore_name();
		state_info = storeOrderBean.getState_info();
		goods_numbers = storeOrderBean.getGoods_numbers();
		order_amount = storeOrderBean.getOrder_amount();
		shipping_fee = storeOrderBean.getShipping_fee();
		refund_amount = storeOrderBean.getRefund_amount();
		true_name = storeOrderBean.getTrue_name();
		address = storeOrderBean.getAddress();
		tel_phone = storeOrderBean.getTel_phone();
		shipping_code = storeOrderBean.getShipping_code();
		shipping_express = storeOrderBean.getShipping_express();
		//goods of this store order
		goodsMap = storeOrderBean.getGoodsMap();
		
		holder.tv_store_names.setText(store_name);
		// Each value passes through StringUtils.checkIsNull before it is shown or joined. For
		// example, a count of "3", an amount of "58.00" and a fee of "8.00" give "共3件商品
		// 合计：¥58.00（含运费¥8.00）".
		holder.tv_store_order_state.setText(StringUtils.checkIsNull(state_info));
		holder.tv_store_order_info.setText("共" + StringUtils.checkIsNull(goods_numbers) + "件商品  合计：¥"
							+ StringUtils.checkIsNull(order_amount) + "（含运费¥"
							+ StringUtils.checkIsNull(shipping_fee) +"）");
		
		//点击商品列表跳转到订单详情页
		holder.store_goods_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent (mContext, StoreOrderDetailsActivity.class);
                intent.putExtra("order_id", storeOrderBean.getOrder_id());
				intent.putExtra("order_amount", storeOrderBean.getOrder_amount());
				intent.putExtra("order_sn", storeOrderBean.getOrder_sn());
				intent.putExtra("store_id", storeOrderBean.getStore_id());
				intent.putExtra("store_name", storeOrderBean.getStore_name());
				intent.putExtra("state_info", storeOrderBean.getState_info());
				intent.putExtra("goods_numbers", storeOrderBean.getGoods_numbers());
				intent.putExtra("shipping_fee", storeOrderBean.getShipping_fee());
				intent.putExtra("refund_amount", storeOrderBean.getRefund_amount());
				intent.putExtra("true_name", storeOrderBean.getTrue_name());
				intent.putExtra("address", storeOrderBean.getAddress());
				intent.putExtra("tel_phone", storeOrderBean.getTel_phone());
				intent.putExtra("shipping_code", storeOrderBean.getShipping_code());
				intent.putExtra("shipping_express", storeOrderBean.getShipping_express());
				// The goods map goes into the bundle under "goods" as a Serializable, so its list
				// elements must be serializable for the intent to be delivered.
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", storeOrderBean.getGoodsMap());
				intent.putExtras(bundle);
              mContext.startActivity(intent);
			}
		});
		
		//订单状态处理
        if (!StringUtils.isBlank(state_info)) {
            // Buyer has paid: only the gray button is shown, and it sends a reminder to the
            // seller.
            if (state_info.equals("买家已付款")) {
                holder.tv_store_order_state.setTextColor(Color.parseColor("#FF7043"));
                holder.rlt_btn_area.setVisibility(View.VISIBLE);
                holder.btn_store_do_gray.setVisibility(View.VISIBLE);
                holder.btn_store_do_red.setVisibility(View.GONE);
                holder.btn_store_do_gray.setText("提醒卖家发货");
                holder.btn_store_do_gray.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 提醒发货，我的订单处理按钮
                        httpAlertToSend(member_name, getList().get(position).getOrder_id());
                    }
                });
            } else if (state_info.equals("待买家付款")) {
                holder.tv_store_order_state.setTextColor(Color.parseColor("#FF7043"));
                holder.rlt_btn_area.setVisibility(View.VISIBLE);
                holder.btn_store_do_gray.setVisibility(View.VISIBLE);
                holder.btn_store_do_red.setVisibility(View.VISIBLE);
                holder.btn_store_do_gray.setText("取消订单");
                holder.btn_store_do_red.setText("付款");
                holder.btn_store_do_gray.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelOrderDialog(position);
                    }
                });
                //付款处理
                holder.btn_store_do_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes id, store name and amount to the payment screen; the result comes
                        // back to the hosting activity under request code 212, which the cast to
                        // FragmentActivity makes possible.
                        Intent intent = new Intent(mContext, PayStoreOrderActivity.class);
                        intent.putExtra("order_id", getList().get(position).getOrder_id());
                        intent.putExtra("store_name", getList().get(position).getStore_name());
                        intent.putExtra("order_amount", getList().get(position).getOrder_amount());
                        ((FragmentActivity) mContext).startActivityForResult(intent, 212);
                    }
                });
            } else if (state_info.equals("卖家已发货")) {
                holder.tv_store_order_state.setTextColor(Color.parseColor("#FF5252"));
                holder.rlt_btn_area.setVisibility(View.VISIBLE);
                holder.btn_store_do_gray.setVisibility(View.GONE);
                holder.btn_store_do_red.setVisibility(View.VISIBLE);
                holder.btn_store_do_red.setText("确认收货");
                holder.btn_store_do_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确认收货处理
                        initDoReceiveDialog(position);
                    }
                });
            } else if (state_info.equals("交易关闭")) {
                // Closed, successful and cancelled orders take no action, so these three branches
                // hide the whole button area.
                holder.tv_store_order_state.setTextColor(Color.parseColor("#FF5252"));
                holder.rlt_btn_area.setVisibility(View.GONE);
                holder.btn_store_do_gray.setVisibility(View.GONE);
                holder.btn_store_do_red.setVisibility(View.GONE);
            } else if (state_info.equals("交易成功")) {
                holder.tv_store_order_state.setTextColor(Color.parseColor("#8ACD49"));
                holder.rlt_btn_area.setVisibility(View.GONE);
                holder.btn_store_do_gray.setVisibility(View.GONE);
                holder.btn_store_do_red.setVisibility(View.GONE);
            } else if (state_info.equals("订单已取消")) {
                holder.tv_store_order_state.setTextColor(Color.parseColor("#FF5252"));
                holder.rlt_btn_area.setVisibility(View.GONE);
                holder.btn_store_do_gray.setVisibility(View.GONE);
                holder.btn_store_do_red.setVisibility(View.GONE);
            }
        }
		
		//完善GoodsAdapter的goods信息，依据HashMap<String, List<Goods>>
		GoodsAdapter goodsAdapter = new GoodsAdapter(mContext, goodsMap, order_id);
		holder.store_goods_Lv.setAdapter(goodsAdapter);
		
		return convertView;
	}

	/**
	 * 点击按钮，弹出确认收货对话框
	 */
	protected void initDoReceiveDialog(final int position) {
		// The action name is set before the dialog shows so that the OK handler sends
		// "confirm_order".
		state_type = "confirm_order";
        bindingDialog = new AlertDialog.Builder(mContext).create();
        bindingDialog.show();
        // The custom layout is installed on the dialog's window after show(), and the buttons are
        // looked up in that same window afterwards.
        bindingDialog.getWindow().setContentView(
                R.layout.dialog_my_store_do_receive);
        bindingDialog.getWindow().findViewById(R.id.dialog_doreceive_cancel_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindingDialog.dismiss();
                    }
                });
        bindingDialog.getWindow().findViewById(R.id.dialog_doreceive_ok_btn)
                .setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request is queued and the dialog is dismissed at once; the outcome
						// arrives later through the request callbacks.
						httpDoReceive(member_name, state_type, getList().get(position).getOrder_id(), position);
						bindingDialog.dismiss();
					}
				});
	}
	
	/**
	 * 确认收货的操作
	 * @param member_name
	 * @param state_type
	 * @param orderId
	 * @param i 
	 */
	protected void httpDoReceive(String member_name, String state_type,
			String orderId, final int i) {
		//请求设置参数
		HashMap<String, String> params = RequestParamsHelper.DoReceiveOrderParams(member_name, state_type, orderId);
		// The bean is captured when the request is built, so the success screen gets this order's
		// data even if the list changes before the response arrives.
		final StoreOrderBean orderBean = getList().get(i);
		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.storefront.example/phone_api/index.php?act=order&op=change_state", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// "sta" equal to "1" means success; any other value shows the server's
							// "msg" text, and a missing key throws a JSONException that is only
							// printed.
							if (response.getString("sta")
									.equals("1")) {
								// On success the app opens OrderSuccessActivity with the same
								// extras and goods bundle as the detail screen; this callback does
								// not reload the list.
								Intent intent = new Intent();
								// 跳转到订单成功页，传递订单信息
			                    intent.putExtra("order_id", orderBean.getOrder_id());
								intent.putExtra("order_amount", orderBean.getOrder_amount());
								intent.putExtra("order_sn", orderBean.getOrder_sn());
								intent.putExtra("store_id", orderBean.getStore_id());
								intent.putExtra("store_name", orderBean.getStore_name());
								intent.putExtra("state_info", orderBean.getState_info());
								intent.putExtra("goods_numbers", orderBean.getGoods_numbers());
								intent.putExtra("shipping_fee", orderBean.getShipping_fee());
								intent.putExtra("refund_amount", orderBean.getRefund_amount());
								intent.putExtra("true_name", orderBean.getTrue_name());
								intent.putExtra("address", orderBean.getAddress());
								intent.putExtra("tel_phone", orderBean.getTel_phone());
								intent.putExtra("shipping_code", orderBean.getShipping_code());
								intent.putExtra("shipping_express", orderBean.getShipping_express());
								Bundle bundle = new Bundle();
								bundle.putSerializable("goods", orderBean.getGoodsMap());
								intent.putExtras(bundle);
				                intent.setClass(mContext, OrderSuccessActivity.class);
				                mContext.startActivity(intent);
							} else{
								ToastUtils.showOnceToast(mContext, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, such as a timeout or an error status, shows the
						// network_error string as a long toast.
						ToastUtils.showOnceLongToast(mContext, mContext.getResources().getString(R.string.network_error));
					}
				});
		// The request is tagged with this adapter when it is added to the application-wide queue.
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/**
	 * 点击按钮，提醒卖家发货
	 */
	private void httpAlertToSend(String member_name, String order_id) {
		//请求设置参数
		HashMap<String, String> params = RequestParamsHelper.AlertToSendParams(member_name, order_id);
        // Uses the sendMobile operation; success and failure only show a toast and change no row.
        EncryptGetRequest request = new EncryptGetRequest("http://mall.storefront.example/phone_api/index.php?act=order&op=sendMobile", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("sta").equals("1")) {
            					ToastUtils.showOnceToast(mContext, "成功提醒卖家发货！");
                            } else {
                                ToastUtils.showOnceToast(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showOnceLongToast(mContext, mContext.getResources().getString(R.string.network_error));
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/**
	 * 点击按钮，弹出取消订单对话框
	 */
	private void showCancelOrderDialog(final int position) {
		// The action name is set to "cancel_order" and the reason is cleared, so a reason must be
		// picked again in each new dialog.
		state_type = "cancel_order";
		cancel_state_info = null;
		bindingDialog = new AlertDialog.Builder(mContext).create();
		bindingDialog.show();
		WindowManager windowManager = bindingDialog.getWindow()
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = bindingDialog.getWindow().getAttributes();
		// The dialog is stretched to the display width with the deprecated getWidth (hence the
		// class-level suppression) and later pinned to the bottom of the screen.
		lp.width = display.getWidth();
		bindingDialog.getWindow().setAttributes(lp);
		bindingDialog.getWindow()
				.setContentView(R.layout.dialog_store_order_cancel);
		bindingDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		TextView tv_order_id = (TextView) bindingDialog.getWindow()
				.findViewById(R.id.tv_order_id);
		//数据填充
		tv_order_id.setText(getList().get(position).getOrder_sn());
		RadioGroup rgp_reason = (RadioGroup) bindingDialog.getWindow()
				.findViewById(R.id.rgp_reason);
		rgp_reason
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each of the four radio buttons maps to a fixed reason text that is sent
                        // to the server; an unknown id leaves the reason unchanged.
                        if (checkedId == R.id.rbt_reason1) {
                            cancel_state_info = "改买其他商品";
                        } else if (checkedId == R.id.rbt_reason2) {
                            cancel_state_info = "改用其他配送方式";
                        } else if (checkedId == R.id.rbt_reason3) {
                            cancel_state_info = "从其他店铺购买";
                        } else if (checkedId == R.id.rbt_reason4) {
                            cancel_state_info = "其他原因";
                        }
					}
				});
		bindingDialog.getWindow().findViewById(R.id.dialog_cancel_order_ok_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If no reason is chosen, a toast asks for one and the dialog stays open
						// without a request.
						if (cancel_state_info == null) {
							ToastUtils.showOnceToast(mContext, "请选择取消原因");
							return;
						}
						httpCancelOrder(member_name, state_type, getList().get(position).getOrder_id(), cancel_state_info);
						bindingDialog.dismiss();
					}
				});
	}
	
	/**
	 * 取消订单的操作
	 * @param member_name
	 * @param state_type
	 * @param orderId
	 * @param cancelStateInfo
	 */
	protected void httpCancelOrder(String member_name, String state_type,
			String orderId, String cancelStateInfo) {
		//请求设置参数
		HashMap<String, String> params = RequestParamsHelper.CancelOrderParams(member_name, state_type, orderId, cancelStateInfo);
		// Uses the same change_state endpoint as confirm receipt, told apart by state_type and the
		// extra cancel reason.
		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.storefront.example/phone_api/index.php?act=order&op=change_state", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("sta")
									.equals("1")) {
								ToastUtils.showOnceToast(mContext, "订单取消成功！");
								// On success the list is reloaded through the static
								// AllOrderFragment.doRefreshListView, so the row picks up its new
								// state from the server.
								AllOrderFragment.doRefreshListView();
							} else{
								ToastUtils.showOnceToast(mContext, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showOnceLongToast(mContext, mContext.getResources().getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/**
	 * Caches one row's views in the row's tag so getExView can skip findViewById on recycled rows.
	 */
	private final static class ViewHolder{
        TextView tv_store_names, tv_store_order_state, tv_store_order_info;
        Button btn_store_do_gray, btn_store_do_red;
        ChildLiistView store_goods_Lv;
        RelativeLayout rlt_btn_area;
	}

}
