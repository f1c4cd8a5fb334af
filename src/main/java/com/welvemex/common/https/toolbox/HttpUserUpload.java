/*
 * Sends one file as a multipart POST, using a fresh Apache HTTP client for each call, and reads
 * the whole reply as UTF-8 text. The URL passes through BaseApplication.toBackend before the
 * request is built. A status other than 200 and I/O errors are logged and turned into null. The
 * connection manager is shut down on every exit from the try.
 */
package com.welvemex.common.https.toolbox;

import com.welvemex.base.BaseApplication;
import com.welvemex.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 用户头像上传: 把文件作为名为file的multipart部分POST到url
 */
public class HttpUserUpload {
	private static final String TAG = "HttpUserUpload";

	private static final int REQUEST_TIMEOUT = 15 * 1000; // 连接超时15秒
	private static final int SO_TIMEOUT = 45 * 1000; // 等待数据超时45秒

	/**
	 * 上传文件, 服务器返回200时返回响应文本, 否则或出错时返回null
	 * @param actionUrl 上传地址(参数已拼在URL里)
	 * @param srcPath 文件的绝对路径
	 */
	public static String uploadFile(String actionUrl, String srcPath) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// execute blocks the calling thread until the reply arrives or one of these timeouts
		// fires.
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		try {
			HttpPost httppost = new HttpPost(BaseApplication.toBackend(actionUrl));
			MultipartEntity reqEntity = new MultipartEntity();
			// The part name "file" is what the server reads.
			reqEntity.addPart("file", new FileBody(new File(srcPath)));
			httppost.setEntity(reqEntity);
			LogUtils.d(TAG, "上传文件: " + srcPath);

			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				LogUtils.e(TAG, "上传失败, 状态码: " + statusCode);
				return null;
			}
			HttpEntity resEntity = response.getEntity();
			InputStream in = resEntity.getContent();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// Copies the body in 4 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}
				// Decoded as UTF-8 whatever charset the response declares.
				return out.toString("UTF-8");
			} finally {
				// Closes the content stream even if reading fails.
				in.close();
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "上传失败", e);
			return null;
		} finally {
			// Runs in finally, so the client is released on success, on a non-200 status and on an
			// exception alike.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
