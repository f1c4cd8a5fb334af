/*
 * Shows the user's two dividend settings, whether they have joined the dividend activity and
 * whether the arrival reminder is on, and lets them change each one. onCreate binds the views,
 * attaches one shared click listener, then init loads the stored user and asks the server for the
 * current state. Each request callback wraps its JSON in a Message and posts it to handler: code 1
 * for the state load, 265 for a join change, 272 for a reminder change, and 0x003 for any failure.
 * The handler reads "sta" and "msg" and switches view visibility. Each switch is a pair of images,
 * and the handler keeps one of each pair visible and the other gone.
 */
package com.welvemex.dividend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分红中心_设置页面
 */
public class DividendSetting extends BaseActivity {

	/**
	 * Join switch: tapping join_img sends status 1 and tapping cancle_img sends status 2, so
	 * whichever image is visible shows which action a tap will perform.
	 */
	private ImageView join_img; //加入活动开关
	private ImageView cancle_img;
	/**
	 * Reminder switch: open_img sends 1 and close_img sends 2, so close_img being visible means
	 * the reminder is currently on.
	 */
	private ImageView open_img; //到账提醒开关
	private ImageView close_img;
	/**
	 * Row holding the reminder switch; the handler hides it whenever the user is shown as not
	 * joined.
	 */
	private RelativeLayout open_Rlv;
	private LinearLayout back_Iv;
	
	private static int join_state=0;//表示参加分红活动收藏开关的状态;0表示暂无状态，1表示加入，2表示退出
	private static int opne_state=0; //表示到账收藏开关的状态；0表示暂无状态，1表示开启，2表示关闭
	
	/**
	 * Raw strings from the last state load, where "1" means joined or reminder on and any other
	 * value is treated as off.
	 */
	private String bonus_sta;
	private String bonus_confirm;
	
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Views must be bound before listeners are attached and before init's request can deliver
		// a response that touches them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		join_img = (ImageView) findViewById(R.id.join_img);
		cancle_img = (ImageView) findViewById(R.id.cancle_img);
		open_img = (ImageView) findViewById(R.id.open_img);
		close_img = (ImageView) findViewById(R.id.close_img);
		open_Rlv = (RelativeLayout) findViewById(R.id.open_Rlv);
		back_Iv = (LinearLayout) findViewById(R.id.back_Iv);
	}

	@Override
	protected void setListener() {
		join_img.setOnClickListener(onClickListener);
		cancle_img.setOnClickListener(onClickListener);
		open_img.setOnClickListener(onClickListener);
		close_img.setOnClickListener(onClickListener);
		back_Iv.setOnClickListener(onClickListener);
	}

	@Override
	protected void init() {
		// 进入页面加载数据
		user=PreferencesUtils.getUserInfo(this);
		// user must be set first because every request reads user.id, and a null user would throw
		// here.
		reuqestState();
	}

	// 获取开关状态
	private void reuqestState() {
		// The user id is appended directly to the query string, whereas the two change requests
		// pass it through the params map.
		String url="http://service.shop.example/?act=gold&op=getBonusSet&userId="+user.id;
		EncryptGetRequest request=new EncryptGetRequest(url, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Message mes=new Message();
						mes.obj=response;
						// what=1 routes the response to the state-applying case in handler.
						mes.what=1;
						handler.sendMessage(mes);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// All three requests share this failure code, so the user sees the same
						// generic network-error toast whichever call failed.
						handler.sendEmptyMessage(0x003);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	// 设置是否参加活动:stutus1表示参加，2表示退出
	private void reuqestJoin(final int stutus) {
		// The join and reminder requests build their params with the same helper; only the op in
		// the URL tells the server which setting to change.
		HashMap<String, String> params=RequestParamsHelper.getDividendSettingList(user.id, stutus+"");

		EncryptGetRequest request=new EncryptGetRequest("http://service.shop.example/?act=gold&op=bonusJoinSet", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message mes=new Message();
						mes.obj=response;
						mes.what=265;
						// arg1 carries the requested status so the handler knows which way to flip
						// the views; the response body is not used for that.
						mes.arg1=stutus;
						handler.sendMessage(mes);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(0x003);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	// 提醒状态的改变请求:stutus1标识开启，2表示关闭；
	private void reuqestRemind(final int open_stutus) {
		HashMap<String, String> params=RequestParamsHelper.getDividendSettingList(user.id, open_stutus+"");
		System.out.println("设置的params=="+params.toString());
		System.out.println("设置的url==http://service.shop.example/?act=gold&op=bonusConfirmSet");
		EncryptGetRequest request=new EncryptGetRequest("http://service.shop.example/?act=gold&op=bonusConfirmSet", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message mes=new Message();
						mes.obj=response;
						mes.what=272;
						// The requested reminder status travels in arg1 for the same reason as in
						// reuqestJoin.
						mes.arg1=open_stutus;
						handler.sendMessage(mes);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(0x003);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/**
	 * Receives every request result; the switch on msg.what picks the matching update.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x003:
				//网络异常
				ToastUtils.showLongToast(DividendSetting.this, "网络请求错误");
				break;
			case 1:
				try {
					JSONObject jsonObject=(JSONObject)msg.obj;
					// 获取参数的处理方法:
					String sta=jsonObject.getString("sta");
					String mes=jsonObject.getString("msg");
					// Only sta "1" is applied; any other value leaves the views as they were.
					if (sta.equals("1")) {
						JSONObject obj=jsonObject.getJSONObject("data");
						bonus_sta=obj.getString("bonus_sta");
						bonus_confirm=obj.getString("bonus_confirm");
						// Example: bonus_sta "1" with bonus_confirm "0" shows cancle_img, shows
						// the reminder row and shows open_img, meaning joined with the reminder
						// off.
						if (bonus_sta.equals("1")) {
							join_img.setVisibility(View.GONE);
							cancle_img.setVisibility(View.VISIBLE);
							open_Rlv.setVisibility(View.VISIBLE);
							if (bonus_confirm.equals("1")) {
								open_img.setVisibility(View.GONE);
								close_img.setVisibility(View.VISIBLE);
							}else {
								open_img.setVisibility(View.VISIBLE);
								close_img.setVisibility(View.GONE);
							}
						}else {
							// When not joined, only the row is hidden; the reminder images keep
							// whatever visibility they last had.
							join_img.setVisibility(View.VISIBLE);
							cancle_img.setVisibility(View.GONE);
							open_Rlv.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					// A missing key or a non-JSON body makes getString throw, so only a stack
					// trace is printed and the UI stays unchanged.
					e.printStackTrace();
				}
				break;
			case 265:
				try {
					JSONObject jsonObject=(JSONObject)msg.obj;
					// 获取参数的处理方法:
					String sta=jsonObject.getString("sta");
					String mes=jsonObject.getString("msg");
					int stutus=msg.arg1;
					if (sta.equals("1")) {
						// The server's msg is toasted whether or not the change succeeded.
						Toast.makeText(DividendSetting.this, mes, Toast.LENGTH_SHORT).show();
						if (stutus == 1) {
							join_img.setVisibility(View.GONE);
							cancle_img.setVisibility(View.VISIBLE);
							open_Rlv.setVisibility(View.VISIBLE);
							// After a successful join the reminder is shown as off without asking
							// the server for its real value.
							open_img.setVisibility(View.VISIBLE);
							close_img.setVisibility(View.GONE);
						} else {
							join_img.setVisibility(View.VISIBLE);
							cancle_img.setVisibility(View.GONE);
							open_Rlv.setVisibility(View.GONE);
						}
					}else {
						Toast.makeText(DividendSetting.this, mes, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				break;
			case 272:
				try {
					JSONObject jsonObject=(JSONObject)msg.obj;
					// 获取参数的处理方法:
					String sta=jsonObject.getString("sta");
					String mes=jsonObject.getString("msg");
					int open_stutus=msg.arg1;
					if (sta.equals("1")) {
						Toast.makeText(DividendSetting.this, mes, Toast.LENGTH_SHORT).show();
						// Status 1 means the reminder was turned on, so close_img becomes the
						// visible option.
						if (open_stutus == 1) {
							open_Rlv.setVisibility(View.VISIBLE);
							open_img.setVisibility(View.GONE);
							close_img.setVisibility(View.VISIBLE);
						} else {
							// The row is made visible in both branches, because a reminder change
							// only makes sense while joined.
							open_Rlv.setVisibility(View.VISIBLE);
							open_img.setVisibility(View.VISIBLE);
							close_img.setVisibility(View.GONE);
						}
					}else {
						Toast.makeText(DividendSetting.this, mes, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_Iv:
				// The back control just finishes the activity; no setting is saved on exit.
				finish();
				break;
			case R.id.join_img:
				reuqestJoin(1);
				break;
			case R.id.cancle_img:
				reuqestJoin(2);
				break;
			case R.id.open_img:
				reuqestRemind(1);
				break;
			case R.id.close_img:
				reuqestRemind(2);
				break;
			default:
				break;
			}
		}
	};

	
}
