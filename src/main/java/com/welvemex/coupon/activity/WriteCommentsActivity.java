/*
 * Lets a logged-in user post a text comment on one discount. init reads the saved user and the
 * discount id. The send button checks the text, sends a user without a name to LoginActivity, and
 * otherwise calls sentComment. sentComment shows a progress dialog and posts an encrypted GET, and
 * both callbacks close the dialog first. On success the screen requests the comment points through
 * ApiTools and finishes; a failure reply shows its message.
 */
package com.welvemex.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.Urls;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.ApiTools;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写优惠评论: posts a comment on the discount of extra "disId" (login first), then earns the
 * comment points.
 */
public class WriteCommentsActivity extends BaseActivity {
	/** 取消发表评论按钮 */
	private ImageButton btn_back;
	/** 发表按钮 */
	private RelativeLayout commit_comment;
	/** 评论内容输入框 */
	private EditText edit;

	private String userId;
	private String userName;
	/** 优惠id */
	private String disId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comments);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user may have just logged in through the login detour.
		init();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		commit_comment = (RelativeLayout) findViewById(R.id.commit_comment);
		edit = (EditText) findViewById(R.id.content);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		commit_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentText = edit.getText().toString();
				// The length checks come before the login check, so an empty or overlong text is
				// refused even for a guest. At most 139 characters pass: a text of exactly 140 is
				// already refused.
				if (commentText.length() == 0) {
					ToastUtils.showShortToast(WriteCommentsActivity.this, "评论内容不可为空");
				} else if (commentText.length() >= 140) {
					ToastUtils.showShortToast(WriteCommentsActivity.this, "字数超出规定的140个，请删减后再发");
				} else if (userName == null || "".equals(userName)) {
					Intent intent = new Intent(WriteCommentsActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					sentComment(commentText);
				}
			}
		});
	}

	@Override
	protected void init() {
		User userInfo = PreferencesUtils.getUserInfo(this);
		userId = userInfo.id;
		userName = userInfo.username;
		// disId comes from the launching intent, for example the one DiscountCommentListActivity
		// starts with its own disId.
		disId = getIntent().getStringExtra("disId");
	}

	/**
	 * 发表评论. The helper sends the discount id under the key "shopId".
	 */
	private void sentComment(String myComment) {
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getDiscountCommentParams(disId, userId, myComment);

		EncryptGetRequest request = new EncryptGetRequest(Urls.COMMIT_DISCOUNT_COMMENT, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						// getString throws when "sta" or "msg" is absent, so such a reply shows no
						// toast and only prints the stack trace. The dialog was already closed
						// above.
						try {
							String sta = response.getString("sta");
							String msg = response.getString("msg");
							if ("1".equals(sta)) {
								LogUtils.d(TAG, "response 发送优惠评论成功" + response.toString());
								ToastUtils.showShortToast(WriteCommentsActivity.this, "评论成功");
								// The points request gets the application context because this
								// activity finishes on the next line.
								ApiTools.getScore(userName, ApiTools.DISCOUNT_COMMENT, getApplicationContext(), true);
								finish();
							} else if (!StringUtils.isBlank(msg)) {
								ToastUtils.showShortToast(WriteCommentsActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showShortToast(WriteCommentsActivity.this, getString(R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}
}
