/*
 * Shows a short summary of one film from values passed in the launching intent, with a theater
 * list for that film embedded below it. init reads the extras, fills each text view whose value is
 * non-blank and loads the poster. The red-packet badge is set from the "isSupportRed" extra or,
 * when that extra is blank, from a film-detail request made with filmNo. The close icon finishes
 * the activity and the detail icon opens FilmDetailActivity for the same filmNo. Analytics session
 * calls run on resume and pause.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.FilmBean;
import com.welvemex.movie.fragment.TheaterListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 影片简介信息
 * */
public class MovieDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
	private static final String TAG = MovieDetailActivity.class.getSimpleName();
	private ImageView close_Iv,front_img_Iv,goto_detail_Iv,isSupportRed_Iv;
	private TextView film_name_Tv,average_degree_Tv,directors_Tv,main_actors_Tv,duration_Tv,language_Tv;
	private String movieNameStr,scoreStr,directorStr,mainPerformerStr,timeStr,languageStr,frontImg,filmNo,areaNo,isSupportRed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_movie_detail);
		findViewById();
		setListener();
		init();

		// The fragment is built after init so filmNo has already been read from the intent; built
		// any earlier, the bundle would carry null.
		TheaterListFragment mTheaterListFragment = new TheaterListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("filmNo", filmNo);
		mTheaterListFragment.setArguments(bundle);//传递页面参数
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.movie_list_Rlyt, mTheaterListFragment)
		.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	
	/**
	 * Both clickable icons share this handler and are told apart by view id; any other id does
	 * nothing.
	 */
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.close_Iv:
			finish();
			break;
		case R.id.goto_detail_Iv:
			Intent intent = new Intent(this, FilmDetailActivity.class);
			intent.putExtra("filmNo", filmNo);
			// "type" is stored as the int 35, so the receiving screen has to read it as an int
			// extra; reading it as a string gives null.
			intent.putExtra("type", 35);
			startActivity(intent);
			break;
		}
	};

	protected void findViewById() {
		close_Iv = (ImageView) findViewById(R.id.close_Iv);
		front_img_Iv = (ImageView) findViewById(R.id.front_img_Iv);
		goto_detail_Iv = (ImageView) findViewById(R.id.goto_detail_Iv);
		film_name_Tv = (TextView) findViewById(R.id.film_name_Tv);
		average_degree_Tv = (TextView) findViewById(R.id.average_degree_Tv);
		directors_Tv = (TextView) findViewById(R.id.directors_Tv);
		main_actors_Tv = (TextView) findViewById(R.id.main_actors_Tv);
		duration_Tv = (TextView) findViewById(R.id.duration_Tv);
		language_Tv = (TextView) findViewById(R.id.language_Tv);
		isSupportRed_Iv = (ImageView) findViewById(R.id.isSupportRed_Iv);
	}

	protected void setListener() {
		close_Iv.setOnClickListener(this);
		goto_detail_Iv.setOnClickListener(this);
	}

	protected void init() {
		filmNo = getIntent().getStringExtra("filmNo");
		movieNameStr = getIntent().getStringExtra("movieName");
		scoreStr = getIntent().getStringExtra("score");
		directorStr = getIntent().getStringExtra("director");
		mainPerformerStr = getIntent().getStringExtra("mainPerformer");
		timeStr = getIntent().getStringExtra("time");
		languageStr = getIntent().getStringExtra("language");
		frontImg = getIntent().getStringExtra("frontImg");
		isSupportRed = getIntent().getStringExtra("isSupportRed");
		LogUtils.d(TAG, "===isSupportRed===" + isSupportRed);
		// A non-blank extra decides the badge here and no request is made: "1" shows it, "2" hides
		// it, and any other value keeps the layout's default visibility.
		if (!StringUtils.isBlank(isSupportRed)) {
			if ("1".equals(isSupportRed)) {// 支持红包
				isSupportRed_Iv.setVisibility(View.VISIBLE);
			} else if ("2".equals(isSupportRed)) {// 不支持红包
				isSupportRed_Iv.setVisibility(View.GONE);
			}
		}else {// 获取影片简介信息
			// With a blank extra and no filmNo, the badge is left alone and no request is sent.
			if (!StringUtils.isBlank(filmNo)) {
				 requestFilmDetail(filmNo);
			}
			
		}
		
		if (!StringUtils.isBlank(movieNameStr)) {
			film_name_Tv.setText(movieNameStr);
		}
		if (!StringUtils.isBlank(scoreStr)) {
			average_degree_Tv.setText(scoreStr);
		}
		if (!StringUtils.isBlank(directorStr)) {
			directors_Tv.setText(directorStr);
		}
		if (!StringUtils.isBlank(mainPerformerStr)) {
			main_actors_Tv.setText(mainPerformerStr);
		}
		if (!StringUtils.isBlank(timeStr)) {
			duration_Tv.setText(timeStr);
		}
		if (!StringUtils.isBlank(languageStr)) {
			language_Tv.setText(languageStr);
		}
		
		// A new BitmapUtils is built on each call, with the list placeholder used for both loading
		// and failure, so a slow or failed download shows that image. RGB_565 uses 2 bytes per
		// pixel against 4 for ARGB_8888, so a 400×600 poster needs 480,000 bytes instead of
		// 960,000.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		// 设置bitmap的质量 565比8888占用更少的内存且没有严重质量损毁
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 加载影片宣传图
		if(!StringUtils.isBlank(frontImg)){
			bitmapUtils.display(front_img_Iv,frontImg);
		}
	}
	
	/**根据影片编号获取影片详情*/
	private void requestFilmDetail(String filmNo){
		LogUtils.v(TAG, "==========requestFilmDetail=======");
		String isParater = "0";
		HashMap<String, String> params = RequestParamsHelper.getFilmDetailParams(filmNo,isParater);
		// Only a non-null JSON response is parsed and applied. An error is only logged, so the
		// badge keeps whatever visibility it already had.
		EncryptGetRequest req = new EncryptGetRequest("http://api.movieapp.example/?act=movie&op=get_film_detail", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.i(TAG, "response:" + response);
						if (response != null) {
                                FilmBean filmBean = FilmBean.parseFilmDetail(response);
                                processFilmDetail(filmBean);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	/**
	 * Unlike init, a blank server value hides the badge. "1" shows it, "2" hides it, and any other
	 * non-blank value leaves it as it was.
	 */
	private void processFilmDetail(FilmBean filmBean){
		isSupportRed = filmBean.getIsSupportRed();
		LogUtils.d(TAG, "===isSupportRed===" + isSupportRed);
		if (!StringUtils.isBlank(isSupportRed)) {
			if("1".equals(isSupportRed)){//支持红包
				isSupportRed_Iv.setVisibility(View.VISIBLE);
			}else if("2".equals(isSupportRed)){//不支持红包
				isSupportRed_Iv.setVisibility(View.GONE);
			}
		}else {
			isSupportRed_Iv.setVisibility(View.GONE);
		}
	}
}
