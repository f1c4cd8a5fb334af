/*
 * Uploads one image to the backend as a multipart POST and returns the reply body as text.
 * uploadFile gets a decoded bitmap from Bimp and re-encodes it at full quality through
 * noCompressImage. It wraps the bytes in a part named file, using the image's file name, and posts
 * the result with a new client whose timeouts come from getHttpClient. The client's connection
 * manager is shut down when the image can't be read and after the request either finishes or
 * throws. compressImage re-encodes at falling quality until the output drops to about 100 KB.
 */
package com.welvemex.common.https;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvemex.common.util.Bimp;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientUpload {
	private static String TAG = "HttpClientUpload";
	
	/**
	 * Both timeouts are in milliseconds: 15,000 to open the connection and 45,000 to wait for
	 * data.
	 */
	private static final int REQUEST_TIMEOUT = 15 * 1000; // 设置请求超时15秒钟
	private static final int SO_TIMEOUT = 45 * 1000; // 设置等待数据超时45秒钟
	
	/**
	 * HttpPost请求，上传文件
	 * @param actionUrl 上传路径
	 * @param srcPath 要上传图片的绝对路径
	 * @return
	 */
	public static String uploadFile(String actionUrl, String srcPath) throws Exception {
		String result = null;
	
		HttpClient httpclient = getHttpClient(REQUEST_TIMEOUT, SO_TIMEOUT); 
		HttpPost httppost = new HttpPost(com.welvemex.base.BaseApplication.toBackend(actionUrl));
		
		new FileBody(new File(srcPath));
		MultipartEntity reqEntity = new MultipartEntity();
		
		// 压缩图片
		byte[] data = noCompressImage(srcPath);
		// A null result (no decoded bitmap, or a blank path) ends the upload before any request is
		// sent, and the method returns null after closing the client.
		if (data == null) {
			httpclient.getConnectionManager().shutdown();
			return null;
		}
		// The part's file name is the text after the last '/', e.g. /sdcard/pic/a.jpg gives a.jpg.
		// A path with no '/' is used whole, since lastIndexOf returns -1 and the substring starts
		// at 0.
		String imageName = srcPath.substring(srcPath.lastIndexOf("/")+1, srcPath.length());
		
		reqEntity.addPart("file", new ByteArrayBody(data, imageName));
		
		LogUtils.e(TAG, "上传图片的路径============" + srcPath);
		
		httppost.setEntity(reqEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			
			int statusCode = response.getStatusLine().getStatusCode();
			// Only status 200 reads the body. Any other status returns null without reading the
			// body.
			if (HttpStatus.SC_OK == statusCode) { // 在java中判断服务器端是否成功返回的数应该是：HttpStatus.SC_OK
				HttpEntity resEntity = response.getEntity();
				InputStream inputStream = resEntity.getContent();
				result = inputStream2String(inputStream);
				inputStream.close();
			    LogUtils.d(TAG, "String...." + result.toString());
			}
			return result;
		} finally {
			// This sits in finally, so the client is closed whether execute succeeds or throws.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 设置请求超时时间和数据传输超时时间
	 * @param rTimeOut 请求超时时间
	 * @param sTimeOut 数据传输超时时间
	 */
	private static DefaultHttpClient getHttpClient(int rTimeOut, int sTimeOut) {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, rTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, sTimeOut);
		// A new client is built for each call, so no connections are shared between uploads.
		return new DefaultHttpClient(httpParams);
	}
	
	/**
	 * 压缩图片
	 * @param path
	 * @return
	 * @throws IOException 
	 */
	private static byte[] noCompressImage(String path) throws IOException {
		Bitmap bitmap= Bimp.getBimpInstance().revitionImageSize(path);	
		// When Bimp cannot supply a bitmap, the method returns null.
		if (bitmap != null) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// A blank path returns null even when a bitmap was decoded.
			if(!StringUtils.isBlank(path)){
				// The format is chosen from the text after the last '.'. Only text that is
				// exactly png, in any case, stays PNG. Everything else is written as JPEG.
				int index = path.lastIndexOf(".");
				String substring = path.substring(index + 1, path.length());
				if("png".equalsIgnoreCase(substring)){
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				}else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
				}
				// Quality 100 is the highest setting, so the bitmap is re-encoded without lowering
				// its quality.
				return byteArrayOutputStream.toByteArray();
			}
		}
		return null;
	}
	
	/**
	 * 将一个InputStream中的数据转换成字符串
	 * @param in
	 * @return
	 */
	private static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads 4096-byte chunks until read returns -1. All bytes are decoded as UTF-8 at the end,
		// so a multi-byte character split across two chunks stays intact.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}
	
	
	/**
	 * 压缩图片
	 * @param path
	 * @return
	 * @throws IOException 
	 */
	private static byte[] compressImage(String path) throws IOException {
		Bitmap image = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first size check measures a full-quality PNG encoding; each later pass replaces it.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		int options = 100;
		LogUtils.d(TAG, "baos.toByteArray().length/1024=="+baos.toByteArray().length/1024);
		// Integer division gives whole kilobytes, so the loop stops once the output is under
		// 103,424 bytes (101 × 1024); for example, 103,423 bytes divides to 100 and passes.
		while (baos.toByteArray().length/ 1024 > 100) {
			baos.reset();
			// Quality falls by 10 on each JPEG pass, from 90 down to 10. Once it is 10 or less,
			// each further pass lowers it by 1 and encodes as PNG.
			if (options <= 10) {
				options--;
				image.compress(Bitmap.CompressFormat.PNG, options, baos);
				LogUtils.d(TAG, "if内部的length=="+baos.toByteArray().length/1024+"  opt =="+options);
				continue;
			}
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			LogUtils.d(TAG, "baos.toByteArray().length=="+baos.toByteArray().length/1024+"  opt =="+options);
		}
		LogUtils.d(TAG, "baos.toByteArray().length=="+baos.toByteArray().length/1024+"  opt =="+options);
		return baos.toByteArray();
	}
}
