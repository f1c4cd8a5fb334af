/*
 * Binds each TicketBean to a list row that shows the ticket name, sale price and vendor name, and
 * wires up the row's buy button. The cinemaNo, cityNo and cinemaName fields are shared by every
 * row, and the setters can change them at any time, because the click handler reads them only when
 * the button is pressed. On a click the stored user info is checked. With no user or a blank id,
 * LoginActivity opens. Otherwise GroupTicketSubmit opens with the ticket's fields plus the shared
 * cinema fields as extras.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.activity.GroupTicketSubmit;
import com.welvemex.movie.bean.TicketBean;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

public class CommTicketsAdapter extends AdapterBase<TicketBean> {

	/**
	 * Cinema and city context shared by all rows; these start as empty strings, so the extras are
	 * sent as "" rather than null unless a setter passes null.
	 */
	private String cinemaNo = "";
	private String cityNo = "";
	private String cinemaName = "";

    private Context mContext;

    public CommTicketsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getExView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row inflates the layout and looks up its four views; a recycled row reuses
        // the ViewHolder kept in its tag, so rebinding skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_comm_tickets, null);

            holder = new ViewHolder();
            holder.ticket_name_Tv = (TextView) convertView.findViewById(R.id.ticket_name_Tv);
            holder.sale_price_Tv = (TextView) convertView.findViewById(R.id.sale_price_Tv);
            holder.business_name_Tv = (TextView) convertView.findViewById(R.id.business_name_Tv);
            holder.immediate_buy_Tv = (TextView) convertView.findViewById(R.id.immediate_buy_Tv);
            convertView.setTag(holder);// 设置TAG
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's values are copied into final locals so the click listener created below
        // captures this position's ticket rather than whatever the row shows later.
        final TicketBean ticketBean = getList().get(position);
        final String ticketName = ticketBean.getTicketName();
        final String salePrice = ticketBean.getSalePrice();
        final String vendorName = ticketBean.getVendorName();
        final String webMemo = ticketBean.getWebMemo();
        final String hotSellEnd = ticketBean.getHotSellEnd();
        final String ticketNo = ticketBean.getTicketNo();

        // Blank values set empty text explicitly, because a recycled row would otherwise keep the
        // previous ticket's text.
        if (!StringUtils.isBlank(ticketName)) {
            holder.ticket_name_Tv.setText(ticketName);
        } else {
            holder.ticket_name_Tv.setText("");
        }

        if (!StringUtils.isBlank(salePrice)) {
            holder.sale_price_Tv.setText(salePrice);
        } else {
            holder.sale_price_Tv.setText("");
        }
        
        if (!StringUtils.isBlank(vendorName)) {
            holder.business_name_Tv.setText(vendorName);
        } else {
            holder.business_name_Tv.setText("");
        }
        
        // 立即购买
        holder.immediate_buy_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read when clicked, not when bound, so a user who logs in after
				// the list is drawn goes straight to the submit screen without a rebind.
				User user = PreferencesUtils.getUserInfo(mContext);
                if (user == null || StringUtils.isBlank(user.id)){
                	Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("finishLoginActivity", "yes");
                    mContext.startActivity(intent);
                }
                else{
                Intent intent = new Intent(mContext, GroupTicketSubmit.class);
                intent.putExtra("userId", user.id);
                intent.putExtra("ticketName", ticketName);
                // cinemaName, cityNo and cinemaNo come from the adapter's fields at click time,
                // while the ticket values come from the captured locals.
                intent.putExtra("scope", cinemaName);
                intent.putExtra("buyTicketnotice", webMemo);
                intent.putExtra("validityTime", hotSellEnd);
                intent.putExtra("price", salePrice);
                intent.putExtra("ticketNo", ticketNo);
                intent.putExtra("cityNo",cityNo);
                intent.putExtra("cinemaNo",cinemaNo);
                mContext.startActivity(intent);

               }
				
			}
		});

        return convertView;
    }

	/**
	 * @return the cinemaNo
	 */
	public String getCinemaNo() {
		return cinemaNo;
	}

	/**
	 * @param cinemaNo the cinemaNo to set
	 */
	public void setCinemaNo(String cinemaNo) {
		this.cinemaNo = cinemaNo;
	}

	/**
	 * @return the cityNo
	 */
	public String getCityNo() {
		return cityNo;
	}

	/**
	 * @param cityNo the cityNo to set
	 */
	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	/**
	 * @return the cinemaName
	 */
	public String getCinemaName() {
		return cinemaName;
	}

	/**
	 * @param cinemaName the cinemaName to set
	 */
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	/**
	 * Holds the four views of one inflated row so they are looked up once per inflation.
	 */
	class ViewHolder {
    	TextView ticket_name_Tv;//券名
		TextView sale_price_Tv;// 售价
		TextView business_name_Tv;// 商家名称
		TextView immediate_buy_Tv;//立即购买
    }
}
