/*
 * Shows a list of event stores handed over in the launching Intent, with tap actions for calling
 * and for mapping each store. onCreate finds the views first, then wires the back button, then
 * reads the extras in init() and feeds the list into a MyAdapter. MyAdapter binds one row per
 * store through a recycled ViewHolder. Tapping a phone row asks for confirmation and then opens
 * the dialer. Tapping an address row with coordinates opens MapActivity with a MapBean built from
 * the store and the parent category extras.
 */
package com.welvemex.hsh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseActivity;
import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.YiShengHuoDetailEventStore;
import com.welvemex.map.MapActivity;
import com.welvemex.map.bean.MapBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 活动界面，展示活动商铺列表
 */
public class EventStoresListActivity extends BaseActivity {

	private LinearLayout back_Llyt;
	private PullToRefreshListView mListView;

	/**
	 * Read once from the "yiShengHuoDetailEventStoreList" extra and used only to fill the adapter.
	 */
	private List<YiShengHuoDetailEventStore> yiShengHuoDetailEventStoreList;

	/**
	 * Controls whether rows show a distance; comes from the "isGpsCityId" extra and defaults to
	 * false.
	 */
	private boolean isGpsCityId = false;

	private MyAdapter mAdapter;

	/**
	 * Copied unchanged into every MapBean built from the address rows.
	 */
	private String parentCategoryName;
	private String parentCategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: setListener and init use views that findViewById must assign
		// first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventstoreslist);

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the onPageEnd call in onPause.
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView) findViewById(R.id.eventstoreslist_Listview);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		// Pull-to-load and scroll-to-load are turned off because the whole list arrives at once
		// and is never paged.
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void init() {
		yiShengHuoDetailEventStoreList = (List<YiShengHuoDetailEventStore>) getIntent().getSerializableExtra("yiShengHuoDetailEventStoreList");
		isGpsCityId = getIntent().getBooleanExtra("isGpsCityId", false);
		parentCategoryName = getIntent().getStringExtra("parentCategoryName");
		parentCategoryId = getIntent().getStringExtra("parentCategoryId");

		mAdapter = new MyAdapter();
		mAdapter.appendToList(yiShengHuoDetailEventStoreList);
		mListView.getRefreshableView().setAdapter(mAdapter);
	}

	/**
	 * Only null becomes the placeholder text; an empty string passes through and shows a blank
	 * field.
	 */
	private String checkIsNull(String temp) {
		return temp == null ? "暂无" : temp;
	}

	@Override
	protected void setListener() {

		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Caches a row's child views on its tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView eventStoreTile_TextView;
		TextView eventStoreDistance_TextView;
		TextView eventStoreTelephoneNumber_TextView;
		TextView eventStoreAddress_TextView;
		RelativeLayout eventStoreTelephone_RelativeLayout;
		RelativeLayout eventStoreAddress_RelativeLayout;
	}

	private class MyAdapter extends AdapterBase<YiShengHuoDetailEventStore> {

		@Override
		protected View getExView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(EventStoresListActivity.this).inflate(R.layout.list_item_layout_eventstoreslist, null);
				holder = new ViewHolder();
				// 活动名
				holder.eventStoreTile_TextView = (TextView) convertView.findViewById(R.id.eventStoreTile_TextView);
				// 距离
				holder.eventStoreDistance_TextView = (TextView) convertView.findViewById(R.id.eventStoreDistance_TextView);
				// 商铺电话号码
				holder.eventStoreTelephoneNumber_TextView = (TextView) convertView.findViewById(R.id.eventStoreTelephoneNumber_TextView);
				// 商铺地址
				holder.eventStoreAddress_TextView = (TextView) convertView.findViewById(R.id.eventStoreAddress_TextView);

				holder.eventStoreTelephone_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.eventStoreTelephone_RelativeLayout);
				holder.eventStoreAddress_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.eventStoreAddress_RelativeLayout);

				convertView.setTag(holder);
			} else {
				// The view is being recycled, so its holder already points at this row's children.
				holder = (ViewHolder) convertView.getTag();
			}

			final YiShengHuoDetailEventStore yiShengHuoDetailEventStore = getList().get(position);

			// 活动名
			holder.eventStoreTile_TextView.setText(checkIsNull(yiShengHuoDetailEventStore.getStoreName()));
			// 距离
			if (isGpsCityId) {
				holder.eventStoreDistance_TextView.setVisibility(View.VISIBLE);
				holder.eventStoreDistance_TextView.setText(yiShengHuoDetailEventStore.getDistance() == null ? "0公里" : yiShengHuoDetailEventStore.getDistance());
			} else {
				holder.eventStoreDistance_TextView.setVisibility(View.GONE);
			}
			// 商铺电话号码
			holder.eventStoreTelephoneNumber_TextView.setText(checkIsNull(yiShengHuoDetailEventStore.getTel()));
			// 商铺地址
			holder.eventStoreAddress_TextView.setText(checkIsNull(yiShengHuoDetailEventStore.getAddress()));

			// Listeners are replaced on every bind so that a recycled row acts on the store now at
			// this position, not the one it showed before.
			holder.eventStoreTelephone_RelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null or whitespace-only number makes the tap do nothing. ACTION_DIAL only
					// opens the dialer with the number filled in and does not place the call.
					if (yiShengHuoDetailEventStore.getTel() != null && yiShengHuoDetailEventStore.getTel().trim().length() > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(EventStoresListActivity.this);
						builder.setMessage("确定拨打商家电话？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent callIntent = new Intent();
								Uri uri = Uri.parse("tel:" + yiShengHuoDetailEventStore.getTel());
								callIntent.setAction(Intent.ACTION_DIAL);
								callIntent.setData(uri);
								startActivity(callIntent);
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				}
			});

			holder.eventStoreAddress_RelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// X is used as longitude and Y as latitude; the map opens only when both are
					// non-blank.
					String x = yiShengHuoDetailEventStore.getX();
					String y = yiShengHuoDetailEventStore.getY();
					if (!StringUtils.isBlank(x) && !StringUtils.isBlank(y)) {
						MapBean mapBean = new MapBean();

						mapBean.setParentCategoryId(parentCategoryId);
						mapBean.setParentCategoryName(parentCategoryName);
						mapBean.setTitle(yiShengHuoDetailEventStore.getStoreName());
						mapBean.setSnippet(yiShengHuoDetailEventStore.getAddress());
						LocationBean lb = new LocationBean();
						double lon = Double.parseDouble(x);
						double lat = Double.parseDouble(y);
						lb.setLongitude(lon);
						lb.setLatitude(lat);
						mapBean.setLocationBean(lb);

						// Built from the application context and then started from this activity.
						Intent intent = new Intent(getApplicationContext(), MapActivity.class);
						intent.putExtra("MapBean", mapBean);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
