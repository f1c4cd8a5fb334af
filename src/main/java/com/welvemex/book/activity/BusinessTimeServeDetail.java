/*
 * Shows one store's detail screen. init reads the store id, coordinates and header strings from
 * the launching Intent, and httpRequest fetches the store record with Volley. The success listener
 * parses a BusinessDetailsBean and flattens the shopAttr object into the shared map field. It then
 * posts message 132 to mHandler, which checks the status and calls initBusinessTimeServe to fill
 * the views from the bean, the map and the Intent extras. On a network error the content is hidden
 * and a retry layout appears whose button runs init again; the address and phone icons open a map
 * screen or a dial prompt.
 */
package com.welvemex.book.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.BusinessDetailsBean;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessTimeServeDetail extends BaseActivity {
	
	private LinearLayout business_time_sever_back_Llyt;
	private LinearLayout refresh_Llyt;
	private TextView businessabout_content_Tv;
	private TextView businesshours_content_Tv;
	private TextView businessserve_content_Tv;
	private TextView businessenvironment_content_Tv;
	private TextView avgprice_content_Tv;
	private TextView subsidiaryfacilities_content_Tv;
	private TextView busline_contet_Tv;
	private TextView subwayline_content_Tv;
	private TextView businesshours_Tv;
	private TextView businessserve_Tv;
	private TextView businessenvironment_Tv;
	private TextView avgprice_Tv;
	private TextView subsidiaryfacilities_Tv;
	private TextView busline_Tv;
	private TextView subwayline_Tv;
	private TextView telephone_booking_Tv;
	private TextView telephone_booking_content_Tv;
	private TextView class_hotel_Tv;
	private TextView class_hotel_content_Tv;
	private TextView rooms_Tv;
	private TextView rooms_content_Tv;
	private TextView parking_space_Tv;
	private TextView parking_space_content_Tv;
	private ImageView business_time_serve_Iv;
	private TextView business_time_serve_title_Tv;
	private TextView businessdetail_distance_content_Tv;
	private TextView business_time_serve_food_content_Tv;
	private RelativeLayout business_time_serve_title_Rlyt;
	private ScrollView business_time_serve_Srcw;
	private RelativeLayout refresh_btn_Rlyt;
	
	private ImageView business_time_serveaddress_Iv;
	private ImageView business_time_servetelephone_Iv;
	/**
	 * Maps an attribute's display name to its values joined with a trailing comma. It is written
	 * in onResponse and read in initBusinessTimeServe; a later response overwrites keys with the
	 * same name.
	 */
	private HashMap<String,String> map = new HashMap<String,String>();
	/**
	 * Used both as the log tag and as the page name reported to the analytics agent.
	 */
	private static final String TAG = BusinessTimeServeDetail.class.getSimpleName();
	/**
	 * Sent as a request parameter identifying which store to load.
	 */
	private String belongStoreId;
	/**
	 * Both coordinates are sent with the request and reused by businessAddres, where a zero in
	 * either one means no location.
	 */
	private double mLongitude;
	private double mLatitude;
	private String addres;
	private String telephone;
	private String title;
	/**
	 * Shown after a fixed prefix in the header; null or empty hides the distance view.
	 */
	private String distance;
	private String category;
	private Boolean isSelfSell;
	/**
	 * Both parent category values are only forwarded to the map screen inside the MapBean.
	 */
	private String parentCategoryId;
	private String parentCategoryName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_time_serve_details_);
		
		findViewById();
		setListener();
		init();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		businessabout_content_Tv = (TextView) findViewById(R.id.businessabout_content_Tv);
		businesshours_content_Tv = (TextView) findViewById(R.id.businesshours_content_Tv);
		businessserve_content_Tv = (TextView) findViewById(R.id.businessserve_content_Tv);
		businessenvironment_content_Tv = (TextView) findViewById(R.id.businessenvironment_content_Tv);
		avgprice_content_Tv = (TextView) findViewById(R.id.avgprice_content_Tv);
		subsidiaryfacilities_content_Tv = (TextView) findViewById(R.id.subsidiaryfacilities_content_Tv);
		busline_contet_Tv = (TextView) findViewById(R.id.busline_contet_Tv);
		subwayline_content_Tv = (TextView) findViewById(R.id.subwayline_content_Tv);
		businesshours_Tv = (TextView) findViewById(R.id.businesshours_Tv);
		businessserve_Tv = (TextView) findViewById(R.id.businessserve_Tv);
		businessenvironment_Tv = (TextView) findViewById(R.id.businessenvironment_Tv);
		avgprice_Tv = (TextView) findViewById(R.id.avgprice_Tv);
		subsidiaryfacilities_Tv = (TextView) findViewById(R.id.subsidiaryfacilities_Tv);
		busline_Tv = (TextView) findViewById(R.id.busline_Tv);
		subwayline_Tv = (TextView) findViewById(R.id.subwayline_Tv);
		telephone_booking_Tv = (TextView) findViewById(R.id.telephone_booking_Tv);
		telephone_booking_content_Tv = (TextView) findViewById(R.id.telephone_booking_content_Tv);
		class_hotel_Tv = (TextView) findViewById(R.id.class_hotel_Tv);
		class_hotel_content_Tv = (TextView) findViewById(R.id.class_hotel_content_Tv);
		rooms_Tv = (TextView) findViewById(R.id.rooms_Tv);
		rooms_content_Tv = (TextView) findViewById(R.id.rooms_content_Tv);
		parking_space_Tv = (TextView) findViewById(R.id.parking_space_Tv);
		parking_space_content_Tv = (TextView) findViewById(R.id.parking_space_content_Tv);
		business_time_serve_title_Tv = (TextView) findViewById(R.id.business_time_serve_title_Tv);
		businessdetail_distance_content_Tv = (TextView) findViewById(R.id.businessdetail_distance_content_Tv);
		business_time_serve_food_content_Tv = (TextView) findViewById(R.id.business_time_serve_food_content_Tv);
		business_time_serveaddress_Iv = (ImageView) findViewById(R.id.business_time_serveaddress_Iv);
		business_time_servetelephone_Iv = (ImageView) findViewById(R.id.business_time_servetelephone_Iv);
		business_time_sever_back_Llyt = (LinearLayout) findViewById(R.id.business_time_sever_back_Llyt);
		business_time_serve_Iv = (ImageView) findViewById(R.id.business_time_serve_Iv);
		refresh_Llyt = (LinearLayout) findViewById(R.id.refresh_Llyt);
		business_time_serve_Srcw = (ScrollView) findViewById(R.id.business_time_serve_Srcw);
		business_time_serve_title_Rlyt = (RelativeLayout) findViewById(R.id.business_time_serve_title_Rlyt);
		refresh_btn_Rlyt = (RelativeLayout) findViewById(R.id.refresh_btn_Rlyt);
	}

	@Override
	protected void setListener() {
		business_time_serveaddress_Iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				businessAddres();
			}
		});
		business_time_servetelephone_Iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				businessTelephone();
			}
		});
		business_time_sever_back_Llyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh_btn_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the retry layout, then re-reads the extras and sends a new request.
				refresh_Llyt.setVisibility(View.GONE);
				init();
			}
		});
	}

	@Override
	protected void init() {
		
		belongStoreId = getIntent().getStringExtra("belongStoreId");
		mLongitude = getIntent().getDoubleExtra("mLongitude", 0);
		mLatitude = getIntent().getDoubleExtra("mLatitude", mLatitude);
		telephone = getIntent().getStringExtra("telephone");
		title = getIntent().getStringExtra("title");
		distance = getIntent().getStringExtra("distance");
		category = getIntent().getStringExtra("category");
		addres = getIntent().getStringExtra("addres");
		parentCategoryId = getIntent().getStringExtra("parentCategoryId");
		parentCategoryName = getIntent().getStringExtra("parentCategoryName");
		// The retry layout stays hidden until onErrorResponse shows it.
		refresh_Llyt.setVisibility(View.GONE);
		httpRequest();
	}
	
	private void httpRequest() {
		// Volley delivers both callbacks on the main thread, so they can change view visibility
		// directly.
		HashMap<String, String> params = RequestParamsHelper.getBusinessDetailParams(belongStoreId, mLongitude, mLatitude);
		EncryptGetRequest req = new EncryptGetRequest("http://api.example/?act=store&op=getStoreByStoreId",params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A null response does nothing, leaving the views as they were.
				if(response != null){
					LogUtils.i(TAG, "response  "+response);
					// The content is shown before parsing, so a failed status below still leaves
					// the scroll view visible.
					business_time_serve_Srcw.setVisibility(View.VISIBLE);
					business_time_serve_title_Rlyt.setVisibility(View.VISIBLE);
					BusinessDetailsBean businessDetailsBean = BusinessDetailsBean.parse(response);
					Message mMessage = Message.obtain();
	            	// 132 is the only code that mHandler acts on.
	            	mMessage.what = 132;
	            	mMessage.obj = businessDetailsBean;	
	            	
	                // A missing key or wrong type ends the loop. Entries already added stay in the
	                // map, and the message is still sent afterwards. Example: shopAttr
	                // {"k":{"name":"N","value":["10:00","22:00"]}} puts N → "10:00,22:00,".
	                try {
						// Collect each shop attribute's values, comma-joined, keyed by its display name
						JSONObject json = response.getJSONObject("data").getJSONObject("base").getJSONObject("shopAttr");
						
						Iterator<String> iterator = json.keys();
						while(iterator.hasNext()){
							String map_key = iterator.next();
							JSONObject jsonObject = json.getJSONObject(map_key);
							JSONArray value = jsonObject.getJSONArray("value");
							String text = "";
							for(int i = 0;i < value.length();i++){
								String string = value.getString(i);
								text = text + string +",";
							}
							map.put(jsonObject.getString("name"), text);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                 
                	// Sent only after the map is filled, so the handler always renders the
                	// attributes from this response.
                	mHandler.sendMessage(mMessage);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				// The handler has no case for 133, so the retry layout and the hidden content are
				// the only visible result.
				LogUtils.e(TAG, "VolleyError: "+e);
				refresh_Llyt.setVisibility(View.VISIBLE);
				business_time_serve_Srcw.setVisibility(View.GONE);
				business_time_serve_title_Rlyt.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(133);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	/**
	 * Created with the activity, so its messages run on the main thread in a later loop pass.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 132:
				BusinessDetailsBean businessDetailsBean = (BusinessDetailsBean) msg.obj;
				if(businessDetailsBean!=null)
				{
					// The bean is rendered only when sta is "1" and msg is empty; any other
					// combination shows msg as a toast.
					if(businessDetailsBean.getSta().equals("1")){
						if(businessDetailsBean.getMsg().equals("")){	
							initBusinessTimeServe(businessDetailsBean);
						}else{
							ToastUtils.showOnceToast(getApplicationContext(),businessDetailsBean.getMsg());
						}
					}else{
						ToastUtils.showOnceToast(getApplicationContext(),businessDetailsBean.getMsg());
					}
				}
				break;
			}
		}
		
	};

	private void initBusinessTimeServe(BusinessDetailsBean jsonData) {
		
		businessabout_content_Tv.setText(StringUtils.checkIsNull(jsonData.getDes()));
		business_time_serve_title_Tv.setText(Html.fromHtml(StringUtils.checkIsNull(title)));
		if(distance!=null && !distance.equals("")){
			businessdetail_distance_content_Tv.setVisibility(View.VISIBLE);
			businessdetail_distance_content_Tv.setText(StringUtils.checkIsNull("距你"+distance));
		}else{
			businessdetail_distance_content_Tv.setVisibility(View.GONE);
		}
		business_time_serve_food_content_Tv.setText(StringUtils.checkIsNull(category));
		// The Boolean is checked for null before unboxing, so an absent flag hides the badge.
		if(jsonData.getIsSelfSell() != null &&jsonData.getIsSelfSell()){
			business_time_serve_Iv.setVisibility(View.VISIBLE);
		}else{
			business_time_serve_Iv.setVisibility(View.GONE);
		}
		Iterator<String> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String map_key = iterator.next();
			String map_value = map.get(map_key);
			String value = map_value.toString();
			// Empty values are skipped, so their rows are not made visible.
			if(value!=null && !value.equals("")){
				// Drop the trailing comma
				int num = map_value.toString().lastIndexOf(",");
				value = map_value.toString().substring(0,num).toString();
				
				// Keys are matched against fixed display names sent by the server; a name that
				// matches none of them is ignored.
				if(map_key.equals("营业时间")){
					businesshours_Tv.setVisibility(View.VISIBLE);
					businesshours_content_Tv.setVisibility(View.VISIBLE);
					businesshours_content_Tv.setText(value);
				}else if(map_key.equals("商家服务")){
					businessserve_content_Tv.setVisibility(View.VISIBLE);
					businessserve_Tv.setVisibility(View.VISIBLE);
					businessserve_content_Tv.setText(value);
				}else if(map_key.equals("环境氛围")){
					businessenvironment_content_Tv.setVisibility(View.VISIBLE);
					businessenvironment_Tv.setVisibility(View.VISIBLE);
					businessenvironment_content_Tv.setText(value);
				}else if(map_key.equals("附近公交")){
					busline_contet_Tv.setVisibility(View.VISIBLE);
					busline_Tv.setVisibility(View.VISIBLE);
					busline_contet_Tv.setText(value);
				}else if(map_key.equals("地铁站点")){
					subwayline_content_Tv.setVisibility(View.VISIBLE);
					subwayline_Tv.setVisibility(View.VISIBLE);
					subwayline_content_Tv.setText(value);
				}else if(map_key.equals("停车位")){
					parking_space_content_Tv.setVisibility(View.VISIBLE);
					parking_space_Tv.setVisibility(View.VISIBLE);
					parking_space_content_Tv.setText(value);
				}else if(map_key.equals("包间数量")){
					rooms_Tv.setVisibility(View.VISIBLE);
					rooms_content_Tv.setVisibility(View.VISIBLE);
					rooms_content_Tv.setText(value);
				}else if(map_key.equals("电话预约")){
					telephone_booking_Tv.setVisibility(View.VISIBLE);
					telephone_booking_content_Tv.setVisibility(View.VISIBLE);
					telephone_booking_content_Tv.setText(value);
				}else if(map_key.equals("酒店级别")){
					class_hotel_Tv.setVisibility(View.VISIBLE);
					class_hotel_content_Tv.setVisibility(View.VISIBLE);
					class_hotel_content_Tv.setText(value);
				}else if(map_key.equals("人均消费")){
					avgprice_Tv.setVisibility(View.VISIBLE);
					avgprice_content_Tv.setVisibility(View.VISIBLE);
					avgprice_content_Tv.setText(value);
				}else if(map_key.equals("附属设施")){
					subsidiaryfacilities_Tv.setVisibility(View.VISIBLE);
					subsidiaryfacilities_content_Tv.setVisibility(View.VISIBLE);
					subsidiaryfacilities_content_Tv.setText(value);
				}
			}
		}
	}
	
	
	private void businessTelephone() {
		
		if(telephone!=null && telephone.trim().length()>0){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定拨打商家电话？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent1 = new Intent();
					System.out.print("tel"+telephone);
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call. Html.fromHtml turns markup or entities in the stored number
					// into plain text before the tel: URI is built.
					Uri uri = Uri.parse("tel:"+Html.fromHtml(telephone.toString().trim()));
					intent1.setAction(Intent.ACTION_DIAL);
					intent1.setData(uri);
					startActivity(intent1);
				}
			});
			// A null listener lets the negative button simply dismiss the dialog.
			builder.setNegativeButton("取消", null);
			builder.show();
		}else{
			ToastUtils.showOnceToast(getApplicationContext(), "暂无商家电话号码");
		}
	}

	
	private void businessAddres() {
		// A coordinate of exactly 0 counts as missing, so the map opens only when both coordinates
		// are nonzero.
		if(mLongitude != 0 && mLatitude!= 0){
			MapBean mapBean = new MapBean();
			mapBean.setSnippet(addres.toString());
			LocationBean locationBean = new LocationBean();
			locationBean.setLongitude(mLongitude);
			locationBean.setLatitude(mLatitude);
			mapBean.setParentCategoryId(parentCategoryId);
			mapBean.setParentCategoryName(parentCategoryName);
			mapBean.setLocationBean(locationBean);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MapActivity.class);
			// The MapBean travels as an Intent extra, so it must be Serializable or Parcelable for
			// this putExtra call to compile.
			intent.putExtra("MapBean", mapBean);
			startActivity(intent);
		}else{
			ToastUtils.showOnceToast(getApplicationContext(), "暂无商家地址");
		}
		
	}

}
