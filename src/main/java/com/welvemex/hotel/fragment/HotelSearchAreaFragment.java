/*
 * Shows the list of areas for the hotel search screen and reports the chosen area back to the host
 * HotelSearchActivity. The view is inflated once and reused. init takes the activity's cached area
 * list; when that list is empty but a city id is known, it fetches the areas with an
 * EncryptGetRequest before building the adapter. Every non-null response, whether it is a success,
 * a server refusal or a parse failure, and every network error ends in initList, so the list gets
 * an adapter. A null response leaves it without one. Tapping a row hands that row's area name and
 * code to finishSearch.
 */
package com.welvemex.hotel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelSearchActivity;
import com.welvemex.hotel.adapter.HotelSearchAreaAdapter;
import com.welvemex.hotel.bean.HotelSearchAreaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotelSearchAreaFragment extends BaseFragment{
	
	private HotelSearchActivity mActivity;
	
	private ListView mListView;
	private View layoutView;
	
	private List<HotelSearchAreaBean> dataList=new ArrayList<HotelSearchAreaBean>();
	private HotelSearchAreaAdapter mAdapter;
	private String areaId;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HotelSearchActivity; any other activity fails this cast with a
		// ClassCastException.
		mActivity=(HotelSearchActivity)getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		// The inflated view is kept across view recreations, so lookups, listeners and area
		// loading run only once. The parent removal below detaches it from the container it was
		// last added to, since a view that still has a parent cannot be attached again.
		if(layoutView==null){
			layoutView=inflater.inflate(R.layout.fragment_search_list,container, false);
			findViewById();
			setListener();
			init();
		}
		ViewGroup parent = (ViewGroup) layoutView.getParent();  
		if (parent != null) {  
			parent.removeView(layoutView);  
		}  			
		return layoutView;
	}
	
	@Override
	protected void findViewById(){
		mListView=(ListView)layoutView.findViewById(android.R.id.list);
	}
	
	@Override
	protected void setListener(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Position indexes dataList, the list last handed to the adapter in initList, so
				// it matches the tapped row.
				String searchContent=dataList.get(position).getArea_name();
				areaId=dataList.get(position).getZhuna_area_code();
				mActivity.finishSearch(searchContent, null,areaId);
			}
		});
	}
	
	@Override
	protected void init(){
		dataList=mActivity.getArealist();
		// The network is used only when the activity holds no areas and a city id exists; with no
		// city id, the empty list is shown directly.
		if(dataList.size()==0 && mActivity.getHotelCityId()!=null){
			requestAreaItemDetail(mActivity.getHotelCityId());
		}else{
			initList();
		}
	}
	
	private void initList(){
		// A new adapter is built on each call and filled from whatever dataList holds at that
		// moment. After a failed request, that is still the activity's own list.
		mAdapter=new HotelSearchAreaAdapter(mActivity);
		mAdapter.clear();
		mAdapter.appendToList(dataList);
		mListView.setAdapter(mAdapter);
	}
	
	private void requestAreaItemDetail(String cityId) {
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("cityCode", cityId);
		EncryptGetRequest get = new EncryptGetRequest(
				"http://api.hotelapp.example/?act=hotel&op=getCounty", paramter,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								Message msg = Message.obtain();
								String errorMsg = response.getString("msg");
								// A "sta" of "1" marks success, and only then is dataList replaced
								// by the parsed areas; any other value shows the server's "msg"
								// text.
								if ("1".equals(response.getString("sta"))) {
									dataList = HotelSearchAreaBean.parse3(response);
									initList();
								} else {
									msg.obj = errorMsg;
									msg.what = 3;
									Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
									initList();
								}
							} catch (Exception e) {
								// getString throws if "msg" or "sta" is absent, so a malformed
								// body lands here as well as a parse failure.
								e.printStackTrace();
								Toast.makeText(mActivity, "数据加载错误,请刷新重试!", Toast.LENGTH_SHORT).show();
								initList();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
						initList();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(get, this);
	}

}
