/*
 * Supplies Gallery pages from a list of Items, showing each Item's bitmap, or a gray placeholder
 * until a background task fills it in. The constructor starts that task over the whole list.
 * LoadImage stores the index range in shared fields that PicLoadTask reads on its worker thread,
 * and each downloaded bitmap triggers notifyDataSetChanged so the Gallery redraws with it. A
 * static soft-reference cache and a network decoder back the separate static loadBitmap helper.
 */
package com.welvemex.common.view;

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
import com.welvemex.common.util.ImageUtil;
import com.welvemex.common.util.Item;
import com.welvemex.coupon.activity.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class BusinessDetailGalleryAdapter extends BaseAdapter {
	Context context;
	ArrayList<Item> list;
	Gallery.LayoutParams lp =  new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	Bitmap noPictureBitmap;
	/**
	 * Being static, this cache is shared by every adapter instance; the soft references let the
	 * runtime reclaim bitmaps under memory pressure.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public BusinessDetailGalleryAdapter(Context context,
			ArrayList<Item> list) {
		super();
		this.context = context;
		this.list = list;

		noPictureBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_dld_default);
		LoadImage(0, list.size()-1);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		Bitmap bitmap = item.bitmap;
		// Items that PicLoadTask has not filled yet get the gray placeholder; the next
		// notifyDataSetChanged redraws them with their real bitmap.
		if(bitmap == null){
			bitmap =  BitmapFactory.decodeResource(context.getResources(),R.drawable.bg_gray);
		}
		ImageView iv = new ImageView(context);
		iv.setAdjustViewBounds(true);
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(lp);
		iv.setImageBitmap(bitmap);

		return iv;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Accepts ranges that run past either end of the list and wraps them. With 10 items,
	 * LoadImage(-2, 3) turns begin into 8; since 8 > 3, the load splits into 0..3 and 8..9, and
	 * the "type2" argument tells the task to load the second part too. An empty list gives end -1,
	 * so both ranges are empty and nothing loads.
	 */
	public  void LoadImage(int begin,int end){
		int c = list.size();
		if(begin < 0){
			begin += c;
		}
		if(end > c-1){
			end -= c;
		}
		if(begin > end){
			this.begin = 0;
			this.end = end;
			begin2 = begin;
			end2 = c-1;
			PicLoadTask task = new PicLoadTask();
			task.execute(new String[]{"type2"});
		}else{
			this.begin = begin;
			this.end = end;
			PicLoadTask task = new PicLoadTask();
			task.execute(new String[]{});
		}
		
	}
	/**
	 * LoadImage writes these on the UI thread and the task reads them when doInBackground starts,
	 * so a later LoadImage call changes the range that a not-yet-started task will use.
	 */
	int begin,end,begin2,end2;
	/**
	 * 异步加载图片
	 */
	class PicLoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			loadImage(begin, end);
			if(params != null && params.length > 0 && "type2".equals(params[0])){
				loadImage(begin2, end2);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// loadImage publishes -1 when a download throws, so only successful loads refresh the
			// Gallery.
			if (values[0] != -1) {
				notifyDataSetChanged();
			}
		}
		
		void loadImage(int begin,int end){
			
			// Skips the whole range if it lies outside the list. Within the range it skips items
			// with no URL or with a bitmap already set, so repeated loads do not refetch them.
			if(end <= list.size()-1&&begin>=0){ //防止越界
				for (int i = begin; i <= end; i++) {
					
					Item item = list.get(i);
					
					if(item.imageURL!=null&&!"".equals(item.imageURL)&&item.bitmap==null){
					 
						try {
							item.bitmap = BitmapLoader.loadBitmap(item.imageURL);
							publishProgress(i);
						} catch (Exception e) {
							publishProgress(-1);
						}

					}
				
				}
			}
		}

	}

	
	/**
	 * 加载网络或本地图片
	 * @param imageURL
	 * @return
	 */
	public static Bitmap loadBitmap(String imageURL) {
		Bitmap bm = null;
		if (imageURL != null && !imageURL.equals("") && imageURL.trim().length() > 0) {
			
			// 首先从内存中取
			if (imageCache.size() > 0 && imageCache.containsKey(imageURL)) {
				SoftReference<Bitmap> reference = imageCache.get(imageURL);
				// Once the bitmap has been reclaimed, get() returns null, and that falls through
				// to the network fetch below.
				bm = reference.get();
			}
			
			// 从网络端取
			if (bm == null) {
				// 首先根据url取出Bitmap，
				bm = loadNetBitmap(imageURL);

				if (bm != null) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bm));
					// 保存图片
					ImageUtil.saveImage(imageURL, bm);
				} 
			}
		}
		return bm;
	}

	/**
	 * Returns null on any exception, including a malformed URL or a failed decode; the finally
	 * block closes the stream even when decoding throws. RGB_565 stores 2 bytes per pixel instead
	 * of the 4 of ARGB_8888.
	 */
	private static Bitmap loadNetBitmap(String imageURL) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageURL);
			URLConnection connection = url.openConnection();
			InputStream is = (InputStream) connection.getContent();
			try {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565; 
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(is, null, opt);
			} finally {
				is.close();
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	
}
