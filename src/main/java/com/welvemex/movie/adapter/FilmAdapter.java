/*
 * Shows each FilmBean's front image in a row and marks one row as selected by showing its
 * container. The selected row is the one whose index equals the static
 * CinemaDetailActivity.selectedPosition; every other row gets INVISIBLE. To move the selection,
 * update selectedPosition and then call changeImage so that all visible rows rebind. Images load
 * through this adapter's BitmapUtils, which shows a placeholder while loading and on failure.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.CinemaDetailActivity;
import com.welvemex.movie.bean.FilmBean;

/**
 * 附近电影院里的电影适配器
 * 
 * 
 */
public class FilmAdapter extends AdapterBase<FilmBean> {

    private Context mContext;
    private BitmapUtils bitmapUtils;

    public FilmAdapter(Context context) {
        this.mContext = context;
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves the
        // memory used by these images but drops transparency.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    @Override
    public View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_film, null);
            holder = new ViewHolder();
            holder.content_Llyt = (LinearLayout) convertView.findViewById(R.id.content_Llyt);
            holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);//设置TAG
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility on every bind because a recycled row carries the state of
        // its previous position; INVISIBLE rather than GONE keeps the item's size the same.
        if (CinemaDetailActivity.selectedPosition ==  position) {  
        	holder.content_Llyt.setVisibility(View.VISIBLE);
        }else{
        	holder.content_Llyt.setVisibility(View.INVISIBLE);
        }  
        
        final FilmBean filmBean = getList().get(position);
        final String frontImage = filmBean.getFrontImg();
        
        // 电影图片的显示
        if (!StringUtils.isBlank(frontImage)) {
              bitmapUtils.display(holder.imgView, frontImage);
        } else {
              holder.imgView.setImageResource(R.drawable.shoplistpic);
        }
        
        return convertView;
    }
    
    /**
     * Rebinds every row so the shown container follows a new value of selectedPosition.
     */
    public void changeImage() {
    	notifyDataSetChanged();
    }
    
    class ViewHolder {
    	/** 底层容器控件*/
    	LinearLayout content_Llyt;
		ImageView imgView;
    }
}
