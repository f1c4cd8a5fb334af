/*
 * Shows one film's details: the film number and IsParater flag read from the launching intent are
 * sent in an encrypted GET request, and the parsed MovieListDetailBean fills the text views,
 * poster and showing-state buttons. Views must be bound by findViewById before setListener and
 * init run, since both use those fields, and init must run before any request because it loads the
 * values the request sends. Two tab buttons switch between the description and picture panels by
 * toggling visibility and selected state. A failed request only logs and shows a network-error
 * toast.
 */
package com.welvemex.movie.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.MyGridView;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.adapter.MovieListDetailGridViewAdapter;
import com.welvemex.movie.bean.MovieListDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 电影详情
 */
public class MovieListDetail extends BaseActivity{
	
	/**
	 * Log tag used by the error listener when a request fails.
	 */
	private static final String TAG = MovieListDetail.class.getSimpleName();
    
	private String mfilmNo;
	/**
	 * Taken from the intent extra "IsParater", 0 when absent, and sent as the "isParater" request
	 * parameter.
	 */
	private Integer IsParater;
	
    LinearLayout movie_desc_Llyt;
    LinearLayout movie_picture_Llyt;
    Button movie_desc_Btn,movie_picture_Btn;
    /**返回键*/
    private ImageView back_Iv;
    
    TextView movie_name_title_Tv;//电影名
    /** 影片导演 */
    TextView movie_director_Tv;//导演
    /** 影片评分 */
    TextView movie_averagedegree_Tv;//评分
    /** 主演 */
    TextView movie_mainactor_Tv;
    /** 上映时长 */
	TextView movie_duration_Tv;
    /** 语言 */
    TextView movie_language_Tv;
    /** 影片简介 */
    TextView movie_desc_Tv;
    /** 电影图片  */
	ImageView movielist_detail_logo_Iv;
	/** 正在上映按钮 */
	Button hot_film_Btn;
	/** 即将上映按钮 */
	Button upcoming_film_Btn;
	GridView gridview;
	private MovieListDetailGridViewAdapter mGridViewAdapter;
	
	private MyGridView movie_pictures_Gv;
	
	  /**
	   * Static, so one loader is shared by every instance of this activity; processMovieListDetail
	   * replaces it with a new one each time a poster URL is present.
	   */
	  public static BitmapUtils bitmapUtils;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_movie_list_detail);
		
		// Order matters: setListener and init dereference the views bound here, and
		// requestMovieListDetail must follow init, which loads mfilmNo and IsParater from the
		// intent.
		findViewById ();
		setListener ();
        init();
        requestMovieListDetail(mfilmNo);
		
	}
	
	@Override
	protected void findViewById() {
		movie_desc_Llyt = (LinearLayout) findViewById(R.id.movie_desc_Llyt);//详情
		movie_picture_Llyt = (LinearLayout)findViewById(R.id.movie_picture_Llyt);//图片
		gridview = (GridView) findViewById(R.id.gridview);
		
		movie_name_title_Tv = (TextView) findViewById(R.id.moviename_title_Tv);//电影名称
	    movie_director_Tv = (TextView) findViewById(R.id.movie_director_Tv);//导演
	    movie_averagedegree_Tv = (TextView) findViewById(R.id.movie_averagedegree_Tv);//评分
	    movie_mainactor_Tv = (TextView)findViewById(R.id.movie_mainactor_Tv);//主演
	    movie_duration_Tv = (TextView) findViewById(R.id.movie_duration_Tv);//时长
	    movie_language_Tv = (TextView)findViewById (R.id.movie_language_Tv);//语言
	    movie_desc_Tv = (TextView)findViewById (R.id.movie_desc_Tv);//影片描述
	    movielist_detail_logo_Iv = (ImageView)findViewById (R.id.movielist_detail_logo_Iv);//电影海报
	    
	    hot_film_Btn = (Button) findViewById (R.id.hot_film_Btn);//正在上映
	    upcoming_film_Btn = (Button)findViewById(R.id.upcoming_film_Btn);//即将上映
	    
	    movie_desc_Btn = (Button)findViewById(R.id.movie_desc_Btn);//简介
	    movie_picture_Btn = (Button)findViewById(R.id.movie_picture_Btn);//图集
	    
	    back_Iv = (ImageView)findViewById(R.id.back_Iv);
	    
	    // Makes the description text scrollable within the view's own bounds.
	    movie_desc_Tv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	
	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The two tab buttons are mutually exclusive: each shows its own panel, hides the other
		// and moves the selected state to itself.
		movie_desc_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movie_desc_Llyt.setVisibility(View.VISIBLE);
				movie_picture_Llyt.setVisibility(View.GONE);
				movie_desc_Btn.setSelected(true);
				movie_picture_Btn.setSelected(false);
			}
		});
		movie_picture_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movie_desc_Llyt.setVisibility(View.GONE);
				movie_picture_Llyt.setVisibility(View.VISIBLE);
				movie_desc_Btn.setSelected(false);
				movie_picture_Btn.setSelected(true);
			}
		});
	}

	@Override
	protected void init() {
		// 设置默认选择
		movie_desc_Btn.setSelected(true);
		movie_desc_Llyt.setVisibility(View.VISIBLE);
		
		// The adapter is attached here empty; nothing in this class fills it.
		mGridViewAdapter = new MovieListDetailGridViewAdapter(this);
		gridview.setAdapter(mGridViewAdapter);
		// 从电影列表页面传过来参数
		mfilmNo = getIntent().getStringExtra("filmNo");
		IsParater = getIntent().getIntExtra("IsParater",0);
		requestMovieListDetail(mfilmNo);
		
	}
	
	/**
	 * Builds the query from filmNo and IsParater; a null filmNo goes into the map as is. The
	 * request is queued on the shared BaseApplication queue with this activity passed along, and
	 * Volley later calls one of the two listeners.
	 */
	private void requestMovieListDetail(String filmNo){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmNo", filmNo);
        params.put("isParater", String.valueOf(IsParater));
        EncryptGetRequest reqGet = new EncryptGetRequest("http://api.cinema-app.example/?act=movie&op=get_film_detail", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("requestMovieListDetail", "response:" + response);
                        if (response != null) {
                            try {
                                // Any exception from parsing, from filling the views or from
                                // reading "data" is caught and only printed, so views set before
                                // the failure keep their new text.
                                MovieListDetailBean movieListDetailBean=MovieListDetailBean.parse(response);
                                processMovieListDetail(movieListDetailBean);
                                response.getJSONObject("data");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "VolleyError: " + error);
                       
                        // The toast uses the application context and the shared network_error
                        // string.
                        ToastUtils.showOnceLongToast(MovieListDetail.this.getApplicationContext(), MovieListDetail.this.getApplicationContext().getResources().getString(R.string.network_error));
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}
	
	/**
	 * Copies bean fields into the views with Chinese labels and unit suffixes, e.g. an average
	 * degree of 8.5 shows as 评分：8.5分 and a duration of 120 as 时长：120分钟.
	 */
	private void processMovieListDetail(MovieListDetailBean movieListDetailBean){
		movie_name_title_Tv.setText(movieListDetailBean.getFilmName());
		movie_director_Tv.setText("导演："+movieListDetailBean.getDirectors());
		movie_averagedegree_Tv.setText("评分："+movieListDetailBean.getAverageDegree()+"分");
		movie_mainactor_Tv.setText("主演："+movieListDetailBean.getMainActors());
		movie_duration_Tv.setText("时长："+movieListDetailBean.getDuration()+"分钟");
		movie_language_Tv.setText("语种："+movieListDetailBean.getLanguage());
		movie_desc_Tv.setText(movieListDetailBean.getFilmDesc());
		
		String image = movieListDetailBean.getFrontImg();
		// A blank URL skips poster loading and leaves the layout's image; otherwise shoplistpic
		// shows while loading or after a failed load, and RGB_565 decodes at two bytes per pixel.
		if(!StringUtils.isBlank(image)){
			bitmapUtils = new BitmapUtils(getApplicationContext());
			
			bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
			
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(movielist_detail_logo_Iv,image);
		}
		// 比较日期
		SimpleDateFormat sbf = new SimpleDateFormat( "yyyy-MM-dd");
		String curDateString = sbf.format(new Date());
		String firstShowDateString = movieListDetailBean.getFirstShowDate();
		int result = curDateString.compareTo(firstShowDateString);
		if(result == 0){
			hot_film_Btn.setVisibility(View.VISIBLE);
	        upcoming_film_Btn.setVisibility(View.GONE);
		}else if(result < 0){
			hot_film_Btn.setVisibility(View.GONE);
	        upcoming_film_Btn.setVisibility(View.VISIBLE);
		}else{
			hot_film_Btn.setVisibility(View.VISIBLE);
	        upcoming_film_Btn.setVisibility(View.GONE);
		}
	}
	
}
