/*
 * Explains the dividend activity by inserting the Intent extras money, date, person and gold_num
 * into the description and rule texts. The button opens the Dividend screen and back closes this
 * one. A missing extra shows up as the text "null" inside the joined strings.
 */
package com.welvemex.dividend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;

public class DividendExplain extends BaseActivity {
	private LinearLayout back_Iv;// 返回按钮
	private TextView title_tv;
	private Button check_bt;
	private TextView date_tv,content_tv,rule_tv,rule2_tv,rule3_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dividend_explain);
		findViewById();
		setListener();
		init();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		title_tv = (TextView)findViewById(R.id.title_tv);
		date_tv = (TextView)findViewById(R.id.date_tv);
		check_bt = (Button)findViewById(R.id.check_bt);
		back_Iv = (LinearLayout) findViewById(R.id.back_Iv);
		content_tv = (TextView)findViewById(R.id.content_tv);
		rule_tv = (TextView)findViewById(R.id.rule_tv);
		rule2_tv = (TextView)findViewById(R.id.rule2_tv);
		rule3_tv = (TextView)findViewById(R.id.rule3_tv);
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		check_bt.setOnClickListener(new View.OnClickListener() {//立即参与
			
			@Override
			public void onClick(View v) {
				// Dividend is used without an import, so it sits in this same package.
				Intent intent = new Intent(DividendExplain.this,Dividend.class);
				startActivity(intent);
			}
		});
		back_Iv.setOnClickListener(new View.OnClickListener() {//返回按钮监听事件
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		Intent intent = getIntent();
		String money,date,person,gold_num;
		money = intent.getStringExtra("money");//分红金额
		date = intent.getStringExtra("date");//分红日期
		date_tv.setText(date);
		person = intent.getStringExtra("person");//等待人数
		gold_num = intent.getStringExtra("gold_num");//金币数量
		// For example, gold_num "100" and money "5" give "...每累计100金币即可参加获得分红5元现金奖励。".
		content_tv.setText("示例优惠平台会员通过购买网站商品，闪店付等渠道获得相应的金币来参加本活动，每累计"+gold_num+"金币即可参加获得分红"+money+"元现金奖励。");
		// The same gold_num and money are repeated through the queue example, and person is
		// inserted as the number of new members that pays out one member.
		rule_tv.setText("当会员A金币累计达"+gold_num+"金币时，即获得一个分红指标进入分红队列，排在第1个位置；当会员B金币也累计达"+gold_num+"金币时，也会获得一个分红指标进入分红队列，排在第2个位置；以此类推会员C；当会员D金币也累计达"+gold_num+"金币，获得一个分红指标进入分红队列时，排在第1个位置的会员A即可获得"+money+"元现金奖励并将奖励自动转入账户余额，同时会员B将自动往前排在第1个位置，当后面的会员E、会员F、会员G加入队列时，会员B即可获得"+money+"元现金奖励并将奖励自动转入账户余额（即新加入"+person+"个用户，则有1个用户获得分红），以此类推。");
		// Numbered from 2 because rule_tv holds the first rule's text.
		rule2_tv.setText("2.本次活动不限参与分红次数，只要金币累计达"+gold_num+"个即可参加。");
		rule3_tv.setText("3.成功参加分红的用户，即可获得"+money+"元的现金奖励，并自动转入用户账户余额。");
		
	}
}
