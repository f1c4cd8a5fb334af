/*
 * Shows a title and a list of favourable-info entries that the caller passes through the intent,
 * with a back control that closes the screen. No network request is made; everything shown comes
 * from the extras read in init.
 */
package com.welvemex.book.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.adapter.BusinessFavorableInfoAdapter;
import com.welvemex.ui.bean.FavorableInfoBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavorableInfoDetail extends BaseActivity {

	private static final String TAG = FavorableInfoDetail.class.getSimpleName();

	private LinearLayout back_Llyt;
	private TextView favorable_title_Tv;

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_favorableinfo_details);
		findViewById();
		setListener();
		init();
	};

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
		back_Llyt = (LinearLayout)this.findViewById(R.id.back_Llyt);
		favorable_title_Tv = (TextView)this.findViewById(R.id.favorable_title_Tv);

		listView = (ListView)this.findViewById(R.id.listView);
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

	@Override
	protected void init() {
		// The raw list is not the entries themselves: its first element is cast to the
		// List<FavorableInfoBean> that gets displayed.
		ArrayList list = getIntent().getParcelableArrayListExtra("favorableInfoBeanList");
		String favorableDetail = getIntent().getStringExtra("favorableDetail");
		// When the text is blank the layout's own title text stays.
		if (!StringUtils.isBlank(favorableDetail)) {
			favorable_title_Tv.setText(favorableDetail);
		}

		// A null or empty extra leaves the ListView without an adapter, so nothing is listed; any
		// elements after the first are ignored.
		if ((list != null) && (list.size() > 0)) {
			List<FavorableInfoBean> favorableInfoBeanList = (List<FavorableInfoBean>)list.get(0);

			BusinessFavorableInfoAdapter businessFavorableInfoAdapter = new BusinessFavorableInfoAdapter(this);
			listView.setAdapter(businessFavorableInfoAdapter);
			businessFavorableInfoAdapter.appendToList(favorableInfoBeanList);

		}

	}

}
