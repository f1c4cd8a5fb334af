/*
 * Binds each showing of one film to a row with the start and end time, language and projection
 * format, hall, price and business name, and adds a reserve button. cinemaName, cinemaNo, cityNo,
 * filmNo and filmName are adapter-wide values set through the setters. The click handler reads
 * them when pressed, so they can be set before or after the rows are drawn. On a click, a missing
 * user or a blank user id opens LoginActivity. Otherwise SelectSeatActivity opens with the
 * showing's fields plus the adapter-wide values.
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
import com.welvemex.movie.activity.SelectSeatActivity;
import com.welvemex.movie.bean.FilmBean;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

public class FilmShowAdapter extends AdapterBase<FilmBean> {

	private String cinemaName = "";
	private String cinemaNo = "";
	private String cityNo = "";
	private String filmNo = "";
	private String filmName = "";
   
	private Context mContext;

    public FilmShowAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getExView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_film_show, null);

            holder = new ViewHolder();
            holder.show_time_Tv = (TextView) convertView.findViewById(R.id.show_time_Tv);
            holder.end_time_Tv = (TextView) convertView.findViewById(R.id.end_time_Tv);
            holder.language_show_type_Tv = (TextView) convertView.findViewById(R.id.language_show_type_Tv);
            holder.hallName_Tv = (TextView) convertView.findViewById(R.id.hallName_Tv);
            holder.sale_price_Tv = (TextView) convertView.findViewById(R.id.sale_price_Tv);
            holder.business_name_Tv = (TextView) convertView.findViewById(R.id.business_name_Tv);            
            holder.immediate_reservation_Tv = (TextView) convertView.findViewById(R.id.immediate_reservation_Tv);
            convertView.setTag(holder);// 设置TAG
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row values are captured in final locals so the click listener below sends this showing's
        // data even after the row is recycled.
        final FilmBean filmBean = getList().get(position);
        final String showTime = filmBean.getShowTime();// 开场时间
        final String endTime = filmBean.getEndTime();// 结束时间
        final String language = filmBean.getLanguage();// 语言
        final String showType = filmBean.getShowType();// 类型
        final String hallName = filmBean.getHallName();// 厅名
        final String salePrice = filmBean.getSalePrice();//特价
        final String businessName = filmBean.getBusinessName();//商家名称
        final String seqNo = filmBean.getSeqNo();//场次编号
        final String showDate = filmBean.getShowDate();//电影放映日期

        // Each blank text value clears its view, so a recycled row shows nothing instead of the
        // previous showing's value.
        if (!StringUtils.isBlank(showTime)) {
            holder.show_time_Tv.setText(showTime);
        } else {
            holder.show_time_Tv.setText("");
        }

        if (!StringUtils.isBlank(endTime)) {
            holder.end_time_Tv.setText(endTime);
        } else {
            holder.end_time_Tv.setText("");
        }

        // The showType code selects a suffix after a slash: "0" gives 2D, "1" 3D, "2" 4D and "3"
        // IMAX, so language "English" with showType "1" shows "English/3D". Any other code leaves
        // the string empty and the view shows nothing. A blank showType shows the language alone.
        if (!StringUtils.isBlank(language)) {
        	if (!StringUtils.isBlank(showType)) {
        		String language_show_type = "";
        		// showType cannot be null here because the isBlank check above passed, so calling
        		// equals on it directly is fine.
        		if (showType.equals("0")) {
					language_show_type = language + "/2D";
				} else if (showType.equals("1")) {
					language_show_type = language + "/3D";
				} else if (showType.equals("2")) {
					language_show_type = language + "/4D";
				} else if (showType.equals("3")){
				    language_show_type = language + "/IMAX";
				}
                holder.language_show_type_Tv.setText(language_show_type);
        	}else {
                holder.language_show_type_Tv.setText(language);
			}
        }

        if (!StringUtils.isBlank(hallName)) {
            holder.hallName_Tv.setText(hallName);
        } else {
            holder.hallName_Tv.setText("");
        }
        
        if (!StringUtils.isBlank(salePrice)) {
            holder.sale_price_Tv.setText(salePrice);
        } else {
            holder.sale_price_Tv.setText("");
        }
        
        if (!StringUtils.isBlank(businessName)) {
            holder.business_name_Tv.setText(businessName);
        } else {
            holder.business_name_Tv.setText("");
        }

        // 立即预定
        holder.immediate_reservation_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored user is read at click time, so logging in after the list is shown
				// takes effect on the next tap.
				User user = PreferencesUtils.getUserInfo(mContext);
                if (user == null || StringUtils.isBlank(user.id)){
                	Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("finishLoginActivity", "yes");
                    mContext.startActivity(intent);
                }
                else{
				Intent intent = new Intent(mContext, SelectSeatActivity.class);
                intent.putExtra("seqNo", seqNo);
                // The raw showType code is sent, not the formatted label, so the seat screen gets
                // "1" rather than "3D".
                intent.putExtra("showType", showType);
                intent.putExtra("salePrice", salePrice);
                intent.putExtra("showDate", showDate);
                intent.putExtra("showTime", showTime);
                intent.putExtra("hallName", hallName);
                // These five extras come from the adapter's fields at click time; the rest come
                // from the captured showing values.
                intent.putExtra("filmNo", filmNo);
                intent.putExtra("cinemaName",cinemaName);
                intent.putExtra("cinemaNo", cinemaNo);
                intent.putExtra("cityNo", cityNo);
                intent.putExtra("filmName", filmName);
                mContext.startActivity(intent);
             
                }
                
			}
		});
        
        return convertView;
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
	 * @return the filmNo
	 */
	public String getFilmNo() {
		return filmNo;
	}

	/**
	 * @param filmNo the filmNo to set
	 */
	public void setFilmNo(String filmNo) {
		this.filmNo = filmNo;
	}

	/**
	 * @return the filmName
	 */
	public String getFilmName() {
		return filmName;
	}

	/**
	 * @param filmName the filmName to set
	 */
	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	/**
	 * Caches the seven views of one row so they are found only once, when the row is inflated.
	 */
	class ViewHolder {
    	TextView show_time_Tv;// 开场时间
    	TextView end_time_Tv;// 结束时间
    	TextView language_show_type_Tv;//语言/放映类型
		TextView hallName_Tv;// 厅名
		TextView sale_price_Tv;// 特价
		TextView business_name_Tv;// 商家名称
		TextView immediate_reservation_Tv;//立即预定
    }
}
