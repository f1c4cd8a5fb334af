/*
 * Lists featured merchants and adds one extra footer row holding a button. The button opens
 * ShopListActivity with fixed "more" extras. getCount, getItem and getItemViewType all treat the
 * last position as that footer. getExView builds either a recycled merchant row or a newly
 * inflated footer to match.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.ShopListActivity;
import com.welvemex.ui.bean.ShopListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectionMerchantAdapter extends AdapterBase<ShopListBean> {
	
	private final static String TAG = SelectionMerchantAdapter.class
			.getSimpleName();
	private Context context;

	public SelectionMerchantAdapter(Context context) {
		this.context = context;
	}

	// One extra row at the end for the "more" button
	@Override
	public  int getCount() {
		return getList().size() + 1;
	}


	@Override
	public  Object getItem(final int position) {
		// With 5 shops getCount is 6; positions 0–4 return beans and position 5, the footer,
		// returns null.
		if (position >= getCount() - 1)
			return null;
		else
			return getList().get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer gets -1, which is AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not
		// recycle it. Merchant rows use type 1.
		if (position >= getCount() - 1)
			return -1;
		else
			return 1;
	}

	@Override
	protected View getExView(final int position, View convertView, final ViewGroup parent) {
		// Only merchant rows reuse convertView through SelectionHolder. The footer branch below
		// inflates a new view and listener on every call.
		if (getItemViewType(position) == 1) {
			SelectionHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_selection_merchant, null);
				holder = new SelectionHolder();
				holder.SelectionAddress = (TextView) convertView
						.findViewById(R.id.selection_address_tv);
				holder.SelectionImg = (ImageView) convertView
						.findViewById(R.id.selection_Image);
				holder.SelectionClass = (TextView) convertView
						.findViewById(R.id.selection_class_tv);
				holder.SelectionLocation = (TextView) convertView
						.findViewById(R.id.selection_location_tv);
				holder.SelectionName = (TextView) convertView
						.findViewById(R.id.selection_title_tv);
				convertView.setTag(holder);
			} else {
				holder = (SelectionHolder) convertView.getTag();
			}

			ShopListBean ShopListBean = getList().get(position);
			String imgPath = ShopListBean.getImage();
			if (!StringUtils.isEmpty(imgPath)) {
				ImageLoader.getInstance().displayImage(imgPath,holder.SelectionImg, UILimageUtil.getUILoptions(), null);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.SelectionImg);
				holder.SelectionImg.setImageResource(R.drawable.icon_dld_default);
			}

			holder.SelectionName.setText(ShopListBean.getTitle());
			holder.SelectionAddress.setText(ShopListBean.getAddress());
			// getParentCategory() must be non-null for every bean; a null category or zone name is
			// passed through checkIsNull.
			holder.SelectionClass.setText(StringUtils.checkIsNull(ShopListBean.getParentCategory().getName()));
			holder.SelectionLocation.setText(StringUtils.checkIsNull(ShopListBean.getShang_quan()));
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_selection_last, null);
			SelectionEnd holder_end = new SelectionEnd();
			holder_end.SelectionEnd = (Button) convertView
					.findViewById(R.id.selection_end_bt);
			holder_end.SelectionEnd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShopListActivity.class);
					// Fixed extras: the title "更多" and category and parent category codes of "0".
					intent.putExtra("catalogName", "更多");
					intent.putExtra("categoryCode", "0");
					intent.putExtra("parentcategoryCode", "0");

					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	@Override
	public void appendToList(List<ShopListBean> list) {
		super.appendToList(list);
	}

	private static final class SelectionHolder {
		TextView SelectionName;
		TextView SelectionClass;
		TextView SelectionLocation;
		TextView SelectionAddress;
		ImageView SelectionImg;
	}

	private static final class SelectionEnd {
		Button SelectionEnd;
	}

}
