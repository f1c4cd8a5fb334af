/*
 * Shows one cinema's detail page and its ticket and showtime sections, all loaded over the
 * network. init reads the area, cinema, sell-flag and film identifiers from the launching Intent
 * and requests the cinema detail. Only a parsed detail response starts the ticket-list and
 * film-list requests, and the sell flag decides which of the two run. Choosing a poster in the
 * gallery sets filmNo and fetches that film's showtimes, cached per film number, and the three
 * date buttons then swap the show list between the day lists that processShowtimeCinemaFilm fills.
 * Each section shows a disabled wait text while loading and an enabled reload text after a network
 * error.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ant.liao.GifView;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.DateUtil;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.CinemaDetailPopupWindow;
import com.welvemex.common.view.MyGallery;
import com.welvemex.common.view.MyListView;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.adapter.CommTicketsAdapter;
import com.welvemex.movie.adapter.FilmAdapter;
import com.welvemex.movie.adapter.FilmShowAdapter;
import com.welvemex.movie.bean.CinemaBean;
import com.welvemex.movie.bean.FilmBean;
import com.welvemex.movie.bean.TicketBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 影院详情页面
 */
public class CinemaDetailActivity extends BaseActivity {
	/**
	 * Serves both as the log tag and as the analytics page name given to onPageStart/onPageEnd.
	 */
	private final String TAG = CinemaDetailActivity.class.getSimpleName();

	/* 刷新和加载 */
	private LinearLayout refresh_Llyt;
	/**
	 * Shown only when the cinema detail request fails; tapping it repeats that request.
	 */
	private RelativeLayout refresh_btn_Rlyt;
	/**
	 * Loading overlay, visible only while the cinema detail request is in flight.
	 */
	private RelativeLayout loading_Rlyt;
	private GifView gifView;
	/* 影院信息 */
	private ImageView close_Iv;
	private TextView title_Tv;
	private TextView cinema_name_Tv;
	/* 影院详情 */
	private RelativeLayout cinema_details_Rlyt;
	private TextView cinema_details_Tv;
	/* 电影海报 */
	private MyGallery film_pictures_Gallery;
	/* 电影信息 */
	private RelativeLayout film_details_Rlyt;
	private TextView film_name_Tv;
	private TextView average_degree_Tv;
	/**
	 * Declared and cast as a TextView; it receives a format label such as "3D" or "IMAX" from the
	 * selected film.
	 */
	private TextView show_type_Iv;
	private TextView duration_Tv;
	/* 影院场次 */
	private LinearLayout date_Llyt;
	private Button today_Btn;
	private Button tomorrow_Btn;
	private Button day_after_tomorrow_Btn;
	private MyListView film_show_Lv;
	/* 购票 */
	private LinearLayout comm_tickets_Llyt;
	private MyListView comm_tickets_Lv;
	private LinearLayout comm_tickets_all_Llyt;
	private LinearLayout select_seat_ticket_all_Llyt;
	private LinearLayout film_show_all_Llyt;
	/**
	 * Each of these three texts has two states: disabled with a wait message while its request
	 * runs, or enabled with a reload message after a network error, when tapping it repeats the
	 * request.
	 */
	private TextView comm_tickets_reload_Tv;
	private TextView select_seat_ticket_reload_Tv;
	private TextView film_show_reload_Tv;

	private ScrollView cinema_info_Sv;
	private FilmAdapter filmPicturesAdapter;
	private FilmShowAdapter filmShowAdapter;
	private CommTicketsAdapter commTicketsAdapter;
	/**
	 * Filled only by processShowtimeCinemaFilm from the cached bean of the current film; the date
	 * buttons copy one of them into the show adapter.
	 */
	private List<FilmBean> mTodayList;
	private List<FilmBean> mTomorrowList;
	private List<FilmBean> mDayAfterTomorrowList;
	private CinemaDetailPopupWindow popupWindow;
	private CinemaBean mCinemaBean;
	/**
	 * Overwritten in init with Intent extras, which are null rather than "" when the caller did
	 * not supply them.
	 */
	private String areaNo = "";
	private String cinemaNo = "";
	private String cinemaName = "";
	/**
	 * Gates the sections: "2" or "3" enables the ticket list, "1" or "3" enables the film list;
	 * processCinemaDetail can raise it to "3".
	 */
	private String sellFlag = "";
	/**
	 * Current film; starts from the Intent, is handed to the film-list parser, changes on every
	 * gallery selection, and is compared in processShowtimeCinemaFilm to drop results for films no
	 * longer selected.
	 */
	private String filmNo = "";
	/**
	 * Static, so the value is shared across instances; init resets it to 0 and the film-list
	 * response restores the gallery to it.
	 */
	public static int selectedPosition = 0;
	/**
	 * Showtime cache keyed by film number; filled only after a successful showtime response, so
	 * revisiting a poster skips the network.
	 */
	private HashMap<String, FilmBean> mFilmBeanHashMap = new HashMap<String, FilmBean>();
	/**
	 * Latest measured height of the root layout, passed to the detail popup; stays 0 until the
	 * first pre-draw pass.
	 */
	private int activityHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);
		mFilmBeanHashMap.clear();
		// The order matters: listeners and init both use the views bound here, and init starts the
		// first request.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session and page timer; onPause ends them, so the two must stay
		// paired.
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
		refresh_Llyt = (LinearLayout) findViewById(R.id.refresh_Llyt);
		refresh_btn_Rlyt = (RelativeLayout) findViewById(R.id.refresh_btn_Rlyt);
		loading_Rlyt = (RelativeLayout) findViewById(R.id.loading_Rlyt);
		gifView = (GifView) findViewById(R.id.gifView);
		// COVER type sets how the animated loading GIF is drawn in its view.
		gifView.setGifImage(R.drawable.pull_to_refresh_header_animation);
		gifView.setGifImageType(GifView.GifImageType.COVER);
		close_Iv = (ImageView) findViewById(R.id.close_Iv);
		cinema_info_Sv = (ScrollView) findViewById(R.id.cinema_info_Sv);
		title_Tv = (TextView) findViewById(R.id.title_Tv);
		cinema_name_Tv = (TextView) findViewById(R.id.cinema_name_Tv);
		cinema_details_Tv = (TextView) findViewById(R.id.cinema_details_Tv);
		cinema_details_Rlyt = (RelativeLayout) findViewById(R.id.cinema_details_Rlyt);
		film_pictures_Gallery = (MyGallery) findViewById(R.id.film_pictures_Gallery);
		film_details_Rlyt = (RelativeLayout) findViewById(R.id.film_details_Rlyt);
		film_name_Tv = (TextView) findViewById(R.id.film_name_Tv);
		average_degree_Tv = (TextView) findViewById(R.id.average_degree_Tv);
		show_type_Iv = (TextView) findViewById(R.id.show_type_Iv);
		duration_Tv = (TextView) findViewById(R.id.duration_Tv);
		date_Llyt = (LinearLayout) findViewById(R.id.date_Llyt);
		today_Btn = (Button) findViewById(R.id.today_Btn);
		tomorrow_Btn = (Button) findViewById(R.id.tomorrow_Btn);
		day_after_tomorrow_Btn = (Button) findViewById(R.id.day_after_tomorrow_Btn);
		film_show_Lv = (MyListView) findViewById(R.id.film_show_Lv);
		// Kept unfocusable so the nested list does not take focus when filled, which could make
		// the surrounding ScrollView jump to it.
		film_show_Lv.setFocusable(false);
		comm_tickets_Llyt = (LinearLayout) findViewById(R.id.comm_tickets_Llyt);
		comm_tickets_Lv = (MyListView) findViewById(R.id.comm_tickets_Lv);
		comm_tickets_Lv.setFocusable(false);
		comm_tickets_all_Llyt = (LinearLayout) findViewById(R.id.comm_tickets_all_Llyt);
		select_seat_ticket_all_Llyt = (LinearLayout) findViewById(R.id.select_seat_ticket_all_Llyt);
		film_show_all_Llyt = (LinearLayout) findViewById(R.id.film_show_all_Llyt);
		comm_tickets_reload_Tv = (TextView) findViewById(R.id.comm_tickets_reload_Tv);
		select_seat_ticket_reload_Tv = (TextView) findViewById(R.id.select_seat_ticket_reload_Tv);
		film_show_reload_Tv = (TextView) findViewById(R.id.film_show_reload_Tv);

		// The listener is never removed, so it re-records the height before every frame; returning
		// true lets each draw go ahead.
		final View activityView = findViewById(R.id.cinema_detail_Llyt);
		ViewTreeObserver vto = activityView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				activityHeight = activityView.getMeasuredHeight();
				return true;
			}
		});

	}

	@Override
	protected void setListener() {
		close_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CinemaDetailActivity.this.finish();
			}
		});

		cinema_details_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup needs the parsed cinema bean, which stays null until a detail response
				// has been processed, so taps before that do nothing.
				if (mCinemaBean != null) {
					showCinemaDetailPopupWindow();
				}

			}

		});

		film_details_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen for the film currently chosen in the gallery, passing
				// its number and a fixed type value.
				Intent intent = new Intent(CinemaDetailActivity.this, FilmDetailActivity.class);
				intent.putExtra("filmNo", filmNo);
				intent.putExtra("type", 35);
				startActivity(intent);
			}
		});

		today_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three date buttons act as a single choice: each click selects one, clears
				// the other two and replaces the adapter's contents with that day's list.
				today_Btn.setSelected(true);
				tomorrow_Btn.setSelected(false);
				day_after_tomorrow_Btn.setSelected(false);
				filmShowAdapter.getList().clear();
				filmShowAdapter.appendToList(mTodayList);
			}
		});

		tomorrow_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				today_Btn.setSelected(false);
				tomorrow_Btn.setSelected(true);
				day_after_tomorrow_Btn.setSelected(false);
				filmShowAdapter.getList().clear();
				filmShowAdapter.appendToList(mTomorrowList);
			}
		});

		day_after_tomorrow_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				today_Btn.setSelected(false);
				tomorrow_Btn.setSelected(false);
				day_after_tomorrow_Btn.setSelected(true);
				filmShowAdapter.getList().clear();
				filmShowAdapter.appendToList(mDayAfterTomorrowList);
			}
		});

		// Selection callbacks are withheld while flinging, so a showtime request is made only for
		// the poster where the gallery stops, not for every poster passed.
		film_pictures_Gallery.setCallbackDuringFling(false);
		film_pictures_Gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stored before anything else so a later film-list reload can put the gallery back
				// on this poster.
				selectedPosition = position;
				filmPicturesAdapter.changeImage();
				FilmBean filmBean = (FilmBean) parent.getAdapter().getItem(position);
				LogUtils.i(TAG, "onItemSelected:" + filmBean.toString());
				if (filmBean != null) {
					filmNo = filmBean.getFilmNo();
					String filmName = filmBean.getFilmName();
					String averageDegree = filmBean.getAverageDegree();
					String showType = filmBean.getShowType();
					// Blank name or rating leaves the previous film's text in place rather than
					// clearing it.
					if (!StringUtils.isBlank(filmName)) {
						film_name_Tv.setText(filmName);
					}
					if (!StringUtils.isBlank(averageDegree)) {
						average_degree_Tv.setText(averageDegree);
					}
					if (!StringUtils.isBlank(showType)) {
						show_type_Iv.setVisibility(View.VISIBLE);
						String temp = "";
						// Any code other than "0" to "3" leaves the label visible but empty.
						if (showType.equals("0")) {
							temp = "2D";
						} else if (showType.equals("1")) {
							temp = "3D";
						} else if (showType.equals("2")) {
							temp = "4D";
						} else if (showType.equals("3")) {
							temp = "IMAX";
						}
						show_type_Iv.setText(temp);
					} else {
						show_type_Iv.setVisibility(View.INVISIBLE);
					}
					// Placeholder until the showtimes arrive; the adapter is emptied so the
					// previous film's shows do not stay under the new title.
					duration_Tv.setText("加载中");
					filmShowAdapter.clear();
					filmShowAdapter.setFilmName(filmName);
					requestShowtimeCinemaFilm(cinemaNo, filmBean.getFilmNo());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		comm_tickets_reload_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads use the identifiers kept from the Intent, not the method's own
				// arguments.
				requestTicketList(areaNo, cinemaNo);
			}
		});

		select_seat_ticket_reload_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestShowtimeAreaCinema(areaNo, cinemaNo);
			}
		});

		film_show_reload_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestShowtimeCinemaFilm(cinemaNo, filmNo);
			}
		});

		refresh_btn_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestCinemaDetail(cinemaNo);
			}
		});

	}

	@Override
	protected void init() {
		// Content and refresh views start hidden; requestCinemaDetail shows the loading overlay
		// and later one of the two.
		cinema_info_Sv.setVisibility(View.GONE);
		refresh_Llyt.setVisibility(View.GONE);
		film_show_reload_Tv.setVisibility(View.GONE);

		areaNo = getIntent().getStringExtra("areaNo");
		cinemaNo = getIntent().getStringExtra("cinemaNo");
		sellFlag = getIntent().getStringExtra("sellFlag");
		filmNo = getIntent().getStringExtra("filmNo");
		// Reset because the static value may still hold a position left by an earlier instance.
		selectedPosition = 0;
		// Despite the variable name the pattern is month and day with Chinese unit characters,
		// e.g. March 5 gives "03月05日", so the today button reads "03月05日今天".
		String yyyyMMddFormat = "MM月dd日";
		Date date = new Date();
		String today = DateUtil.getFormatDateTime(date, yyyyMMddFormat);
		// addDays steps from the same Date instance, so all three labels count from one moment.
		String tomorrow = DateUtil.getFormatDateTime(DateUtil.addDays(date, 1), yyyyMMddFormat);
		String day_after_tomorrow = DateUtil.getFormatDateTime(DateUtil.addDays(date, 2), yyyyMMddFormat);
		today_Btn.setText(today + "今天");
		tomorrow_Btn.setText(tomorrow + "明天");
		day_after_tomorrow_Btn.setText(day_after_tomorrow + "后天");

		// Today is the default choice; processShowtimeCinemaFilm may move the selection when today
		// has no shows.
		today_Btn.setSelected(true);
		filmPicturesAdapter = new FilmAdapter(this);
		film_pictures_Gallery.setAdapter(filmPicturesAdapter);
		filmShowAdapter = new FilmShowAdapter(this);
		film_show_Lv.setAdapter(filmShowAdapter);
		commTicketsAdapter = new CommTicketsAdapter(this);
		comm_tickets_Lv.setAdapter(commTicketsAdapter);

		// Starts the page at the top before any content arrives.
		cinema_info_Sv.smoothScrollTo(0, 0);
		requestCinemaDetail(cinemaNo);
	}

	/**
	 * 请求影院详情
	 */
	private void requestCinemaDetail(String cinemaNo) {
		// Hiding both content and refresh views first lets this method serve the first load as
		// well as the refresh button.
		refresh_Llyt.setVisibility(View.GONE);
		cinema_info_Sv.setVisibility(View.GONE);
		loading_Rlyt.setVisibility(View.VISIBLE);

		HashMap<String, String> params = RequestParamsHelper.getCinemaDetailParams(cinemaNo);
		EncryptGetRequest req = new EncryptGetRequest("http://api.movie-tickets.example/?act=movie&op=get_city_detail",
				params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				loading_Rlyt.setVisibility(View.GONE);
				cinema_info_Sv.setVisibility(View.VISIBLE);
				LogUtils.i(TAG, "response:" + response);
				// When parsing yields null, no follow-up requests start and the content area stays
				// shown without cinema data.
				if (response != null) {
					CinemaBean cinemaBean = CinemaBean.parseCinemaDetail(response);
					if (cinemaBean != null) {
						// Runs before the two follow-up requests because it may raise sellFlag to
						// "3" and gives the adapters the cinema name and numbers.
						processCinemaDetail(cinemaBean);
						requestTicketList(areaNo, cinemaNo);
						requestShowtimeAreaCinema(areaNo, cinemaNo);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading_Rlyt.setVisibility(View.GONE);
				// Failure swaps the overlay for the refresh button, which calls this method again.
				refresh_Llyt.setVisibility(View.VISIBLE);
				dismissProgressDialog();
				LogUtils.e(TAG, "VolleyError: " + error);
				ToastUtils.showOnceLongToast(CinemaDetailActivity.this, getResources().getString(
						R.string.network_error));
			}
		});

		// Queued on the application-wide request queue with this activity passed along with the
		// request.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 处理影院详情
	 */
	private void processCinemaDetail(CinemaBean cinemaBean) {
		mCinemaBean = cinemaBean;
		cinemaName = cinemaBean.getCinemaName();
		// Only a server value of "3" changes the flag; e.g. Intent "1" with server "3" turns on
		// both sections, while any other server value keeps the Intent flag.
		if (!StringUtils.isBlank(cinemaBean.getSellFlag()) && cinemaBean.getSellFlag().equals("3")) {
			sellFlag = "3";
		}
		// The adapters receive cinema name and numbers only when the name is non-blank; otherwise
		// they keep what they had.
		if (!StringUtils.isBlank(cinemaName)) {
			cinema_name_Tv.setText(cinemaName);
			filmShowAdapter.setCinemaName(cinemaName);
			filmShowAdapter.setCinemaNo(cinemaNo);
			filmShowAdapter.setCityNo(areaNo);
			commTicketsAdapter.setCinemaName(cinemaName);
			commTicketsAdapter.setCinemaNo(cinemaNo);
			commTicketsAdapter.setCityNo(areaNo);
		}
	}

	/**
	 * 购票列表
	 */
	private void requestTicketList(String areaNo, String cinemaNo) {
		// Resets the section first so a reload starts from a hidden state.
		comm_tickets_all_Llyt.setVisibility(View.GONE);
		comm_tickets_reload_Tv.setVisibility(View.GONE);

		// With any other flag no request is made and the section stays hidden.
		if (!StringUtils.isBlank(sellFlag) && (sellFlag.equals("2") || sellFlag.equals("3"))) {
			comm_tickets_reload_Tv.setVisibility(View.VISIBLE);
			comm_tickets_reload_Tv.setEnabled(false);
			comm_tickets_reload_Tv.setText(getResources().getString(R.string.comm_tickets_wait));
			HashMap<String, String> params = RequestParamsHelper.getTicketListParams(areaNo, cinemaNo);
			EncryptGetRequest req = new EncryptGetRequest(
					"http://api.movie-tickets.example/?act=movie&op=get_ticket_list", params,
					new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					comm_tickets_reload_Tv.setVisibility(View.GONE);
					dismissProgressDialog();
					LogUtils.i(TAG, "response:" + response);
					if (response != null) {
						List<TicketBean> ticketBeanList = TicketBean.parseTicketList(response);
						// Success needs the static status set by the parser to be "1" and a
						// non-empty list; otherwise the section is hidden with no reload offered.
						if (TicketBean.sta != null && TicketBean.sta.equals("1") && ticketBeanList != null
								&& ticketBeanList.size() > 0) {
							comm_tickets_all_Llyt.setVisibility(View.GONE);
							comm_tickets_all_Llyt.setVisibility(View.VISIBLE);
							// Tickets are appended to what the adapter already holds.
							commTicketsAdapter.appendToList(ticketBeanList);
						} else {
							comm_tickets_all_Llyt.setVisibility(View.GONE);
							comm_tickets_reload_Tv.setVisibility(View.GONE);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error, unlike an empty result, offers the enabled reload text.
					comm_tickets_all_Llyt.setVisibility(View.GONE);
					comm_tickets_reload_Tv.setEnabled(true);
					comm_tickets_reload_Tv.setText(getResources().getString(R.string.comm_tickets_reload));
					comm_tickets_reload_Tv.setVisibility(View.VISIBLE);
					dismissProgressDialog();
					LogUtils.e(TAG, "VolleyError: " + error);
					ToastUtils.showOnceLongToast(CinemaDetailActivity.this, getResources().getString(
							R.string.network_error));
				}
			});

			BaseApplication.getInstance().addToRequestQueue(req, this);
		}
	}

	/**
	 * 选座购票列表
	 */
	private void requestShowtimeAreaCinema(String areaNo, String cinemaNo) {
		// The film show section is hidden too, since it depends on a film chosen from the list
		// loaded here.
		select_seat_ticket_all_Llyt.setVisibility(View.GONE);
		film_show_all_Llyt.setVisibility(View.GONE);

		select_seat_ticket_reload_Tv.setVisibility(View.GONE);
		film_show_reload_Tv.setVisibility(View.GONE);

		// Requests the film list only for flag "1" or "3"; with other values the whole section
		// stays hidden.
		if (!StringUtils.isBlank(sellFlag) && (sellFlag.equals("1") || sellFlag.equals("3"))) {
			select_seat_ticket_reload_Tv.setVisibility(View.VISIBLE);
			select_seat_ticket_reload_Tv.setEnabled(false);
			select_seat_ticket_reload_Tv.setText(getResources().getString(R.string.select_seat_ticket_wait));
			HashMap<String, String> params = RequestParamsHelper.getShowtimeAreaCinemaParams(areaNo, cinemaNo);
			EncryptGetRequest req = new EncryptGetRequest(
					"http://api.movie-tickets.example/?act=movie&op=get_showtime_area_cinema", params,
					new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dismissProgressDialog();
					if (response != null) {
						// The current filmNo is passed to the parser along with the response.
						List<FilmBean> filmBeanList = FilmBean.parseFilmList(response, filmNo);
						if (FilmBean.sta != null && FilmBean.sta.equals("1") && filmBeanList != null
								&& filmBeanList.size() > 0) {
							select_seat_ticket_reload_Tv.setVisibility(View.GONE);
							select_seat_ticket_all_Llyt.setVisibility(View.VISIBLE);
							filmPicturesAdapter.appendToList(filmBeanList);
							// Restores the remembered poster; the gallery's selection listener
							// then loads that film's showtimes.
							film_pictures_Gallery.setSelection(selectedPosition);
						} else {
							// Empty or unsuccessful results hide both the film and show sections
							// without a reload option.
							select_seat_ticket_all_Llyt.setVisibility(View.GONE);
							film_show_all_Llyt.setVisibility(View.GONE);

							select_seat_ticket_reload_Tv.setVisibility(View.GONE);
							film_show_reload_Tv.setVisibility(View.GONE);
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					select_seat_ticket_all_Llyt.setVisibility(View.GONE);
					select_seat_ticket_reload_Tv.setVisibility(View.VISIBLE);
					select_seat_ticket_reload_Tv.setEnabled(true);
					select_seat_ticket_reload_Tv.setText(getResources().getString(R.string.select_seat_ticket_reload));
					dismissProgressDialog();
					LogUtils.e(TAG, "VolleyError: " + error);
					ToastUtils.showOnceLongToast(CinemaDetailActivity.this, getResources().getString(
							R.string.network_error));
				}
			});

			BaseApplication.getInstance().addToRequestQueue(req, this);
		}
	}

	/**
	 * 根据影院与电影获取场次信息
	 */
	private void requestShowtimeCinemaFilm(String cinemaNo, final String filmNo) {
		// Shows the wait text first; a cache hit replaces it at once.
		film_show_all_Llyt.setVisibility(View.GONE);
		film_show_reload_Tv.setVisibility(View.VISIBLE);
		film_show_reload_Tv.setEnabled(false);
		film_show_reload_Tv.setText(getResources().getString(R.string.film_show_wait));
		// Cache hit: the shows are displayed straight from the map with no request.
		FilmBean tempFilmBean = mFilmBeanHashMap.get(filmNo);
		if (tempFilmBean != null) {
			film_show_all_Llyt.setVisibility(View.VISIBLE);
			film_show_reload_Tv.setVisibility(View.GONE);
			processShowtimeCinemaFilm(filmNo);
		} else {

			HashMap<String, String> params = RequestParamsHelper.getShowtimeCinemaFilmParams(cinemaNo, filmNo);
			EncryptGetRequest req = new EncryptGetRequest(
					"http://api.movie-tickets.example/?act=movie&op=get_showtime_cinema_film", params,
					new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					dismissProgressDialog();
					if (response != null) {
						// Caching happens only when parsing succeeds with status "1", so failures
						// are retried on the next selection.
						FilmBean filmBean = FilmBean.parseFilmShowList(response);
						LogUtils.i(TAG, "filmBean:" + filmBean);
						if (filmBean != null && FilmBean.sta != null && FilmBean.sta.equals("1")) {
							film_show_all_Llyt.setVisibility(View.VISIBLE);
							film_show_reload_Tv.setVisibility(View.GONE);
							mFilmBeanHashMap.put(filmNo, filmBean);
							processShowtimeCinemaFilm(filmNo);
						} else {
							// An unsuccessful result hides the show section and offers no reload.
							film_show_all_Llyt.setVisibility(View.GONE);
							film_show_reload_Tv.setVisibility(View.GONE);
						}

					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network errors offer a reload, which re-requests with the current filmNo.
					film_show_all_Llyt.setVisibility(View.GONE);
					film_show_reload_Tv.setVisibility(View.VISIBLE);
					film_show_reload_Tv.setEnabled(true);
					film_show_reload_Tv.setText(getResources().getString(R.string.film_show_reload));
					dismissProgressDialog();
					LogUtils.e(TAG, "VolleyError: " + error);
					ToastUtils.showOnceLongToast(CinemaDetailActivity.this, getResources().getString(
							R.string.network_error));
				}
			});

			BaseApplication.getInstance().addToRequestQueue(req, this);
		}
	}

	/**
	 * 处理电影场次信息
	 */
	private void processShowtimeCinemaFilm(String filmNo) {
		// Ignores results for a film no longer selected: pick A then B quickly, and A's late
		// response is cached but not shown.
		if (filmNo.equals(this.filmNo)) {
			FilmBean tempFilmBean = mFilmBeanHashMap.get(filmNo);
			mTodayList = tempFilmBean.getTodayList();
			mTomorrowList = tempFilmBean.getTomorrowList();
			mDayAfterTomorrowList = tempFilmBean.getDayAfterTomorrowList();
			// The first non-empty day wins; e.g. today 0 shows, tomorrow 4, day after 2: today's
			// button hides, tomorrow's is selected and its 4 shows load, and the day-after button
			// stays visible but unselected.
			filmShowAdapter.clear();
			if (mTodayList.size() > 0) {
				today_Btn.setVisibility(View.VISIBLE);
				today_Btn.setSelected(true);
				tomorrow_Btn.setSelected(false);
				day_after_tomorrow_Btn.setSelected(false);
				// Duration is read from the first show of the chosen day and shown in minutes; a
				// blank value leaves the placeholder text.
				String duration = mTodayList.get(0).getDuration();
				if (!StringUtils.isBlank(duration)) {
					duration_Tv.setText(duration + "分钟");
				}
				filmShowAdapter.appendToList(mTodayList);
				filmShowAdapter.setFilmNo(filmNo);
			} else {
				today_Btn.setVisibility(View.GONE);
			}
			if (mTomorrowList.size() > 0) {
				tomorrow_Btn.setVisibility(View.VISIBLE);
				// Tomorrow loads only when today has nothing.
				if (mTodayList.size() <= 0) {
					tomorrow_Btn.setSelected(true);
					day_after_tomorrow_Btn.setSelected(false);
					String duration = mTomorrowList.get(0).getDuration();
					if (!StringUtils.isBlank(duration)) {
						duration_Tv.setText(duration + "分钟");
					}
					filmShowAdapter.appendToList(mTomorrowList);
					filmShowAdapter.setFilmNo(filmNo);
				}
			} else {
				tomorrow_Btn.setVisibility(View.GONE);
			}
			if (mDayAfterTomorrowList.size() > 0) {
				day_after_tomorrow_Btn.setVisibility(View.VISIBLE);
				// The day after loads only when both earlier days are empty.
				if (mTodayList.size() <= 0 && mTomorrowList.size() <= 0) {
					day_after_tomorrow_Btn.setSelected(true);
					String duration = mDayAfterTomorrowList.get(0).getDuration();
					if (!StringUtils.isBlank(duration)) {
						duration_Tv.setText(duration + "分钟");
					}
					filmShowAdapter.appendToList(mDayAfterTomorrowList);
					filmShowAdapter.setFilmNo(filmNo);
				}
			} else {
				day_after_tomorrow_Btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示影院详情
	 */
	private void showCinemaDetailPopupWindow() {
		// A new popup is built on every tap, sized with the latest height recorded by the pre-draw
		// listener and anchored at the bottom centre.
		popupWindow = new CinemaDetailPopupWindow(this, mCinemaBean, activityHeight);
		popupWindow.showAtLocation(cinema_details_Rlyt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
