/*
 * Loads a bitmap by URL from three sources in turn: an in-memory map of soft references, the local
 * files through ImageUtil, then a network download. A downloaded bitmap is stored in both memory
 * and files, but a bitmap read from a file is not added to memory. Calls that reach the download
 * block on network I/O.
 */
package com.welvemex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class BitmapLoader {

    public static Bitmap loadBitmap(String imageURL) {
        Bitmap bm = null;
        // A null, empty or whitespace-only URL skips every source and returns null.
        if (imageURL != null && !imageURL.equals("") && imageURL.trim().length() > 0) {
            // 优先加载软引用内存
            if (imageCache.size() > 0 && imageCache.containsKey(imageURL)) {
                SoftReference<Bitmap> o = imageCache.get(imageURL);
                // The garbage collector may already have cleared the soft reference, so get() can
                // return null and the lookup falls through to the file store.
                bm = o.get();
            }

            // 在软引用获取不到图片，再到本地文件取
            if (bm == null)
                bm = ImageUtil.getImage(imageURL);

            // 在本地文件取不到图片，则到服务器下载图片
            // 下载完成的图片直接保存到本地文件
            if (bm == null) {
                bm = loadNetBitmap(imageURL);
                if (bm != null) {
                    imageCache.put(imageURL, new SoftReference<Bitmap>(bm));
                    ImageUtil.saveImage(imageURL, bm);
                }
            }
        }
        return bm;
    }

    /**
     * Keyed by URL. Entries are never removed, but the bitmaps they point to can be reclaimed
     * under memory pressure.
     */
    static private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 取网络的Bitmap
     *
     * @param urlStr
     * @return
     */
    private static Bitmap loadNetBitmap(String urlStr) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlStr);
            URLConnection openConnection = url.openConnection();
            InputStream content = (InputStream) openConnection.getContent();
            try {
            
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 takes 2 bytes per pixel and has no alpha, so a 100x100 image needs 20000
            // bytes instead of 40000 with ARGB_8888.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;  
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(content,null,opt);
            } finally {
                // The finally block closes the stream even when decoding throws.
                content.close();
            }
        } catch (Exception e) {
        }
        // Any exception, from a malformed URL to a failed connection, is swallowed, so failure
        // shows only as a null result.
        return bitmap;
    }

}
