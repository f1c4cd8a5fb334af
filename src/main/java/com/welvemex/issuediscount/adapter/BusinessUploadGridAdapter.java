/*
 * Shows a grid whose first cell is an add-image tile and whose other cells show thumbnails for the
 * paths in the shared Bimp.selectedPaths list. Bitmaps come from the shared Bimp.bmp map, keyed by
 * path. loading() decodes a snapshot of the paths on a background thread and posts each map update
 * to the handler, then asks it to redraw. Deleting a cell or calling refresh removes the path and
 * its bitmap from both shared collections and redraws through that same handler.
 */
package com.welvemex.issuediscount.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvemex.common.util.Bimp;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;

import java.util.ArrayList;
import java.util.List;

public class BusinessUploadGridAdapter extends BaseAdapter {
	protected static final String TAG = "BusinessUploadGridAdapter";
	/**
	 * Only stored and returned here; getView never reads it, so it does not change how cells are
	 * drawn.
	 */
	private int selectedPosition = -1;// 选中的位置
	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public BusinessUploadGridAdapter(Context context) {
		this.ctx = context;
		inflater = LayoutInflater.from(context);
	}

	public void update() {
		loading();
	}

	@Override
	public int getCount() {
		// One cell more than there are paths, because cell 0 is always the "add image" tile. Cell
		// n shows Bimp.selectedPaths entry n-1.
		return (Bimp.selectedPaths.size() + 1);
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public class ViewHolder {
		public ImageView image;
		public ImageView delete_grida_image;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			holder.delete_grida_image = (ImageView) convertView
					.findViewById(R.id.delete_grida_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(
					ctx.getResources(), R.drawable.icon_add_image_default));
			holder.delete_grida_image.setVisibility(View.GONE);
		} else {
			holder.delete_grida_image.setVisibility(View.VISIBLE);
			// Cells are shifted by the add tile, so position 3 shows selectedPaths index 2.
			final int actPosition = position - 1;
			// The list can shrink between getCount and this bind, so an index past the end is
			// logged and the delete icon is hidden with its listener cleared.
			if (Bimp.selectedPaths.size() <= actPosition) {
				holder.delete_grida_image.setVisibility(View.GONE);
				holder.delete_grida_image.setOnClickListener(null);
				LogUtils.d(TAG, "333333position=" + actPosition
						+ "    Bimp.selectedPaths.size()==" + Bimp.selectedPaths.size());
				LogUtils.e(TAG, "数组越界........................");
			} else {
				LogUtils.d(TAG, "111111position=" + actPosition
						+ "    Bimp.selectedPaths.size()" + Bimp.selectedPaths.size());
				final String imagePath = Bimp.selectedPaths.get(actPosition);
				LogUtils.d(TAG, "222222position=" + actPosition
						+ "    Bimp.selectedPaths.size()" + Bimp.selectedPaths.size());
				// A path whose bitmap is not yet in the map sets nothing here; the redraw sent at
				// the end of loading binds the cell again once the map is filled.
				Bitmap bitmap = Bimp.bmp.get(imagePath);
				if (bitmap != null)
					holder.image.setImageBitmap(bitmap);
				holder.delete_grida_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes by the index captured at bind time and the bitmap by path, then
						// message 1 redraws the grid.
						Bimp.selectedPaths.remove(actPosition);
						Bimp.bmp.remove(imagePath);
						Message message = Message.obtain();
						message.what = 1; // 刷新
						handler.sendMessage(message);
					}
				});
			}
		}
		return convertView;
	}

	private Context ctx;
	private LayoutInflater inflater; // 视图容器

	public void loading() {
		// The background loop iterates this copy, so edits to selectedPaths during decoding do not
		// change what it walks.
		final List<String> bimpLists = new ArrayList<String>(Bimp.selectedPaths);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The clear is posted rather than run here, so it reaches the handler before every
				// put posted later from this thread and cannot wipe bitmaps decoded in this pass.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bimp.bmp.clear();// 清空图片对象
					}
				});
				// Both branches send the same redraw; with no paths the grid only redraws after
				// the clear.
				if (bimpLists.size() != 0) {
					for (int i = 0; i < bimpLists.size(); i++) {
						final String path = bimpLists.get(i);
						final Bitmap bm = Bimp.getBimpInstance().revitionImageSize(
								path);
						if (bm != null){
							handler.post(new Runnable() {
								@Override
								public void run() {
									Bimp.bmp.put(path, bm);
								}
							});
						}
					}
					// Sent after every put was posted, so the handler redraws only once the
					// decoded bitmaps are in the map.
					Message message = Message.obtain();
					message.what = 1; // 刷新
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = 1; // 刷新
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 即使刷新数据改变
	 * 
	 */
	public void refresh(String imagePath) {
		// A null path sends nothing.
		if (imagePath != null) {
			Message message = Message.obtain();
			message.what = 2; // 刷新
			message.obj = imagePath;
			handler.sendMessage(message);
		}
	}

	/**
	 * what 1 only redraws; what 2 removes the first matching path from selectedPaths and its
	 * bitmap from bmp, then redraws.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			case 2:
				String imagePath = (String) msg.obj;
				if (imagePath != null) {
					Bimp.selectedPaths.remove(imagePath);
					Bimp.bmp.remove(imagePath);
					notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
