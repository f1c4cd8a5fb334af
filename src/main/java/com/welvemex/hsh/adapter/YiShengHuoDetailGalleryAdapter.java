/*
 * Feeds a Gallery with images for a list of Items, creating a new centre-cropped ImageView for
 * each position and falling back to a grey placeholder while an item's bitmap is null. The
 * constructor immediately calls LoadImage over the whole list. LoadImage normalises an index range
 * that may wrap around the list ends, stores one or two sub-ranges in the begin/end fields, and
 * starts a PicLoadTask. The task fills item.bitmap on a background thread and publishes each
 * loaded index, which triggers notifyDataSetChanged so the Gallery redraws with the real images.
 */
package com.welvemex.hsh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welvemex.common.util.BitmapLoader;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Item;

import java.util.ArrayList;

public class YiShengHuoDetailGalleryAdapter extends BaseAdapter
{
    /**
     * Range bounds written by LoadImage and read later by the background task; a second LoadImage
     * call before a task reads them replaces its range.
     */
    int begin, end, begin2, end2;
    Context context;

    Bitmap noPictureBitmap;
    ArrayList<Item> list;
    public YiShengHuoDetailGalleryAdapter(Context context,ArrayList<Item> multi_pictures){
    	super();
    	this.context=context;
    	this.list=multi_pictures;
    	noPictureBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_dld_default);
    	// With an empty list this becomes LoadImage(0, -1). Since 0 > -1, the two-segment path
    	// stores 0..-1 twice, and both loops run zero times.
    	LoadImage(0, multi_pictures.size()-1);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the Item at that position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * One params instance shared by every ImageView this adapter creates.
     */
    Gallery.LayoutParams lp = new Gallery.LayoutParams(
            Gallery.LayoutParams.FILL_PARENT,
            Gallery.LayoutParams.FILL_PARENT);
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        Item item = list.get(position);
        Bitmap displayBitmap = item.bitmap;
        
        // The placeholder is decoded from resources again on each call while the item has no
        // bitmap.
        if (displayBitmap == null)
        	displayBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.bg_gray);
        
        // convertView is ignored, so every call allocates a new ImageView.
        ImageView iv = new ImageView(this.context);
        iv.setAdjustViewBounds(true);
        iv
                .setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.FILL_PARENT,
                        Gallery.LayoutParams.FILL_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);   // 中心剪切，铺满显示区域

        // Replaces the params set just above with the shared instance; both fill the parent in
        // each direction.
        iv.setLayoutParams(lp);

        iv.setImageBitmap(displayBitmap);

        return iv;
    }

    class PicLoadTask extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            // Always loads the first range; the "type2" argument adds the second, wrapped range.
            loadImage(begin, end);
            if (params != null && params.length > 0 && "type2".equals(params[0]))
            {
                loadImage(begin2, end2);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // -1 marks a failed load. Any real index refreshes the adapter on the UI thread, once
            // per image loaded.
            if (values[0]!=-1)
                YiShengHuoDetailGalleryAdapter.this.notifyDataSetChanged();
        }

        void loadImage(int begin, int end)
        {
            // A range that leaves the list is skipped entirely, not clipped.
            if (end > list.size()-1 || begin < 0)
            {
                return;
            }
            for (int i = begin; i <= end; i++)
            {
                Item item = YiShengHuoDetailGalleryAdapter.this.list.get(i);
                // Items with no URL, or with a bitmap already set, are skipped, so loading an
                // overlapping range again does not fetch anything twice.
                if (item.imageURL != null && !"".equals(item.imageURL)
                        && item.bitmap == null)
                {
                    try
                    {
                        item.bitmap = BitmapLoader
                                .loadBitmap(item.imageURL);
                        this.publishProgress(i);
                    }
                    catch (Exception e)
                    {
                        this.publishProgress(-1);
                    }
                }
            }
        }
    }

    /**
     * Wraps indices around the list size. For example, with 10 items, (-2, 3) becomes begin 8 and
     * end 3; since 8 > 3, it loads 0..3 and 8..9. Likewise (7, 12) becomes end 2 and loads 0..2
     * and 7..9. A range that is already in order loads as one segment.
     */
    public void LoadImage(int begin, int end)
    {

        int count = this.list.size();
        if (begin < 0)
            begin = count + begin;
        if (end > count - 1)
            end = end - count;

        if (begin > end)
        {
            // 超越边界，分两段加载
            this.begin = 0;
            this.end = end;
            this.begin2 = begin;
            this.end2 = count - 1;

            PicLoadTask task = new PicLoadTask();
            task.execute("type2");
        }
        else
        {
            this.begin = begin;
            this.end = end;
            PicLoadTask task = new PicLoadTask();
            task.execute();
        }
    }

}
