/*
 * Shows three ranked store lists (rank types 1, 2 and 3) as pages of a ViewPager, with three tab
 * labels and a selector bar that slides under the active tab. onCreate looks up the views,
 * attaches listeners and then builds the three ListViews, each with its own adapter, but only the
 * first list is fetched at start. Tab clicks only change the pager item, and onPageSelected then
 * updates the tab highlight, fetches a page whose list is still empty and moves the bar. Tapping a
 * row on any page opens the store detail screen through goActivity.
 */
package com.welvemex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.config.Constant;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LocationUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.adapter.BusinessHotListAdapter;
import com.welvemex.ui.adapter.BusinessListViewPagerAdapter;
import com.welvemex.ui.bean.BusinessListBean;
import com.welvemex.ui.bean.BusinessListItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BusinessListActivity extends BaseActivity implements View.OnClickListener {

	// 选项卡标题
	private TextView hot_list_Tv, collection_list_Tv, sales_list_Tv;

	private ListView hotList, collectList, saleList;
	// Tab页面
	private ViewPager viewPager;
	// Tab页面列表
	private List<View> pagers;
	private LinearLayout back_Iv;

	// 用于热门排行榜
	private BusinessHotListAdapter businessHotListAdapter;
	// 用于收藏排行榜
	private BusinessHotListAdapter collectAdapter;
	// 用于销量排行榜
	private BusinessHotListAdapter saleAdapter;
	private BusinessListViewPagerAdapter pagerAdapter;

	private Context context;

	private ImageView selector;// 动画图片

	/**
	 * Index of the page the selector bar currently sits under; it is the start point of the next
	 * bar animation, so it must follow every page change.
	 */
	private int currentPage = 0;// 当前Viewpage序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_businesslist);
		// Views are looked up first because setListener and init both dereference them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		context = this;
		back_Iv = (LinearLayout) findViewById(R.id.back_Iv);
		// The selector must be assigned before initSelector, which sets its image matrix.
		selector = (ImageView) findViewById(R.id.ii_category_selector);
		// 选择条
		initSelector();
		hot_list_Tv = (TextView) findViewById(R.id.hot_list_Tv);
		// The first tab is highlighted by hand because onPageSelected does not run for the page
		// shown at start.
		hot_list_Tv.setSelected(true);
		collection_list_Tv = (TextView) findViewById(R.id.collection_list_Tv);
		sales_list_Tv = (TextView) findViewById(R.id.sales_list_Tv);
		viewPager = (ViewPager) findViewById(R.id.business_list_viewpager);
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(this);
		hot_list_Tv.setOnClickListener(this);
		collection_list_Tv.setOnClickListener(this);
		sales_list_Tv.setOnClickListener(this);
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

	@Override
	protected void init() {
		initPager();
		pagerAdapter = new BusinessListViewPagerAdapter(this, pagers);
		viewPager.setAdapter(pagerAdapter);
		// Only the hot page is loaded here; the other two load the first time they are selected.
		requstBusinessList(1, businessHotListAdapter, hotList);
	}

	/**
	 * The order of the adds fixes the page indices (0 hot, 1 collection, 2 sales), and these must
	 * match the cases in onClick and onPageSelected.
	 */
	private void initPager() {
		pagers = new ArrayList<View>();
		// 热门推荐
		hotList = new ListView(this);
		hotList.setDivider(null);
		hotList.setFadingEdgeLength(0);
		businessHotListAdapter = new BusinessHotListAdapter(this);
		hotList.setAdapter(businessHotListAdapter);
		hotList.setOnItemClickListener(hotOnItemClickListener);
		pagers.add(hotList);

		collectList = new ListView(this);
		collectList.setDivider(null);
		collectList.setFadingEdgeLength(0);
		collectAdapter = new BusinessHotListAdapter(this);
		collectList.setAdapter(collectAdapter);
		collectList.setOnItemClickListener(collcetionOnItemClickListener);
		pagers.add(collectList);

		saleList = new ListView(this);
		saleList.setDivider(null);
		saleList.setFadingEdgeLength(0);
		saleAdapter = new BusinessHotListAdapter(this);
		saleList.setAdapter(saleAdapter);
		saleList.setOnItemClickListener(saleOnItemClickListener);
		pagers.add(saleList);
	}

	// 选择条
	private void initSelector() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.id_category_selector);
		int bitmapWidth = bitmap.getWidth();
		// Centres the bar inside the first third of the screen using integer division, for example
		// screen 1080 and bitmap 120 give (360 - 120) / 2 = 120.
		int left = ((Constant.mScreenWidth / 3) - bitmapWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(left, 0);
		selector.setImageMatrix(matrix);
	}

	/**
	 * Reads the row from the clicked list's own adapter, so one method serves all three pages; an
	 * empty list or a blank store id starts no navigation.
	 */
	private void goActivity(AdapterView<?> parent, int position) {
		@SuppressWarnings("unchecked")
		AdapterBase<BusinessListItemBean> hotAdapter = (AdapterBase<BusinessListItemBean>) parent.getAdapter();
		List<BusinessListItemBean> list = hotAdapter.getList();
		if(list ==null || list.size()==0)
			return;
		BusinessListItemBean businessListItemBean = list.get(position);
		String store_id = businessListItemBean.getStore_id();
		LogUtils.d(TAG, "热门排行 store_id="+store_id);
		if(!StringUtils.isBlank(store_id)){
			Intent intent = new Intent(this, BusinessDetails.class);
			intent.putExtra("shopId", store_id);
			startActivity(intent);
		}
	}
	
	AdapterView.OnItemClickListener hotOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			goActivity(parent, position);
		}
	};
	
	AdapterView.OnItemClickListener collcetionOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			goActivity(parent, position);
		}
	};
	
	AdapterView.OnItemClickListener saleOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			goActivity(parent, position);
		}
	};
	

	/** viewpager监听事件 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {// 滑动的时候选中的pager
			// All three tabs are cleared first so that exactly one ends up selected.
			hot_list_Tv.setSelected(false);
			collection_list_Tv.setSelected(false);
			sales_list_Tv.setSelected(false);

			switch (position) {
			case 0:
				hot_list_Tv.setSelected(true);
				// A request goes out only while this page's list is empty, so a page that already
				// has rows is not fetched again; after a failure or an empty result, it is fetched
				// again on the next visit.
				if(businessHotListAdapter.getList().size()==0)
					requstBusinessList(1, businessHotListAdapter, hotList);
				break;
			case 1:
				collection_list_Tv.setSelected(true);
				if(collectAdapter.getList().size()==0)
					requstBusinessList(2, collectAdapter, collectList);
				break;
			case 2:
				sales_list_Tv.setSelected(true);
				if(saleAdapter.getList().size()==0)
					requstBusinessList(3, saleAdapter, saleList);
				break;

			default:
				break;
			}
			// 选择条移动到选中页对应的位置
			TranslateAnimation animation = new TranslateAnimation(
					(currentPage * Constant.mScreenWidth / 3), (Constant.mScreenWidth * position / 3), 0, 0);
			// The animation does not move the view itself, so fill-after keeps the bar drawn at
			// its end position; the next animation starts from currentPage times a third to match.
			animation.setFillAfter(true);
			animation.setDuration(200);
			selector.startAnimation(animation);
			// This is updated only after the animation is built, because the animation's start
			// point reads the old value.
			currentPage = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onClick(View v) {
		// Tab clicks only switch the pager item; highlighting, loading and bar movement are left
		// to onPageSelected.
		switch (v.getId()) {
		case R.id.back_Iv:
			finish();
			break;
		case R.id.hot_list_Tv:
			viewPager.setCurrentItem(0);
			break;
		case R.id.collection_list_Tv:
			viewPager.setCurrentItem(1);
			break;
		case R.id.sales_list_Tv:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 按排行类型请求商家列表json
	 */
	private void requstBusinessList(int rankType, final AdapterBase<BusinessListItemBean> adapber, final ListView listView) {
		// Asks for up to 20 stores of the given rank type in the current city, and the response
		// fills the adapter passed in.
		String currentCityCode = LocationUtil.getInstance().getCityId();
		HashMap<String, String> params = RequestParamsHelper.getBusinessList(currentCityCode, String.valueOf(20), String.valueOf(rankType));
		JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
				"http://api.shop.example/?act=store&op=getStoreRankByType", params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// The dialog is dismissed in both the success and error callbacks so it
						// cannot stay open.
						dismissProgressDialog();
						LogUtils.i(TAG, "热门商圈response:" + jsonObject);
						// A null body or a bean that fails to parse leaves the list unchanged with
						// no message.
						if (jsonObject != null) {
							BusinessListBean businessListBean = BusinessListBean.parse(jsonObject);
							if (businessListBean != null) {
								// Any status other than "1" shows the server message, if there is
								// one, and keeps the old rows.
								if (businessListBean.getSta().equals("1")) {// 成功
									List<BusinessListItemBean> lists = businessListBean.getLists();
									// The adapter is cleared before the append, so a reload
									// replaces the rows instead of adding to them.
									adapber.clear();
									if (listView != null) {
										// The list fades in over one second as the new rows
										// appear.
										AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
										alphaAnimation.setDuration(1000);
										listView.startAnimation(alphaAnimation);
									}
									adapber.appendToList(lists);
								} else {
									if (!StringUtils.isEmpty(businessListBean.getMsg()))
										ToastUtils.showOnceLongToast(context, businessListBean.getMsg());
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						// A network failure shows a generic error text and leaves the list as it
						// was, so the page is fetched again on its next selection.
						ToastUtils.showOnceLongToast(context, context.getResources().getString(R.string.network_error));
					}
				});
		// 把请求入队
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

}
