/*
 * Shows favourited e-books, each row with an image, a name, a price and an optional checkbox.
 * Checkbox visibility follows CollectActivity.checkState, and the checked positions live in the
 * static CollectActivity.isCheckMap_book, which the activity shares. Checking a row adds its
 * product id to deleteShop once, and unchecking removes it. getDeleteShop returns that list,
 * clearing it first when the map is empty.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.UILimageUtil;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.bean.CollectBookBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书收藏的适配器
 */
public class CollectBookAdapter extends AdapterBase<CollectBookBean> {

	private Context context;
	/**
	 * Holds product ids, not shop ids, with no duplicates.
	 */
	private List<String> deleteShop = new ArrayList<String>();// 需要删除的电子书列表

	public CollectBookAdapter(Context context) {
		this.context = context;
	}

	public class ViewHolder {
		ImageView bookImage;// 图书图片
		TextView bookName;// 图书名称
		TextView bookPrice;// 图书价格
		CheckBox checkBox; // 用来指明哪个被选中
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		CollectBookBean bookBean = getList().get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_book_collect_details, null);
			viewHolder = new ViewHolder();
			viewHolder.bookImage = (ImageView) convertView
					.findViewById(R.id.businesstogether_Iv);
			viewHolder.bookName = (TextView) convertView
					.findViewById(R.id.businesstogether_title_Tv);
			viewHolder.bookPrice = (TextView) convertView
					.findViewById(R.id.businesstogether_discount_Tv);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.book_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (CollectActivity.checkState) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
		}

		String image = bookBean.getProductImage();
		System.out.print("imge==="+image);
		// An empty URL skips the load and shows the default image.
		if(!StringUtils.isEmpty(image)){
			ImageLoader.getInstance().displayImage(image, viewHolder.bookImage, UILimageUtil.getUILoptions(),null);
		} else {
			// Cancelling a pending load keeps an image meant for the view's previous row from
			// overwriting the default on a recycled view.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.bookImage);
			viewHolder.bookImage.setImageResource(R.drawable.icon_dld_default);
		}
		viewHolder.bookName.setText(bookBean.getProductName());
		viewHolder.bookPrice.setText(bookBean.getProductPrice());
		
		// 此处是当此选择框被选中时
		viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			// 这边处理选择的逻辑
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checking puts this position in isCheckMap_book with true and adds the product id
				// if absent; unchecking removes the position and the id.
				if (isChecked) {
					System.out.println("00000");
					CollectActivity.isCheckMap_book.put(position, isChecked);
					if (!deleteShop.contains(getList().get(position).getProductId())) {
						deleteShop.add(getList().get(position).getProductId());
					}
				} else {
					System.out.println("11111");
					CollectActivity.isCheckMap_book.remove(position);
					if(deleteShop.contains(getList().get(position).getProductId()))
						deleteShop.remove(getList().get(position).getProductId());
				}
			}
		});
		// The listener is replaced before this call, so a state change here runs it for the
		// current position. A recycled view left checked and bound to an unchecked row therefore
		// removes that row's entry and product id.
		if (CollectActivity.isCheckMap_book != null && CollectActivity.isCheckMap_book.containsKey(position)) {
			System.out.println("呵呵");
			// Only true is ever put in the map, so a found position is restored as checked.
			viewHolder.checkBox.setChecked(CollectActivity.isCheckMap_book.get(position));
		} else {
			System.out.println("毛线");
			viewHolder.checkBox.setChecked(false);
		}

		return convertView;
	}

	/**
	 * 刷新适配器
	 */
	@Override
	public void appendToList(List<CollectBookBean> list) {
		// Delegates unchanged to the base class.
		super.appendToList(list);
	}

	/**
	 * With nothing checked the list is emptied before it is returned; the caller receives the
	 * adapter's own list object.
	 */
	public List<String> getDeleteShop() {
		if (CollectActivity.isCheckMap_book.isEmpty())
			deleteShop.clear();
		return deleteShop;
	}

}
