/*
 * Shows photo URLs as full-screen pages in a ViewPager, with a "current/total" label. init reads
 * the URL list and the start index from the intent, attaches BigPhotoAdapter and sets the label.
 * The page-change listener then keeps the label in step while swiping. Each page is an ImageView
 * loaded through the shared ImageLoader.
 */
package com.welvemex.coupon.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.UILimageUtil;

import java.util.ArrayList;

/**
 * 查看大图: full-screen, swipeable photos. Extras: "bigimagelist" (the photo URLs) and "position"
 * (the one to open at). A tap on a photo closes the viewer.
 */
public class StoreDeatailBigPhoto extends BaseActivity {

	private ViewPager mViewPager;
	/** 当前页/总数 */
	private TextView index_Tv;
	private ArrayList<String> bigImageList;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_big_photo);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.big_photo_Vp);
		index_Tv = (TextView) findViewById(R.id.photo_index_Tv);
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				showIndex(arg0);
			}
		});
	}

	@Override
	protected void init() {
		bigImageList = getIntent().getStringArrayListExtra("bigimagelist");
		// A missing extra becomes an empty list, so the adapter has no pages and the label stays
		// blank.
		if (bigImageList == null) {
			bigImageList = new ArrayList<String>();
		}
		position = getIntent().getIntExtra("position", 0);
		mViewPager.setAdapter(new BigPhotoAdapter());
		// A zero or out-of-range position leaves the pager on its first page. For example, with 5
		// photos, position 7 opens at photo 1.
		if (position > 0 && position < bigImageList.size()) {
			mViewPager.setCurrentItem(position);
		}
		// The page-change listener is only registered later in setListener, so the first label is
		// set here by hand. With 5 photos opened at position 2, it reads "3/5".
		showIndex(mViewPager.getCurrentItem());
	}

	private void showIndex(int index) {
		if (bigImageList.size() > 0) {
			index_Tv.setText((index + 1) + "/" + bigImageList.size());
		} else {
			index_Tv.setText("");
		}
	}

	private final class BigPhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bigImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The ImageView itself is returned as the page key, so views are matched by identity,
			// and destroyItem removes that same view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(StoreDeatailBigPhoto.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(bigImageList.get(position), imageView,
					UILimageUtil.getUILoptions());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
