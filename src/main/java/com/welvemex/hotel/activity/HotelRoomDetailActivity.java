/*
 * Shows one hotel room passed in the launching Intent as a serializable "roomInfo" extra: its
 * name, a base-info line built from area, plan name and bed, its notes, and a horizontal gallery
 * of small images. onCreate binds views, wires clicks, then init configures the image loader and
 * calls initData, which stores the room in mRoomBean before attaching the gallery adapter that
 * reads from it. Tapping a thumbnail opens a large-photo screen with every big image URL and the
 * tapped position. The order button returns the "index" extra to the caller and closes, and is
 * hidden when that index is -1.
 */
package com.welvemex.hotel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.alignleftgallery.AdapterView;
import com.android.alignleftgallery.Gallery;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ScreenUtil;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.activity.StoreDeatailBigPhoto;
import com.welvemex.hotel.bean.HotelRoomBean;
import com.welvemex.hotel.bean.HotelRoomImageUrl;
import com.welvemex.hotel.fragment.HotelOrderTabFragment;

import java.util.ArrayList;

/**
 * 酒店房间详情界面
 */
public class HotelRoomDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private static final String TAG = HotelRoomDetailActivity.class.getSimpleName();
	
	private ImageView mBackBtn;
	
	private TextView mRoomNameTv, mRoomBaseInfoTv, mRoomInfoOneTv, mRoomInfoTwoTv;
	
	private Gallery mRoomGallery;
	
	private Button mRoomOrderNowBtn;
	
	private BitmapUtils mBitMapUtils;
	
	private HotelRoomBean mRoomBean;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_room_detail);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) this.findViewById(R.id.back_Iv);
		mRoomNameTv = (TextView) this.findViewById(R.id.room_name);
		mRoomBaseInfoTv = (TextView) this.findViewById(R.id.room_base_info);
		mRoomInfoOneTv = (TextView) this.findViewById(R.id.room_info_one);
		mRoomInfoTwoTv = (TextView) this.findViewById(R.id.room_info_two);
		mRoomGallery = (Gallery) this.findViewById(R.id.gallery);
		mRoomOrderNowBtn = (Button) this.findViewById(R.id.order_now_btn);
		
		// The second info line is hidden at start and nothing in this class shows it again.
		mRoomInfoTwoTv.setVisibility(View.GONE);
	}
	
	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mRoomOrderNowBtn.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		mBitMapUtils = new BitmapUtils(this);
		
		// The same drawable stands in both while an image loads and when loading fails; RGB_565
		// uses two bytes per pixel, half of ARGB_8888.
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		// With no extras at all, nothing is bound and the order button keeps its layout
		// visibility.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("roomInfo") != null) {
				initData((HotelRoomBean) getIntent().getExtras().getSerializable("roomInfo"));
			} else {
				// A missing room shows a toast and finishes the screen.
				ToastUtils.showShortToast(getApplicationContext(), "参数错误");
				finish();
			}
			// getInt returns 0 when "index" is absent, so only an explicit -1 hides the order
			// button; an index of 2 keeps it visible and is sent back on click.
			if (getIntent().getExtras().getInt("index") == -1) {
				mRoomOrderNowBtn.setVisibility(View.GONE);
			} else {
				mRoomOrderNowBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initData(HotelRoomBean roombean) {
		// The field must be set before setAdapter below, since every adapter method reads the
		// image list through mRoomBean.
		this.mRoomBean = roombean;
		mRoomNameTv.setText(roombean.getRoomName());
		LogUtils.d(TAG,"进入房间详情===>"+roombean.getRoomName());
		StringBuffer sBuffer = new StringBuffer();
		// The area part and its two-space separator are added only for a non-blank area; with a
		// blank area, plan "Standard" and bed "King", the line is just "Standard  King".
		if (roombean.getRoomArea() != null && !roombean.getRoomArea().trim().isEmpty()) {
			sBuffer.append(String.format(getString(R.string.hotel_detail_order_area), roombean.getRoomArea()));
			sBuffer.append(String.valueOf("  "));
		}
		sBuffer.append(roombean.getRoomPlan().getPlanName());
		sBuffer.append(String.valueOf("  "));
		sBuffer.append(roombean.getRoomBed());
		mRoomBaseInfoTv.setText(sBuffer.toString());
		// Blank or whitespace-only notes fall back to the placeholder string.
		if (roombean.getRoomNotes().trim().isEmpty()) {
			mRoomInfoOneTv.setText(getString(R.string.hotel_detail_null_data));
		} else {
			mRoomInfoOneTv.setText(roombean.getRoomNotes());
		}
		mRoomGallery.setAdapter(mGalleryAdapter);
		// An empty image list hides the gallery entirely instead of leaving an empty strip.
		if (mGalleryAdapter.getCount() == 0) {
			mRoomGallery.setVisibility(View.GONE);
		} else {
			mRoomGallery.setVisibility(View.VISIBLE);
		}
		// Thumbnails are 4dp apart, and alpha 1.0 keeps unselected items fully opaque instead of
		// dimmed.
		mRoomGallery.setSpacing(ScreenUtil.Dp2Px(getApplicationContext(), 4f));
		mRoomGallery.setUnselectedAlpha(1.0f);
		mRoomGallery.setGravity(Gravity.CENTER_VERTICAL);
		mRoomGallery.setOnItemClickListener(this);
	}
	
	private BaseAdapter mGalleryAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused; each call resets the placeholder and the fixed 136x96dp
			// size before the loader replaces the image with the small URL at this position.
			if (convertView == null) {
				convertView = new ImageView(HotelRoomDetailActivity.this);
			}
			ImageView view = (ImageView) convertView;
			view.setImageResource(R.drawable.hotel_room_detail_default);
			view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.Dp2Px(getApplicationContext(), 136f), ScreenUtil.Dp2Px(
					getApplicationContext(), 96f)));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			mBitMapUtils.display(view, mRoomBean.getRoomImageUrlList().get(position).getSmallUrl());
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// The item is the small image URL string, and its id is the position itself.
			return mRoomBean.getRoomImageUrlList().get(position).getSmallUrl();
		}
		
		@Override
		public int getCount() {
			return mRoomBean.getRoomImageUrlList().size();
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			this.onBackPressed();
		} else if (v == mRoomOrderNowBtn) {
			Intent intent = new Intent();
			// Sends back the same index the screen was opened with;
			// HotelOrderTabFragment.REQUEST_CODE_ROOM_INFO is passed as the result code, which the
			// caller has to match.
			intent.putExtra("index", getIntent().getExtras().getInt("index"));
			this.setResult(HotelOrderTabFragment.REQUEST_CODE_ROOM_INFO, intent);
			HotelRoomDetailActivity.this.finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), StoreDeatailBigPhoto.class);
		ArrayList<String> imgList = new ArrayList<String>();
		// The big-image list keeps the gallery's order, so the tapped position points at the same
		// image in the photo screen.
		for (HotelRoomImageUrl url : mRoomBean.getRoomImageUrlList()) {
			imgList.add(url.getBigUrl());
		}
		intent.putStringArrayListExtra("bigimagelist", imgList);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
