/*
 * Shows a static card-usage screen whose single action is finishing from the back row, with
 * analytics page tracking bracketed by resume and pause.
 */
package com.welvemex.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 省钱卡使用Activity
 */
public class MiserCardUse extends BaseActivity {

    /**
     * Page name given to both analytics page calls so start and end refer to the same visit.
     */
    private final String TAG = MiserCardUse.class.getSimpleName();

    private LinearLayout back_Llyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_misercard_use);

        // Must run before setListener, which uses the bound back_Llyt.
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
    }

    @Override
    protected void setListener() {
        back_Llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Empty; no data is fetched, the layout holds all the content.
     */
    @Override
    protected void init() {

    }
}
