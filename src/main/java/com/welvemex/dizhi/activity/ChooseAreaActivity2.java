/*
 * Lets the user pick a province, then a city, then a district from three cascading spinners filled
 * by the server, and hands the three picks back to the caller. Each pick stores its CityBean,
 * resets the deeper levels when it changes, and calls request with the picked id to load the next
 * spinner. The request callbacks post to mUIhandler, which unlocks the filled spinner or shows an
 * error toast. The confirm button stays disabled until a district is picked. On click it returns
 * all three beans under RESULT_CODE, but only when none is null and none has an empty name.
 */
package com.welvemex.dizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.MySpinner3;
import com.welvemex.coupon.activity.R;
import com.welvemex.dizhi.bean.CityBean;
import com.welvemex.dizhi.bean.CityResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省、市、区
 */
public class ChooseAreaActivity2 extends BaseActivity {

    /**
     * ChangeMyAddress checks its onActivityResult resultCode against this value.
     */
    public static final int RESULT_CODE = 51;//设置结果返回码
    private static final String TAG = ChooseAreaActivity2.class.getSimpleName();
    private MySpinner3  choose_province3,choose_city3,choose_area3;
    private ImageView close_Iv3;
    private List<String> data = new ArrayList<String>();
    private Button sure_Btn3;
    /**
     * Empty at start, so the first request in init asks for the top-level province list; each pick
     * then overwrites it with the picked id.
     */
    private String cityKey = "" ; // 根据此数据来获取spnner 所对应的子集数据
    /**
     * The current picks; a change at a higher level sets the lower ones back to null.
     */
    private CityBean currentPrvince,currentCity,currenArea;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area3);
        findViewById();
        setListener();
        init();
    }
    @Override
    protected void findViewById() {
        close_Iv3 = (ImageView) findViewById(R.id.close_Iv3);
        choose_province3 = (MySpinner3) findViewById(R.id.choose_province3);
        choose_city3 = (MySpinner3) findViewById(R.id.choose_city3);
        choose_area3 = (MySpinner3) findViewById(R.id.choose_area3);
        sure_Btn3 = (Button) findViewById(R.id.sure_Btn3);
    }
    @Override
    protected void setListener() {
        choose_province3.setOnItemSelectedListener(new MySpinner3.SpinnerListOnItemSelectListener() {
            @Override
            public void onSelectItemtListener(CityBean currentCity) {
                if (null != currentCity) {
                    // Names are compared, not ids. On the first pick currentPrvince is null, so
                    // nothing is reset. After that, a different province blanks and locks both
                    // lower spinners and drops their picks, so the confirm check fails until a new
                    // city and district are chosen.
                    if (null != currentPrvince && !currentPrvince.getName().equals(currentCity.getName())) {
                        choose_city3.setText(getResources().getString(R.string.city));
                        choose_area3.setText(getResources().getString(R.string.area));
                        choose_city3.setSpinnerClickble(false);// 点击省份 就让城市 及地区spinner上的文字恢复初始状态 并设置不可用点击事件
                        choose_area3.setSpinnerClickble(false);
                        ChooseAreaActivity2.this.currentCity = null;
                        ChooseAreaActivity2.this.currenArea = null;
                    }
                    currentPrvince = currentCity;
                    cityKey = currentCity.getId();
                    // The city spinner is filled by this request and is unlocked only when
                    // mUIhandler gets message 1.
                    request(cityKey, choose_city3);
                    LogUtils.d(TAG, "当前选中的省份....." + cityKey);
                }
            }
        });
        choose_city3.setOnItemSelectedListener(new MySpinner3.SpinnerListOnItemSelectListener() {
            @Override
            public void onSelectItemtListener(CityBean currentCity) {
                if (null != currentCity) {
                    // A different city clears the area choice and disables the area spinner until
                    // the request below refills it.
                    if (null != ChooseAreaActivity2.this.currentCity && !ChooseAreaActivity2.this.currentCity.getName().equals(currentCity.getName())) {
                        // 区域恢复初始文字
                        choose_area3.setText(getResources().getString(R.string.area));
                        choose_area3.setSpinnerClickble(false);
                        ChooseAreaActivity2.this.currenArea = null;      
                    }
                    // The same flow one level down: the picked city's id loads districts into the
                    // area spinner.
                    ChooseAreaActivity2.this.currentCity = currentCity;
                    cityKey = currentCity.getId();
                    request(cityKey, choose_area3);
                    LogUtils.d(TAG, "当前选中城市....." + cityKey);
                }
            }
        });
        choose_area3.setOnItemSelectedListener(new MySpinner3.SpinnerListOnItemSelectListener() {
            @Override
            public void onSelectItemtListener(CityBean currenArea) {
                if (null != currenArea) {
                    // A district is the last level, so cityKey is updated but no further request
                    // is made.
                    ChooseAreaActivity2.this.currenArea = currenArea;
                    cityKey = currenArea.getId(); //获取当前地区的key值 选中后确认按钮可用
                    // Once enabled, the button stays enabled. If a later province or city change
                    // drops the district, the null checks in onclicklistener show a toast instead
                    // of returning a result.
                    sure_Btn3.setClickable(true);
                    sure_Btn3.setEnabled(true);
                    sure_Btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disocunt_setting_selector));          
                    LogUtils.d(TAG, "当前选中的地区....." + cityKey);
                }
            }
        });
        /**点击关闭按钮**/
        close_Iv3.setOnClickListener(onclicklistener);    
        /**点击确认按钮**/
        sure_Btn3.setOnClickListener(onclicklistener);
       
    }
    @Override
    protected void init() {
        // cityKey is still empty here, so this loads provinces into the first spinner.
        request(cityKey, choose_province3);
        // 先把下一级控件初始化为不可点 编辑文字 及背景
        choose_city3.setSpinnerClickble(false);
        choose_area3.setSpinnerClickble(false);     
        // Disabled until a district pick in the area listener turns it back on.
        sure_Btn3.setClickable(false);
        sure_Btn3.setEnabled(false);
        sure_Btn3.setBackgroundColor(getResources().getColor(R.color.enable_btn_color));
    }

    /**
     * Built as a field while the activity is created, so it handles messages on that thread.
     * request posts code 1 to unlock a filled spinner, 33 for a bad or empty response, and 3 for a
     * network error.
     */
    private Handler mUIhandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is the spinner that request just filled.
                    MySpinner3 spinnerSelect = (MySpinner3) msg.obj;
                    spinnerSelect.setSpinnerClickble(true);
                    break;
                case 33:
                    // 获取数据为空
                    CityResponseBean responseBean = (CityResponseBean) msg.obj;// 处理服务器返回的错误数据
                    // The text is read from static fields on CityResponseBean. The server's
                    // message is shown only when msg.obj is non-null, that text is not blank, and
                    // sta is "0"; otherwise a generic response-error string is shown.
                    if (responseBean != null && !StringUtils.isBlank(CityResponseBean.msg) && CityResponseBean.sta.equals("0")) {
                        ToastUtils.showOnceToast(ChooseAreaActivity2.this, CityResponseBean.msg);
                    } else {
                        ToastUtils.showOnceToast(ChooseAreaActivity2.this,
                                ChooseAreaActivity2.this.getResources().getString(R.string.response_error_msg));
                    }
                    break;
                case 3:
                    // 连接网络错误
                    ToastUtils.showOnceToast(ChooseAreaActivity2.this, ChooseAreaActivity2.this.getResources().getString(R.string.network_error));
                    break;
            }
        }
    };
    View.OnClickListener onclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_Iv3:
                    finish();
                    break;
                // Returns the three picks to the caller, then closes.
                case R.id.sure_Btn3:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Every level must be picked and have a non-empty name; otherwise the toast
                    // shows and the screen stays open.
                    if (null != currentPrvince && null != currentCity && null != currenArea && 
                        !currentPrvince.getName().equals("")&& !currentCity.getName().equals("") && !currenArea.getName().equals("")) {
                        bundle.putSerializable("currentPrvince", currentPrvince);
                        bundle.putSerializable("currentCity", currentCity);
                        bundle.putSerializable("currenArea", currenArea);
                        System.out.println("楚虽三户==》》"+currentPrvince.getId()+"***"+currentCity.getId() +"***"+currenArea.getId());
                        intent.putExtras(bundle);
                        setResult(RESULT_CODE, intent);
                        finish();
                    } else {
                        ToastUtils.showOnceToast(ChooseAreaActivity2.this, "所选内容不能为空");
                    }                
                    break;
                default:
                    break;
            }
        }
    };
    /***
     * 
     * 服务器请求
     * @param cityKey
     * @param spinner
     */

    protected void request(String cityKey ,final MySpinner3 spinner) {
        // Both callbacks dismiss this dialog, so only one request's dialog is shown at a time.
        initProgressDialog();// 加载进度提示 
        // An empty cityKey gives the top-level query; otherwise the query is for the children of
        // that id.
        HashMap<String, String> params = RequestParamsHelper.getCityArea2(cityKey);
        JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://mall.example/phone_api/index.php?act=address&op=getAreaByPid", 
                params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog(); // 取消加载进度提示
                Message msg = Message.obtain();
                LogUtils.i(TAG, "正常返回response = " + response);
                if (response != null) {
                    try {
                        // Only an "sta" of "1" with a non-empty parsed list fills the spinner and
                        // returns early. A null response, any other "sta", an empty list or a JSON
                        // error all fall through to message 33.
                        if (response.getString("sta").equals("1")) {// 返回正常的数据 
                            List<CityBean> lists = CityResponseBean.parse(response);
                            if (lists.size() > 0) {    
                                // The data is set here, but the spinner is made clickable only
                                // through the handler message that follows.
                                spinner.setData(lists);// 设置内容                                 
                                msg.obj = spinner;
                                msg.what = 1;
                                mUIhandler.sendMessage(msg);   
                                return ;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                msg.what = 33;
                mUIhandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();// 取消加载进度提示 
                LogUtils.e(TAG, "VolleyError: " + error);
                // Transport failures skip parsing and go straight to the network-error toast.
                mUIhandler.sendEmptyMessage(3);
            }
        });
        LogUtils.d(TAG, "提交请求===" + req.getUrl());
        // The request is tagged with this activity in the app's shared queue.
        BaseApplication.getInstance().addToRequestQueue(req,this); 
        
    }
}
