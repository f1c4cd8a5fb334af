/*
 * Grid adapter over ImageBucket items. Each cell shows the folder name, its count and a cover
 * image that Universal Image Loader loads from the folder's first ImageItem. Cells are recycled,
 * and a Holder kept in the view's tag saves repeated view lookups.
 */
package com.welvemex.issuediscount.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.bean.ImageBucket;
import com.welvemex.issuediscount.bean.ImageItem;

import java.util.List;

/**
 * 相册: a grid of the phone's picture folders, each with its first picture, name and count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image_Iv);
			holder.name = (TextView) convertView.findViewById(R.id.name_Tv);
			holder.count = (TextView) convertView.findViewById(R.id.count_Tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		holder.count.setText(String.valueOf(item.count));
		// The old bitmap is cleared first, so a recycled cell does not keep the previous folder's
		// cover while loading, or when this folder has no images.
		holder.iv.setImageBitmap(null);
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem cover = item.imageList.get(0);
			// The thumbnail is preferred. When its path is blank, the full image path is loaded
			// instead.
			String path = StringUtils.isBlank(cover.thumbnailPath) ? cover.imagePath : cover.thumbnailPath;
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv, UILimageUtil.getUILoptions());
		}
		return convertView;
	}

	private static final class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}
}
