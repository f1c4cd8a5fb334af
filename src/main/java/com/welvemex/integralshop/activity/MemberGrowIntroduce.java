/*
 * Shows a static introduction built from string resources in three text views. The second and
 * fourth paragraphs are each joined from several strings, with the middle string colored red by a
 * span placed from the lengths of the parts. Tapping the back row closes the screen.
 */
package com.welvemex.integralshop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;

/**
 * 等级点简介
 */
public class MemberGrowIntroduce extends BaseActivity {

	private TextView content_section1_Tv;
	private TextView content_section2_Tv;
	private TextView content_section4_Tv;
	private LinearLayout goback_Llyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_grow_introduce);
		// The views must be looked up first, because setListener and init dereference them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		content_section1_Tv = (TextView) findViewById(R.id.content_section1_Tv);
		content_section2_Tv = (TextView) findViewById(R.id.content_section2_Tv);
		content_section4_Tv = (TextView) findViewById(R.id.content_section4_Tv);
		goback_Llyt = (LinearLayout) findViewById(R.id.goback_Llyt);

	}

	@Override
	protected void setListener() {

		goback_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	protected void init() {
		// The leading spaces indent the first line of the paragraph.
		content_section1_Tv.setText("        "
				+ getResources().getString(
						R.string.member_grow_introduce_section1));

		String section2_str1 = getResources().getString(
				R.string.member_grow_introduce_section2);
		String section2_str2 = getResources().getString(
				R.string.member_grow_value_get_rule);

		// The trailing ")" is outside the span, so only section2_str2 turns red; with lengths 10
		// and 5, red covers characters 10 to 14.
		SpannableString section2 = new SpannableString(section2_str1
				+ section2_str2 + ")");

		section2.setSpan(new ForegroundColorSpan(Color.RED),
				section2_str1.length(),
				section2_str1.length() + section2_str2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		content_section2_Tv.setText(section2);

		String section4_str1 = getResources().getString(
				R.string.member_grow_introduce_section4);
		String section4_str2 = getResources().getString(
				R.string.member_grow_introduce_section4_1);
		String section4_str3 = getResources().getString(
				R.string.member_grow_introduce_section4_2);

		SpannableString section4 = new SpannableString(section4_str1
				+ section4_str2 + section4_str3);

		// Only section4_str2 is red; section4_str3 keeps the default color. EXCLUSIVE_EXCLUSIVE
		// keeps text inserted at either edge out of the span.
		section4.setSpan(new ForegroundColorSpan(Color.RED),
				section4_str1.length(),
				section4_str1.length() + section4_str2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		content_section4_Tv.setText(section4);

	}
}
