/*
 * Shows an AroundMapFragment in content_layout, passing it an int "type" plus, when the launching
 * Intent carried one, the MapBean.
 */
package com.welvemex.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.map.bean.MapBean;
import com.welvemex.map.fragment.AroundMapFragment;

public class MapActivity extends BaseFragmentActivity{

	private final String TAG = MapActivity.class.getSimpleName();

	private MapBean mMapBean;
	
	/**附近商圈搜索结果地图界面*/
	private Fragment mAroundMapFragment;
	
	/**
	 * -1 means a MapBean was received; onCreate sets 20 when none was, and init then leaves the
	 * bean out of the fragment arguments.
	 */
	private int type = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		if (null !=getIntent() ) {
			mMapBean = (MapBean) getIntent().getSerializableExtra("MapBean");
		}
		if (null ==mMapBean) {
			type = 20;
		}
		init();
	}

	@Override
	protected void findViewById() {
		
	}
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected void init() {
		mAroundMapFragment = new AroundMapFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (type ==-1) {
			bundle.putSerializable("MapBean", mMapBean);
		}
		mAroundMapFragment.setArguments(bundle);
		// commitAllowingStateLoss still commits if the activity state was already saved, though
		// the transaction may then be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, mAroundMapFragment).commitAllowingStateLoss();
	}	
}
