/*
 * Lists the goods of one shop inside its parent row, showing at most goods_count of them. When the
 * shop has more goods, an extra last row tells how many are hidden. Tapping that row opens
 * BusinessDetails for the shop found at parent_position in shoplist, passing its id and distance.
 * getCount, getItemViewType and getView agree on one rule: positions below goods_count are goods
 * rows and the next position is the trailer.
 */
package com.welvemex.integralshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.ShopListBean;

import java.util.List;

public class ShopListChildAdapter extends BaseAdapter implements ListAdapter {

    private List<ShopListBean.GoodsBean> list;
    private List<ShopListBean> shoplist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Cap on goods rows shown; a shop with more gets the trailer row.
     */
    private int goods_count = 2;
    /**
     * Index into shoplist of the shop these goods belong to; read only when the trailer is tapped.
     */
    private int parent_position;


    public ShopListChildAdapter(List<ShopListBean.GoodsBean> list, Context context, List<ShopListBean> shoplist, int parent_position) {
        this.list = list;
        this.context = context;
        this.shoplist = shoplist;
        this.parent_position = parent_position;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: 2 goods give 2 rows, while 5 goods give 3 rows, namely two goods rows and the
        // trailer.
        return list.size() <= goods_count ? list.size() : goods_count + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailer position has no goods item and yields null.
        return position < goods_count ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks a goods row and 1 the trailer; getView branches on the -1.
        return position < goods_count ? -1 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == -1) {
            ChildListItemHolder childListItemHolder;
            // Goods rows reuse a passed-in view and its tagged holder, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                childListItemHolder = new ChildListItemHolder();
                convertView = inflater.inflate(R.layout.item_shoplit_child_listview, null, false);
                childListItemHolder.child_title = (TextView) convertView.findViewById(R.id.child_title);
                childListItemHolder.child_new_price = (TextView) convertView.findViewById(R.id.child_new_price);
                childListItemHolder.chlid_goldNum = (TextView) convertView.findViewById(R.id.goldNum);
                childListItemHolder.child_gold_x = (TextView) convertView.findViewById(R.id.gold_x);
                convertView.setTag(childListItemHolder);
            } else {
                childListItemHolder = (ChildListItemHolder) convertView.getTag();
            }
            childListItemHolder.child_title.setText(list.get(position).getTitle());
            // The price is shown after a currency sign prefix.
            childListItemHolder.child_new_price.setText("\u00a5" + list.get(position).getPrice());
            // Only a gold count of exactly "0" hides both the count and its multiplier view; any
            // other string is shown as is.
            if (list.get(position).getGoldNum().equals("0")) {
                childListItemHolder.chlid_goldNum.setVisibility(View.GONE);
                childListItemHolder.child_gold_x.setVisibility(View.GONE);
            } else {
                childListItemHolder.chlid_goldNum.setText(list.get(position).getGoldNum());
            }

        } else {
            OtherChildHolder otherChildHolder = new OtherChildHolder();
            // The trailer always inflates a fresh view and ignores convertView.
            convertView = inflater.inflate(R.layout.item_shoplit_child_listview_last, null, false);
            otherChildHolder.other_Rl = (RelativeLayout) convertView.findViewById(R.id.anthor_Rl);
            otherChildHolder.other_text = (TextView) convertView.findViewById(R.id.other_Tv);
            // Example: 5 goods with goods_count 2 give 3 in the label.
            int otherNum = list.size() - goods_count;
            otherChildHolder.other_text.setText("查看该店其他个" + otherNum + "产品");
            otherChildHolder.other_Rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BusinessDetails.class);
                    // The shop is looked up in shoplist when the row is tapped, not when it is
                    // bound.
                    intent.putExtra("shopId", shoplist.get(parent_position).getShopId());
                    intent.putExtra("distance", shoplist.get(parent_position).getDistance());
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }


    public static class ChildListItemHolder {
        public TextView child_gold_x;
        public TextView child_title;
        public TextView child_new_price;
        public TextView child_old_price;
        public TextView chlid_goldNum;
    }

    private class OtherChildHolder {
        public RelativeLayout other_Rl;
        public TextView other_text;
    }

}
