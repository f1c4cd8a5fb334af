/*
 * The pictures of one folder, with the selection held in the static Bimp.selectedPaths collection,
 * which every grid shares. The constructor marks each item whose imagePath is already in that
 * collection. Each cell's click handler changes the item's isSelected flag, the collection entry
 * and the check mark together, so all three stay in step. At the limit nothing changes and the
 * callback is not called.
 */
package com.welvemex.issuediscount.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvemex.common.util.Bimp;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.bean.ImageItem;

import java.util.List;

/**
 * 选图: the pictures of one folder. A tap selects or unselects a picture, adding or removing its
 * path in Bimp.selectedPaths (at most MAX_IMAGES in all; at the limit the handler gets message 0). The
 * TextCallback hears the new number of chosen pictures.
 */
public class ImageGridAdapter extends BaseAdapter {

	/** 最多选择的图片数 */
	private static final int MAX_IMAGES = 8;

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback = null;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
		// Pictures chosen before (already in Bimp.selectedPaths) show as selected.
		if (dataList != null) {
			for (ImageItem item : dataList) {
				// Recomputed for every item, so a flag left true by an earlier adapter is cleared
				// if its path was removed from the collection in the meantime.
				item.isSelected = Bimp.selectedPaths.contains(item.imagePath);
			}
		}
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image_Iv);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected_Iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The thumbnail is only for display. The full imagePath stays the key for selection.
		String path = StringUtils.isBlank(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		ImageLoader.getInstance().displayImage("file://" + path, holder.iv, UILimageUtil.getUILoptions());
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled cell acts on the item it now shows,
		// not the one it was created for.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					// Removal uses imagePath, the same key that the constructor and the add branch
					// use.
					Bimp.selectedPaths.remove(item.imagePath);
					holder.selected.setVisibility(View.GONE);
				} else if (Bimp.selectedPaths.size() < MAX_IMAGES) {
					item.isSelected = true;
					Bimp.selectedPaths.add(item.imagePath);
					holder.selected.setVisibility(View.VISIBLE);
				} else {
					// Returns early, so the selection and the callback are left as they were.
					mHandler.sendEmptyMessage(0);
					return;
				}
				if (textcallback != null) {
					// Reports the total across all folders, since the collection is shared, not
					// just the picks in this folder.
					textcallback.onListen(Bimp.selectedPaths.size());
				}
			}
		});
		return convertView;
	}

	private static final class Holder {
		ImageView iv;
		ImageView selected;
	}

	public interface TextCallback {
		void onListen(int count);
	}
}
