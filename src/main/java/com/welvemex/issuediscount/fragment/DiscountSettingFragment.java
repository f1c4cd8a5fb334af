/*
 * First step of a discount posting form. It gathers category, favorable terms, an activity date
 * range, area, product and shop names, a discount range and promotion types, then validates them
 * and pushes a DiscountSettingDetailFragment carrying a DiscountInfoBean. Category and area come
 * back from ChooseCategoryActivity and ChooseAreaActivity through onActivityResult, and the dates
 * come from a calendar dialog with DatePicker popups. All choices live in string fields that
 * checkValid and the "next" click read. The date label is refreshed by posting ACTIVITY_DATA to
 * mHandler, and addDiscountSettingDetailFragment refills the form from a saved bean and jumps
 * ahead.
 */
package com.welvemex.issuediscount.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.DiscountCalendarAlertDialog;
import com.welvemex.common.view.FavorableTermsPopupWindow;
import com.welvemex.common.view.ProductDownAlertDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.activity.ChooseAreaActivity;
import com.welvemex.issuediscount.activity.ChooseCategoryActivity;
import com.welvemex.issuediscount.activity.ProductDiscountActivity;
import com.welvemex.issuediscount.bean.CityBean2;
import com.welvemex.issuediscount.bean.DiscountInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DiscountSettingFragment extends BaseFragment{

	/**
	 * Host activity, cast in onCreateView; the exit confirmation finishes it.
	 */
	private ProductDiscountActivity mActivity;
	/** 返回 */
	private LinearLayout back_Llyt;
	/** 信息类别 */
	private RelativeLayout infotype_Rl;
	/** 优惠条件 */
	private RelativeLayout concessional_Rl;
	/** 活动日期 */
	private RelativeLayout discount_date_Rl;
	/** 所属地区 */
	private RelativeLayout location_Rl;
	/** 打折品名 */
	private EditText discount_name_Et;
	/** 商家名称 */
	private EditText shop_name_Et;
	/** 下一步 */
	private Button next;
	
	/** 信息类别 */
	private TextView infotype_Tv;
	/** 活动日期 */
	private TextView discount_date_Tv;
	/** 优惠条件 */
	private TextView concessional_Tv;
	/** 所属地区 */
	private TextView location_Tv;
	
	/** 最低折扣 */
	private EditText discount_low_Et;
	/** 最高折扣 */
	private EditText discount_hight_Et;
	
	/**
	 * Promotion type boxes; each maps to one code in disList: decrease "1", give "2", free "4",
	 * other "8".
	 */
	private CheckBox discount_other_Chk;
	private CheckBox discount_free_Chk;
	private CheckBox discount_give_Chk;
	private CheckBox discount_decrease_Chk;
	
	/**
	 * Built on the first click of the date row, then reused.
	 */
	private DiscountCalendarAlertDialog cusDialog=null;
	
	private ProductDownAlertDialog productDownAlertDialog;
	
	/**
	 * Shared by getSysDate, getMyDate and DateCompare; yyyy-MM-dd parses to local midnight, so the
	 * date checks work in whole days.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
	/** 开始时间 */
	private String activityStartTime="";
	/** 结束时间 */
	private String activityEndTime="";
	/**
	 * Today's date string, refreshed each time getMyDate runs.
	 */
	private String sysDate;
	
	/** 信息类别 */
	private String storeClass="";
	/** 信息ID */
	private String storeClassId="";
	/** 优惠条件 */
	private String favorableTerms="1";
	/** 优惠条件 */
	private String favorableTermsString="无限制";
	/** 地区code */
	private String areaCode="";
	/** 地区名称 */
	private String areaCodeName="";
	/** 折扣品名 */
	private String disName="";
	/** 商家 */
	private String shopName="";
	/** 最低折扣 */
	private String disLowest="";
	/** 最高折扣 */
	private String disHighest="";
	/** 详细地址 */
	private String address="";
	/**
	 * Promotion codes in the order their boxes were checked, kept in step by
	 * onCheckedChangeListerner and stored in the bean as disType.
	 */
	private List<String> disList = new ArrayList<String>();
	
	/**
	 * The start and end row handlers show one of these if it is set and not showing; otherwise
	 * they open a new picker through CalenderDialog.
	 */
	private Dialog startTimeDialog;
	private Dialog endTimeDialog;
	/**
	 * Terms popup, created on the first click of the terms row.
	 */
	private FavorableTermsPopupWindow favorableTermsPopwindow;
	
	/**
	 * Request codes for the category and area pickers; onActivityResult tells the results apart by
	 * result code, not by these.
	 */
	protected static final int REQUESTCODE = 40;
	/**
	 * Message code that makes mHandler rewrite the date label.
	 */
	protected static final int ACTIVITY_DATA = 2000001;
	public static final int RESULT_CODE = 50;
	static final int REQUEST_GET_AREA = 22222;
	/**
	 * Inflated once and kept, so returning through the back stack reuses the filled views instead
	 * of a blank form.
	 */
	private View layoutView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e(TAG,"当前的fragment....onCreateView==="+DiscountSettingFragment.class.getSimpleName()+"   stack===="+getFragmentManager().getBackStackEntryCount());
		mActivity =(ProductDiscountActivity) getActivity();
		// Views are wired only on the first call; findViewById must run before setListener, which
		// needs the views.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_discount_setting, container, false);
			findViewById();
			setListener();
			init();
		}
		// A view can't have two parents, so the cached view is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}
	
	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) layoutView.findViewById(R.id.back_Llyt);
		infotype_Rl = (RelativeLayout) layoutView.findViewById(R.id.infotype_Rl);
		concessional_Rl = (RelativeLayout) layoutView.findViewById(R.id.concessional_Rl);
		discount_date_Rl = (RelativeLayout) layoutView.findViewById(R.id.discount_date_Rl);
		location_Rl = (RelativeLayout) layoutView.findViewById(R.id.location_Rl);
		discount_name_Et = (EditText) layoutView.findViewById(R.id.discount_name_Et);
		shop_name_Et = (EditText) layoutView.findViewById(R.id.shop_name_Et);
		next = (Button) layoutView.findViewById(R.id.next);
		
		infotype_Tv =(TextView) layoutView.findViewById(R.id.infotype_Tv);
		discount_date_Tv =(TextView) layoutView.findViewById(R.id.discount_date_Tv);
		concessional_Tv =(TextView) layoutView.findViewById(R.id.concessional_Tv);
		location_Tv =(TextView) layoutView.findViewById(R.id.location_Tv);
		
		discount_low_Et =(EditText) layoutView.findViewById(R.id.discount_low_Et);
		discount_hight_Et =(EditText) layoutView.findViewById(R.id.discount_hight_Et);
		shop_name_Et =(EditText) layoutView.findViewById(R.id.shop_name_Et);
		
		discount_other_Chk =(CheckBox) layoutView.findViewById(R.id.discount_other_Chk);
		discount_free_Chk =(CheckBox) layoutView.findViewById(R.id.discount_free_Chk);
		discount_give_Chk =(CheckBox) layoutView.findViewById(R.id.discount_give_Chk);
		discount_decrease_Chk =(CheckBox) layoutView.findViewById(R.id.discount_decrease_Chk);
		
	}

	@Override
	protected void setListener() {
		// Every row, field and button goes through one click listener that switches on the view
		// id.
		infotype_Rl.setOnClickListener(onClickListener);
		concessional_Rl.setOnClickListener(onClickListener);
		discount_date_Rl.setOnClickListener(onClickListener);
		location_Rl.setOnClickListener(onClickListener);
		discount_name_Et.setOnClickListener(onClickListener);
		shop_name_Et.setOnClickListener(onClickListener);
		next.setOnClickListener(onClickListener);
		back_Llyt.setOnClickListener(onClickListener);
		discount_other_Chk.setOnCheckedChangeListener(onCheckedChangeListerner);
		discount_free_Chk.setOnCheckedChangeListener(onCheckedChangeListerner);
		discount_give_Chk.setOnCheckedChangeListener(onCheckedChangeListerner);
		discount_decrease_Chk.setOnCheckedChangeListener(onCheckedChangeListerner);
		// One watcher serves both discount fields and trims what is typed to a single digit with
		// at most one decimal.
		discount_low_Et.addTextChangedListener(textChangeListener);
		discount_hight_Et.addTextChangedListener(textChangeListener);
	}

	@Override
	protected void init() {
		// Both dates start as today, so the form opens with a one-day range in yyyy-MM-dd form.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String str = formatter.format(curDate);
		activityStartTime =str;
		activityEndTime =str;
		// The label is written later by mHandler as "start至end".
		mHandler.sendEmptyMessage(ACTIVITY_DATA);
	}
	/**
	 * Restores the form from a saved bean, checks the matching promotion boxes and then stacks the
	 * detail fragment, passing the bean on to it.
	 */
	public void addDiscountSettingDetailFragment(DiscountInfoBean discountBean){
		storeClassId=discountBean.getStoreClass();
		storeClass=discountBean.getStoreClassName();
		favorableTerms=discountBean.getFavorableTerms();
		favorableTermsString=discountBean.getFavorableTermsString();
		activityStartTime=discountBean.getStartTime();
		activityEndTime=discountBean.getEndTime();
		// Only the dates are read at this point; the message is handled after this method returns,
		// so the label shows the restored range.
		mHandler.sendEmptyMessage(ACTIVITY_DATA);
		areaCode=discountBean.getAreaCode();
		areaCodeName=discountBean.getAreaCodeName();
		disName=discountBean.getDisName();
		shopName=discountBean.getShopName();
		disLowest=discountBean.getDisLowest();
		disHighest=discountBean.getDisHighest();
		// The boxes below fill a new member list through their listener, one code per type.
		disList=new ArrayList<String>();
		address=discountBean.getAddress();
		// A label changes only when both the code and the display name are present; otherwise the
		// view keeps its earlier text.
		if(!StringUtils.isBlank(storeClassId)&&!StringUtils.isBlank(storeClass)){
			infotype_Tv.setText(storeClass);
		}
		if(!StringUtils.isBlank(favorableTerms)&&!StringUtils.isBlank(favorableTermsString)){
			concessional_Tv.setText(favorableTermsString);
		}
		if(!StringUtils.isBlank(areaCode)&&!StringUtils.isBlank(areaCodeName)){
			location_Tv.setText(areaCodeName);
		}
		if(!StringUtils.isBlank(disName)){
			discount_name_Et.setText(disName);
		}
		if(!StringUtils.isBlank(shopName)){
			shop_name_Et.setText(shopName);
		}
		if(!StringUtils.isBlank(disLowest)){
			discount_low_Et.setText(disLowest);
		}
		if(!StringUtils.isBlank(disHighest)){
			discount_hight_Et.setText(disHighest);
		}
		// A non-blank address replaces the area name in location_Tv; the "next" click reads
		// location_Tv back into address.
		if(!StringUtils.isBlank(address)){
			location_Tv.setText(address);
		}
		List<String> savedDisList=discountBean.getDisType();
		if(savedDisList !=null){
			for (int i = 0; i < savedDisList.size(); i++) {
				String dis= savedDisList.get(i);
				// Codes other than "1", "2", "4" and "8" are ignored.
				if(dis.equals("1")){
					discount_decrease_Chk.setChecked(true);
				}else if(dis.equals("2")){
					discount_give_Chk.setChecked(true);
				}else if(dis.equals("4")){
					discount_free_Chk.setChecked(true);
				}else if(dis.equals("8")){
					discount_other_Chk.setChecked(true);
				}
			}
		}
		Bundle bundle =new Bundle();
		bundle.putSerializable("DiscountInfoBean", discountBean);
		
		DiscountSettingDetailFragment discountSettingDetailFragment =new DiscountSettingDetailFragment();
		discountSettingDetailFragment.setArguments(bundle);
		FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
		// Same animations as the forward step in the "next" branch.
		beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		beginTransaction.add(R.id.fragment_productmanager_container, discountSettingDetailFragment, DiscountSettingDetailFragment.class.getSimpleName());
		beginTransaction.addToBackStack(null);
		beginTransaction.commit();
		// commit runs asynchronously; executing it here attaches the detail fragment before the
		// call below uses it.
		getFragmentManager().executePendingTransactions();
		discountSettingDetailFragment.addDiscountSettingUploadFragment(discountBean);
	}

	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_Llyt:
					showDialog();
					break;
				case R.id.infotype_Rl:
					String date=discount_date_Tv.getText().toString().trim();
					Intent intent =new Intent(getActivity(),ChooseCategoryActivity.class);
					// The chosen category arrives in onActivityResult.
					startActivityForResult(intent, REQUESTCODE);
					break;
				case R.id.concessional_Rl:
					favorablePopupWindow();
					break;
				case R.id.discount_date_Rl:
					displayDialog();
					break;
				case R.id.location_Rl:
					Intent intent2 =new Intent(getActivity(),ChooseAreaActivity.class);
					startActivityForResult(intent2, REQUEST_GET_AREA);
					break;
				case R.id.next:
					// checkValid also copies the four text fields into disName, shopName,
					// disLowest and disHighest, so the bean gets what is typed now.
					if(checkValid()){
						DiscountInfoBean discountBean=new DiscountInfoBean();
						// Holds the composed area name or a restored address, whichever the label
						// shows.
						address=location_Tv.getText().toString().trim();
						discountBean.setStoreClass(storeClassId);
						discountBean.setStoreClassName(storeClass);
						discountBean.setFavorableTerms(favorableTerms);
						discountBean.setFavorableTermsString(favorableTermsString);
						discountBean.setStartTime(activityStartTime);
						discountBean.setEndTime(activityEndTime);
						discountBean.setAreaCode(areaCode);
						discountBean.setAreaCodeName(areaCodeName);
						discountBean.setDisName(disName);
						discountBean.setShopName(shopName);
						discountBean.setDisLowest(disLowest);
						discountBean.setDisHighest(disHighest);
						discountBean.setDisType(disList);
						discountBean.setAddress(address);
						Bundle bundle =new Bundle();
						bundle.putSerializable("DiscountInfoBean", discountBean);
						// Also kept in a static field on BaseApplication, where other screens can
						// read it without the bundle.
						BaseApplication.discountBean=discountBean;
						
						DiscountSettingDetailFragment discountSettingDetailFragment =new DiscountSettingDetailFragment();
						discountSettingDetailFragment.setArguments(bundle);
						FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
						beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
						beginTransaction.add(R.id.fragment_productmanager_container, discountSettingDetailFragment, DiscountSettingDetailFragment.class.getSimpleName());
						beginTransaction.addToBackStack(null);
						// Because the transaction was added to the back stack, commit returns its
						// back stack id, which is logged.
						int commit = beginTransaction.commit();
						LogUtils.d(TAG, "commit==="+commit);
					}
					break;

				default:
					break;
			}
			
		}
	};
	
	
	/**
	 * Adds a box's code when it is checked and removes it when unchecked; remove(Object) drops the
	 * first matching string.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListerner=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			LogUtils.d(TAG, "buttonView.........."+buttonView);
			switch (buttonView.getId()) {
				case R.id.discount_decrease_Chk:
					if(discount_decrease_Chk.isChecked()){
						disList.add("1");
					}else{
						disList.remove("1");
					}
					break;
				case R.id.discount_give_Chk:
					if(discount_give_Chk.isChecked()){
						disList.add("2");
					}else{
						disList.remove("2");
					}
					break;
				case R.id.discount_free_Chk:
					if(discount_free_Chk.isChecked()){
						disList.add("4");
					}else{
						disList.remove("4");
					}
					break;
				case R.id.discount_other_Chk:
					if(discount_other_Chk.isChecked()){
						disList.add("8");
					}else{
						disList.remove("8");
					}
					break;

				default:
					break;
				}
			
		}
	};
/**
 * The first call only creates the dialog and wires its four handlers; only the else branch,
 * reached on later calls, loads the stored dates and calls showDialog.
 */
private void displayDialog(){
		
		if(cusDialog==null){
			cusDialog = new DiscountCalendarAlertDialog(getActivity());
			cusDialog.setPositiveButton(getString(R.string.discount_sure), new View.OnClickListener() {

				

				@Override
				public void onClick(View v) {
					// A date that can't be parsed is only printed, and the dialog stays open.
					try {
						getMyDate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			cusDialog.setCancelButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(cusDialog !=null){
						cusDialog.dismiss();
					}
				}
			});
			cusDialog.setStartDateView(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(startTimeDialog==null){
						// The picker opens on the stored start date, or on today if that is blank.
						CalenderDialog(activityStartTime,"选取起始日期","确  定");
					}else if(startTimeDialog !=null && !startTimeDialog.isShowing()){
						startTimeDialog.show();
					}
				}
			});
			cusDialog.setEndDateView(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(endTimeDialog==null){
						CalenderDialog(activityEndTime,"选取结束日期","确  定");
					}else if(endTimeDialog !=null && !endTimeDialog.isShowing()){
						endTimeDialog.show();
					}
					
				}
			});
		}else{
			// Reloading the stored range drops any picks that were not confirmed last time.
			if(activityStartTime !=null){
				cusDialog.setStartDate(activityStartTime);
			}
			if(activityEndTime !=null){
				cusDialog.setEndDate(activityEndTime);
			}
			cusDialog.showDialog();
		}
	}
	/**
	 * Confirms the range chosen in the calendar dialog. It rejects an empty date and a start
	 * before today, and otherwise asks DateCompare about the order. Only when that passes are the
	 * fields updated, the dialog closed and the label refreshed.
	 */
	private void getMyDate() throws Exception {
		sysDate = getSysDate();
		if (cusDialog.getStartDate().equals("") || cusDialog.getEndDate().equals("")) {
			ToastUtils.showOnceToast(getActivity(), "请输入有效日期");
		}else{
			String startTime=activityStartTime;
			String endTime=activityEndTime;
			if(!StringUtils.isBlank(cusDialog.getStartDate())){
				startTime =cusDialog.getStartDate();
			}
			if(!StringUtils.isBlank(cusDialog.getEndDate())){
				endTime =cusDialog.getEndDate();
			}
			// Both values parse to midnight. A start one day before today gives -86400000 ms /
			// 86400000 = -1, which is rejected; a start of today gives 0, which is accepted.
			Date st1=formatter.parse(startTime);
			Date end1=formatter.parse(sysDate);
			if((st1.getTime()-end1.getTime())/(1000*60*60*24)<0){
			     ToastUtils.showOnceToast(getActivity(), "起始活动日期不能小于当天");
			     return;
			    }

			if (DateCompare(startTime,endTime)) {
				activityStartTime=startTime;
				activityEndTime=endTime;
				cusDialog.dismiss();
				mHandler.sendEmptyMessage(ACTIVITY_DATA);
				LogUtils.d(TAG, "STARTDATE=="+activityStartTime+"   ENDDATE=="+activityEndTime);
			}
		}
	}

	/**
	 * Today's date formatted with the shared pattern, so parsing it back gives midnight for the
	 * day comparison.
	 */
	private String getSysDate() {
		
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String str = formatter.format(curDate);  	
		
		return str;
	}


	/**
	 * Returns false, with a toast, when the start is one or more whole days after the end. For
	 * example, a start of the 10th and an end of the 9th give 1. Equal dates pass. A malformed
	 * string throws ParseException to the caller.
	 */
	private boolean DateCompare(String startDate, String endDate)
			throws Exception {
		Date d1 = formatter.parse(startDate);
		Date d2 = formatter.parse(endDate);
		
		if ((d1.getTime()-d2.getTime())/(1000*60*60*24) >=1) {
			ToastUtils.showOnceToast(getActivity(), "请输入有效日期");
			return false;
		}
		return true;
	}
/**
 * Runs the checks in a fixed order and shows only the first failing toast. It returns true only if
 * every check passes, and it first copies the four text fields into their string fields as a side
 * effect.
 */
private boolean checkValid() {
		boolean flag = false;
		disLowest=discount_low_Et.getText().toString().trim();
		disHighest=discount_hight_Et.getText().toString().trim();
		disName=discount_name_Et.getText().toString().trim();
		shopName=shop_name_Et.getText().toString().trim();
		LogUtils.d(TAG, "disLowest =="+disLowest+"   disHighest=="+disHighest+"  disName=="+disName );
		if(StringUtils.isBlank(storeClass)){
			ToastUtils.showShortToast(getActivity(), "请选择信息类别");
		}else if(StringUtils.isBlank(favorableTerms)){
			ToastUtils.showShortToast(getActivity(), "请选择优惠条件");
		}else if(StringUtils.isBlank(activityStartTime)){
			ToastUtils.showShortToast(getActivity(), "请填写开始时间");
		}else if(StringUtils.isBlank(activityEndTime)){
			ToastUtils.showShortToast(getActivity(), "请填写结束时间");
		}else if(StringUtils.isBlank(areaCode)){
			ToastUtils.showShortToast(getActivity(), "请选择所属地区");
		}else if(StringUtils.isBlank(disName)){
			ToastUtils.showShortToast(getActivity(), "请输入打折品名");
		}else if(StringUtils.isBlank(shopName)){
			ToastUtils.showShortToast(getActivity(), "请输入商家名称");
		}else if(StringUtils.isBlank(disLowest)&&StringUtils.isBlank(disHighest)){
			ToastUtils.showShortToast(getActivity(), "请填折扣信息");
		} else if(StringUtils.isBlank(disLowest)&&(!StringUtils.isBlank(disHighest))){
			ToastUtils.showShortToast(getActivity(), "请填最低折扣");
		}else{
			// Low must not exceed high: a low of "8" with a high of "7.5" is rejected.
			if (!StringUtils.isBlank(disLowest)&&!StringUtils.isBlank(disHighest)) {
				double low =Double.parseDouble(disLowest);
				double high =Double.parseDouble(disHighest);
				if (low > high) {
					ToastUtils.showShortToast(getActivity(), "折扣输入有误请重新输入");
					return flag;
				}
			}
			if(!StringUtils.isBlank(disLowest)){
				double low =Double.parseDouble(disLowest);
				// The watcher allows "0.0", which falls below 0.1 here; the most the watcher lets
				// through is "9.9".
				if (low < 0.1){
					ToastUtils.showShortToast(getActivity(), "折扣范围为0.1~9.9");
					return flag;
				}else if(low > 9.9){
					ToastUtils.showShortToast(getActivity(), "折扣范围为0.1~9.9");
					return flag;
				}
			}
			if(!StringUtils.isBlank(disHighest)){
				double high =Double.parseDouble(disHighest);
				if (high < 0.1) { 
					ToastUtils.showShortToast(getActivity(), "折扣范围为0.1~9.9");
					return flag;
				}else if (high > 9.9) {
					ToastUtils.showShortToast(getActivity(), "折扣范围为0.1~9.9");
					return flag;
				}
			}
			// At least one box must be checked and the code list must be non-empty.
			if(!discount_decrease_Chk.isChecked() 
					&& !discount_give_Chk.isChecked()
					&&!discount_free_Chk.isChecked()
					&&!discount_other_Chk.isChecked()){
				ToastUtils.showShortToast(getActivity(), "最少选择一种促销方式");
			}else if(disList.size()==0){
				ToastUtils.showShortToast(getActivity(), "最少选择一种促销方式");
			}else{
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * 弹出日期选择对话框，选定的日期写入起始或结束日期
	 */
	private void CalenderDialog(String time,final String title, String btnText) {

		// A new AlertDialog is built on every call; nothing is cached here.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final View view = View.inflate(getActivity(),
				R.layout.activity_date_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(com.welvemex.coupon.activity.R.id.date_picker);
		// Blocking descendant focus keeps the picker's inner text fields from taking focus, so
		// dates change only through the spinners.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		// The picker is seeded from the stored date; if parsing fails, the calendar keeps the
		// current time.
		if(!StringUtils.isBlank(time)){
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = sdf.parse(time);
				cal.setTime(date);
				// The title literal decides which calendar dialog date to write, so the titles
				// passed in must match these strings exactly.
				if("选取起始日期".equals(title)){
					cusDialog.setStartDate(time);
				}else{
					cusDialog.setEndDate(time);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
		}else{
			cal.setTimeInMillis(System.currentTimeMillis());
		}

		// The Calendar month is zero-based, as DatePicker expects; no change listener is needed
		// because the button reads the picker directly.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

		builder.setTitle(title);

		builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface digInc, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth is zero-based, hence the +1; %02d pads, so month index 2 and
						// day 5 give "-03-05".
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
						// Any title other than the end title writes the start date.
						if ("选取结束日期".equals(title)) {
							cusDialog.setEndDate(sb.toString());

						} else {
							cusDialog.setStartDate(sb.toString());
						}

						digInc.cancel();
					}
				});
		builder.create();
		builder.show();

	}
	/**
	 * 显示优惠条件PopupWindow
	 */
	private void favorablePopupWindow(){
		// An existing popup that is not showing is shown again under the terms row; in any other
		// case a new popup is built.
		if(favorableTermsPopwindow!=null&&!favorableTermsPopwindow.isShowing()){
			favorableTermsPopwindow.showAsDropDown(concessional_Rl);
		}else{
			favorableTermsPopwindow = new FavorableTermsPopupWindow(
					getActivity(), concessional_Rl);
			favorableTermsPopwindow.setOnItemClickCloseListener(new FavorableTermsPopupWindow.onItemClickCloseListener() {
				
				@Override
				public void onClickCloseClick(String position,String str) {
					// The popup's position string becomes the terms code, and its text becomes the
					// label.
					if(favorableTermsPopwindow.isShowing()){
						favorableTerms=position;
						favorableTermsString=str;
						concessional_Tv.setText(str);
						LogUtils.d(TAG, "favorableTerms........"+favorableTerms);
					}
				}
			});
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two pickers are told apart by result code, not request code.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult.........resultCode=="+resultCode);
		// 地区选择结果
		if (resultCode == ChooseAreaActivity.RESULT_CODE) {
			Bundle bundle = data.getExtras();
			CityBean2 provinceBean=(CityBean2) bundle.get("currentPrvince");
			CityBean2 cityBean=(CityBean2) bundle.get("currentCity");
			CityBean2 areaBean=(CityBean2) bundle.get("currenArea");
			// All three levels are needed. The name joins province, city and area with nulls read
			// as empty, and a blank area code keeps the previous areaCode.
			if(areaBean !=null &&cityBean !=null &&provinceBean !=null){
				if(!StringUtils.isBlank(areaBean.getCityCode())){
					areaCode=areaBean.getCityCode();
				}
				areaCodeName=StringUtils.nullStrToEmpty(provinceBean.getCityName())+StringUtils.nullStrToEmpty(cityBean.getCityName())+ StringUtils.nullStrToEmpty(areaBean.getCityName());
				location_Tv.setText(areaCodeName);
			}else{
				// Only the label is cleared; areaCode and areaCodeName keep their earlier values.
				location_Tv.setText("");
			}
			
		}
		// 信息类别选择结果
		if (resultCode == ChooseCategoryActivity.RESULT_CODE) {
			Bundle bundle = data.getExtras();
			if(bundle !=null){
				// The category result reuses CityBean2: its name field is the category name and
				// its code field is the category id.
				CityBean2 cateGoryBean=(CityBean2) bundle.get("currentChild");
				if(cateGoryBean !=null){
					String name=cateGoryBean.getCityName();
					String code=cateGoryBean.getCityCode();
					// A result with a blank name or code leaves the current category unchanged.
					if(!StringUtils.isBlank(name) &&!StringUtils.isBlank(code)){
						storeClass=name;
						storeClassId=code;
						infotype_Tv.setText(storeClass);
						LogUtils.d(TAG, "...name=="+name+"  code=="+code);
					}
				}
			}
		}
		
	}
	/**
	 * The exit confirmation is created once; confirming finishes the host activity and drops
	 * everything entered.
	 */
	private void showDialog(){
		if(productDownAlertDialog==null){
			productDownAlertDialog=new ProductDownAlertDialog(getActivity());
			productDownAlertDialog.setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
					productDownAlertDialog.dismiss();
				}
			});
			productDownAlertDialog.setContent("您确定要退出吗?退出后数据将不保存!");
			productDownAlertDialog.setPositiveButtonTitle("确定");
		}
		productDownAlertDialog.showDialog();
	}
	/**
	 * 折扣输入限制
	 */
	TextWatcher textChangeListener = new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {

	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        	// Each deletion edits s and runs this watcher again on the shorter text. "12" has
	        	// no dot and is above 9, so its first char goes, leaving "2". "00" becomes "0".
	        	// "7.55" has two decimals, so index 3 goes, giving "7.5". ".5" has its leading dot
	        	// removed, giving "5".
	        	if(!StringUtils.isBlank(s.toString())){
	        		String temp = s.toString();  
	        		int d = temp.indexOf(".");  
	                if( d < 0){//不含小数点
	                	if(Integer.parseInt(temp) > 9 ){  
	                		s.delete(0,1);  
	                	}  
	                	// This test uses temp, the text before any deletion above.
	                	if(Integer.parseInt(temp) == 0 && temp.length() > 1 ){  
	                		s.delete(0,1);  
	                	}
	                	
	                }else if(temp.length() - d - 1>1){// 小数点后只保留一位
	                	s.delete(d+2, d+3);  
	                }else if(d == 0){
	                	s.delete(d, d+1);  
	                }
	        		
	        	}
	        }
	    };
	    
	    
	/**
	 * Messages come from init, addDiscountSettingDetailFragment and getMyDate; handling
	 * ACTIVITY_DATA writes the stored range into the date label.
	 */
	private Handler mHandler= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ACTIVITY_DATA:
					discount_date_Tv.setText(activityStartTime+"至"+activityEndTime);
					break;

				default:
					break;
			}
		}
	};


}
