/*
 * Shows hot and upcoming films as two pull-to-refresh lists, of which only one is visible at a
 * time, toggled by two buttons. A pull-down refresh on either list sends a Volley GET for the
 * current cityCode, parses the JSON into MovieListBean items, and hands them to
 * processHotMovieList or processUpComingMovieList, which fill the adapter or show a no-data or
 * network-error state. cityCode is read from preferences in init and replaced by the city-change
 * observer, which refreshes both lists. Tapping an item opens FilmDetailActivity with the film
 * number and a type code. onResume and onPause report page start and end to MobclickAgent under
 * TAG.
 */
package com.welvemex.movie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.FilmDetailActivity;
import com.welvemex.movie.activity.MovieActivity;
import com.welvemex.movie.adapter.HotFilmListAdapter;
import com.welvemex.movie.adapter.UpComingListAdapter;
import com.welvemex.movie.bean.MovieListBean;
import com.welvemex.movie.city.SelectMovieCityActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MovieListFragment extends BaseFragment {

    /**
     * Used both as the log tag and as the page name given to MobclickAgent, so onPageStart and
     * onPageEnd use the same name.
     */
    private String TAG = MovieListFragment.class.getSimpleName();

    private View layoutView;
    private MovieActivity mActivity;
    private RelativeLayout movie_list_Rlyt;
    private Button hot_film_Btn,upcoming_Btn;
    private PullToRefreshListView upcoming_Lv;
    private PullToRefreshListView hot_film_Lv;
    private ListView mUpComingListView;
    private ListView mHotFilmListView;
    private UpComingListAdapter upComingListAdapter;
    private HotFilmListAdapter hotFilmListAdapter;

    //影片类型
    private int type = 35;
    /**
     * Sent as the area number on every list request. It starts empty, is loaded from preferences
     * in init, and is overwritten by the city observer only when a different id arrives.
     */
    private String cityCode = "";
    private String cityName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MovieActivity) getActivity();
        // The view is inflated and wired only on the first call. Later calls reuse the view, both
        // adapters and any loaded data, and only register the city observer again.
        if (null == layoutView) {
            layoutView = inflater.inflate(R.layout.fragment_movie_list, container,
                    false);
            findViewById();
            setListener();
            init();
            initListView();
        } else {
            SelectMovieCityActivity.registObserver(mNotifyChangeObserver);
        }

        // The cached view may still belong to the previous container, and a View can have only one
        // parent. It is detached here so the new container can add it.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }

        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period of this fragment is reported
        // once.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);

    }

    @Override
    protected void findViewById(){

        movie_list_Rlyt=(RelativeLayout) layoutView.findViewById(R.id.movie_list_Rlyt);
        hot_film_Btn=(Button) layoutView.findViewById(R.id.hot_film_Btn);
        // Start with the hot list selected. This matches the default type of 35 and the visibility
        // that initListView sets.
        hot_film_Btn.setSelected(true);
        upcoming_Btn=(Button) layoutView.findViewById(R.id.upcoming_Btn);
        upcoming_Btn.setSelected(false);
        upcoming_Lv = (PullToRefreshListView) layoutView.findViewById(R.id.upcoming_Lv);
        // Loading by pulling up is off and scroll loading is on. Both onPullUpToRefresh bodies are
        // empty, so loading more from the bottom requests nothing.
        upcoming_Lv.setPullLoadEnabled(false);
        upcoming_Lv.setScrollLoadEnabled(true);
        hot_film_Lv = (PullToRefreshListView) layoutView.findViewById(R.id.hot_film_Lv);
        hot_film_Lv.setPullLoadEnabled(false);
        hot_film_Lv.setScrollLoadEnabled(true);

    }

    @Override
    protected void setListener(){
        hot_film_Btn.setOnClickListener(movie_listOnClickListener);
        upcoming_Btn.setOnClickListener(movie_listOnClickListener);
        // Item clicks go to the inner ListView, while refresh callbacks go to the
        // PullToRefreshListView wrapper.
        upcoming_Lv.getRefreshableView().setOnItemClickListener(upcoming_LvOnItemClickListener);
        upcoming_Lv.setOnRefreshListener(upcoming_LvOnRefreshListener);

        hot_film_Lv.getRefreshableView().setOnItemClickListener(hot_film_LvOnItemClickListener);
        hot_film_Lv.setOnRefreshListener(hot_film_LvOnRefreshListener);
    }

    @Override
    protected void init() {
        // Registered together with the cached view, and again in onCreateView whenever the cached
        // view is reused. It is removed in onDestroyView.
        SelectMovieCityActivity.registObserver(mNotifyChangeObserver);
        // These two preference keys hold the last chosen city code and name, and both are read on
        // first view creation.
        cityCode = PreferencesUtils.getString(mActivity,"movie_city_key");
        cityName = PreferencesUtils.getString(mActivity,"movie_city_name");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SelectMovieCityActivity.unregistObserver(mNotifyChangeObserver);
    }

    private void initListView(){

        //热门电影
        mHotFilmListView = hot_film_Lv.getRefreshableView();
        hotFilmListAdapter = new HotFilmListAdapter(mActivity);
        mHotFilmListView.setAdapter(hotFilmListAdapter);
        hot_film_Lv.setVisibility(View.VISIBLE);

        //即将上映
        mUpComingListView = upcoming_Lv.getRefreshableView();
        upComingListAdapter = new UpComingListAdapter(mActivity);
        mUpComingListView.setAdapter(upComingListAdapter);
        upcoming_Lv.setVisibility(View.GONE);

        // Only the hot list is loaded at startup. Its pull-down listener then calls
        // requestHotMovieData. The hidden upcoming list loads the first time its button finds the
        // adapter empty, or when the city changes.
        hot_film_Lv.doPullRefreshing(true, 300);
    }

    /**
     * 切换城市观察者
     */
    SelectMovieCityActivity.NotifyChangeObserver mNotifyChangeObserver
            = new SelectMovieCityActivity.NotifyChangeObserver() {
        @Override
        public void onChangeCity(String cityId, String cityName) {
            // The header always shows the reported city name, even when the city id has not
            // changed.
            LogUtils.i(TAG,"cityId:"+cityId+"    cityName:"+cityName+"  cityCode:"+cityCode);

            //同步显示当前城市名称
            mActivity.processSelectCityName(cityName);

            //切换城市后数据需要重新加载
            if(!cityId.equals(cityCode)){
                cityCode = cityId;
                // Any running refresh is ended first so the new doPullRefreshing starts from an
                // idle state. Both lists reload, including the hidden one.
                upcoming_Lv.onPullDownRefreshComplete();
                upcoming_Lv.onPullUpRefreshComplete();
                upcoming_Lv.doPullRefreshing(true, 300);

                hot_film_Lv.onPullDownRefreshComplete();
                hot_film_Lv.onPullUpRefreshComplete();
                hot_film_Lv.doPullRefreshing(true, 300);
            }
        }
    };

    /**
     *即将上映、热门电影
     */
    View.OnClickListener movie_listOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {//即将上映、热门电影
                case R.id.hot_film_Btn:
                    type = 35;
                    hot_film_Btn.setSelected(true);
                    upcoming_Btn.setSelected(false);
                    // The two lists swap visibility. A request is made only when the shown adapter
                    // is empty, so switching back and forth does not fetch again. For example, the
                    // first tap on upcoming with a count of 0 loads data, and later taps only
                    // switch the view.
                    upcoming_Lv.setVisibility(View.GONE);
                    hot_film_Lv.setVisibility(View.VISIBLE);
                    //列表为空时加载网络数据
                    if(hotFilmListAdapter.getCount() <= 0)
                        hot_film_Lv.doPullRefreshing(true, 300);
                    break;
                case R.id.upcoming_Btn:
                    type = 36;
                    hot_film_Btn.setSelected(false);
                    upcoming_Btn.setSelected(true);
                    upcoming_Lv.setVisibility(View.VISIBLE);
                    hot_film_Lv.setVisibility(View.GONE);
                    //列表为空时加载网络数据
                    if(upComingListAdapter.getCount() <= 0)
                        upcoming_Lv.doPullRefreshing(true, 300);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 即将上映列表条目监听器
     */
    AdapterView.OnItemClickListener upcoming_LvOnItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // If the ListView has header or footer rows, parent.getAdapter() is the wrapping
            // adapter whose positions include them, and it returns null for those rows. The null
            // check skips such taps.
            MovieListBean movieListBean = (MovieListBean) parent.getAdapter().getItem(position);
            LogUtils.i(TAG," movieListBean:"+movieListBean);
            if(movieListBean != null){
                Intent intent = new Intent(mActivity,FilmDetailActivity.class);
                intent.putExtra("filmNo", movieListBean.getFilmNo());
                // Upcoming items pass 36 and hot items pass 35, the same values the two buttons
                // assign to type.
                intent.putExtra("type", 36);
                startActivity(intent);
            }
        }
    };

    /**
     * 热门电影列表条目监听器
     */
    AdapterView.OnItemClickListener hot_film_LvOnItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MovieListBean movieListBean = (MovieListBean) parent.getAdapter().getItem(position);
            LogUtils.i(TAG," movieListBean:"+movieListBean);

            if(movieListBean != null){
                Intent intent = new Intent(mActivity,FilmDetailActivity.class);
                intent.putExtra("filmNo", movieListBean.getFilmNo());
                intent.putExtra("type", 35);
                startActivity(intent);
            }
        }
    };

    /**
     * 热门电影列表刷新控件监听器
     */
    PullToRefreshBase.OnRefreshListener<ListView> hot_film_LvOnRefreshListener
            = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //进行网络请求
            requestHotMovieData(cityCode);
        }
        // Empty, consistent with pull-up loading being disabled in findViewById.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * 即将上映的列表刷新控件监听器
     */
    PullToRefreshBase.OnRefreshListener<ListView> upcoming_LvOnRefreshListener
            = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //进行网络请求
            requestUpComingFilmData(cityCode);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    private void requestHotMovieData(String areaNo){
        // RequestParamsHelper builds the query parameters from the area number. The request is
        // then queued on the application-wide queue with this fragment passed along.
        HashMap<String,String> params = RequestParamsHelper.getHotFilmData(areaNo);
        JsonObjectDefaultGetRequest reqGet = new JsonObjectDefaultGetRequest("http://api.movie-coupon.example/?act=movie&op=get_hot_film", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG,"response:"+response);
                        try {
                            // A null response or a parse exception clears the list and shows the
                            // no-data state.
                            if (response != null) {
                                List<MovieListBean> hotMovieBeanList = MovieListBean.parse(response);
                                processHotMovieList(hotMovieBeanList);
                            } else {
                                hotFilmListAdapter.clear();
                                hot_film_Lv.onPullDownRefreshComplete();
                                hot_film_Lv.onPullUpRefreshComplete();
                                hot_film_Lv.setNotNavilableData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hotFilmListAdapter.clear();
                            hot_film_Lv.onPullDownRefreshComplete();
                            hot_film_Lv.onPullUpRefreshComplete();
                            hot_film_Lv.setNotNavilableData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure clears the hot list, ends both refresh indicators and shows
                // the network-error state. It also shows a long toast, which the upcoming list's
                // error path does not.
                LogUtils.e(TAG, "VolleyError: " + error );
                hotFilmListAdapter.clear();
                hot_film_Lv.onPullDownRefreshComplete();
                hot_film_Lv.onPullUpRefreshComplete();
                hot_film_Lv.setNetworkError();
                ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
            }
        });
        BaseApplication.getInstance().addToRequestQueue(reqGet, this);
    }

    private void requestUpComingFilmData(String areaNo){
        // The parameters come from the same helper as the hot list. Only the endpoint and the
        // parse method differ.
        HashMap<String,String> params = RequestParamsHelper.getHotFilmData(areaNo);
        JsonObjectDefaultGetRequest reqGet = new JsonObjectDefaultGetRequest("http://api.movie-coupon.example/?act=movie&op=get_upcomming_film", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                // The upcoming response is parsed with parseUpComing instead of
                                // parse. A null response or an exception falls back to an empty
                                // list in the no-data state.
                                List<MovieListBean> upComingMovieList = MovieListBean.parseUpComing(response);
                                processUpComingMovieList(upComingMovieList);
                            } else {
                                upComingListAdapter.clear();
                                upcoming_Lv.onPullDownRefreshComplete();
                                upcoming_Lv.onPullUpRefreshComplete();
                                upcoming_Lv.setNotNavilableData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            upComingListAdapter.clear();
                            upcoming_Lv.onPullDownRefreshComplete();
                            upcoming_Lv.onPullUpRefreshComplete();
                            upcoming_Lv.setNotNavilableData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "VolleyError: " + error );
                // On failure the list is emptied and shows the network-error state, without a
                // toast.
                upComingListAdapter.clear();
                upcoming_Lv.onPullDownRefreshComplete();
                upcoming_Lv.onPullUpRefreshComplete();
                upcoming_Lv.setNetworkError();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(reqGet, this);
    }

    private void processHotMovieList(List<MovieListBean> movieBeanList){
        // Both refresh indicators are ended, and the adapter is cleared before any new items are
        // appended, so each refresh replaces the list instead of adding to it.
        hot_film_Lv.onPullDownRefreshComplete();
        hot_film_Lv.onPullUpRefreshComplete();
        hotFilmListAdapter.clear();
        // Items are shown only when the static MovieListBean.sta field is non-blank and equals
        // "1". It reads that shared field, not anything in movieBeanList. A blank or different
        // value, or an empty or null list, leaves the cleared list in the no-data state.
        if(!StringUtils.isBlank(MovieListBean.sta)&& MovieListBean.sta.equals("1")){
            if(movieBeanList != null && movieBeanList.size() > 0){
                hotFilmListAdapter.appendToList(movieBeanList);
                hot_film_Lv.getRefreshableView().setSelection(0);
                // The whole list arrives in one response, so the footer is set to no-more-data
                // right after appending, and the view scrolls back to the first row.
                hot_film_Lv.setHasNoMoreData();
            } else {
                hot_film_Lv.setNotNavilableData();
            }
        } else {
            hot_film_Lv.setNotNavilableData();
        }

    }

    /**
     * Same steps as processHotMovieList, applied to the upcoming list: end refresh, clear, check
     * MovieListBean.sta for "1", then append or show no data.
     */
    private void processUpComingMovieList(List<MovieListBean> movieBeanList){
        upcoming_Lv.onPullDownRefreshComplete();
        upcoming_Lv.onPullUpRefreshComplete();
        upComingListAdapter.clear();

        if(!StringUtils.isBlank(MovieListBean.sta)&& MovieListBean.sta.equals("1")){
            if(movieBeanList != null && movieBeanList.size() > 0){
                upComingListAdapter.appendToList(movieBeanList);
                upcoming_Lv.getRefreshableView().setSelection(0);
                upcoming_Lv.setHasNoMoreData();
            } else {
                upcoming_Lv.setNotNavilableData();
            }
        } else {
            upcoming_Lv.setNotNavilableData();
        }
    }
}
