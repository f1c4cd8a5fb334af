/*
 * Lets a user write a comment on a shop, give star scores for quality, service and price, and send
 * them to the server. onCreate binds the views, loads the stored user and the shopId extra, then
 * attaches listeners, and onResume loads the user and shopId again. The three rating bars share
 * one callback that writes into three int score fields, each starting at 5. The submit click
 * checks the text length, opens LoginActivity when no username is stored, and otherwise sends an
 * encrypted GET request carrying the shop, the user, the text and the three scores.
 */
package com.welvemex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.ApiTools;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：商家评论页面
 */
public class ShopCommentActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
    /** 取消发表评论按钮 */
    private ImageButton btn_back;
    /** 发表按钮 */
    private RelativeLayout commit_comment;
    /**
     * The three bars share one listener, and the tag set in findViewById tells onRatingChanged
     * which score field to update.
     */
    RatingBar ratingbar_quality;
    RatingBar ratingbar_service;
    RatingBar ratingbar_price;
    // 默认评分为5
    int quality_score = 5;
    int service_score = 5;
    int price_score = 5;
    private User userInfo;
    private String userId;
    /**店铺id*/
    private String shopId;
    /** 用户名 */
    private String userName;

    // 评论内容输入框
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById has to run before setListener, because setListener attaches listeners to
        // the views that findViewById looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_comment);
        findViewById();
        init();
        setListener();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reads the stored user and the shopId extra on every resume, so user info stored while
        // another screen was in front, such as LoginActivity, is used by the next submit click.
        init();
    }

    @Override
    protected void findViewById() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        commit_comment = (RelativeLayout) findViewById(R.id.commit_comment);
        edit = (EditText) findViewById(R.id.content);
        
        ratingbar_quality = (RatingBar) findViewById(R.id.ratingbar_quality);
        // The tag string must match the literal compared in onRatingChanged; without a match,
        // changes to that bar are ignored and its score stays at 5.
        ratingbar_quality.setTag("ratingbar_quality");
        
        ratingbar_service = (RatingBar) findViewById(R.id.ratingbar_service);
        ratingbar_service.setTag("ratingbar_service");
        
        ratingbar_price = (RatingBar) findViewById(R.id.ratingbar_price);
        ratingbar_price.setTag("ratingbar_price");
        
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
                // 获取评论内容
                String commentText = edit.getText().toString();
                // Accepted lengths are 1 to 139 characters: an empty box gets one toast, and text
                // of exactly 140 characters already fails the second check.
                if (commentText.length() == 0) {
                    ToastUtils.showShortToast(ShopCommentActivity.this, "评论内容不可为空");
                } else if (commentText.length() >= 140) {
                    ToastUtils.showShortToast(ShopCommentActivity.this, "字数超出规定的140个，请删减后再发");
                } else {
                    // No stored username is treated as not logged in; the extra tells
                    // LoginActivity it was opened from this screen, and nothing is sent.
                    if (userName == null || "".equals(userName)) {
                        Intent intent = new Intent();
                        intent.setClass(ShopCommentActivity.this, LoginActivity.class);
                        intent.putExtra("toShopCommentActivity", "yes");
                        startActivity(intent);
                    } else {
                        sentComment(commentText);
                    }

                }
            }

        });

        ratingbar_quality.setOnRatingBarChangeListener(this);
        ratingbar_service.setOnRatingBarChangeListener(this);
        ratingbar_price.setOnRatingBarChangeListener(this);
    }

    /**
     * 发表评论
     * 
     */
    private void sentComment(String myComment) {
        // shopId and userId come from the latest init call; shopId is null when the starting
        // intent had no shopId extra.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopId",shopId );
        params.put("userId", userId);
        params.put("writeComment", myComment);
        params.put("qltyScore", String.valueOf(quality_score));// 质量评分，默认为5
        params.put("serverScore", String.valueOf(service_score));// 服务评分，默认为5
        params.put("priceScore", String.valueOf(price_score));// 价格评分，默认为5
        
        final String sendCommentURL = "http://api.shop.example/?act=store&op=commitComment";

        // The JSON reply's sta field decides the outcome: 1 means success, and 0 means a failure
        // described by msg.
        EncryptGetRequest request = new EncryptGetRequest(sendCommentURL, params, new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject response) {
                
                if (response != null) {
                    try {
                        // 获取status
                        String sta = response.getString("sta");
                        // 获取错误信息
                        String msg = response.getString("msg");
                        // On success this shows a toast, calls ApiTools.getScore with the username
                        // and SHOP_COMMENT, and closes the screen. When sta is 0 and msg is not
                        // blank, msg is shown and the screen also closes. Any other reply leaves
                        // the screen open with no message.
                        if (!StringUtils.isBlank(sta) && sta.equals("1")) {
                            LogUtils.d(TAG, "response 发送商家评论成功" + response.toString());
                            ToastUtils.showShortToast(ShopCommentActivity.this, "评论成功");
                            if (userName != null && !"".equals(userName)) {
                                ApiTools.getScore(userName, ApiTools.SHOP_COMMENT, getApplicationContext(), true);
                            }
                            finish();
                        } else if (!StringUtils.isBlank(msg) && sta.equals("0")) {
                            ToastUtils.showShortToast(ShopCommentActivity.this, msg);
                            finish();
                            
                        }
                    } catch (JSONException e) {
                        // A reply without sta or msg makes getString throw, so the code only
                        // prints a stack trace and the screen stays open.
                        e.printStackTrace();
                    }
                }
                
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("Request", "sentComment onErrorResponse ----1");
                // The screen stays open with the text in place, so the user can press submit
                // again.
                ToastUtils.showShortToast(ShopCommentActivity.this, "评论发表失败，请检查网络后重试");
                
            }
        });
        
        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

    @Override
    protected void init() {
        userInfo = PreferencesUtils.getUserInfo(this);
        // userInfo is dereferenced directly, so PreferencesUtils.getUserInfo must return a User
        // here, whether it is called from onCreate or from onResume.
        userId = userInfo.id;
        userName = userInfo.username;
        shopId = getIntent().getStringExtra("shopId");
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        
        // The tag picks the score field. fromUser is not checked, so changes made in code are
        // recorded too. The float is truncated, so a half-star 3.5 becomes 3.
        if ("ratingbar_quality".equals(ratingBar.getTag())) {
            quality_score = (int) rating;
        } else if ("ratingbar_service".equals(ratingBar.getTag())) {
            service_score = (int) rating;
        } else if ("ratingbar_price".equals(ratingBar.getTag())) {
            price_score = (int) rating;
        }
        
    }
    
}
