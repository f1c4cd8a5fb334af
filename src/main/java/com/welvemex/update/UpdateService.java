/*
 * Downloads the file named by the "url" extra on the IntentService worker thread, into the app's
 * download folder, from the address BaseApplication.toBackend returns for it. One notification id
 * carries progress, then completion or failure. A finished download posts a notification whose tap
 * opens the installer, and also starts the installer at once. Any exception deletes the file.
 * mNotificationManager is set at the top of onHandleIntent, before any show method runs.
 */
package com.welvemex.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.welvemex.base.BaseApplication;
import com.welvemex.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: downloads the APK named by the extra "url", shows the progress in a
 * notification and opens the installer when the file is complete.
 */
public class UpdateService extends IntentService {

	private static final String TAG = UpdateService.class.getSimpleName();
	/**
	 * Progress, finished and failed notifications share this id, so each replaces the one before
	 * instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 0x7570;

	private NotificationManager mNotificationManager;

	public UpdateService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		// A missing or blank url ends the work before any notification is shown.
		if (url == null || url.trim().length() == 0) {
			return;
		}
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The name comes from the raw extra, not the toBackend address. A url ending in
		// coupon_2.1.apk saves as coupon_2.1.apk; a url whose last segment does not end in .apk
		// saves as update.apk.
		File apk = new File(getDownloadDir(), fileName(url));
		HttpURLConnection conn = null;
		try {
			showProgress(0);
			conn = (HttpURLConnection) new URL(BaseApplication.toBackend(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 becomes an IOException, so the catch below deletes the
			// file and shows the failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length; then the notification
			// stays at 0% until the end.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// done is a long, so done * 100 cannot overflow on large files; 3,000,000
						// of 10,000,000 bytes gives 30.
						int percent = (int) (done * 100 / total);
						// the notification is renewed every 5 percent only
						if (percent - lastPercent >= 5) {
							// lastPercent takes the actual percent, so a jump from 3 to 11 updates
							// at 11, and the next update comes at 16 or later.
							lastPercent = percent;
							showProgress(percent);
						}
					}
				}
			} finally {
				// These run even when a read or write throws; that exception still reaches the
				// outer catch.
				out.close();
				in.close();
			}
			LogUtils.i(TAG, "downloaded " + apk.getAbsolutePath() + " (" + apk.length() + " bytes)");
			Intent install = installIntent(apk);
			showFinished(install);
			// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which
			// installIntent adds.
			startActivity(install);
		} catch (Exception e) {
			LogUtils.e(TAG, "download failed: " + e);
			// If the stream was never opened there is no file, and delete just returns false.
			apk.delete();
			showFailed();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private File getDownloadDir() {
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files folder is used instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	/** the last path segment of the URL, e.g. http://host/app/coupon_2.1.apk -> coupon_2.1.apk **/
	private static String fileName(String url) {
		String path = Uri.parse(url).getLastPathSegment();
		// getLastPathSegment excludes any query string, so a name ending in .apk still passes when
		// the url has parameters.
		if (path == null || !path.endsWith(".apk")) {
			return "update.apk";
		}
		return path;
	}

	private Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void showProgress(int percent) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本")
				.setContentText(percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true);
		mNotificationManager.notify(NOTIFICATION_ID, builder.getNotification());
	}

	private void showFinished(Intent install) {
		PendingIntent pending = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle("新版本下载完成")
				.setContentText("点击安装")
				.setContentIntent(pending)
				.setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID, builder.getNotification());
	}

	private void showFailed() {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_error)
				.setContentTitle("新版本下载失败")
				.setContentText("请检查网络后重试")
				.setAutoCancel(true);
		mNotificationManager.notify(NOTIFICATION_ID, builder.getNotification());
	}
}
