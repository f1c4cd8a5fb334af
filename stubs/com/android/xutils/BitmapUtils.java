// Stand-in for xUtils' BitmapUtils: loads images into views through the app's Volley queue.
package com.android.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.xutils.bitmap.BitmapCommonUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.android.xutils.bitmap.callback.BitmapLoadCallBack;
import com.android.xutils.bitmap.callback.BitmapLoadFrom;
import com.android.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.android.xutils.bitmap.core.BitmapSize;
import com.android.xutils.util.IOUtils;
import com.welvemex.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Network images go through BaseApplication's Volley queue (which sends them on to the backend set
 * by BaseApplication.toBackend, and keeps them in its disk cache); local files ("/...") and
 * "assets/..." are decoded directly. Decoded bitmaps are kept in a memory cache shared by all
 * instances. A view shows only the image of the last display() call made for it.
 */
public class BitmapUtils {

	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/** Urls fetched through Volley, so clearDiskCache can take them out of its cache. */
	private static final Set<String> sFetchedUrls = new HashSet<String>();
	/** The task each view waits for; an older task for the same view no longer reaches it. */
	private static final Map<View, BitmapLoadTask<?>> sViewTasks = new WeakHashMap<View, BitmapLoadTask<?>>();

	private final Context mContext;
	private final BitmapDisplayConfig mDefaultDisplayConfig;

	public BitmapUtils(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDefaultDisplayConfig = new BitmapDisplayConfig();
		mDefaultDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
	}

	@SuppressWarnings("deprecation")
	public BitmapUtils configDefaultLoadingImage(int resId) {
		mDefaultDisplayConfig.setLoadingDrawable(mContext.getResources().getDrawable(resId));
		return this;
	}

	@SuppressWarnings("deprecation")
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		mDefaultDisplayConfig.setLoadFailedDrawable(mContext.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		mDefaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	/** A display config with this instance's defaults, sized to the screen of the given context. */
	public BitmapDisplayConfig setBitmapDisplayConfig(Context context) {
		BitmapDisplayConfig config = mDefaultDisplayConfig.cloneNew();
		config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
		return config;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
		display(container, uri, displayConfig, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig displayConfig,
			BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		if (callBack == null) {
			callBack = new DefaultBitmapLoadCallBack<T>();
		}
		if (displayConfig == null) {
			displayConfig = mDefaultDisplayConfig.cloneNew();
		}
		BitmapLoadTask<?> old;
		synchronized (sViewTasks) {
			old = sViewTasks.remove(container);
		}
		if (old != null) {
			old.cancel();
		}
		callBack.onLoadStarted(container, uri, displayConfig);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
			return;
		}
		String key = cacheKey(uri, displayConfig);
		Bitmap cached = sMemoryCache.get(key);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, displayConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		callBack.setDrawable(container, displayConfig.getLoadingDrawable());
		BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, key, displayConfig, callBack);
		synchronized (sViewTasks) {
			sViewTasks.put(container, task);
		}
		if (uri.startsWith("/") || uri.startsWith("assets/")) {
			task.decodeLocal(mContext);
		} else {
			task.fetch();
		}
	}

	/** Drops the cached images: the memory cache, the fetched urls in Volley's disk cache and their files. */
	public void clearDiskCache() {
		sMemoryCache.evictAll();
		Set<String> urls;
		synchronized (sFetchedUrls) {
			urls = new HashSet<String>(sFetchedUrls);
			sFetchedUrls.clear();
		}
		Cache cache = BaseApplication.getInstance().getRequestQueue().getCache();
		for (String url : urls) {
			cache.remove(volleyCacheKey(url));
		}
		File[] files = getDiskCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * The image file of a uri fetched before, or null when it is not in Volley's disk cache. The
	 * cached bytes are written out to a plain file under the app's cache folder.
	 */
	public File getBitmapFileFromDiskCache(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		Cache.Entry entry = BaseApplication.getInstance().getRequestQueue().getCache().get(volleyCacheKey(uri));
		if (entry == null || entry.data == null || entry.data.length == 0) {
			return null;
		}
		File dir = getDiskCacheDir();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(entry.data);
		} catch (IOException e) {
			return null;
		} finally {
			IOUtils.closeQuietly(out);
		}
		return file;
	}

	/** The key Volley files a GET of this uri under in its cache. */
	private static String volleyCacheKey(String uri) {
		return new ImageRequest(uri, null, 0, 0, null, null).getCacheKey();
	}

	private File getDiskCacheDir() {
		return new File(mContext.getCacheDir(), "xBitmapCache");
	}

	private static String cacheKey(String uri, BitmapDisplayConfig config) {
		BitmapSize size = config.getBitmapMaxSize();
		return uri + "#" + (size == null ? "0x0" : size.getWidth() + "x" + size.getHeight()) + "#"
				+ config.getBitmapConfig();
	}

	/** One load of one uri for one view. */
	public static class BitmapLoadTask<T extends View> {

		private final T container;
		private final String uri;
		private final String key;
		private final BitmapDisplayConfig config;
		private final BitmapLoadCallBack<T> callBack;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private volatile boolean cancelled;
		private ImageRequest request;

		BitmapLoadTask(T container, String uri, String key, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
			this.container = container;
			this.uri = uri;
			this.key = key;
			this.config = config;
			this.callBack = callBack;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		void cancel() {
			cancelled = true;
			if (request != null) {
				request.cancel();
			}
		}

		/** The view this task loads into, or null once the view has moved on to another image. */
		public T getTargetContainer() {
			synchronized (sViewTasks) {
				return sViewTasks.get(container) == this ? container : null;
			}
		}

		public void updateProgress(final long total, final long current) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					T target = getTargetContainer();
					if (target != null && !cancelled) {
						callBack.onLoading(target, uri, config, total, current);
					}
				}
			});
		}

		void fetch() {
			BitmapSize size = config.getBitmapMaxSize();
			int maxWidth = size == null ? 0 : size.getWidth();
			int maxHeight = size == null ? 0 : size.getHeight();
			request = new ImageRequest(uri, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					synchronized (sFetchedUrls) {
						sFetchedUrls.add(uri);
					}
					finish(bitmap);
				}
			}, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE, config.getBitmapConfig(),
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							finish(null);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(request, this);
		}

		void decodeLocal(Context context) {
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = config.getBitmapConfig();
				if (uri.startsWith("/")) {
					bitmap = BitmapFactory.decodeFile(uri, options);
				} else {
					in = context.getAssets().open(uri.substring("assets/".length()));
					bitmap = BitmapFactory.decodeStream(in, null, options);
				}
			} catch (Exception e) {
				bitmap = null;
			} finally {
				IOUtils.closeQuietly(in);
			}
			finish(bitmap);
		}

		private void finish(Bitmap bitmap) {
			T target = getTargetContainer();
			if (cancelled || target == null) {
				return;
			}
			synchronized (sViewTasks) {
				sViewTasks.remove(target);
			}
			if (bitmap != null) {
				sMemoryCache.put(key, bitmap);
				callBack.onLoadCompleted(target, uri, bitmap, config, BitmapLoadFrom.URI);
			} else {
				callBack.onLoadFailed(target, uri, config.getLoadFailedDrawable());
			}
		}
	}
}
