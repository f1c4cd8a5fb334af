/*
 * Shows one movie's detail screen: it inflates a layout once, wires a back icon and two tab
 * buttons, and puts two child fragments in a ViewPager through MovieViewPaperAdapter. The buttons
 * move the pager, and the adapter's extra page-change listener moves the button highlight back, so
 * tabs and pages stay in step. onCreateView runs findViewById, setListener and init in that order,
 * because the later two use the views the first one finds. The inflated view is cached in
 * layoutView and reused on later onCreateView calls.
 */
package com.welvemex.movie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseFragment;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.adapter.MovieViewPaperAdapter;
import com.welvemex.ui.MainActivity;

import java.util.ArrayList;

public class MovieListDetailFragment extends BaseFragment{
    private MainActivity mActivity;
    private View layoutView;
    GridView gridview;
    LinearLayout movie_desc_Llyt,movie_picture_Llyt;
    TextView movie_name_title_Tv,movie_director_Tv,movie_averagedegree_Tv,movie_mainactor_Tv,movie_duration_Tv,movie_language_Tv,movie_desc_Tv;
    ImageView movielist_detail_logo_Iv;
    private ImageView back_Iv;
    Button hot_film_Btn,upcoming_film_Btn,movie_desc_Btn,movie_picture_Btn;
    private Integer IsParater;
    private String mfilmNo;
    private ViewPager viewpager;
    private MovieViewPaperAdapter adapter;
    public static BitmapUtils bitmapUtils ;
    /**
     * Pages handed to the adapter in init. init runs only while layoutView is still null, so later
     * onCreateView calls on the same instance do not add the two pages again.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        // The view is inflated and wired only once per fragment instance. Later calls return the
        // same view, so its listeners, pager and pages survive.
        if (null == layoutView) {
            layoutView = inflater.inflate(R.layout.item_movie_list_detail, container,
                    false);
            // This order is required: setListener and init use fields that findViewById assigns,
            // and running them earlier would hit null views.
            findViewById();
            setListener();
            init();
        }

        // A View can have only one parent, and the cached view may still be attached to the
        // previous container. Detaching it here avoids an IllegalStateException when the new
        // container adds it.
        ViewGroup parent = (ViewGroup) layoutView.getParent();
        if (parent != null) {
            parent.removeView(layoutView);
        }

        return layoutView;
    }

    @Override
    protected void findViewById() {

        movie_desc_Llyt=(LinearLayout)layoutView.findViewById(R.id.movie_desc_Llyt);
        movie_picture_Llyt=(LinearLayout)layoutView.findViewById(R.id.movie_picture_Llyt);
        gridview= (GridView) layoutView.findViewById(R.id.gridview);
        movie_name_title_Tv=(TextView) layoutView.findViewById(R.id.moviename_title_Tv);
        movie_director_Tv=(TextView) layoutView.findViewById(R.id.movie_director_Tv);
        movie_averagedegree_Tv=(TextView) layoutView.findViewById(R.id.movie_averagedegree_Tv);
        movie_mainactor_Tv=(TextView) layoutView.findViewById(R.id.movie_mainactor_Tv);
        movie_duration_Tv=(TextView) layoutView.findViewById(R.id.movie_duration_Tv);
        movie_language_Tv=(TextView) layoutView.findViewById(R.id.movie_language_Tv);
        movie_desc_Tv=(TextView) layoutView.findViewById(R.id.movie_desc_Tv);
        movielist_detail_logo_Iv=(ImageView) layoutView.findViewById(R.id.movielist_detail_logo_Iv);
        hot_film_Btn=(Button) layoutView.findViewById(R.id.hot_film_Btn);
        upcoming_film_Btn=(Button) layoutView.findViewById(R.id.upcoming_film_Btn);
        movie_desc_Btn=(Button) layoutView.findViewById(R.id.movie_desc_Btn);
        movie_picture_Btn=(Button) layoutView.findViewById(R.id.movie_picture_Btn);
        back_Iv=(ImageView) layoutView.findViewById(R.id.back_Iv);
        viewpager=(ViewPager) layoutView.findViewById(R.id.movie_container_Viewpager);

    }

    @Override
    protected void setListener(){
        back_Iv.setOnClickListener(back_IvOnClickListener );
        movie_desc_Btn.setOnClickListener(movie_BtnOnClickListener);
        movie_picture_Btn.setOnClickListener(movie_BtnOnClickListener);
    }

    @Override
    protected void init() {

        fragments.add(new UpComingFilmFragment());
        fragments.add(new TheaterListFragment());

        // Page 0 is UpComingFilmFragment and page 1 is TheaterListFragment, which matches the
        // button-to-page mapping in movie_BtnOnClickListener.
        adapter = new MovieViewPaperAdapter(getFragmentManager(), viewpager, fragments);
        adapter.setOnExtraPageChangeListener(new MovieViewPaperAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int position) {
                // Both buttons are cleared first, so positions 0 and 1 each leave exactly one
                // button selected, and any other position leaves neither selected.
                movie_desc_Btn.setSelected(false);
                movie_picture_Btn.setSelected(false);
                switch (position) {
                    case 0:
                        movie_desc_Btn.setSelected(true);
                        break;
                    case 1:
                        movie_picture_Btn.setSelected(true);
                        break;

                }
            }
        });
        viewpager.setCurrentItem(0);
        // The first button is selected directly so the starting highlight does not depend on a
        // page-change callback firing for the page that is already current.
        movie_desc_Btn.setSelected(true);
    }


    /**
     * 返回上一个界面
     */
    View.OnClickListener back_IvOnClickListener  = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This closes the whole host activity rather than popping only this fragment.
            getActivity().finish();

        }
    };

    /**
     *影片简介、剧照
     */
    View.OnClickListener movie_BtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the pager position changes here. The button highlight is left to the
            // page-change listener registered in init.
            switch (v.getId()) {
            case R.id.movie_desc_Btn:
                viewpager.setCurrentItem(0);
                break;
            case R.id.movie_picture_Btn:
                viewpager.setCurrentItem(1);
                break;

            default:
                break;
            }

        }
    };
}
