/*
 * Application object holding the process-wide services: it stores itself for getInstance, sets up
 * the image loader on create, and lazily builds the Volley queue and the database pool. Both
 * network paths, Volley requests and image downloads, send their URLs through toBackend, which
 * redirects them to a server named by a system property whenever that property is set.
 */
package com.welvemex.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.db.TASQLiteDatabasePool;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.welvemex.issuediscount.bean.DiscountInfoBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用入口: 全局单例, Volley请求队列, 数据库连接池, 图片加载器初始化
 */
public class BaseApplication extends Application {

	private static final String TAG = BaseApplication.class.getSimpleName();

	/** 数据库文件名和版本 **/
	private static final String DB_NAME = "welvemex_coupon.db";
	private static final int DB_VERSION = 1;

	/**
	 * 系统属性: 设置后所有请求发往这个地址(如http://127.0.0.1:8123), 原来的主机名作为路径第一段
	 */
	public static final String BACKEND_PROPERTY = "coupon.backend";

	private static final Pattern HTTP_URL = Pattern.compile("^https?://([^/?#]+)(.*)$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static BaseApplication sInstance;

	/** 发布优惠时各设置页共用的优惠信息 **/
	public static DiscountInfoBean discountBean;

	private RequestQueue mRequestQueue;
	private TASQLiteDatabasePool mSQLiteDatabasePool;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getInstance returns null.
		sInstance = this;
		initImageLoader(this);
	}

	public static BaseApplication getInstance() {
		return sInstance;
	}

	/**
	 * 把请求地址改到系统属性coupon.backend指定的服务器:
	 * http(s)://HOST/path?query 变成 <backend>/HOST/path?query. 未设置时原样返回
	 */
	public static String toBackend(String url) {
		// Read on each call, so setting or clearing the property takes effect for the next
		// request.
		String backend = System.getProperty(BACKEND_PROPERTY);
		if (TextUtils.isEmpty(backend) || url == null) {
			return url;
		}
		Matcher m = HTTP_URL.matcher(url.trim());
		if (!m.matches()) {
			return url;
		}
		while (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		return backend + "/" + m.group(1) + m.group(2);
	}

	/** Volley请求队列, 请求地址经过toBackend **/
	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return toBackend(originalUrl);
				}
			};
			mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(rewriter));
		}
		return mRequestQueue;
	}

	/** 加入请求队列, tag为空时用TAG **/
	public <T> void addToRequestQueue(Request<T> req, Object tag) {
		// Untagged requests share TAG, so cancelPendingRequests(TAG) cancels all of them together.
		req.setTag(tag == null ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		addToRequestQueue(req, TAG);
	}

	/** 取消tag对应的未完成请求 **/
	public void cancelPendingRequests(Object tag) {
		// Before the queue exists there is nothing to cancel, and a null tag is not passed on.
		if (mRequestQueue != null && tag != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/** 数据库连接池 **/
	public synchronized TASQLiteDatabasePool getSQLiteDatabasePool() {
		if (mSQLiteDatabasePool == null) {
			mSQLiteDatabasePool = new TASQLiteDatabasePool(this, DB_NAME, DB_VERSION);
		}
		return mSQLiteDatabasePool;
	}

	/** 初始化Universal Image Loader, 网络图片地址经过toBackend **/
	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected HttpURLConnection createConnection(String url, Object extra)
							throws IOException {
						// Each network image URL is rewritten just before its connection is
						// opened.
						return super.createConnection(toBackend(url), extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
	}
}
