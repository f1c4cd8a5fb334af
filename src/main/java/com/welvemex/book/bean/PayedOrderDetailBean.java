package com.welvemex.book.bean;

import com.welvemex.hsh.bean.Ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 (act=order&op=orderDetail, and a scenic order's getSceneryOrderInfo): the goods, the
 * amounts, the state, the red packet used and the coupon tickets.
 */
public class PayedOrderDetailBean implements Serializable {

	private static final long serialVersionUID = -1890427140306551380L;

	/** 返回标识 1:查询成功 其他为失败 */
	private int sta;
	private String msg;

	private String order_id;
	private String order_sn;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_num;
	/** 订单应付金额 */
	private String order_amount;
	/** 订单总金额 */
	private double total_amount;
	/** 余额支付金额 */
	private String balance_payment;
	/** 用户可用余额 */
	private String available_predeposit;
	/** 订单状态 1:可退款 2:已退款 3:部分退款 (普通订单) */
	private int order_sta;
	/** 订单操作状态 (景区订单): is_refund, wat_refund, is_cancel, is_res, wat_use */
	private String order_sta2;
	/** 是否可申请退款 1:可以 */
	private int return_sta;
	/** 退款记录id */
	private int log_id;
	/** 使用的红包 */
	private BonusBean bonus_info;
	/** 券 */
	private List<Ticket> mTickets;

	/**
	 * Returns null when the root is null or cannot be read. With a sta other than 1 only sta and
	 * msg are filled. The order's state "order_sta" is kept both as a number (getOrder_sta, 0 when
	 * it is a word) and as text (getOrder_sta2).
	 */
	public static PayedOrderDetailBean parserJason(JSONObject root) {
		if (root == null) {
			return null;
		}
		PayedOrderDetailBean bean = new PayedOrderDetailBean();
		try {
			bean.sta = root.getInt("sta");
			bean.msg = root.optString("msg");
			if (bean.sta != 1) {
				return bean;
			}
			JSONObject data = root.getJSONObject("data");
			bean.order_id = data.getString("order_id");
			bean.order_sn = data.optString("order_sn");
			bean.goods_id = data.optString("goods_id");
			bean.goods_name = data.optString("goods_name");
			bean.goods_price = data.getString("goods_price");
			bean.goods_num = data.getString("goods_num");
			bean.order_amount = data.optString("order_amount", "0");
			bean.total_amount = data.optDouble("total_amount", 0);
			bean.balance_payment = data.optString("balance_payment", "0");
			bean.available_predeposit = data.optString("available_predeposit", "0");
			String orderSta = data.optString("order_sta");
			bean.order_sta2 = orderSta;
			try {
				bean.order_sta = Integer.parseInt(orderSta);
			} catch (NumberFormatException e) {
				bean.order_sta = 0;
			}
			bean.return_sta = data.optInt("return_sta", 0);
			bean.log_id = data.optInt("log_id", 0);

			JSONObject bonus = data.optJSONObject("bonus_info");
			if (bonus != null) {
				BonusBean bonusBean = new BonusBean();
				bonusBean.setId(bonus.optString("id"));
				bonusBean.setPrice(bonus.optString("price", "0"));
				bonusBean.setStatus(bonus.optString("status"));
				bonusBean.setUse_end_time(bonus.optString("use_end_time"));
				bonusBean.setUseDesc(bonus.optString("use_desc"));
				bean.bonus_info = bonusBean;
			}

			JSONArray tickets = data.optJSONArray("ticket");
			if (tickets != null) {
				List<Ticket> list = new ArrayList<Ticket>();
				for (int i = 0; i < tickets.length(); i++) {
					JSONObject object = tickets.getJSONObject(i);
					Ticket ticket = new Ticket();
					ticket.setTicket_id(object.getString("ticket_id"));
					// The ticket's own "sta" is its status code; "sta_txt" says it in words.
					ticket.setStatus(object.getString("sta"));
					ticket.setSta_txt(object.optString("sta_txt"));
					ticket.setEnd_time(object.optString("end_time"));
					ticket.setUsed_time(object.optString("used_time"));
					ticket.setPrice(object.optString("price"));
					list.add(ticket);
				}
				bean.mTickets = list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	public int getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public double getTotal_amount() {
		return total_amount;
	}

	public String getBalance_payment() {
		return balance_payment;
	}

	public String getAvailable_predeposit() {
		return available_predeposit;
	}

	public int getOrder_sta() {
		return order_sta;
	}

	public String getOrder_sta2() {
		return order_sta2;
	}

	public int getReturn_sta() {
		return return_sta;
	}

	public int getLog_id() {
		return log_id;
	}

	public BonusBean getBonus_info() {
		return bonus_info;
	}

	public List<Ticket> getmTickets() {
		return mTickets;
	}

	@Override
	public String toString() {
		return "PayedOrderDetailBean [sta=" + sta + ", msg=" + msg + ", order_id=" + order_id
				+ ", order_sn=" + order_sn + ", goods_id=" + goods_id + ", goods_num=" + goods_num
				+ ", total_amount=" + total_amount + ", order_sta=" + order_sta2 + ", return_sta="
				+ return_sta + "]";
	}
}
