/*
 * Feeds a Gallery with one ImageView per Item, downloading missing bitmaps on an AsyncTask started
 * from the constructor. Each downloaded bitmap is written into its Item and the task refreshes the
 * gallery as it goes; getView shows a gray placeholder until then. Bitmaps are cached by URL in a
 * static map of soft references shared by every instance and passed to ImageUtil.saveImage.
 */
package com.welvemex.mall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welvemex.common.util.ImageUtil;
import com.welvemex.common.util.Item;
import com.welvemex.coupon.activity.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

//使用后台多线程和异步通知UI线程提高性能
public class MallGoodsGralleyAdapter extends BaseAdapter {
	/**
	 * Bounds of the range the task loads; begin2 and end2 are only used for the second half of a
	 * wrapped range.
	 */
	int begin, end;
	int begin2, end2;
	Bitmap noPictureBitmap;
	ArrayList<Item> list;
	/**
	 * Soft references let the garbage collector reclaim cached bitmaps under memory pressure; a
	 * reclaimed entry then reads as null and is downloaded again.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();
	Context context;
	Gallery.LayoutParams lp = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	public MallGoodsGralleyAdapter(Context context, ArrayList<Item> list) {
		this.context = context;
		this.list = list;
		Resources res = context.getResources();
		noPictureBitmap = BitmapFactory.decodeResource(res,
				R.drawable.icon_dld_default);
		//得到图片并且存到SD卡中去
		LoadImage(0, list.size() - 1);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = list.get(position);
		Bitmap bm = item.bitmap;
		Resources r = context.getResources();
		// Items still loading fall back to bg_gray, decoded again on each call.
		if (bm == null) {
			bm = BitmapFactory.decodeResource(r, R.drawable.bg_gray);
		}
		ImageView iv = new ImageView(context);
		iv.setAdjustViewBounds(true);
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// This replaces the params set two lines above, so every view ends up with the shared lp
		// instance.
		iv.setLayoutParams(lp);
		iv.setImageBitmap(bm);

		return iv;
	}

	/**
	 * Negative starts and ends past the last index wrap around the list. For example with 5 items,
	 * LoadImage(-2, 1) turns start into 3; since 3 > 1 it loads 0..1 and then 3..4. With an empty
	 * list the constructor's call LoadImage(0, -1) leads to ranges that loadImage skips.
	 */
	public void LoadImage(int start, int end) {
		int total = list.size();
		if (start < 0)
			start += total;
		if (end > total - 1)
			end -= total;
		if (start > end) { // 采用两段加载的方式
			this.begin = 0;
			this.end = end;
			this.begin2 = start;
			this.end2 = total - 1;
			PicLoadTask task = new PicLoadTask();
			// The "type2" argument tells doInBackground to load the second range as well.
			task.execute("type2");
		} else {
			this.begin = start;
			this.end = end;
			PicLoadTask task = new PicLoadTask();
			task.execute();
		}

	}
	/**
	 * 异步加载图片类，将工作任务放到后台任务中去实现图片加载工作
	 * 
	 */
	class PicLoadTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			loadImage(begin, end);
			if (params != null && params.length > 0
					&& "type2".equals(params[0])) {
				loadImage(begin2, end2);
			}
			return null;
		}

		protected void onProgressUpdate(Integer... pos) {
			// -1 marks a thrown failure and skips the refresh; any other index redraws the whole
			// gallery.
			if (pos[0] != -1) {
				notifyDataSetChanged();
			}
		}

		void loadImage(int start, int end) {
			// Out-of-range bounds make the whole range a no-op rather than being clamped.
			if (end > list.size() - 1 || start < 0) {
				return;
			}
			Item item;
			for (int i = start; i <= end; i++) {
				item = list.get(i);
				if (item.imageURL == null || "".equals(item.imageURL))
					continue;
				// Items that already hold a bitmap are not fetched again.
				if (item.bitmap == null) {
					try {
						item.bitmap = loadBitmap(item.imageURL);
						// loadNetBitmap returns null instead of throwing on a failed download, so
						// this path also runs for a null bitmap.
						publishProgress(i);
					} catch (Exception e) {
						publishProgress(-1);
					}

				}
			}
		}
	}
	/**
	 * 通过图片的url地址来生成一个Bitmap，先查缓存，没有再从网络加载。
	 * @param imageURL 图片的URL地址
	 * @return 返回的bitmap
	 */
	public static Bitmap loadBitmap(String imageURL) {
		Bitmap bitmap = null;
		if (imageURL != null && !imageURL.equals("") && imageURL.trim().length() > 0) {
			// 先通过缓存处理一下
			if (imageCache.size() > 0) {
				if (imageCache.containsKey(imageURL)) {
					SoftReference<Bitmap> reference = imageCache.get(imageURL);
					bitmap = reference.get();
				}
			}
			if (bitmap == null) {
				bitmap = loadNetBitmap(imageURL);
				if (bitmap != null) {
					// Only non-null results are cached and saved, so a failed URL is retried on
					// the next call.
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
					ImageUtil.saveImage(imageURL, bitmap);
				}
			}

		}
		return bitmap;
	}
	private static Bitmap loadNetBitmap(String imageURL) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL url = new URL(imageURL);
			URLConnection conn = url.openConnection();
			is = (InputStream) conn.getContent();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			// Any exception leaves bitmap null; the finally block closes the stream either way.
			bitmap = BitmapFactory.decodeStream(is, null, opt);

		} catch (Exception ex) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Opens an HttpURLConnection with a 6000 ms connect timeout and caching off, decodes the
	 * stream with default options, and returns null after printing the stack trace on any failure.
	 */
	public static Bitmap getHttpBitmap(String url) {  
		  URL myFileURL;  
		  Bitmap bitmap=null;  
		  try{ 
		   myFileURL = new URL("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=%E5%9B%BE%E7%89%87&step_word=&pn=5&spn=0&di=168882514130&pi=&rn=1&tn=baiduimagedetail&is=&istype=0&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=undefined&cs=3965306929%2C1867766385&os=1446440574%2C1956156783&simid=3449706908%2C161965157&adpicid=0&ln=1000&fr=ala&fmq=1451209692886_R&ic=undefined&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=0&objurl=http%3A%2F%2Fbaike.soso.com%2Fp%2F20090711%2F20090711101754-314944703.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fkwthj_z%26e3Bf5257_z%26e3Bv54AzdH3Fidmdnbbd_z%26e3Bip4%3Ffr%3Dsdmdnbbn&gsm=0");
		   //打开一个网络连接（HttpURLConnection）  
		   HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();  
		   //设置超时为 6000 毫秒  
		   conn.setConnectTimeout(6000);  
		   conn.setDoInput(true);  
		   //不缓存，重新加载  
		   conn.setUseCaches(false);  
		   //连接  
		   conn.connect();  
		   //得到一个字节输入流，解析图片  
		   InputStream is=conn.getInputStream();  
		   //通过输入流，将输入流字符全部取到  
		   bitmap=BitmapFactory.decodeStream(is);  
		   is.close();  
		  }catch(Exception e){  
		         e.printStackTrace();  
		      }  
		  return bitmap;  
		} 
	
}
