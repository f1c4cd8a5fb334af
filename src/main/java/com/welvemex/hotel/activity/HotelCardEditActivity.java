/*
 * Lets the user enter or edit credit card guarantee details, validates them, and hands them back
 * to the calling screen as an EnsureInfoBean in the result Intent. onCreate binds the views and
 * attaches click handling, then runs init. init seeds the expiry field with the current year and
 * month, and initData then overwrites the fields from any bean passed in under the
 * "EnsureInfoBean" extra. Tapping the expiry row opens a DatePickerDialog with its day column
 * hidden, so only year and month are picked. The choice flows through updateDate into mCardDateTv,
 * which getEnsureInfoBean parses back on commit.
 */
package com.welvemex.hotel.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.util.IDCard;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.EnsureInfoBean;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HotelCardEditActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passed to setResult on a successful commit; the caller receives 1, not RESULT_OK (-1), and
     * must compare against this value.
     */
    private static final int resultCode = 1;
    /*UI*/
    private View mBackBtn;
    /**
     * Holds the expiry as text; getEnsureInfoBean reads it back and expects the "yyyy-MM" layout
     * that updateDate writes.
     */
    private TextView mCardDateTv;

    private EditText mCardNumberEt;

    private EditText mCardCvvEt;

    private EditText mUserIdEt;

    private EditText mUserNameEt;

    private Button mCommitBtn;

    /**
     * Built on a successful commit and sent back in the result Intent.
     */
    private EnsureInfoBean mEnsureInfoBean;

    private RelativeLayout mCardDateRL;

    /**
     * Current date captured in init and used as the picker's starting selection; month stays
     * zero-based as Calendar returns it.
     */
    private int year;

    private int month;

    private int day;

    /**
     * Created in init and used on commit to accept or reject the ID number.
     */
    private IDCard checkIdcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_card_edit);

        // Order matters: setListener needs the views found first, and init writes into them.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        mBackBtn = findViewById(R.id.back_Llyt);
        mCardDateRL = (RelativeLayout) findViewById(R.id.card_date_rl);
        mCardDateTv = (TextView) findViewById(R.id.card_date);
        mCardNumberEt = (EditText) findViewById(R.id.card_number);
        mCardCvvEt = (EditText) findViewById(R.id.card_cvv);
        mUserIdEt = (EditText) findViewById(R.id.user_id);
        mUserNameEt = (EditText) findViewById(R.id.user_name);
        mCommitBtn = (Button) findViewById(R.id.commit);

    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mCardDateRL.setOnClickListener(this);
    }

    @Override
    protected void init() {
        checkIdcard = new IDCard();
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
        final Date mydate = new Date();
        mycalendar.setTime(mydate);
        year = mycalendar.get(Calendar.YEAR); // 获取当前年份
        month = mycalendar.get(Calendar.MONTH);// 获取当前月份
        day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码;
        updateDate(year, month);//更新界面上的时间
        // Runs last so a passed-in bean can replace the defaults just written by updateDate.
        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        EnsureInfoBean mInfoBean = null;
        // Without an extras bundle or an "EnsureInfoBean" entry, the fields keep the defaults set
        // in init.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mInfoBean = (EnsureInfoBean) getIntent().getExtras().getSerializable("EnsureInfoBean");
        }
        if (mInfoBean != null) {
            mCardNumberEt.setText(mInfoBean.getCreditCardNo());//信用卡号
            // The expiry is replaced only when the bean has a non-blank year; otherwise the
            // current month from init stays.
            if (!StringUtils.isBlank(mInfoBean.getCreditCardYear())) {
                mCardDateTv.setText(new StringBuilder().append(mInfoBean.getCreditCardYear()).append("-")
                        .append(mInfoBean.getCreditCardMonth()));
            }
            mCardCvvEt.setText(mInfoBean.getCreditCardCode());//CVV2
            mUserIdEt.setText(mInfoBean.getUserCardNo());//身份证
            mUserNameEt.setText(mInfoBean.getCreditCardUsername());//姓名
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view references, so only the three views registered in setListener are handled
        // and any other view is ignored.
        if (v == mBackBtn) {
            onBackPressed();
        } else if (v == mCardDateRL) {
            showDialog();
        } else if (v == mCommitBtn) {
            // Checks run in a fixed order and stop at the first failure, which shows one toast:
            // card number non-blank and 15 or 16 characters, CVV non-blank and at least 3
            // characters, holder name non-blank, then ID number non-blank and accepted by
            // IDCard.verify. Lengths are counted after trim and digits are not checked here.
            String creditCardNo = mCardNumberEt.getText().toString().trim();
            if (StringUtils.isBlank(creditCardNo)) {
                ToastUtils.showOnceToast(HotelCardEditActivity.this, "\u4fe1\u7528\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (creditCardNo.length() < 15 || creditCardNo.length() > 16) {
                ToastUtils.showOnceToast(HotelCardEditActivity.this,
                        "\u4fe1\u7528\u5361\u5361\u53f7\u9650\u5236\u957f\u5ea6\u4e3a15-16\u4f4d\u6570\u5b57");
            } else {
                String creditCardCode = mCardCvvEt.getText().toString().trim();
                if (StringUtils.isBlank(creditCardCode)) {
                    ToastUtils.showOnceToast(HotelCardEditActivity.this, "CVV2\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (creditCardCode.length() < 3) {
                    ToastUtils.showOnceToast(HotelCardEditActivity.this, "CVV2\u7801\u957f\u5ea6\u4e3a3\u4f4d\u6570\u5b57");
                } else {
                    String creditCardUsername = mUserNameEt.getText().toString().trim();
                    if (StringUtils.isBlank(creditCardUsername)) {
                        ToastUtils.showOnceToast(HotelCardEditActivity.this,
                                "\u6301\u5361\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    } else {
                        String userCardNo = mUserIdEt.getText().toString().trim();
                        if (StringUtils.isBlank(userCardNo)) {
                            ToastUtils.showOnceToast(HotelCardEditActivity.this, "\u8eab\u4efd\u8bc1\u4e0d\u80fd\u4e3a\u7a7a");
                        } else if (!checkIdcard.verify(userCardNo)) {
                            ToastUtils.showOnceToast(HotelCardEditActivity.this, "\u8eab\u4efd\u8bc1\u4e0d\u5408\u6cd5");
                        } else {
                            // Reached only when every check passes; the Intent's target class is
                            // not started, the Intent just carries the bean under the same key
                            // initData reads.
                            mEnsureInfoBean = getEnsureInfoBean(creditCardNo, creditCardCode, creditCardUsername, userCardNo);
                            Intent in = new Intent(HotelCardEditActivity.this, HotelOrderCommitActivity.class);
                            in.putExtra("EnsureInfoBean", mEnsureInfoBean);
                            // setResult comes before finish so the result is delivered when this
                            // screen closes.
                            setResult(resultCode, in);
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Combines the validated inputs with the expiry currently shown on screen.
     */
    private EnsureInfoBean getEnsureInfoBean(String creditCardNo, String creditCardCode, String creditCardUsername, String userCardNo) {
        EnsureInfoBean bean = new EnsureInfoBean();
        bean.setUserCardNo(userCardNo);//身份证
        bean.setCreditCardCode(creditCardCode);//CVV2
        String date = mCardDateTv.getText().toString().trim();
        // Assumes text like "yyyy-MM": characters 0 to 3 are the year and 5 to 6 the month, so a
        // month written as "-09" yields "09"; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String creditCardYear = date.substring(0, 4);//年
        String creditCardMonth = date.substring(5, 7);//月
        bean.setCreditCardYear(creditCardYear);
        bean.setCreditCardMonth(creditCardMonth);
        bean.setCreditCardUsername(creditCardUsername);//姓名
        // Always "0"; this screen offers no other document type.
        String userCardType = "0";//证件类型
        bean.setUserCardType(userCardType);
        bean.setCreditCardNo(creditCardNo);//信用卡号
        return bean;
    }

    //--------------------显示时间弹框-------start------------DateDialog-------------------
    private DateDialog mDialog = null;

    /**
     * Creates a fresh dialog on each tap, starting at the year/month/day fields, and keeps it in
     * mDialog so updateDate can retitle it.
     */
    private void showDialog() {
        mDialog = new DateDialog(this, dateListener, year, month, day);
        mDialog.show();
        // Searched after show() so the dialog's view tree already contains the picker; if none is
        // found the day column stays visible.
        DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
        if (dp != null) {
            hintPicker(dp);
        }
    }

    /**
     * 自定义时间弹框
     */

    private class DateDialog extends DatePickerDialog {
        /**
         * Titles the dialog with the year and a one-based month, since Calendar months start at 0.
         */
        public DateDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);

            this.setTitle(new StringBuilder().append(year).append("年").append(month + 1).append("月"));

        }

        /**
         * Keeps the title in step while the user scrolls the spinners, before any date is
         * confirmed.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);

            this.setTitle(new StringBuilder().append(year).append("年").append(month + 1).append("月"));
        }
    }

    /**
     * 在视图树中查找DatePicker
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search returning the first DatePicker met in child order, or null when group
        // is null or holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * 监听获取当前的日期
     */
    private android.app.DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only year and month are kept; the picked day is dropped because the expiry has no
            // day.
            updateDate(year, monthOfYear);
        }
    };

    /**
     * 更新界面上mCardDateTv的值
     */
    private void updateDate(int year, int monthOfYear) {
        // mDialog is null until the first showDialog, so the call from init only updates the text.
        if (mDialog != null) {
            mDialog.setTitle(new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月"));
        }
        // Zero-pads one-digit months: monthOfYear 8 becomes "-09", while 9 becomes "-10" with no
        // padding.
        if (monthOfYear < 9) {
            mCardDateTv.setText(new StringBuilder().append(year).append("-0").append(monthOfYear + 1));
        } else {
            mCardDateTv.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1));
        }
    }

    /**
     * 把datapicker中的天（这里用日是不对的）的view隐藏
     */
    public void hintPicker(DatePicker picker) {
        Field fd;
        // From Android 5.0 the spinners are held by a delegate, so the day view is found by its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getIdentifier returns 0 when the platform has no such id, which the next line guards
            // against.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            View daySpinner = dayId != 0 ? picker.findViewById(dayId) : null;
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
            // Returns here so the reflection path below runs only before Lollipop.
            return;
        }
        Class<? extends DatePicker> c = picker.getClass();
        try {
            // Older pickers keep the day view in a private field whose name depends on the
            // platform level; it is looked up on the picker's runtime class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fd = c.getDeclaredField("mDaySpinner");
            } else {
                fd = c.getDeclaredField("mDayPicker");
            }
            // Required because the field is private.
            fd.setAccessible(true);
            View dayView = (View) fd.get(picker);
            dayView.setVisibility(View.GONE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    //--------------------显示时间弹框-------End------------DateDialog-------------------
}
