/*
 * Hosts the movie home screen: a two-page pager with films on page 0 and theaters on page 1, plus
 * tab labels and underline images kept in step with the page. onCreate runs findViewById,
 * setListener and init in that order, because the listener setup and the pager setup both use the
 * views looked up first. Header controls open the city picker, the user's ticket screen or the
 * login screen, or close the activity. The saved city name is shown in the header once, at
 * creation. Analytics page timing starts on resume and ends on pause.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.adapter.MovieViewPaperAdapter;
import com.welvemex.movie.city.SelectMovieCityActivity;
import com.welvemex.movie.fragment.MovieListFragment;
import com.welvemex.movie.fragment.TheaterListFragment;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 电影主页面
 * **/
public class MovieActivity extends BaseFragmentActivity {
	public static final String TAG = MovieActivity.class.getSimpleName();

	private RelativeLayout select_city_Rlty;
	private TextView select_city_Tv;
	private TextView movie_Tv;
	private TextView theater_Tv;
	private ImageView movie_line_Iv;
	private ImageView theater_line_Iv;
	private ViewPager viewpager;
	private MovieViewPaperAdapter adapter;
	private ImageView movie_user_info_Iv,back_Iv;

	/**
	 * Holds the pages in pager order: init adds the film list at index 0 and the theater list at
	 * index 1, and both the tab click handler and the page callback depend on that order.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_movie);
		findViewById();
		setListener();
		init();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The page timing opened here is closed by onPageEnd in onPause, and both calls use the
		// same TAG.
		MobclickAgent.onPageStart(TAG); // 统计页面
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		select_city_Rlty = (RelativeLayout) findViewById(R.id.select_city_Rlty);
		select_city_Tv = (TextView) findViewById(R.id.select_city_Tv);
		movie_Tv = (TextView) findViewById(R.id.movie_Tv);
		theater_Tv = (TextView) findViewById(R.id.theater_Tv);
		movie_line_Iv = (ImageView) findViewById(R.id.movie_line_Iv);
		theater_line_Iv = (ImageView) findViewById(R.id.theater_line_Iv);
		movie_user_info_Iv = (ImageView) findViewById(R.id.movie_user_info_Iv);
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		viewpager = (ViewPager) findViewById(R.id.movie_container_Viewpager);

	}

	@Override
	protected void setListener() {
		select_city_Rlty.setOnClickListener(select_city_RltyOnClickListener);
		movie_user_info_Iv.setOnClickListener(user_info_IvOnClickListener);
		back_Iv.setOnClickListener(back_IvOnClickListener);

		movie_Tv.setOnClickListener(movie_TheaterOnClickListener);
		theater_Tv.setOnClickListener(movie_TheaterOnClickListener);

		// Unlike the row listener below, this launch adds no "flag" extra, so the city picker gets
		// a bare intent when the text itself is tapped.
		select_city_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MovieActivity.this,
						SelectMovieCityActivity.class);
				startActivity(intent);
			}
		});
	}

    /**选择城市*/
	View.OnClickListener select_city_RltyOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(MovieActivity.this,
					SelectMovieCityActivity.class);
			intent.putExtra("flag", "MovieFragment");
			startActivity(intent);
		};
	};

	View.OnClickListener back_IvOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MovieActivity.this.finish();
		}
	};
	
	View.OnClickListener user_info_IvOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A stored user counts as logged in only when its id is non-blank; a null user or a
			// blank id goes to login with toUserInfo set to "yes".
			User user = PreferencesUtils.getUserInfo(MovieActivity.this);
			if (user != null && !StringUtils.isBlank(user.id)) {
				Intent intent = new Intent(MovieActivity.this,MyMovieTicketActivity.class);
				startActivity(intent);
			}else {// 用户未登陆
				Intent intent = new Intent(MovieActivity.this, LoginActivity.class);
				intent.putExtra("toUserInfo", "yes");
				startActivity(intent);
			}
			
		}
	};

	@Override
	protected void init() {
		
		fragments.add(new MovieListFragment());
		fragments.add(new TheaterListFragment());
		adapter = new MovieViewPaperAdapter(getSupportFragmentManager(),
				viewpager, fragments);
		// Each page change first clears all four tab views, then selects the label and underline
		// for index 0 or 1; any other index leaves every tab unselected.
		adapter.setOnExtraPageChangeListener(new MovieViewPaperAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				movie_Tv.setSelected(false);
				theater_Tv.setSelected(false);
				movie_line_Iv.setSelected(false);
				theater_line_Iv.setSelected(false);
				switch (i) {
				case 0:
					movie_Tv.setSelected(true);
					movie_line_Iv.setSelected(true);
					break;
				case 1:
					theater_Tv.setSelected(true);
					theater_line_Iv.setSelected(true);
					break;
				}
			}

		});

		// Tab 0 is marked selected directly rather than through the page callback, so the film tab
		// shows as active even if no page-change event fires for the first page.
		viewpager.setCurrentItem(0);
		movie_Tv.setSelected(true);
		movie_line_Iv.setSelected(true);
		
		// The city saved under "movie_city_name" is shown here; a blank or missing value keeps the
		// layout's default text.
		String cityName = PreferencesUtils.getString(this, "movie_city_name");
		processSelectCityName(cityName);
	}

	/**处理选择城市后的数据展示*/
	public void processSelectCityName(String cityName){
		// The null check on select_city_Tv covers calls that arrive before findViewById has filled
		// the field.
		if(!StringUtils.isBlank(cityName) && select_city_Tv != null){
			select_city_Tv.setText(cityName);
		}
	}

	View.OnClickListener movie_TheaterOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Maps the tapped tab's view id to its page index in the order of fragments; the
			// highlight change is left to the page callback registered in init.
			switch (v.getId()) {
			case R.id.movie_Tv:
				viewpager.setCurrentItem(0);
				break;
			case R.id.theater_Tv:
				viewpager.setCurrentItem(1);
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
