/*
 * Runs the search screen for shops and bookable goods. Each edit of the search box sends an
 * instant-search request, and the matches are shown in the shared list. The search button, a
 * history entry and a hot word all open ShopListActivity in search mode; the button also saves the
 * query to a history kept in SharedPreferences. A popup switches between the two search types.
 * Doing so updates currentEnum and cardType together, and these set the request parameters, which
 * hot words are shown and which detail screen a result opens. onCreate must bind the views before
 * it registers listeners and loads data.
 */
package com.welvemex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.city.bean.CityBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.NewEncAndDecGet;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.util.UtilsJsonParser;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.adapter.SearchAdapter;
import com.welvemex.ui.adapter.SearchGridViewAdapter;
import com.welvemex.ui.adapter.SearchHistoryAdapter;
import com.welvemex.ui.adapter.SearchLeftPopAdapter;
import com.welvemex.ui.bean.SearchBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品页搜索 与 商家页搜索使用
 */
public class SearchActivity extends ActionBarActivity {
	private RelativeLayout select_searchopt_rl;
	private PopupWindow lfetPopupWindow = null; //左侧搜索范围PopWindow
	private static final String TAG = SearchActivity.class.getSimpleName(); //打印log用的TAG
	/**
	 * Filled from LocationUtil in init and sent with both the instant-search and hot-word
	 * requests.
	 */
	private String cityCode = ""; //城市ID 
	protected int pageIndex = 1;
	private static final String pageSize = "20"; //每页显示数目
	private TextView select_searchopt_Tv, search_Tv, search_hot_tv; //"商家",猜你喜欢,热门搜索
	private PullToRefreshListView pullToRefreshListView; //PullToRefreshListView 控件
	private ListView listView; //ListView
	private EditText search_edit; //搜索框
	private Button search; //搜索按钮
	private SearchAdapter searchAdapter; //商家ListView展示的adapter
	private GridView gridView; //热门搜索GridView
	private SearchGridViewAdapter searchGridViewAdapter; //热门搜索GridView的adapter
	private SearchHistoryAdapter searchHistoryAdapter; //历史搜索ListView
	private ImageButton search_return_img; //返回按钮
	private String locationX = ""; //纬度
	private String locationY = ""; //经度
	private List<String> hot_sreach_list; //热门搜索的List集合
	private String categoreId; //跳转购物清单带过来的商品ID
	private boolean isGpsCity = false; //是否是GPS定位获得的城市信息
	/**
	 * Latest query text. requestShops compares against it so that only the response for the
	 * current text is displayed.
	 */
	private String edit_change = ""; //搜索框变化时获取的值
	/**
	 * Changed only together with currentEnum. "0" selects shop hot words (type 2), "goods" selects
	 * goods hot words (type 1), and the value is passed on to ShopListActivity.
	 */
	private String cardType = ""; //cardType:商品调接口参数为 goods  商家传 0
	/**
	 * The constant order is the popup order, so popup index i maps to values()[i]. name is the
	 * visible label and type is the search-type parameter sent by requestShops.
	 */
	enum EnumType {
		SHOP("商家", 1), ORDER("预订", 3);
		private String name;
		private int type;
		
		private EnumType(String name, int type) {
			this.name = name;
			this.type = type;
		}
	}
	private EnumType currentEnum; //初始化时为商家类型
	private CityBean mCityBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three calls must stay in this order: listeners need bound views, and init writes to
		// them.
		setContentView(R.layout.activity_search);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		findViewById();
		setListener();
		init();
	}
	
	/**
	 * The pull-to-refresh view is used only as a plain list. Its inner ListView holds either the
	 * history adapter or the live-results adapter.
	 */
	protected void findViewById() {
		//左侧搜索范围RelativeLayout控件
		select_searchopt_rl = (RelativeLayout) findViewById(R.id.select_searchopt_rl);
		//左侧搜索范围TextView控件
		select_searchopt_Tv = (TextView) findViewById(R.id.select_searchopt_Tv);
		//搜索范围右侧“猜你喜欢”TextView
		search_Tv = (TextView) findViewById(R.id.search_Tv);
		//GridView显示热门搜索
		gridView = (GridView) findViewById(R.id.search_gridview);
		search_hot_tv = (TextView) findViewById(R.id.search_hot_Tv);
		//PullToRefreshListView控件
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = pullToRefreshListView.getListView();
		pullToRefreshListView.setPullRefreshEnabled(false);
		pullToRefreshListView.setPullLoadEnabled(false);
		//搜索框
		search_edit = (EditText) findViewById(R.id.search_edit);
		//搜索按钮
		search = (Button) findViewById(R.id.search);
		//返回按钮
		search_return_img = (ImageButton) findViewById(R.id.search_return_ImgButton);
	}
	
	/**
	 * The return button and the type selector share one click listener, which tells them apart by
	 * view id.
	 */
	protected void setListener() {
		select_searchopt_rl.setOnClickListener(onClickListener);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
		search_edit.addTextChangedListener(new EditTextChangeListener());
		search.setOnClickListener(new searchListener());
		search_return_img.setOnClickListener(onClickListener);
		gridView.setOnItemClickListener(gridvOnItemClickListener);
	}
	
	/**
	 * EditText Listener
	 */
	private class EditTextChangeListener implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		}
		
		/**
		 * Reads the whole field rather than the changed range. Every non-empty edit sends a
		 * request, so typing "abc" sends three. Clearing the field restores history only once a
		 * results adapter exists.
		 */
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			String result = search_edit.getText().toString();
			edit_change = result;
			System.out.println("实时edit_change==" + edit_change);
			if (TextUtils.isEmpty(edit_change)) {
				if (searchAdapter != null) {
					searchAdapter.getList().clear();
					searchAdapter.notifyDataSetChanged();
					search_Tv.setVisibility(View.VISIBLE);
					setHistoryAdapter();
				}
			} else {
				search_hot_tv.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				requestShops(edit_change);
			}
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
		}
	}
	
	/**
	 * Shop is the default type. requsetHotSearch is asynchronous, so setting the grid adapter
	 * right after it still happens before the response fills the adapter.
	 */
	protected void init() {
		cityCode = LocationUtil.getInstance().getCityId();
		// 接收从购物单上传的商品ID
		categoreId = getIntent().getStringExtra("categoreId");
		//当前搜索Type
		currentEnum = EnumType.SHOP;
		//商家为"0"  商品为goods
		cardType = "0";
		select_searchopt_Tv.setText(currentEnum.name);
		searchGridViewAdapter = new SearchGridViewAdapter(this);
		requsetHotSearch();
		gridView.setAdapter(searchGridViewAdapter);
		setHistoryAdapter();
	}
	
	/**
	 * With no stored history, only the label changes and the list keeps its current adapter.
	 * Otherwise a new history adapter replaces whatever the list showed. The delete callback
	 * rewrites stored history and switches the label once nothing is left.
	 */
	private void setHistoryAdapter() {
		List<String> adapterList = getHistoryLists(SearchActivity.this);
		if (adapterList == null || adapterList.size() == 0) {
			search_Tv.setText(getString(R.string.nosearch_history));
		} else {
			LogUtils.e(TAG, "adapterList==" + adapterList);
			search_Tv.setText(getString(R.string.search_history));
			searchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this);
			listView.setAdapter(searchHistoryAdapter);
			searchHistoryAdapter.appendToList(adapterList);
			searchHistoryAdapter.setOnDeleteTextlistener(new SearchHistoryAdapter.DeleteListener() {
				@Override
				public void delete(String deleteStr) {
					removeSearText(deleteStr, SearchActivity.this);
					List<String> historyLists = getHistoryLists(SearchActivity.this);
					if (historyLists == null || historyLists.size() == 0) {
						search_Tv.setText(getString(R.string.nosearch_history));
					}
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 实现保存搜索记录
	 */
	public static void saveSearchText(String searchText, Context context) {
		List<String> searchHistoryList = getHistoryLists(context);
		if (searchHistoryList == null) {
			searchHistoryList = new ArrayList<String>();
		}
		//查看集合是否存在当前搜索记录
		for (int i = 0; i < searchHistoryList.size(); i++) {
			if (searchHistoryList.get(i).equals(searchText)) {
				return;
			}
		}
		//添加最新搜索记录
		searchHistoryList.add(0, searchText);
		savSharepreference(searchHistoryList, context);
	}
	
	/**
	 * 删除搜索记录
	 */
	public static void removeSearText(String searchText, Context context) {
		List<String> historyLists = getHistoryLists(context);
		if (historyLists != null) {
			historyLists.remove(searchText);
			savSharepreference(historyLists, context);
		}
	}
	
	/**
	 * 保存搜索内容至SharedPreferences
	 */
	private static void savSharepreference(List<String> searchHistoryList, Context context) {
		LogUtils.e(TAG, "最终存储的数据==" + searchHistoryList.toString());
		SharedPreferences mysp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		SharedPreferences.Editor myeditor = mysp.edit();
		myeditor.putString("history", new Gson().toJson(searchHistoryList));
		myeditor.commit();
	}
	
	/**
	 * 获得保存的搜索内容
	 */
	private static List<String> getHistoryLists(Context context) {
		SharedPreferences mysp = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String historyJsonStr = mysp.getString("history", "");
		LogUtils.e(TAG, "historyJsonStr==" + historyJsonStr.toString());
		Gson gson = new Gson();
		List<String> historyList = gson.fromJson(historyJsonStr, List.class);
		if (historyList == null) {
			historyList = null;
		} else if (historyList.size() > 10) {
			historyList = historyList.subList(0, 10);
		}
		return historyList; //返回有顺序的集合 按照SharedPreferences顺序有序
	}
	
	/**
	 * 监听ListView Item
	 */
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Object object = ((AdapterView) parent).getAdapter().getItem(position);
			Intent intent = null;
			if (object instanceof String) {
				LogUtils.e(TAG, "  返回的是一个string ");
				goToShopActivity((String) object);
			} else if (object instanceof SearchBean.ShopBean) { //如果是商家实时得搜索记录
				goToActivity((SearchBean.ShopBean) object, intent);
			}
		}
	};
	
	/**
	 * 商家列表点击时跳转
	 */
	private void goToActivity(SearchBean.ShopBean object, Intent intent) {
		switch (currentEnum) {
			case SHOP: // 跳转商家详情
				intent = new Intent(this, BusinessDetails.class);
				intent.putExtra("shopId", object.getShopId());
				break;
			case ORDER: // 跳转商品详情
				intent = new Intent(this, ReservationDetail.class);
				intent.putExtra("commodityId", object.getGoodsId());
				break;
		}
		startActivity(intent);
	}
	
	/**
	 * 通过网络请求加载商家数据
	 */
	private void requestShops(final String searchText) {
		// Unless the city came from GPS, coordinates are sent as null.
		if (!isGpsCity) {
			locationX = null;
			locationY = null;
		}
		LogUtils.d(TAG, "currentEnum==" + currentEnum.type);
		//请求参数
		HashMap<String, String> params = RequestParamsHelper.searchShop(cityCode, searchText, String.valueOf(currentEnum.type), pageSize, locationX, locationY);
		NewEncAndDecGet getReq = new NewEncAndDecGet("http://api.shopsearch.example/?act=api&op=instantSearch" + "&pageSize=" + pageSize, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i(TAG, "response+" + response);
				System.out.println("实时搜索的结果为：==" + response.toString());
				if (response != null) {
					System.out.println(response.toString() + "____________");
					SearchBean searchBean = UtilsJsonParser.parseJson(response, SearchBean.class);
					// Drops stale replies. If "a" and then "ab" are typed and the reply for "a"
					// arrives last, edit_change is "ab", so that reply is ignored.
					if (searchBean != null && searchText.equals(edit_change)) {
						searchAdapter = new SearchAdapter(SearchActivity.this);
						pullToRefreshListView.getListView().setAdapter(searchAdapter);
						searchAdapter.appendToList(searchBean.getData().getBase());
						//搜索出结果后 隐藏猜你喜欢Textview
						search_Tv.setVisibility(View.GONE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "VolleyError: " + error);
				ToastUtils.showOnceToast(SearchActivity.this, getString(R.string.network_error));
			}
		});
		// Tagged with this activity so requests can be grouped with it in the application's queue.
		BaseApplication.getInstance().addToRequestQueue(getReq, SearchActivity.this);
		LogUtils.d(TAG, "getReq.getUrl():商家搜索 " + getReq.getUrl());
	}
	
	/**
	 * 左侧筛选范围的change事件 初始化PopupWindow
	 */
	private void initPopWindow() {
		final Handler popWindowhandler = getPopWindowHandler();
		// 获取屏幕窗口的宽度
		int width = getWindowManager().getDefaultDisplay().getWidth();
		View popupView = getLayoutInflater().inflate(R.layout.popupwindow_options, null);
		ListView listView = (ListView) popupView.findViewById(R.id.pop_lv);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < EnumType.values().length; i++) {
			LogUtils.d(TAG, "EnumType===" + EnumType.values().length);
			data.add(EnumType.values()[i].name);
		}
		SearchLeftPopAdapter adapter = new SearchLeftPopAdapter(SearchActivity.this, popWindowhandler, data);
		listView.setAdapter(adapter);
		listView.setSelection(0);
		// Full screen width and focusable, so it takes touch focus while shown.
		lfetPopupWindow = new PopupWindow(popupView, width, LayoutParams.MATCH_PARENT, true);
		lfetPopupWindow.setAnimationStyle(R.style.ShopListPopupWindowAnimation);
		lfetPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that tapping outside can
		// dismiss the popup.
		lfetPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		lfetPopupWindow.showAsDropDown(select_searchopt_rl, 0, 0);
	}
	
	/**
	 * 筛选范围PopupWindow上的listView点击事件
	 * @return
	 */
	private Handler getPopWindowHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				int what = msg.what;
				switch (what) {
					case 1: //获得下拉框的选择的index
						int selIndex = b.getInt("selIndex");
						System.out.println("selInde====" + selIndex);
						select_searchopt_Tv.setText(EnumType.values()[selIndex].name);
						if (selIndex == 0) {
							cardType = "0"; //商家传0
							currentEnum = EnumType.SHOP;
							requsetHotSearch();
						} else {
							cardType = "goods"; //商品传goods
							currentEnum = EnumType.ORDER;
							requsetHotSearch();
						}
						switchSearchType(selIndex);
						lfetPopupWindow.dismiss();
						System.out.println("cardTyp的结果为" + cardType);
						break;
				}
			}
		};
		return handler;
	}
	
	/**
	 * 切换Type
	 */
	private void switchSearchType(int selIndex) {
		switch (selIndex) {
			case 0: //商家
				currentEnum = EnumType.SHOP;
				break;
			case 2: //商品
				currentEnum = EnumType.ORDER;
				break;
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.search_return_ImgButton:
					// The decor view's window token is needed to hide the keyboard. It may be null
					// if the window has no decor yet.
					View view2 = SearchActivity.this.getWindow().peekDecorView();
					if (view2 != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view2.getWindowToken(), 0);
					}
					finish();
					break;
				case R.id.select_searchopt_rl:
					if (lfetPopupWindow != null) {
						if (lfetPopupWindow.isShowing()) {
							lfetPopupWindow.dismiss();
						} else {
							lfetPopupWindow.showAsDropDown(select_searchopt_rl, 0, 0);
						}
					} else {
						initPopWindow();
					}
					break;
			}
			// Runs after either button. The empty text fires onTextChanged, which restores history
			// when results were showing.
			search_edit.setText("");
		}
	};
	
	/**
	 * 点击搜索监听事件
	 */
	private class searchListener implements View.OnClickListener {
		
		@Override
		public void onClick(View view) {
			String results = search_edit.getText().toString().trim().replace(" ", "");
			edit_change = results;
			System.out.println("监听搜索按钮时的edittext==" + edit_change);
			// An empty query does something only when a results adapter exists: it clears the
			// results and opens the shop list with a null search text.
			if (TextUtils.isEmpty(edit_change)) {
				if (searchAdapter != null) {
					searchAdapter.getList().clear();
					searchAdapter.notifyDataSetChanged();
					goToShopActivity(null);
				}
			} else {
				//隐藏键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				search_hot_tv.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				saveSearchText(edit_change, SearchActivity.this);
				String result = search_edit.getText().toString().trim();
				goToShopActivity(result);
			}
		}
	}
	
	/**
	 * 请求热门搜索方法
	 */
	public void requsetHotSearch() {
		if (searchGridViewAdapter != null) {
			searchGridViewAdapter.clear();
		}
		HashMap<String, String> params = RequestParamsHelper.getHotSearchList(this.cityCode, "2");
		System.out.println("params==" + params.toString());
		System.out.println("URl地址==http://api.shopsearch.example/?act=api&op=getSearchHotWord");
		String type = "2";
		if (cardType == "0") {
			type = "2";
		} else if (cardType == "goods") {
			type = "1";
		}
		String cityCode = this.cityCode;
		String url = "http://api.shopsearch.example/?act=api&op=getSearchHotWord" + "&type=" + type + "&areaCode=" + this.cityCode + "&num=9";
		System.out.println("热门搜索的URl==" + url.toString());
		NewEncAndDecGet getReq = new NewEncAndDecGet(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i(TAG, "response+" + response);
				if (response != null) {
					System.out.println("获去的热词结果为" + response.toString());
					getHotSearchlist(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.d(TAG, "VolleyError: " + error);
				ToastUtils.showOnceToast(SearchActivity.this, getString(R.string.network_error));
				
			}
		});
		
		BaseApplication.getInstance().addToRequestQueue(getReq, SearchActivity.this);
	}
	
	// 获取热门搜索list
	private void getHotSearchlist(JSONObject response) {
		try {
			String sta = response.getString("sta");
			response.getString("msg");
			if (sta.equals("1")) {
				JSONArray array = response.getJSONArray("data");
				hot_sreach_list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					String str = array.getJSONObject(i).getString("name");
					hot_sreach_list.add(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hot_sreach_list = null;
		}
		if (hot_sreach_list != null && hot_sreach_list.size() != 0) {
			search_hot_tv.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			searchGridViewAdapter.appendToList(hot_sreach_list);
		}
	}
	
	/**
	 * gridView 每条目Item的点击时间 带 该条目的String
	 */
	AdapterView.OnItemClickListener gridvOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object object = ((AdapterView) parent).getAdapter().getItem(position);
			goToShopActivity(object.toString());
		}
	};
	
	/**
	 * 在所有点击搜索记录时调用
	 */
	public void goToShopActivity(String search_result) {
		//搜索结果统一跳转至ShopListActivity
		Intent intent = new Intent(this, ShopListActivity.class);
		intent.putExtra("catalogName", "更多");
		intent.putExtra("categoryCode", "0");
		intent.putExtra("parentcategoryCode", "0");
		intent.putExtra("mode", "search");
		System.out.println("传递过去的cardType=" + cardType);
		intent.putExtra("cardType", cardType);
		intent.putExtra("searchText", search_result);
		startActivity(intent);
		SearchActivity.this.finish();
	}
}
