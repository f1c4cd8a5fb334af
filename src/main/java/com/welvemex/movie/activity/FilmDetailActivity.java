/*
 * Shows the details of one film. onCreate binds the views, wires the click handlers, then calls
 * init, which reads a film number and a type from the launching Intent and, if the number is not
 * blank, sends an encrypted GET for the film detail. The reply is parsed into a FilmBean.
 * processFilmDetail copies its fields into this activity's string fields and views, and appends
 * any pictures to the grid adapter. The booking button reads those same string fields and forwards
 * them to MovieDetailActivity, so booking only works after the detail has loaded. Two tab buttons
 * switch between the description text and the picture grid.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.MyGridView;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.adapter.FilmPicturesGridViewAdapter;
import com.welvemex.movie.bean.FilmBean;
import com.welvemex.movie.bean.FilmPicturesBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 *         FilmDetailActivity 电影明细界面
 * 
 */
public class FilmDetailActivity extends BaseActivity {
	
	/**
	 * Used both as the log tag and as the page name reported to Umeng in onResume and onPause.
	 */
	private final String TAG = FilmDetailActivity.class.getSimpleName();
	/**关闭**/
	private ImageView close_Iv;
	/**封面**/
	private ImageView front_img_Iv;
	/**影片名**/
	private TextView film_name_Tv;
	/**平均分**/
	private TextView average_degree_Tv;
	/**导演**/
	private TextView directors_Tv;
	/**主演**/
	private TextView main_actors_Tv;
	/**时长**/
	private TextView duration_Tv;
	/**语言**/
	private TextView language_Tv;
	/**影片简介**/
	private Button film_desc_Btn;
	/**影片图片**/
	private Button film_pictures_Btn;
	/**影片简介内容**/
	private TextView film_desc_Tv;
	/**影片图片列表展示**/
	private MyGridView film_pictures_Gv;
	/**立即订票（即将上映）**/
	private Button immediately_booking_Btn;
	/**影片图片GridView适配器**/
	private FilmPicturesGridViewAdapter adapter;
	
	/**封面**/
	private String frontImg = "";
	/**影片名**/
	private String filmName = "";
	/**平均分**/
	private String averageDegree = "";
	/**导演**/
	private String directors = "";
	/**主演**/
	private String mainActors = "";
	/**时长**/
	private String duration = "";
	/**语言**/
	private String language = "";
	/**影片简介**/
	private String filmDesc = "";
	/** 影片编号 **/
	private String filmNo = "";
	/**立即订票所需要的参数：是否支持使用红包**/
	private String isSupportRed = "";

	/**
	 * The order matters: setListener and init both dereference the view fields, so findViewById
	 * must run first or they throw a NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_detail);
		findViewById();
		setListener();
		init();
	}

	/**
	 * Pairs with onPause so that Umeng records one page session under TAG for each time the screen
	 * is visible.
	 */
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
		close_Iv = (ImageView) findViewById(R.id.close_Iv);
		front_img_Iv = (ImageView) findViewById(R.id.front_img_Iv);
		film_name_Tv = (TextView) findViewById(R.id.film_name_Tv);
		average_degree_Tv = (TextView) findViewById(R.id.average_degree_Tv);
		directors_Tv = (TextView) findViewById(R.id.directors_Tv);
		main_actors_Tv = (TextView) findViewById(R.id.main_actors_Tv);
		duration_Tv = (TextView) findViewById(R.id.duration_Tv);
		language_Tv = (TextView) findViewById(R.id.language_Tv);
		film_desc_Btn = (Button) findViewById(R.id.film_desc_Btn);
		film_pictures_Btn = (Button) findViewById(R.id.film_pictures_Btn);
		film_desc_Tv = (TextView) findViewById(R.id.film_desc_Tv);
		film_pictures_Gv = (MyGridView) findViewById(R.id.film_pictures_Gv);
		immediately_booking_Btn = (Button) findViewById(R.id.immediately_booking_Btn);
	}

	@Override
	protected void setListener() {
		// 关闭
		close_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 影片简介
		film_desc_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tabs are switched with INVISIBLE rather than GONE, so the hidden pane keeps its
				// layout space and the area below does not move when tabs change.
				film_desc_Btn.setSelected(true);
				film_pictures_Btn.setSelected(false);
				film_desc_Tv.setVisibility(View.VISIBLE);
				film_pictures_Gv.setVisibility(View.INVISIBLE);
			}
		});
		// 影片图片
		film_pictures_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				film_desc_Btn.setSelected(false);
				film_pictures_Btn.setSelected(true);
				film_desc_Tv.setVisibility(View.INVISIBLE);
				film_pictures_Gv.setVisibility(View.VISIBLE);
			}
		});
		// 立即订票（即将上映）
		immediately_booking_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until processFilmDetail runs, these fields are all "", so tapping before the
				// reply arrives does nothing. filmNo and isSupportRed are not checked and are
				// forwarded as they are. When type is 36, init has already disabled the button, so
				// this listener never fires.
				if(!StringUtils.isBlank(filmName) && !StringUtils.isBlank(averageDegree)
						&& !StringUtils.isBlank(directors) && !StringUtils.isBlank(mainActors)
						&& !StringUtils.isBlank(duration) && !StringUtils.isBlank(language)
						&& !StringUtils.isBlank(frontImg) ) {
					// 跳到电影详情页面进行电影订票
					Intent intent = new Intent(FilmDetailActivity.this, MovieDetailActivity.class);
					intent.putExtra("movieName", filmName);
					intent.putExtra("score", averageDegree);
					intent.putExtra("director", directors);
					intent.putExtra("mainPerformer", mainActors);
					intent.putExtra("time", duration);
					intent.putExtra("language", language);
					intent.putExtra("frontImg", frontImg);
					intent.putExtra("filmNo", filmNo);
					intent.putExtra("isSupportRed", isSupportRed);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void init() {
		// Only the tab's selected state is set here; the visibility of the two panes stays as the
		// layout declares it until a tab is clicked.
		film_desc_Btn.setSelected(true);
		// The adapter starts empty and is attached before the request so that processFilmDetail
		// has a target for appendToList.
		adapter = new FilmPicturesGridViewAdapter(this);
		film_pictures_Gv.setAdapter(adapter);
		// 影片编号
		filmNo = getIntent().getStringExtra("filmNo");
		// 获取电影信息类型（是否为即将上映的电影）
		int type = getIntent().getIntExtra("type", -1);
		// The default of -1 covers a missing extra, so only an explicit type of 36 swaps the
		// background, relabels the button and disables booking.
		if(type == 36) {
			immediately_booking_Btn.setBackgroundResource(R.drawable.btn_upcoming_film);
			immediately_booking_Btn.setEnabled(false);
			immediately_booking_Btn.setText("即将上映");
		}
		// 请求电影信息
		if (!StringUtils.isBlank(filmNo)) {
			requestFilmDetail(filmNo);
		}
	}

	/**
	 * 单个影片明细信息请求
	 * @param filmNo 影片编号
	 */
	private void requestFilmDetail(String filmNo) {
		// This fixed flag is passed with filmNo to the parameter helper, which builds the query
		// map for the detail endpoint.
		String isParater = "1";
		HashMap<String, String> params = RequestParamsHelper.getFilmDetailParams(filmNo, isParater);
		EncryptGetRequest req = new EncryptGetRequest("http://api.dld.example/?act=movie&op=get_film_detail", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.i(TAG, "response:"+response);
				// A null reply is dropped without any message. Only a Volley error reaches the
				// toast below.
				if (null != response) {
					
					// The reply goes straight to the parser; no status field is checked here,
					// unlike the order request in GroupTicketDetail.
					FilmBean filmBean = FilmBean.parseFilmDetail(response);
					
					LogUtils.i(TAG, "FilmBean===>" + filmBean.toString());
					
					processFilmDetail(filmBean);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures end here, and the fields stay "", which keeps the booking
				// button inert.
				dismissProgressDialog();
				LogUtils.e(TAG, "VolleyError: " + error);
				ToastUtils.showOnceLongToast(FilmDetailActivity.this, getResources().getString(R.string.network_error));
			}
		});
		// Add the request to the RequestQueue.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	/**
	 * 处理服务器返回的影片明细
	 * @param filmBean
	 */
	private void processFilmDetail(FilmBean filmBean) {
		// These assignments overwrite the "" defaults, and the booking listener reads them later,
		// so the data passed to MovieDetailActivity is whatever the server returned.
		frontImg = filmBean.getFrontImg();
		filmName = filmBean.getFilmName();
		averageDegree = filmBean.getAverageDegree();
		directors = filmBean.getDirectors();
		mainActors = filmBean.getMainActors();
		duration = filmBean.getDuration();
		language = filmBean.getLanguage();
		filmDesc = filmBean.getFilmDesc();
		isSupportRed = filmBean.getIsSupportRed();
		// 电影封面
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// 设置默认显示的图像
		bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		// The same placeholder drawable is shown while loading and when loading fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the cover's
		// memory but drops transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// With a blank URL, display is never called, and the ImageView keeps whatever the layout
		// gave it.
		if(!StringUtils.isBlank(frontImg)) {
			bitmapUtils.display(front_img_Iv, frontImg);
		} 
		// 电影名称
		if(!StringUtils.isBlank(filmName)) {
			// Each text is set only when non-blank, so a missing value leaves the layout's text in
			// place rather than clearing it.
			film_name_Tv.setText(filmName);
		}
		// 电影平均分 
		if(!StringUtils.isBlank(averageDegree)) {
			average_degree_Tv.setText(averageDegree);
		}
		// 导演
		if(!StringUtils.isBlank(directors)) {
			directors_Tv.setText(directors);
		}
		// 主演
		if(!StringUtils.isBlank(mainActors)) {
			main_actors_Tv.setText(mainActors);
		}
		// 时长
		if(!StringUtils.isBlank(duration)) {
			duration_Tv.setText(duration);
		}
		// 语言
		if(!StringUtils.isBlank(language)) {
			language_Tv.setText(language);
		}
		// 电影简介
		if(!StringUtils.isBlank(filmDesc)) {
			film_desc_Tv.setText(filmDesc);
		}
		// 添加影片图片
		List<FilmPicturesBean> mFilmPicturesBeanList = filmBean.getFilmPicturesBeanList();
		// Pictures are appended, not replaced. Since init requests the detail only once, the grid
		// is filled once.
		if(mFilmPicturesBeanList != null && mFilmPicturesBeanList.size() > 0) {
			adapter.appendToList(mFilmPicturesBeanList);
		}
	}
}
