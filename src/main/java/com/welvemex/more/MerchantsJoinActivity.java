/*
 * Presents a menu of merchant-joining topics in which each row starts another screen or an outside
 * action. Four rows open in-app pages, one hands a fixed web address to any app that handles a
 * VIEW intent, and the hotline row asks for confirmation before opening the dialer with the number
 * from the telephone_number string resource. onCreate looks up the views before attaching
 * listeners, and onResume and onPause pair the analytics page start and end calls.
 */
package com.welvemex.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

public class MerchantsJoinActivity extends BaseActivity {
	
	/**
	 * Doubles as the page name in the analytics calls, so the start and end events of one visit
	 * match.
	 */
	private final String TAG = MerchantsJoinActivity.class.getSimpleName();
	
	private LinearLayout back_Llyt;
	private RelativeLayout platformIntroduction_Rlyt;
	private RelativeLayout projectAdvantages_Rlyt;
	private RelativeLayout membershipCardIntroduction_Rlyt;
	private RelativeLayout join_description_Rlyt;
	private RelativeLayout merchantsJoinVoid_Rlyt;
	private RelativeLayout hotline_Rlyt;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants_join);
		findViewById();
		setListener();
		init();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		platformIntroduction_Rlyt = (RelativeLayout) findViewById(R.id.platformIntroduction_Rlyt);
		projectAdvantages_Rlyt = (RelativeLayout) findViewById(R.id.projectAdvantages_Rlyt);
		membershipCardIntroduction_Rlyt = (RelativeLayout) findViewById(R.id.membershipCardIntroduction_Rlyt);
		join_description_Rlyt = (RelativeLayout) findViewById(R.id.join_description_Rlyt);
		merchantsJoinVoid_Rlyt = (RelativeLayout) findViewById(R.id.merchantsJoinVoid_Rlyt);
		hotline_Rlyt=(RelativeLayout)findViewById(R.id.hotline_Rlyt);
	}

	@Override
	protected void setListener() {
		
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		platformIntroduction_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This menu is not finished after launching, so back from the opened page returns
				// here; the next three rows behave the same way.
				Intent intent = new Intent(MerchantsJoinActivity.this,PlatformIntroductionActivity.class);
				startActivity(intent);
				
			}
		});
		
		projectAdvantages_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Intent intent = new Intent(MerchantsJoinActivity.this,ProjectAdvantageActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		membershipCardIntroduction_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MerchantsJoinActivity.this,MembershipCardIntroductionActivity.class);
				startActivity(intent);
			}
		});
		
		join_description_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MerchantsJoinActivity.this,JoinDescriptionActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		merchantsJoinVoid_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String url = "http://www.soku.com/search_video/q_%E5%BA%97%E8%BF%9E%E5%BA%97";
				Intent intent = new Intent();
				// The string equals Intent.ACTION_VIEW; startActivity throws
				// ActivityNotFoundException when no installed app can handle the intent.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				
			}
			
		});
		
		hotline_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read once per click and held in a final local so the positive-button listener
				// can use it; changing the number needs only a resource edit.
				final String tel = MerchantsJoinActivity.this.getString(R.string.telephone_number);
				AlertDialog dialog = new AlertDialog.Builder(MerchantsJoinActivity.this)
				.setMessage("拨打电话"+ tel +"？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						Uri uri = Uri.parse("tel:" + tel);
						// ACTION_DIAL only fills in the dialer, and the user still has to place
						// the call, so no call permission is required.
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(uri);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Nothing to do here: clicking any AlertDialog button already dismisses the
					// dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
					}
				}).create();
				dialog.show();
			}
		});
	}

	@Override
	protected void init() {

	}

}
