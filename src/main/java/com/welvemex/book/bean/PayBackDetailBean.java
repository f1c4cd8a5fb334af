/*
 * Parses a refund-detail JSON reply into a bean. parserJason reads an integer sta and, only when
 * it is 1, copies the refund fields and an optional ticket array from the nested data object. It
 * reads msg from the root last. Each ticket entry becomes a Ticket holding that entry's own sta as
 * its status, along with its ticket_id and price. Callers check getSta to tell whether the order
 * and ticket fields were filled.
 */
package com.welvemex.book.bean;

import com.welvemex.hsh.bean.Ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 退款明细
 */

public class PayBackDetailBean implements Serializable {

	private static final long serialVersionUID = 35566140939940944L;

	/**
	 * 返回标识 1:查询成功 其他为失败
	 */
	private int sta;
	/**
	 * 通知用户码
	 */
	private String msg;
	/**
	 * 订单编号
	 */
	private String order_id;
	/**
	 * 申请退款金额
	 */
	private String order_refund;
	/**
	 * 退款说明
	 */
	private String refund_message;
	/**
	 * 处理说明
	 */
	private String admin_message;
	/**
	 * 0：申请中，1：业务确认取消（退款申请通过申请），3：财务确认取消（退款成功），-1：拒绝取消（退款）
	 */
	private String refund_state;
	/**
	 * 票
	 */
	private List<Ticket> tickets;

	/**
	 * Returns null only for a null root. If parsing fails, the bean is still returned with
	 * whatever was set before the exception, but sta is reset to 0 so it reads as a failed
	 * query; msg may stay null.
	 */
	public static PayBackDetailBean parserJason(JSONObject root) {
		PayBackDetailBean bean = null;
		if (root != null) {
			bean = new PayBackDetailBean();
			try {

				int sta = root.getInt("sta");
				bean.setSta(sta);

				// Any sta other than 1 skips data entirely, so order_id, the refund fields and
				// tickets all stay null.
				if (sta == 1) {

					JSONObject data = root.getJSONObject("data");
					bean.setOrder_id(data.getString("order_id"));
					bean.setOrder_refund(data.getString("order_refund"));
					bean.setRefund_message(data.getString("refund_message"));
					bean.setAdmin_message(data.getString("admin_message"));
					bean.setRefund_state(data.getString("refund_state"));
					// The ticket key is optional. When it is absent or holds an empty array,
					// tickets stays null rather than becoming an empty list, so readers of
					// getTickets must handle null.
					if (data.has("ticket")) {
						JSONArray josnArray = data.getJSONArray("ticket");
						if (josnArray != null && josnArray.length() > 0) {
							List<Ticket> lists = new ArrayList<Ticket>();
							// setTickets runs only after this loop finishes. One malformed entry,
							// such as a missing ticket_id, throws and stores no tickets at all,
							// not a partial list.
							for (int i = 0; i < josnArray.length(); i++) {
								Ticket ticket = new Ticket();
								JSONObject object;
								object = josnArray.getJSONObject(i);

								ticket.setStatus(object.getString("sta"));
								ticket.setTicket_id(object
										.getString("ticket_id"));
								ticket.setPrice(object.getString("price"));
								lists.add(ticket);
							}
							bean.setTickets(lists);
						}
					}
				}
				// msg is read after the data block, so any failure inside data leaves msg unset
				// even when the root carries one.
				bean.setMsg(root.getString("msg"));
			} catch (JSONException e) {
				bean.setSta(0);
				e.printStackTrace();
			}

		}
		return bean;
	}

	public List<Ticket> getTickets() {
		return tickets;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}

	public int getSta() {
		return sta;
	}

	public void setSta(int sta) {
		this.sta = sta;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_refund() {
		return order_refund;
	}

	public void setOrder_refund(String order_refund) {
		this.order_refund = order_refund;
	}

	public String getRefund_message() {
		return refund_message;
	}

	public void setRefund_message(String refund_message) {
		this.refund_message = refund_message;
	}

	public String getAdmin_message() {
		return admin_message;
	}

	public void setAdmin_message(String admin_message) {
		this.admin_message = admin_message;
	}

	public String getRefund_state() {
		return refund_state;
	}

	public void setRefund_state(String refund_state) {
		this.refund_state = refund_state;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
