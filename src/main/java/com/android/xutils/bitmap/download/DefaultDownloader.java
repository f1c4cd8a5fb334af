/*
 * Copies an image source into a caller-supplied output stream and returns a cache-expiry time in
 * milliseconds, or -1 when the result must not be cached. The uri's prefix picks the source: a
 * leading "/" is read as a local file, "assets/" as an app asset, and anything else is opened as a
 * URL with the base class's connect and read timeouts. Every branch copies in 4096-byte chunks.
 * After each chunk it checks whether the task was cancelled or lost its target container, then
 * reports progress through the task. Only the buffered input is closed here, in finally; the
 * output stream is flushed but left open for the caller.
 */
package com.android.xutils.bitmap.download;

import com.android.xutils.BitmapUtils;
import com.android.xutils.util.IOUtils;
import com.android.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDownloader extends Downloader {
    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        // Nothing is read when the task is null, already cancelled, or no longer has a container
        // to show the result in.
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return -1;
        }

        long result = -1;

        BufferedInputStream bis = null;
        try {
            if (uri.startsWith("/")) { // 本地文件
                FileInputStream fileInputStream = new FileInputStream(uri);
                // available() is an estimate of the readable bytes, used only as the progress
                // total.
                long fileSize = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);

                // Local files get the default lifetime from now, e.g. now 1000 ms plus a default
                // expiry of 500 gives 1500.
                result = System.currentTimeMillis() + this.getDefaultExpiry();

                long current = 0;
                if (!task.isCancelled() && task.getTargetContainer() != null) {
                    byte[] buffer = new byte[4096];
                    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                    int len = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);

                        current += len;
                        if (task.isCancelled() || task.getTargetContainer() == null) {
                            // Returning from inside try still runs finally, so the input stream
                            // gets closed on cancellation.
                            return -1; // Do not cache.
                        }
                        task.updateProgress(fileSize, current);
                    }
                    bos.flush();
                } else {
                    result = -1; // Do not cache.
                }
            } else if (uri.startsWith("assets/")) { // asset中的文件
                // substring(7) drops the seven-character "assets/" prefix, leaving the path under
                // the asset root.
                InputStream inputStream = this.getContext().getAssets().open(uri.substring(7, uri.length()));
                long fileSize = inputStream.available();
                bis = new BufferedInputStream(inputStream);

                // 不存储asset中的文件的修改时间
                result = Long.MAX_VALUE;

                long current = 0;
                if (!task.isCancelled() && task.getTargetContainer() != null) {
                    byte[] buffer = new byte[4096];
                    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                    int len = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);

                        current += len;
                        if (task.isCancelled() || task.getTargetContainer() == null) {
                            return -1; // Do not cache.
                        }
                        task.updateProgress(fileSize, current);
                    }
                    bos.flush();
                } else {
                    result = -1; // Do not cache.
                }
            } else { // 网络文件
                URL url = new URL(uri);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(this.getDefaultConnectTimeout());
                urlConnection.setReadTimeout(this.getDefaultReadTimeout());
                bis = new BufferedInputStream(urlConnection.getInputStream());

                // getExpiration() is 0 when no Expires header is sent. Zero, or any time already
                // past, fails the check below and is replaced by now plus the default expiry.
                result = urlConnection.getExpiration();
                result = result < System.currentTimeMillis() ? System.currentTimeMillis() + this.getDefaultExpiry() : result;
                // getContentLength() is -1 when the length is unknown, and that -1 is then passed
                // as the progress total.
                long fileSize = urlConnection.getContentLength();

                long current = 0;
                if (!task.isCancelled() && task.getTargetContainer() != null) {
                    byte[] buffer = new byte[4096];
                    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                    int len = 0;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);

                        current += len;
                        if (task.isCancelled() || task.getTargetContainer() == null) {
                            return -1; // Do not cache.
                        }
                        task.updateProgress(fileSize, current);
                    }
                    bos.flush();
                } else {
                    result = -1; // Do not cache.
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing file, a malformed URL or a timeout, yields -1 and is
            // logged.
            result = -1;
            LogUtils.e(e.getMessage(), e);
        } finally {
            // Only the input side is closed; the output stream belongs to the caller.
            IOUtils.closeQuietly(bis);
        }

        return result;
    }
}
