/*
 * A dialog that lists the tickets of a paid order whose status is 0 and lets the user tick them,
 * either one by one through the adapter or all at once with a checkbox. onCreate must run its
 * steps in order: set the layout, size the window, look up the views, attach listeners, then fill
 * the list. Pressing OK with at least one ticked ticket starts PayBackActivity with the order bean
 * and closes the dialog; otherwise a toast asks the user to select one. The list and the checkbox
 * share the same Ticket objects, so the checked flags are read straight from them.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.welvemex.book.activity.PayBackActivity;
import com.welvemex.book.adapter.PayBackDialogAdapter;
import com.welvemex.book.bean.PayedOrderDetailBean;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

import java.util.ArrayList;
import java.util.List;

public class PayBackDialog  extends Dialog {
	
	private Context context;
	private CheckBox select_all_Cbx;
	private ListView coupon_lv;
	private Button ok_Btn;
	private Button cancel_Btn;
	private PayBackDialogAdapter payBackDialogAdapter;
	private PayedOrderDetailBean mPayedOrderDetailBean;
	private List<Ticket> payBackTickets;

	public PayBackDialog(Context context,
			PayedOrderDetailBean mPayedOrderDetailBean) {

		super(context, R.style.UserinfoDialog);
		this.context = context;
		this.mPayedOrderDetailBean = mPayedOrderDetailBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_payback);

		setDialogParams();
		findViewById();
		setListener();
		init();
	}
	/**
	 * Sizes the window to 90% of the display width and 60% of its height. On a 1080x1920 display
	 * that gives 972x1152.
	 */
	private void setDialogParams() {
		
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9);    //宽度 
        p.height = (int) (d.getHeight() * 0.6);    //高度 
        getWindow().setAttributes(p);     //设置生效
        
        // Tapping outside the dialog does not close it, so only the two buttons end it.
        setCanceledOnTouchOutside(false);
	}
	
	/**
	 * These lookups only work after setContentView in onCreate has run.
	 */
	public void findViewById() {
		select_all_Cbx = (CheckBox) findViewById(R.id.select_all_Cbx);
		coupon_lv = (ListView) findViewById(R.id.coupon_lv);
		ok_Btn = (Button) findViewById(R.id.ok_Btn);
		cancel_Btn = (Button) findViewById(R.id.cancel_Btn);
	}
	
	private void setListener() {
		select_all_Cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Sets the checked flag on every payable ticket to match the checkbox. Unchecking
				// it clears any ticks made by hand as well.
				if(isChecked){
					setListCheckable(true);
				}else{
					setListCheckable(false);
				}
				// The adapter is null when init found no payable tickets. Otherwise clearing it
				// and re-adding the same tickets makes the rows redraw with the new flags.
				if(payBackDialogAdapter!=null){
					payBackDialogAdapter.clear();
					payBackDialogAdapter.appendToTopList(payBackTickets);
				}
			}

		});
		
		coupon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
		
		ok_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first ticked ticket is enough to proceed. Only the order bean and an
				// isScenery value of 0 are put in the intent, not the ticked tickets. The return
				// skips the toast below.
				if (payBackTickets != null) {
					for (int i =0 ;i< payBackTickets.size();i++){
						Ticket ticket = payBackTickets.get(i);
						if(ticket.isChecked()){
							Intent intent = new Intent(context,PayBackActivity.class);
							intent.putExtra("mPayedOrderDetailBean", mPayedOrderDetailBean);
							intent.putExtra("isScenery", 0);
							context.startActivity(intent);
							dismiss();
							return;
						}
					}
				}
				// Reached when there are no payable tickets or none of them is ticked.
				ToastUtils.showShortToast(context, context.getResources().getString(R.string.select_coupon));
			}
		});	
		
		cancel_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});	
		
	}
	
	private void init() {
		// Runs after setListener, so the listeners are already attached while the adapter may
		// still be null. With no payable tickets the method returns early, leaving the list
		// without an adapter.
		List<Ticket> allTickets = mPayedOrderDetailBean.getmTickets();
		getPayBackTickets(allTickets);
		if (payBackTickets == null || payBackTickets.size() == 0) {
			return;
		}
		payBackDialogAdapter = new PayBackDialogAdapter(context);
		payBackDialogAdapter.appendToList(payBackTickets);
		coupon_lv.setAdapter(payBackDialogAdapter);
	}
	
	/**
	 * A null input leaves payBackTickets unset, and tickets with a null status are skipped. For
	 * statuses "0", "1", null, "0", two tickets are kept. A non-numeric status makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private void getPayBackTickets(List<Ticket> allTickets) {
		if (allTickets != null) {
			payBackTickets = new ArrayList<Ticket>();
			for (int i = 0 ; i< allTickets.size();i++) {
				String status = allTickets.get(i).getStatus();
				if(status != null){
					if (Integer.parseInt(status) == 0) {
						payBackTickets.add(allTickets.get(i));
					}
				}
			}
		}
	}
	/**
	 * Changes the flag on the Ticket objects themselves, which are the same objects held in the
	 * order bean's ticket list.
	 */
	private void setListCheckable(boolean checkable){
		if (payBackTickets != null) {
			for (int i =0 ;i< payBackTickets.size();i++){
				Ticket ticket = payBackTickets.get(i);
				ticket.setChecked(checkable);
			}
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
}
