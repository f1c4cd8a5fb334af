/*
 * Shows a store's pay-offer terms, all read from the BusinessDetailsBean passed in the launching
 * intent under "ddpay". onCreate binds the views, wires the back button and then calls init. If
 * the remark is not 暂无, init fills or hides the exclusive, invoice and other-discount rows and
 * joins the offer parts into one summary line; if it is, the whole rule section is hidden. The
 * daily time row and the date row are filled in both cases.
 */
package com.welvemex.lightingpay.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.book.bean.BusinessDetailsBean;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;

public class LightingPayCouponExplain extends BaseActivity {
	private ImageView back_Iv;
	private TextView exclusive_tv;
	private TextView invoice_tv;
	private TextView other_discount_tv;
	private TextView remark_tv;
	private TextView time_tv;
	private TextView data_tv;
	private TextView rule_tv;
	private LinearLayout rule_detail_tv;
	/**
	 * Read from the intent in init, and every later step there dereferences it, so the caller must
	 * pass the "ddpay" extra.
	 */
	BusinessDetailsBean ddpay_buBusinessDetailsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddpay_instructions);
		findViewById();
		setListener();
		// init runs last because it writes into the views that findViewById has just bound.
		init();
	}

	@Override
	protected void findViewById() {
		exclusive_tv = (TextView) findViewById(R.id.exclusive_tv);
		invoice_tv = (TextView) findViewById(R.id.invoice_tv);
		other_discount_tv = (TextView) findViewById(R.id.other_discount_tv);
		remark_tv = (TextView) findViewById(R.id.remark_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		data_tv = (TextView) findViewById(R.id.data_tv);
		rule_tv = (TextView) findViewById(R.id.rule_tv);
		rule_detail_tv = (LinearLayout) findViewById(R.id.rule_detail_tv);

		back_Iv = (ImageView) findViewById(R.id.back_Iv);

	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void init() {
		ddpay_buBusinessDetailsBean = (BusinessDetailsBean) getIntent()
				.getSerializableExtra("ddpay");
		String remark = StringUtils.checkIsNull(ddpay_buBusinessDetailsBean
				.getRemark());
		System.out.println("获得冬冬====="
				+ ddpay_buBusinessDetailsBean.toString());
		// The remark acts as a switch: any value other than 暂无 shows the rules, and 暂无 hides both
		// the rule title and its detail block.
		if (!remark.equals("暂无")) {
			String exclusive = StringUtils
					.checkIsNull(ddpay_buBusinessDetailsBean.getExclusive());
			System.out.println("zhehhehehehe==" + exclusive);
			if (!exclusive.equals("暂无")) {
				exclusive_tv.setText(exclusive);
			} else {
				exclusive_tv.setVisibility(View.GONE);
			}

			String invoice = StringUtils
					.checkIsNull(ddpay_buBusinessDetailsBean.getInvoice());
			if (!invoice.equals("暂无")) {
				invoice_tv.setText(invoice);
			} else {
				invoice_tv.setVisibility(View.GONE);
			}

			String other_discount = StringUtils
					.checkIsNull(ddpay_buBusinessDetailsBean
							.getOther_discount());
			if (!other_discount.equals("暂无")) {
				other_discount_tv.setText(other_discount);
			} else {
				other_discount_tv.setVisibility(View.GONE);
			}

			// go and to hold the lengths used to colour the start of the summary; they stay 0
			// unless the per-each branch sets them.
			String remarks = "";
			int go = 0;
			int to = 0;
			String sale_type = StringUtils
					.checkIsNull(ddpay_buBusinessDetailsBean.getSales_type());
			// Sales type "1" builds a repeating reduction; any other value builds a whole-order
			// discount plus an optional one-time threshold reduction.
			if (sale_type.equals("1")) {
				String full = StringUtils
						.checkIsNull((ddpay_buBusinessDetailsBean
								.getFill_price()));
				if (!full.equals("") && !full.equals("0")) {// 每满减
					String cut = StringUtils
							.checkIsNull(ddpay_buBusinessDetailsBean
									.getMinus_price());
					// Example: full "100", cut "20" gives go=3, to=2, so the span runs from 1 to 9
					// and colours "满100减20," in "每满100减20,".
					go = full.length();
					to = cut.length();
					remarks = "每满" + full + "减" + cut + ",";
				}
			} else {

				String discount = StringUtils
						.checkIsNull((ddpay_buBusinessDetailsBean.getDiscount()));
				// A present discount must parse as a number here. A value of 10 means full price, so
				// it adds no text; an empty or missing discount is treated the same way.
				float discount_flt = (discount.equals("") || discount.equals("暂无")) ? 10
						: Float.parseFloat(discount);
				if (!discount.equals("") && discount_flt != 10) {

					go = 0;
					to = discount.length() + 2;
					remarks = "全单" + discount + "折,";
				}

				// 减
				String full_price = StringUtils
						.checkIsNull(ddpay_buBusinessDetailsBean
								.getFull_price());
				String reduce_price = StringUtils
						.checkIsNull(ddpay_buBusinessDetailsBean
								.getReduce_price());
				if ((!reduce_price.equals("")) && (!reduce_price.equals("0"))
						&& (!reduce_price.equals("暂无"))) {
					// A threshold of "0" means no minimum spend, so the text is a plain instant
					// reduction; otherwise full "50" and reduce "10" give "满50减10,".
					if (full_price.equals("0")) {
						remarks += "立减" + reduce_price + "元,";
					} else {
						remarks += "满" + full_price + "减" + reduce_price + ",";
					}

				}

			}

			// The cap and the coin reward come after either branch, so they follow whichever offer
			// text was built; an empty or "0" value adds nothing.
			String high = StringUtils
					.checkIsNull((ddpay_buBusinessDetailsBean
							.getHig_minus_price()));
			if (!high.equals("") && !high.equals("0")) {
				remarks += "最高优惠" + high + "元,";
			}
			String gold_num = StringUtils
					.checkIsNull((ddpay_buBusinessDetailsBean.getGold_num()));
			if (!gold_num.equals("") && !gold_num.equals("0")) {
				remarks += "每消费10元送" + gold_num + "金币,";
			}

			String start_time = StringUtils
					.checkIsNull(ddpay_buBusinessDetailsBean.getStart_time());// 营业时间
			// Without a start time the summary ends with the all-hours text instead of a time
			// range.
			if (!start_time.equals("")) {
				String end_time = StringUtils
						.checkIsNull(ddpay_buBusinessDetailsBean.getEnd_time());
				remarks += "使用时间" + start_time + "至" + end_time;
			} else {
				remarks += "商家营业时间均可用";
			}

			if (!remarks.equals("")) {
				// go is non-zero only after the per-each branch has set it to the length of a
				// non-empty full, so discount summaries are shown without colour.
				if (go != 0) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							remarks);
					style.setSpan(new ForegroundColorSpan(Color.RED), 1, go
							+ to + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					remark_tv.setText(style);
				} else {
					remark_tv.setText(remarks);
				}

			}

		} else {
			rule_tv.setVisibility(View.GONE);
			rule_detail_tv.setVisibility(View.GONE);
		}

		// These rows do not depend on the remark switch and are filled even when the rules section
		// is hidden.
		String star_time = StringUtils
				.checkIsNull(ddpay_buBusinessDetailsBean.getStart_time());
		if (!star_time.equals("")) {
			String end_time = ddpay_buBusinessDetailsBean.getEnd_time();
			String res = "每天" + star_time + "-" + end_time;
			time_tv.setText(res);
		} else {
			time_tv.setText("商家营业时间均可用");
		}

		String start_date = StringUtils
				.checkIsNull(ddpay_buBusinessDetailsBean.getStart_date());
		// An empty start date is shown as the long-term text; otherwise the end date is appended
		// exactly as the bean holds it.
		if (!start_date.equals("")) {
			String end_date = ddpay_buBusinessDetailsBean.getEnd_date();
			String res = start_date + "至" + end_date;
			data_tv.setText(res);
		} else {
			data_tv.setText("长期有效");
		}

	}
}
