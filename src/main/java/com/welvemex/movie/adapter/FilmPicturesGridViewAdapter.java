/*
 * Fills one grid cell per FilmPicturesBean with the still image at its picture URL, falling back
 * to a placeholder when the URL is blank. The image loader is a static field, and each constructor
 * call replaces it with a new instance built on that adapter's context, so all instances share
 * whichever loader was created last.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.FilmPicturesBean;

public class FilmPicturesGridViewAdapter extends AdapterBase<FilmPicturesBean> {

    private Context mContext;
    
    /** 电影剧照图片的显示工具*/
    public static BitmapUtils bitmapUtils;

    public FilmPicturesGridViewAdapter(Context mContext) {
        this.mContext = mContext;
        // Assigning the static field here overwrites any loader created by an earlier instance of
        // this adapter.
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh cell inflates the layout once and stores its holder in the tag; a recycled cell
        // just reads the holder back.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_film_pictures, null);
            holder.image_Iv = (ImageView) convertView.findViewById(R.id.image_Iv);
            
            convertView.setTag(holder);//设置TAG
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FilmPicturesBean filmPicturesBean = getList().get(position);
        final String pictureUrl = filmPicturesBean.getPictureUrl();
        
        // 电影剧照图片的显示
        if (!StringUtils.isBlank(pictureUrl)) {
              bitmapUtils.display(holder.image_Iv, pictureUrl);
        } else {
              holder.image_Iv.setImageResource(R.drawable.shoplistpic);
        }
        
        return convertView;
    }
    
    class ViewHolder {
    	/** 电影剧照*/
        ImageView image_Iv;
    }
}
