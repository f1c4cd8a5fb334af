/*
 * Hotel search screen: it reads the caller's "from", "cityId" and "keyword" extras, fetches
 * hot-search data for the city, and only after a successful response builds a two-page pager with
 * hot-business and area fragments. getArealist, getCBDlist and getHotelCityId expose the parsed
 * lists and the city id. finishSearch is public, so other classes can return a chosen CBD or area
 * id; the typed keyword goes back the same way from the button or the keyboard. finishSearch
 * returns the result with RESULT_OK and closes. A static observer list lets any code broadcast a
 * boolean to every registered NotifyChangeObserver.
 */
package com.welvemex.hotel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelSearchAreaBean;
import com.welvemex.hotel.bean.HotelSearchCBDBean;
import com.welvemex.hotel.fragment.HotelHotBusinessFragment;
import com.welvemex.hotel.fragment.HotelSearchAreaFragment;
import com.welvemex.movie.adapter.MovieViewPaperAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 热门搜索页
 */
public class HotelSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/** 当前城市 */
	private String cityId;
	
	private ViewPager viewpager;
	
	/** 跳转来源. **/
	private String from;
	
	private String searchKeyWords;
	
	private TextView hotel_hot_Tv;
	private TextView hotel_area_Tv;
	private ImageView hotel_hot_Iv;
	private ImageView hotel_area_Iv;
	private EditText hotel_search_Edit;
	private Button hotel_search_btn;
	
	/**
	 * Order matters: index 0 is the hot-business page and index 1 the area page, matching the tab
	 * clicks and onExtraPageSelected.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/** adapter */
	private MovieViewPaperAdapter mAdapter;
	
	private LinearLayout goback_llyt;
	/**
	 * These start as empty lists, so the getters return non-null before the request completes; a
	 * successful response replaces them wholesale.
	 */
	private List<HotelSearchAreaBean> mHotelSearchAreaList = new ArrayList<HotelSearchAreaBean>();
	private List<HotelSearchCBDBean> mHotelSearchCBDList = new ArrayList<HotelSearchCBDBean>();
	
	/**
	 * Static, so registrations outlive any single activity instance; an observer stays listed
	 * until unregistObserver removes it.
	 */
	public static ArrayList<NotifyChangeObserver> observers = new ArrayList<NotifyChangeObserver>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_search);
		Intent searchIntent = getIntent();
		// from decides which activity class the result Intent names in finishSearch.
		from = searchIntent.getStringExtra("from");
		cityId = searchIntent.getStringExtra("cityId");
		searchKeyWords = searchIntent.getStringExtra("keyword");
		
		findViewById();
		setListener();
		init();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.goback_llyt: {
				finish();
			}
				break;
			case R.id.hotel_search_btn: {
				// The text is trimmed, so a blank field returns an empty searchContent; no CBD or
				// area filter is sent.
				String searchString = hotel_search_Edit.getText().toString().trim();
				finishSearch(searchString, null, null);
			}
				break;
			case R.id.hotel_hot_Tv: {
				viewpager.setCurrentItem(0);
			}
				break;
			case R.id.hotel_area_Tv: {
				viewpager.setCurrentItem(1);
			}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void findViewById() {
		goback_llyt = (LinearLayout) this.findViewById(R.id.goback_llyt);
		hotel_hot_Tv = (TextView) this.findViewById(R.id.hotel_hot_Tv);
		hotel_area_Tv = (TextView) this.findViewById(R.id.hotel_area_Tv);
		hotel_hot_Iv = (ImageView) this.findViewById(R.id.hotel_hot_Iv);
		hotel_area_Iv = (ImageView) this.findViewById(R.id.hotel_area_Iv);
		hotel_search_Edit = (EditText) this.findViewById(R.id.hotel_search_Edit);
		hotel_search_btn = (Button) this.findViewById(R.id.hotel_search_btn);
		viewpager = (ViewPager) this.findViewById(R.id.hotel_search_Viewpager);
	}
	
	@Override
	protected void setListener() {
		goback_llyt.setOnClickListener(this);
		hotel_hot_Tv.setOnClickListener(this);
		hotel_area_Tv.setOnClickListener(this);
		hotel_search_btn.setOnClickListener(this);
		hotel_search_Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Fires for the keyboard's Send action or an Enter key event; event is null for
				// many editor actions, hence the null check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String searchString = hotel_search_Edit.getText().toString().trim();
					finishSearch(searchString, null, null);
					handled = true;
				}
				return handled;
			}
		});
	}
	
	@Override
	protected void init() {
		
		// Fragments are not created here; initFragment runs only after the request succeeds, so
		// the pager stays empty until then, or for good if it fails.
		requestSearchInfo();
		
	}
	
	private void initFragment() {
		// Clearing first keeps a repeated successful response from adding a second pair of pages.
		fragments.clear();
		fragments.add(new HotelHotBusinessFragment());
		fragments.add(new HotelSearchAreaFragment());
		
		mAdapter = new MovieViewPaperAdapter(getSupportFragmentManager(), viewpager, fragments);
		mAdapter.setOnExtraPageChangeListener(new MovieViewPaperAdapter.OnExtraPageChangeListener() {
			
			@Override
			public void onExtraPageSelected(int i) {
				// All four tab indicators are reset, then only the pair for page i is selected;
				// any other index leaves none selected.
				hotel_hot_Tv.setSelected(false);
				hotel_area_Tv.setSelected(false);
				hotel_hot_Iv.setSelected(false);
				hotel_area_Iv.setSelected(false);
				switch (i) {
					case 0: {
						hotel_hot_Tv.setSelected(true);
						hotel_hot_Iv.setSelected(true);
					}
						break;
					case 1: {
						hotel_area_Tv.setSelected(true);
						hotel_area_Iv.setSelected(true);
					}
						break;
					default:
						break;
				}
				
			}
		});
		viewpager.setCurrentItem(0);
		// The first tab's highlight is set directly here instead of waiting for a page-selected
		// callback.
		hotel_hot_Tv.setSelected(true);
		hotel_hot_Iv.setSelected(true);
	}
	
	/**
	 * 该方法通过请求服务器接口，获取搜索页面的信息<br>
	 */
	private void requestSearchInfo() {
		
		// 获取热门
		HashMap<String, String> paramter = new HashMap<String, String>();
		
		// The city from the launching Intent is the only request parameter.
		paramter.put("cityId", cityId);
		EncryptGetRequest get = new EncryptGetRequest("http://api.coupon-service.example/?act=hotel&op=getHotSearch", paramter,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						
						// Success requires "sta" equal to the string "1"; both lists are parsed
						// from the same "data" object before the pager is built. Otherwise the
						// server's "msg" text is shown as a toast.
						if (response != null) {
							try {
								Message msg = Message.obtain();
								// msg is read before sta is checked, so a response without "msg"
								// throws a JSONException and ends in the catch with the generic
								// reload toast.
								String errorMsg = response.getString("msg");
								if ("1".equals(response.getString("sta"))) {
									
									JSONObject data = response.getJSONObject("data");
									mHotelSearchAreaList = HotelSearchAreaBean.parse(data);
									mHotelSearchCBDList = HotelSearchCBDBean.parse(data);
										initFragment();
									
								} else {
									msg.obj = errorMsg;
									msg.what = 3;
									Toast.makeText(HotelSearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(HotelSearchActivity.this, "数据加载错误,请刷新重试!", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP failure only a toast is shown and the pager stays
						// unbuilt.
						Toast.makeText(HotelSearchActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
		// The request is queued on the application-wide request queue together with this activity.
		BaseApplication.getInstance().addToRequestQueue(get, this);
		
	}
	
	public List<HotelSearchAreaBean> getArealist() {
		return mHotelSearchAreaList;
	}
	
	public List<HotelSearchCBDBean> getCBDlist() {
		return mHotelSearchCBDList;
	}
	
	public void finishSearch(String searchString, String cbdId, String areaId) {
		
		Intent intent = new Intent();
		
		// The comparison ignores case; for any other value or a null from, the Intent names no
		// target class and only carries extras.
		if ("HotelActivity".equalsIgnoreCase(from)) {
			
			intent.setClass(HotelSearchActivity.this, HotelActivity.class);
			
		} else if ("HotelListActivity".equalsIgnoreCase(from)) {
			
			intent.setClass(HotelSearchActivity.this, HotelListActivity.class);
		}
		intent.putExtra("searchContent", searchString);
		// cbdId and areaId are added only when non-null, so the receiver sees an absent extra for
		// an unused filter; searchContent is always put, even when null.
		if (cbdId != null) {
			
			intent.putExtra("cbdId", cbdId);
		}
		
		if (areaId != null) {
			
			intent.putExtra("areaId", areaId);
		}
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public String getHotelCityId() {
		return cityId;
	}
	
	public interface NotifyChangeObserver {
		
		void onGetInfo(boolean info);
	}
	
	/**
	 * Observers are called in registration order; an exception from any observer ends the loop
	 * silently, so later observers are not notified.
	 */
	public static void notifyChange(boolean info) {
		try {
			for (int i = 0; i < observers.size(); i++) {
				observers.get(i).onGetInfo(info);
			}
		} catch (Exception e) {
			
		}
		
	}
	
	public static void registObserver(NotifyChangeObserver observer) {
		// contains uses equals, so registering the same observer twice keeps one entry.
		if (!observers.contains(observer)) {
			
			observers.add(observer);
		}
	}
	
	public static void unregistObserver(NotifyChangeObserver observer) {
		// Removing an observer that was never registered does nothing.
		if (observers.contains(observer)) {
			
			observers.remove(observer);
		}
	}
	
}
