/*
 * Lazily created singleton that groups the device's external-storage images by MediaStore bucket.
 * init must run first to get a ContentResolver. getImagesBucketList then builds or reuses the
 * bucket map: it loads an image-ID-to-thumbnail-path map, then walks all images newest-modified
 * first and adds each one to its bucket with its thumbnail path. The cache flag and both maps are
 * instance state shared by all callers.
 */
package com.welvemex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import com.welvemex.issuediscount.bean.ImageBucket;
import com.welvemex.issuediscount.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册: 通过MediaStore按文件夹(bucket)列出手机里的图片
 */
public class AlbumHelper {
	private static final String TAG = AlbumHelper.class.getSimpleName();

	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 图片ID -> 缩略图路径 */
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/** bucket ID -> 文件夹, 保持查询顺序 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/** 是否已经查询过 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; the list-building methods
	 * have no locking of their own.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			// Keeps the application context's resolver so the singleton holds no activity; later
			// calls keep the first resolver.
			cr = context.getApplicationContext().getContentResolver();
		}
	}

	/**
	 * 图片文件夹列表。refresh为false且已查询过时直接用上次的结果。
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// refresh true rebuilds from MediaStore; otherwise only the first call builds and later
		// calls reuse the maps.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, so callers can change it without touching the cache; the
		// ImageBucket objects inside are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void getThumbnail() {
		thumbnailList.clear();
		String[] projection = { Thumbnails.IMAGE_ID, Thumbnails.DATA };
		Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		// A null cursor leaves the map empty, so every image gets a null thumbnailPath.
		if (cursor == null) {
			return;
		}
		try {
			int imageIdColumn = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cursor.getColumnIndex(Thumbnails.DATA);
			while (cursor.moveToNext()) {
				// Keys are the image ID as a string so they match the _ID strings read later.
				// Several thumbnails for one image overwrite each other, and the last one wins.
				thumbnailList.put(String.valueOf(cursor.getInt(imageIdColumn)),
						cursor.getString(dataColumn));
			}
		} finally {
			cursor.close();
		}
	}

	private void buildImagesBucketList() {
		long startTime = System.currentTimeMillis();
		getThumbnail();
		// Cleared before filling so a refresh drops buckets whose images are gone.
		bucketList.clear();

		String[] columns = { Media._ID, Media.BUCKET_ID, Media.DATA,
				Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null,
				null, Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				int idColumn = cursor.getColumnIndexOrThrow(Media._ID);
				int dataColumn = cursor.getColumnIndexOrThrow(Media.DATA);
				int bucketIdColumn = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
				int bucketNameColumn = cursor
						.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String id = cursor.getString(idColumn);
					String path = cursor.getString(dataColumn);
					String bucketId = cursor.getString(bucketIdColumn);
					String bucketName = cursor.getString(bucketNameColumn);

					// The first image of a bucket creates it and supplies its name.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = bucketName;
						bucketList.put(bucketId, bucket);
					}
					bucket.count++;
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = id;
					imageItem.imagePath = path;
					// Null when MediaStore has no thumbnail for this image.
					imageItem.thumbnailPath = thumbnailList.get(id);
					bucket.imageList.add(imageItem);
				}
			} finally {
				cursor.close();
			}
		}
		// Set even when the query returned null, so a later call without refresh returns the empty
		// result instead of querying again.
		hasBuildImagesBucketList = true;
		LogUtils.d(TAG, "buildImagesBucketList: " + bucketList.size() + " buckets in "
				+ (System.currentTimeMillis() - startTime) + "ms");
	}
}
