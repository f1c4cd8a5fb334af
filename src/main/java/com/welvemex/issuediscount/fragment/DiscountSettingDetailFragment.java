/*
 * Shows the editable details step of a discount setup. It takes a DiscountInfoBean from its
 * arguments, pre-fills the title, detail, address and phone, and opens the keyboard on the title.
 * The next button validates the four fields, copies them into the bean, publishes it in
 * BaseApplication.discountBean and stacks DiscountSettingUploadFragment on top. The back area
 * hides the keyboard and pops the back stack. The view is built once and kept, so coming back
 * shows what was typed before.
 */
package com.welvemex.issuediscount.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.util.Bimp;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.bean.DiscountInfoBean;

public class DiscountSettingDetailFragment extends BaseFragment {
	/**
	 * Built once and reused across onCreateView calls, so findViewById, setListener and init run
	 * only for the first view.
	 */
	private View layoutView;
	private LinearLayout back_Llyt;
	private Button next_Btn;
	
	private EditText discount_title_Et;//标题
	private EditText phonenumber_Et;//联系方式
	private EditText address_Et;//详细地址
	private EditText discountdetail_Et;//折扣详情
	
	
	/**
	 * Filled by checkVailid with the trimmed field texts, then copied into discountBean on the
	 * next button path.
	 */
	private String title = "";
	private String phone = "";
	private String address = "";
	private String disDes = "";
	private DiscountInfoBean discountBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d(TAG, "当前的fragment...."+"onCreateView===" + this.toString() +"   stack===="+getFragmentManager().getBackStackEntryCount());
		//当前界面只创建一次
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_discount_settingdetail, container, false);
			findViewById();
			setListener();
			init();
		}
		
		// A reused view may still be attached to the container from an earlier pass. Android
		// refuses to add a view that already has a parent, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}
	
	
	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout)layoutView.findViewById(R.id.back_Llyt);
		next_Btn = (Button)layoutView.findViewById(R.id.next_Btn);
		
		discount_title_Et = (EditText)layoutView.findViewById(R.id.discount_title_Et);
		phonenumber_Et = (EditText)layoutView.findViewById(R.id.phonenumber_Et);
		address_Et = (EditText)layoutView.findViewById(R.id.address_Et);
		discountdetail_Et = (EditText)layoutView.findViewById(R.id.discountdetail_Et);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(onClickListener);
		next_Btn.setOnClickListener(onClickListener);
		
		discount_title_Et.setOnClickListener(onClickListener);
		phonenumber_Et.setOnClickListener(onClickListener);
		address_Et.setOnClickListener(onClickListener);
		discountdetail_Et.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
			switch (v.getId()) {
			case R.id.back_Llyt:
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(discount_title_Et.getWindowToken(), 0);
				getFragmentManager().popBackStack();
				
				break;
			case R.id.next_Btn:
				//清空掉其他的页面遗留下来的图片
				Bimp.selectedPaths.clear();
				
				// Bimp.selectedPaths is cleared above even when validation then fails. checkVailid
				// runs first and stores the trimmed texts that the setters below copy. With a null
				// discountBean, the click goes no further.
				if (checkVailid()&&discountBean!=null) {
					discountBean.setTitle(title);
					discountBean.setPhone(phone);
					discountBean.setAddress(address);
					discountBean.setDisDes(disDes);
					Bundle bundle = new Bundle();
					// The bean is handed on twice: as the argument under the key DiscountInfoBean
					// and as BaseApplication.discountBean.
					bundle.putSerializable("DiscountInfoBean", discountBean);
					BaseApplication.discountBean = discountBean;
					DiscountSettingUploadFragment discountSettingUploadFragment = new DiscountSettingUploadFragment();
					discountSettingUploadFragment.setArguments(bundle);
					// The four animations are enter, exit, pop enter and pop exit. add keeps this
					// fragment beneath the new one, and addToBackStack lets back return to it.
					beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in,R.anim.back_right_out);
					beginTransaction.add(R.id.fragment_productmanager_container, discountSettingUploadFragment,DiscountSettingUploadFragment.class.getSimpleName());
					beginTransaction.addToBackStack(null);
					int commit = beginTransaction.commit();
					LogUtils.d(TAG, "commit==="+commit);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void init() {
		// getArguments must be non-null, so this fragment has to be created with a bundle; a
		// missing DiscountInfoBean entry only skips the pre-fill.
		discountBean =(DiscountInfoBean) getArguments().get("DiscountInfoBean");
		
		PreferencesUtils.getUserInfo(getActivity());
		if (discountBean!=null) {
			
			address_Et.setText(StringUtils.nullStrToEmpty(discountBean.getAddress()));
			String disLowest = StringUtils.nullStrToEmpty(discountBean.getDisLowest());
			String disHighest = StringUtils.nullStrToEmpty(discountBean.getDisHighest());
			String shopName = discountBean.getShopName();
			String telephone = discountBean.getPhone();
			
			// Exactly one of these two branches runs. When a bound is blank, both bounds are
			// appended without a separator, so a lowest of 8 with an empty highest ends the title
			// in 8折. When both bounds are set, they are joined by 至, as in 8至9折, and the detail's
			// time range uses _ instead.
			if (StringUtils.isBlank(disLowest) || StringUtils.isBlank(disHighest)) {
				discountdetail_Et.setText(StringUtils.nullStrToEmpty(discountBean.getStartTime()+"至"+discountBean.getEndTime()+shopName+discountBean.getDisName()+disLowest+disHighest)+"折");
				discount_title_Et.setText(shopName+discountBean.getDisName()+disLowest+disHighest+"折");
			}
			if (!StringUtils.isBlank(disLowest) && !StringUtils.isBlank(disHighest)) {
				discountdetail_Et.setText(StringUtils.nullStrToEmpty(discountBean.getStartTime()+"_"+discountBean.getEndTime()+shopName+discountBean.getDisName()+disLowest+"至"+disHighest)+"折");
				discount_title_Et.setText(shopName+discountBean.getDisName()+disLowest+"至"+disHighest+"折");
			}
			
			
			if (!StringUtils.isBlank(telephone)) {
				phonenumber_Et.setText(telephone);
			}

			LogUtils.d(TAG, "DiscountSettingDetailFragment======discountBean..."+discountBean.toString());
		}
		//显示软键盘
		discount_title_Et.setFocusable(true);
		// Focusable in touch mode is needed for requestFocus to take effect on a touch device; the
		// keyboard is then forced open on the title field.
		discount_title_Et.setFocusableInTouchMode(true);
		discount_title_Et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(discount_title_Et, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	
	/**
	 * 进入到下一界面 传入必要的参数
	 */
	public void addDiscountSettingUploadFragment(DiscountInfoBean discountBean){
		// Builds the same transaction as the next button, but the caller supplies the bean. It
		// does not touch the form input, BaseApplication.discountBean or Bimp.selectedPaths.
		FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DiscountInfoBean", discountBean);
		DiscountSettingUploadFragment discountSettingUploadFragment = new DiscountSettingUploadFragment();
		discountSettingUploadFragment.setArguments(bundle);
		beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in,R.anim.back_right_out);
		beginTransaction.add(R.id.fragment_productmanager_container, discountSettingUploadFragment,DiscountSettingUploadFragment.class.getSimpleName());
		beginTransaction.addToBackStack(null);
		beginTransaction.commit();
	}
	
	/**
	 * 验证输入项
	 */
	private boolean checkVailid() {
		// All four fields are read and trimmed before any check, so the stored values are current
		// even when validation fails. The checks run in screen order, and only the first field
		// that StringUtils.isBlank rejects gets a toast.
		boolean result = false;
		title = discount_title_Et.getText().toString().trim();
		phone = phonenumber_Et.getText().toString().trim();
		address = address_Et.getText().toString().trim();
		disDes = discountdetail_Et.getText().toString().trim();
		
		if (StringUtils.isBlank(title)) {
			ToastUtils.showShortToast(getActivity(), "请填写标题");
		}else if (StringUtils.isBlank(phone)) {
			ToastUtils.showShortToast(getActivity(), "请填写联系电话");
		}else if (StringUtils.isBlank(address)) {
			ToastUtils.showShortToast(getActivity(), "请填写详细地址");
		}else if (StringUtils.isBlank(disDes)) {
			ToastUtils.showShortToast(getActivity(), "请填写折扣详情");
		}else{
			result = true;
		}
		return result;
	}
}
