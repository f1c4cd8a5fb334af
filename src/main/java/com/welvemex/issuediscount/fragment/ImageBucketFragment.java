/*
 * Lists the device's image albums (buckets) in a grid and opens a PickImageBucketFragment for the
 * one tapped. AlbumHelper is set up with the activity before init runs, because init reads the
 * bucket list from it. A tap passes that bucket's image list and the fromFragment argument on to
 * the pick screen, which is added on the back stack over fragment_productmanager_container. The
 * back icon pops the stack.
 */
package com.welvemex.issuediscount.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvemex.base.BaseFragment;
import com.welvemex.common.util.AlbumHelper;
import com.welvemex.common.util.CommonClickUtils;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.adapter.ImageBucketAdapter;
import com.welvemex.issuediscount.bean.ImageBucket;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 显示所有图片分类
 */
public class ImageBucketFragment extends BaseFragment
{

    private ImageView goback_Iv;

    private View layoutView;

    private GridView gridView;

    private ImageBucketAdapter adapter;// 自定义的适配器
    private AlbumHelper helper;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Static field, so the decoded add-image bitmap is shared through the class and replaced each
     * time init runs.
     */
    public static Bitmap bimap;
    private List<ImageBucket> dataList;
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.d(TAG, "当前的fragment....onCreateView===" + this.toString() + "   stack===="
                        + getFragmentManager().getBackStackEntryCount());
        if (layoutView == null)
        {
            layoutView = inflater.inflate(R.layout.activity_image_bucket, container, false);
            helper = AlbumHelper.getHelper();
            helper.init(getActivity());

            findViewById();
            setListener();
            init();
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
    protected void findViewById()
    {
        goback_Iv = (ImageView)layoutView.findViewById(R.id.goback_Iv);
    }

    @Override
    protected void setListener()
    {
        goback_Iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getFragmentManager().popBackStack();
            }
        });

    }

    @Override
    protected void init()
    {
        // The fragment must be created with an arguments bundle; fromFragment is only passed on to
        // the pick screen.
        fromFragment = getArguments().getString("fromFragment");

        dataList = helper.getImagesBucketList(true);
        bimap =
            BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_add_image);
        gridView = (GridView)layoutView.findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(getActivity(), dataList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rapid repeated taps are ignored, so two pick fragments are not stacked from one
                // gesture.
                if (CommonClickUtils.isFastDoubleClick() == false)
                {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    PickImageBucketFragment fragment = new PickImageBucketFragment();
                    // The clicked position indexes the same list that the grid shows.
                    ImageBucket bucket = dataList.get(position);
                    // The bucket's image list goes into the bundle as a Serializable, so its
                    // runtime list type must implement Serializable or the cast fails.
                    bundle.putSerializable(EXTRA_IMAGE_LIST, (Serializable)bucket.imageList);
                    bundle.putString("fromFragment", fromFragment);
                    fragment.setArguments(bundle);

                    ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
                    // add, not replace, keeps this fragment under the pick screen, so popping once
                    // comes back to the bucket grid with its cached view.
                    ft.add(R.id.fragment_productmanager_container, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }

            }
        });

    }

}
