/*
 * Shows the images of one album in a grid for selecting, and reports the number selected on the
 * save label. The image list comes from the arguments under EXTRA_IMAGE_LIST, as put there by
 * ImageBucketFragment. The adapter is given mHandler, whose message 0 shows the eight-image limit
 * toast, and a TextCallback that rewrites the save label with the count. Back pops one level to
 * the bucket grid; save pops two levels, past the bucket grid as well. Before popping, both call
 * onResume on DiscountSettingUploadFragment, found by its simple class name as tag, so its
 * resume-time work runs again.
 */
package com.welvemex.issuediscount.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvemex.base.BaseFragment;
import com.welvemex.common.util.AlbumHelper;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.adapter.ImageGridAdapter;
import com.welvemex.issuediscount.bean.ImageItem;

import java.util.List;

/**
 * 
 * 图片选择界面
 */
public class PickImageBucketFragment extends BaseFragment
{

    private View layoutView;
    private TextView save_Tv;

    private GridView gridView;
    private ImageView goback_Iv;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private List<ImageItem> dataList;
    private AlbumHelper helper;
    private ImageGridAdapter adapter;// 自定义的适配器
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.d(TAG, "当前的fragment....onCreateView===" + this.toString() + "   stack===="
                        + getFragmentManager().getBackStackEntryCount());

        // The view is built only once and kept in layoutView; later calls reuse it after removing
        // it from its old parent.
        if (layoutView == null)
        {
            layoutView = inflater.inflate(R.layout.activity_image_grid_pick, container, false);
            helper = AlbumHelper.getHelper();
            helper.init(getActivity());
            findViewById();
            setListener();
            init();
            LogUtils.d(TAG, "getBackStackEntryCount()===" + getFragmentManager().getBackStackEntryCount());
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)layoutView.getParent();
        if (parent != null)
        {
            parent.removeView(layoutView);
        }

        return layoutView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void findViewById()
    {
        save_Tv = (TextView)layoutView.findViewById(R.id.save_Tv);
        gridView = (GridView)layoutView.findViewById(R.id.gridview);
        goback_Iv = (ImageView)layoutView.findViewById(R.id.goback_Iv);
    }

    @Override
    protected void setListener()
    {
        save_Tv.setOnClickListener(onclickListener);
        goback_Iv.setOnClickListener(onclickListener);

    }

    Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    Toast.makeText(getActivity(), "最多选择8张图片",
                        Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    View.OnClickListener onclickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            getFragmentManager().beginTransaction();
            Fragment currentfragment = getFragmentManager().findFragmentById(R.id.fragment_productmanager_container);
            switch (v.getId())
            {
                case R.id.goback_Iv:
                    Fragment oldfragment = getFragmentManager()
                        .findFragmentByTag(DiscountSettingUploadFragment.class.getSimpleName());
                    if (oldfragment != null)
                    {
                        // onResume is called directly on the upload fragment, outside the
                        // lifecycle, before the pop is requested.
                        oldfragment.onResume();
                    }
                    getFragmentManager().popBackStack();
                    LogUtils.d(TAG, "当前fragment==" + String.valueOf(currentfragment.getClass()));
                    break;

                case R.id.save_Tv:

                    Fragment savefragment = getFragmentManager()
                        .findFragmentByTag(DiscountSettingUploadFragment.class.getSimpleName());
                    if (savefragment != null)
                    {
                        savefragment.onResume();
                    }
                    getFragmentManager().popBackStack();
                    // Two pops remove this fragment and the ImageBucketFragment under it, since
                    // each was added with addToBackStack.
                    getFragmentManager().popBackStack();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void init()
    {
        fromFragment = getArguments().getString("fromFragment");

        // Unchecked cast: the list is expected to be the ImageItem list that ImageBucketFragment
        // stored under the same key.
        dataList = (List<ImageItem>)getArguments().getSerializable(EXTRA_IMAGE_LIST);
        // The transparent selector stops the grid from drawing its default highlight behind the
        // tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new ImageGridAdapter(getActivity(), dataList, mHandler);
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback()
        {
            public void onListen(int count)
            {
                // The label reads "完成(n)", where n is the count the adapter reports through the
                // callback.
                save_Tv.setText("完成" + "(" + count + ")");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A grid tap only redraws the cells; this listener does not change which images
                // are selected.
                adapter.notifyDataSetChanged();
            }
        });

    }

}
