/*
 * Shows the details of one store order from values passed in the launching Intent and offers the
 * actions its status allows. onCreate loads the signed-in user, binds the views and attaches the
 * back and goods-list listeners. It then calls init, which copies the Intent extras into fields
 * and fills the screen from them. The status text decides which of the two buttons appear and what
 * they do: remind the seller, cancel, pay or confirm receipt. Cancel and confirm open a dialog
 * that stores state_type and the chosen reason in fields, then send an encrypted GET request. A
 * successful reply closes the screen and asks the order list fragments to refresh.
 */
package com.welvemex.storeorder.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ChildLiistView;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.activity.MALLGoodsActivity;
import com.welvemex.storeorder.adapter.GoodsAdapter;
import com.welvemex.storeorder.bean.StoreOrderBean;
import com.welvemex.storeorder.fragment.AllOrderFragment;
import com.welvemex.storeorder.fragment.WaitPayOrderFragment;
import com.welvemex.storeorder.fragment.WaitReceiveOrderFragment;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderDetailsActivity extends BaseActivity{

	private LinearLayout goback_rl;
	private TextView tv_details_store_names;
	/**
	 * Shipping panel. Only the shipped and completed branches make it visible; otherwise it keeps
	 * whatever visibility the layout gives it.
	 */
	private RelativeLayout rlt_shipping_info;
	private TextView tv_shipping_express;
	private TextView tv_shipping_code;
	
	
	
	private TextView tv_true_name;
	private TextView store_mobile_num;
	private TextView store_address;
	
	private TextView store_order_state;//订单状态
	private ChildLiistView store_good_Lv;//商品列表
	private TextView store_order_info;//商品总数和总金额
	
	/**
	 * Button bar holding the gray and red action buttons. Each status branch sets its visibility
	 * and chooses which of the two buttons show.
	 */
	private RelativeLayout rlt_btn_store_area;
	private Button store_do_gray;
	private Button store_do_red;
	
	private String true_name;//收货人姓名
	private String tel_phone;//收货人电话
	private String address;//收货人地址
	
	/**
	 * Compared against literal status strings in setStoreOrderDetails. It alone picks the colors,
	 * panels and buttons shown.
	 */
	private String state_info;//订单状态
	private String order_id;//订单编号
	/**
	 * Shown as the order number in the cancel dialog. order_id is what the requests and the goods
	 * adapter receive.
	 */
	private String order_sn;//订单编号
	
	private String shipping_code;//物流单号
	private String shipping_express;//物流名称
	
	private String refund_amount;
	private String goods_numbers;//商品总数
	private String order_amount;//订单金额
	private String shipping_fee;//运费
	
	private String store_id;
	private String store_name;
	/**
	 * Shared by the cancel and confirm dialogs. It points at whichever dialog was opened most
	 * recently, and that is the one the button handlers dismiss.
	 */
	private AlertDialog bindingDialog;
	/**
	 * Deserialized from the goods extra and handed to GoodsAdapter. The list items are read back
	 * as StoreOrderBean.Goods through the adapter.
	 */
	private HashMap<String, List<StoreOrderBean.Goods>> goods;
	
	private User userInfo;//用户信息
	/**
	 * Taken from the stored user at creation and sent with each order request.
	 */
	private String member_name;//会员名称
	
	/**
	 * Operation name, cancel_order or confirm_order. It is set when a dialog opens and read when
	 * that dialog's OK button fires.
	 */
	private String state_type;
	/**
	 * Cancel reason picked in the radio group. It stays null until a choice is made, and while
	 * null the request is blocked.
	 */
	private String cancel_state_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_good_details);
		// userInfo is dereferenced right away, so a stored user must exist before this screen
		// opens.
		this.userInfo = PreferencesUtils.getUserInfo(this);
		this.member_name = userInfo.username;
		// The order matters: views are bound before listeners attach and before init writes into
		// them.
		findViewById();
		setListener();
		init();
	}
	@Override
	protected void findViewById() {
		tv_details_store_names = (TextView) findViewById(R.id.tv_details_store_names);
		tv_true_name = (TextView) findViewById(R.id.tv_true_name);
		
		store_mobile_num = (TextView) findViewById(R.id.store_mobile_num);
		store_address = (TextView) findViewById(R.id.store_address);
		
		store_order_state = (TextView) findViewById(R.id.store_order_state);
		store_good_Lv = (ChildLiistView) findViewById(R.id.store_good_Lv);
		store_order_info = (TextView) findViewById(R.id.store_order_info);
		
		rlt_btn_store_area = (RelativeLayout) findViewById(R.id.rlt_btn_store_area);
		store_do_gray = (Button) findViewById(R.id.store_do_gray);
		store_do_red = (Button) findViewById(R.id.store_do_red);
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		
		rlt_shipping_info = (RelativeLayout) findViewById(R.id.rlt_shipping_info);
		tv_shipping_express = (TextView) findViewById(R.id.tv_shipping_express);
		tv_shipping_code = (TextView) findViewById(R.id.tv_shipping_code);
		
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the product page for the tapped line. The item is taken from the adapter at the
		// tapped position, so it matches what GoodsAdapter displays.
		store_good_Lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreOrderDetailsActivity.this,MALLGoodsActivity.class);
				Adapter adapter = parent.getAdapter();
				StoreOrderBean.Goods good = (StoreOrderBean.Goods) adapter.getItem(position);
				
				String goods_id = good.getGoods_id();
				String image = good.getGoods_images();
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("image", image);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		// Extras must be read first, because setStoreOrderDetails reads only the fields.
		getOrderInfo();
		setStoreOrderDetails();
	}
	/**
	 * Copies the order values from the Intent extras. A missing key leaves its field null;
	 * checkIsNull guards those values in the summary line, while other views receive the null
	 * directly.
	 */
	private void getOrderInfo() {
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		order_amount = intent.getStringExtra("order_amount");
		order_sn = intent.getStringExtra("order_sn");
		store_id = intent.getStringExtra("store_id");
		store_name = intent.getStringExtra("store_name");
		state_info = intent.getStringExtra("state_info");
		goods_numbers = intent.getStringExtra("goods_numbers");
		shipping_fee = intent.getStringExtra("shipping_fee");
		refund_amount = intent.getStringExtra("refund_amount");
		
		true_name = intent.getStringExtra("true_name");
		address = intent.getStringExtra("address");
		tel_phone = intent.getStringExtra("tel_phone");
		
		shipping_code = intent.getStringExtra("shipping_code");
		shipping_express = intent.getStringExtra("shipping_express");
		
		// getExtras is dereferenced, so the Intent must carry extras. The goods entry is cast
		// unchecked to a map of goods lists.
		goods = (HashMap<String, List<StoreOrderBean.Goods>>) intent.getExtras().getSerializable("goods");
	}
	// 设置实体店订单的详细信息
	private void setStoreOrderDetails() {
		
		tv_true_name.setText(true_name);
		store_mobile_num.setText(tel_phone);
		store_address.setText(address);
		
		store_order_state.setText(state_info);
		// Builds the summary line. For 3 goods, amount 59.00 and shipping 5.00 it reads 共3件商品
		// 合计：¥59.00（含运费¥5.00）, with checkIsNull applied to each of the three values.
		store_order_info.setText("共"+StringUtils.checkIsNull(goods_numbers)+"件商品  合计：¥"
				+StringUtils.checkIsNull(order_amount)
				+"（含运费¥"+StringUtils.checkIsNull(shipping_fee)+"）");
		tv_details_store_names.setText(store_name);
		
		// Each branch tests the same status field against one literal. A status matching none
		// leaves colors, panels and buttons as the layout defines them. Paid orders get only the
		// gray remind-seller button.
		if(!StringUtils.isBlank(state_info)&& state_info.equals("买家已付款")){
			// 根据订单状态显示按钮的情况
			store_order_state.setTextColor(Color.parseColor("#FF7043"));
			rlt_btn_store_area.setVisibility(View.VISIBLE);
			store_do_gray.setVisibility(View.VISIBLE);
			store_do_red.setVisibility(View.GONE);
			store_do_gray.setText("提醒卖家发货");
			store_do_gray.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					httpAlertToSend(StoreOrderDetailsActivity.this.member_name,StoreOrderDetailsActivity.this.order_id);
				}
			});
		}else if(!StringUtils.isBlank(state_info)&& state_info.equals("待买家付款")){
			
			// Unpaid orders show both buttons. Gray cancels through the reason dialog, and red
			// opens the payment screen.
			store_order_state.setTextColor(Color.parseColor("#FF7043"));
			rlt_btn_store_area.setVisibility(View.VISIBLE);
			store_do_gray.setVisibility(View.VISIBLE);
			store_do_red.setVisibility(View.VISIBLE);
			store_do_gray.setText("取消订单");
			store_do_red.setText("付款");
			store_do_gray.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCancelOrderDialog();
				}
			});

			store_do_red.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPayStore();
				}
			});
		}else if(!StringUtils.isBlank(state_info)&& state_info.equals("卖家已发货")){
			
			// Shipped orders reveal the courier name and tracking code and offer only the red
			// confirm-receipt button.
			store_order_state.setTextColor(Color.parseColor("#FF5252"));
			rlt_shipping_info.setVisibility(View.VISIBLE);
			tv_shipping_express.setText(shipping_express);
			tv_shipping_code.setText(shipping_code);
			
			rlt_btn_store_area.setVisibility(View.VISIBLE);
			store_do_gray.setVisibility(View.GONE);
			store_do_red.setVisibility(View.VISIBLE);
			store_do_red.setText("确认收货");
			store_do_red.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					initDoReceiveDialog();
				}
			});
		}else if(!StringUtils.isBlank(state_info)&& state_info.equals("交易关闭")){
			
			// Closed, completed and cancelled orders hide the whole button bar. Of these, only
			// completed orders also show the shipping details.
			store_order_state.setTextColor(Color.parseColor("#FF5252"));
			rlt_btn_store_area.setVisibility(View.GONE);
			store_do_gray.setVisibility(View.GONE);
			store_do_red.setVisibility(View.GONE);
			
		}else if(!StringUtils.isBlank(state_info)&& state_info.equals("交易成功")){
			
			store_order_state.setTextColor(Color.parseColor("#8ACD49"));
			
			rlt_shipping_info.setVisibility(View.VISIBLE);
			tv_shipping_express.setText(shipping_express);
			tv_shipping_code.setText(shipping_code);
			
			rlt_btn_store_area.setVisibility(View.GONE);
			store_do_gray.setVisibility(View.GONE);
			store_do_red.setVisibility(View.GONE);
			
		}
		else if(!StringUtils.isBlank(state_info)&& state_info.equals("订单已取消")){
			
			store_order_state.setTextColor(Color.parseColor("#FF5252"));
			rlt_btn_store_area.setVisibility(View.GONE);
			store_do_gray.setVisibility(View.GONE);
			store_do_red.setVisibility(View.GONE);
			
		}
		// The adapter receives order_id alongside the goods map.
		GoodsAdapter goodsAdapter = new GoodsAdapter(this, goods,order_id);
		store_good_Lv.setAdapter(goodsAdapter);
		
    }
	 // 实体店订单付款
    protected  void goToPayStore() {
   	 // Passes the id, store name and amount to the payment screen. This screen stays open
   	 // underneath it.
   	 Intent intent = new Intent(StoreOrderDetailsActivity.this,PayStoreOrderActivity.class);
   	 intent.putExtra("order_id", order_id);
   	 intent.putExtra("store_name", store_name);
   	 intent.putExtra("order_amount", order_amount);
   	 startActivity(intent);
		
	}
	
	// 提醒商家发货
		private void httpAlertToSend(String member_name, String order_id) {
			// Request parameters come from the helper, built from the member name and order id.
			HashMap<String, String> params = RequestParamsHelper.AlertToSendParams(member_name,order_id);
			EncryptGetRequest request = new EncryptGetRequest(
					"http://mall.shop.example/phone_api/index.php?act=order&op=sendMobile", params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The server reports success as sta equal to 1; otherwise its msg
								// text is shown as is. A reply lacking sta or msg throws
								// JSONException, which is only printed, so the user sees no
								// message.
								if(response.getString("sta").equals("1")){
									ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, "成功提醒卖家发货！");
								}else{
									ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, response.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Any request failure shows the generic network error string.
							ToastUtils.showOnceLongToast(StoreOrderDetailsActivity.this,
									getResources().getString(R.string.network_error));
						}
					});

			// Queued on the shared application queue with this activity as the tag.
			BaseApplication.getInstance().addToRequestQueue(request, this);
		}
	private void showCancelOrderDialog(){
	    // Reset each time the dialog opens, so a reason picked in an earlier dialog cannot be sent
	    // again.
	    state_type="cancel_order";
	    cancel_state_info = null;
	    bindingDialog = new AlertDialog.Builder(this).create();
	    // The dialog is shown before its window is sized and given content, so the window already
	    // exists when its attributes change.
	    bindingDialog.show();
	    
	    WindowManager windowManager = bindingDialog.getWindow().getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp = bindingDialog.getWindow().getAttributes();
	    // Full display width, together with the bottom gravity set below, pins the dialog across
	    // the bottom of the screen.
	    lp.width = display.getWidth(); //设置宽度  
	    bindingDialog.getWindow().setAttributes(lp);
	    
	    bindingDialog.getWindow().setContentView(R.layout.dialog_store_order_cancel);
	    bindingDialog.getWindow().setGravity(Gravity.BOTTOM);
	    
        TextView tv_order_id = (TextView) bindingDialog.getWindow().findViewById(R.id.tv_order_id);
	    // Users see order_sn here, not the internal order_id.
	    tv_order_id.setText(order_sn);
       
	    RadioGroup rgp_reason = (RadioGroup) bindingDialog.getWindow().findViewById(R.id.rgp_reason);
	    rgp_reason.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each radio id maps to a fixed reason text. An unrecognised id, such as the value
			// reported when the selection is cleared, leaves the previous reason in place.
			if(checkedId == R.id.rbt_reason1){
    			cancel_state_info = "改买其他商品";
    		}else if(checkedId == R.id.rbt_reason2){
    			cancel_state_info = "改用其他配送方式";
    		}else if(checkedId == R.id.rbt_reason3){
    			cancel_state_info = "从其他店铺购买";
    		}else if(checkedId == R.id.rbt_reason4){
    			cancel_state_info = "其他原因";
    		}
		}
	   });
	   
	    bindingDialog.getWindow().findViewById(R.id.dialog_cancel_order_ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a reason the dialog stays open and nothing is sent.
				if(StringUtils.isBlank(StoreOrderDetailsActivity.this.cancel_state_info)){
					ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, "请选择取消原因");
					return;
				}
				httpCancelOrder(StoreOrderDetailsActivity.this.member_name,StoreOrderDetailsActivity.this.state_type,StoreOrderDetailsActivity.this.order_id,StoreOrderDetailsActivity.this.cancel_state_info);
				// Dismissed right after the request is queued, not on its reply, so the outcome is
				// reported only by toast.
				bindingDialog.dismiss();
			}
		});
    }
	
	// 取消订单
	protected void httpCancelOrder(String member_name, String state_type,
			String orderId, String cancel_state_info) {
		// The cancel_order state type and the chosen reason are sent along with the member name
		// and order id.
		HashMap<String, String> params = RequestParamsHelper.CancelOrderParams(member_name,state_type,order_id,cancel_state_info);
		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.shop.example/phone_api/index.php?act=order&op=change_state", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// On success the screen closes and the static refresh hooks of the
							// all-orders and awaiting-payment lists run, since this order was
							// listed in both.
							if(response.getString("sta").equals("1")){
								ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, "订单取消成功！");
								// 刷新ListView
								StoreOrderDetailsActivity.this.finish();
								AllOrderFragment.doRefreshListView();
								WaitPayOrderFragment.doRefreshListView();
								
							}else{
								ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showOnceLongToast(StoreOrderDetailsActivity.this,
								getResources().getString(R.string.network_error));
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request, this);
		
	}
	
	protected void initDoReceiveDialog() {
		// Set before the dialog opens. The OK handler reads it back from the field.
		state_type ="confirm_order";
		bindingDialog = new AlertDialog.Builder(this).create();
		bindingDialog.show();
		bindingDialog.getWindow().setContentView(R.layout.dialog_my_store_do_receive);
		// The cancel button only closes the dialog; no request is made.
		bindingDialog.getWindow().findViewById(R.id.dialog_doreceive_cancel_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bindingDialog.dismiss();
			}
		});
		bindingDialog.getWindow().findViewById(R.id.dialog_doreceive_ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//确认收货操作
				httpDoReceive(StoreOrderDetailsActivity.this.member_name,StoreOrderDetailsActivity.this.state_type,StoreOrderDetailsActivity.this.order_id);
					// As in the cancel dialog, the dialog closes without waiting for the reply.
					bindingDialog.dismiss();
			}
		});
	}
	// 确认收货操作
	protected void httpDoReceive(String member_name, String state_type, String orderId) {
		
		// Confirming receipt uses the same change_state operation as cancelling. It is told apart
		// by state_type and carries no reason.
		HashMap<String, String> params = RequestParamsHelper.DoReceiveOrderParams(member_name,state_type,order_id);
		EncryptGetRequest request = new EncryptGetRequest(
				"http://mall.shop.example/phone_api/index.php?act=order&op=change_state", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if(response.getString("sta").equals("1")){
								ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, "确认收货成功！");
								// 刷新ListView
								StoreOrderDetailsActivity.this.finish();
								// Success closes the screen and refreshes the all-orders and
								// awaiting-receipt lists, the ones that held this shipped order.
								AllOrderFragment.doRefreshListView();
								WaitReceiveOrderFragment.doRefreshListView();
								
								
							}else{
								ToastUtils.showOnceToast(StoreOrderDetailsActivity.this, response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showOnceLongToast(StoreOrderDetailsActivity.this,
								getResources().getString(R.string.network_error));
					}
				});

		BaseApplication.getInstance().addToRequestQueue(request, this);
		
	}
}
