/*
 * Lets the user pick up to four seats for one screening on a zoomable, draggable seat map, then
 * submits a ticket order. Each resume runs init, which clears the selection, reads the user from
 * preferences and the screening details from the intent, and requests the seat list. The response
 * is turned into a row-by-column SeatBean grid by initSeatTable, and processSeatList hands that
 * grid and its starting offset to the SeatTableView. Each touch on the view goes through onTouch:
 * a tap on one cell goes to changeSeatStaus, while the gesture detectors change mScaleFactor,
 * mFocusX and mFocusY, which onTouch clamps and pushes back to the view. The confirm button joins
 * the selected seats into one string and sends the order request; on success OrderTicketPay is
 * started with the new order id.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.SeatBean;
import com.welvemex.movie.bean.SeatResponseBean;
import com.welvemex.movie.gesturedetectors.MoveGestureDetector;
import com.welvemex.movie.view.SeatTableView;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSeatActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * Used both as the log tag and as the page name given to the analytics start and end calls.
	 */
	private final String TAG = SelectSeatActivity.class.getSimpleName();
	private ImageView close_Iv;
	private SeatTableView select_seat_Stv;
	private LinearLayout seat_raw_Llyt;
	
	private TextView cinema_name_Tv;
	private TextView show_type_Tv;
	private TextView sale_price_Tv;
	private TextView show_date_Tv;
	private TextView show_time_Tv;
	private TextView cinema_screen_Tv;
	private TextView selected_seat_1_Tv;
	private TextView selected_seat_2_Tv;
	private TextView selected_seat_3_Tv;
	private TextView selected_seat_4_Tv;
	private TextView total_price_Tv;
	private TextView price_Tv;
	private TextView count_Tv;
	private EditText mobile_Edtv;
	private ImageView edit_Iv;
	private Button confirm_choices_Btn;
	private RelativeLayout seat_Rlyt;
	private TextView seat_reload_Tv;
	
	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private MoveGestureDetector mMoveDetector;
	/**
	 * Zoom level shared by the view, the row labels and the bounds math; ScaleListener keeps it
	 * between 0.5 and 3.0.
	 */
	private float mScaleFactor = 1.0f;
	/**
	 * Horizontal pixel offset of the grid's left edge inside the view; the starting 300 is
	 * replaced by a centred value once seats load.
	 */
	private float mFocusX = 300;
	/**
	 * Vertical pixel offset of the grid's top edge; also used as the top padding of the row-label
	 * column.
	 */
	private float mFocusY = 0;
	private int maxRow = 0;
	private int maxColumn = 0;
    /**
     * Grid height minus the view height less a 120 px margin; a positive value means the grid is
     * taller than that space and can scroll up that far.
     */
    private int minTop;
    /**
     * Side length in pixels of one seat cell at scale 1.0, read from the padding_18dp dimension.
     */
    private int defWidth;
    private int screenWidth;
    /**
     * Returned by getClickPoint when no selectable seat is under the finger; onTouch treats -1 in
     * either slot as a miss.
     */
    private int[] noSeat = new int[] { -1, -1 };
    /**
     * Cell under the finger at ACTION_DOWN; a tap counts only if ACTION_UP lands on this same
     * cell.
     */
    private int[] oldClick = new int[2];
    private int[] newClick = new int[2];
    /**
     * Seats chosen in this session, in the order they were picked; that order decides which of the
     * four label slots shows each seat.
     */
    public List<SeatBean> selectedSeats;
    /**
     * When true, the next ACTION_UP does not toggle a seat; set by a second finger, a cancel, or a
     * drag of more than 1 px.
     */
    private boolean eatClick = true;
    /**
     * Indexed by the row's position in the response and the seat's position within that row's
     * column list, not by the row or seat numbers.
     */
    private SeatBean[][] seatTable;
    /**
     * Ticket price parsed from the salePrice extra; stays 0 when that extra is blank.
     */
    private double price = 0.00;
    private int count = 0;
    private double total_price = 0.00;
    private String userId = "";
    private String mobile = "";
    private String cinemaNo = "";
    private String filmNo = "";
    private String seqNo = "";
    private String cityNo = "";
    private AlphaAnimation alpha;
    /**
     * Overwritten for every row in initSeatTable, so it holds the last row's value; it prefixes
     * each seat in the order string and is sent with the order.
     */
    private String locNo = "";
    private String filmName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_seat);
		// Views must be bound before setListener, which attaches handlers to them.
		findViewById();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		// Runs on every resume, so coming back from the payment screen clears the selection and
		// reloads the seat map.
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	protected void findViewById() {
		close_Iv = (ImageView)findViewById(R.id.close_Iv);
		select_seat_Stv = (SeatTableView)findViewById(R.id.select_seat_Stv);
		seat_raw_Llyt = (LinearLayout)findViewById(R.id.seat_raw_Llyt);
		
		cinema_name_Tv = (TextView)findViewById(R.id.cinema_name_Tv);
		show_type_Tv = (TextView)findViewById(R.id.show_type_Tv);
		sale_price_Tv = (TextView)findViewById(R.id.sale_price_Tv);
		show_date_Tv = (TextView)findViewById(R.id.show_date_Tv);
		show_time_Tv = (TextView)findViewById(R.id.show_time_Tv);
		cinema_screen_Tv = (TextView)findViewById(R.id.cinema_screen_Tv);
		selected_seat_1_Tv = (TextView)findViewById(R.id.selected_seat_1_Tv);
		selected_seat_2_Tv = (TextView)findViewById(R.id.selected_seat_2_Tv);
		selected_seat_3_Tv = (TextView)findViewById(R.id.selected_seat_3_Tv);
		selected_seat_4_Tv = (TextView)findViewById(R.id.selected_seat_4_Tv);
		total_price_Tv = (TextView)findViewById(R.id.total_price_Tv);
		price_Tv = (TextView)findViewById(R.id.price_Tv);
		count_Tv = (TextView)findViewById(R.id.count_Tv);
		mobile_Edtv = (EditText)findViewById(R.id.mobile_Edtv);
		edit_Iv = (ImageView)findViewById(R.id.edit_Iv);
		confirm_choices_Btn = (Button)findViewById(R.id.confirm_choices_Btn);
		seat_Rlyt = (RelativeLayout)findViewById(R.id.seat_Rlyt);
		seat_reload_Tv = (TextView)findViewById(R.id.seat_reload_Tv);
	}

	@Override
	protected void setListener() {
		close_Iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both detectors exist before any touch can arrive, because the view gets its touch
		// listener only in processSeatList.
		mScaleDetector = new ScaleGestureDetector(SelectSeatActivity.this, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(SelectSeatActivity.this, new MoveListener());
        confirm_choices_Btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Builds the order strings, e.g. locNo "01" with seats at row 5, columns 7 and 8
				// of type 1 gives seats "01_5_7|01_5_8" and seatType "1,1".
				String seats = "";
				String seatType = "";
				// A number typed into the field replaces the one stored with the user.
				mobile = mobile_Edtv.getText().toString();
				if(selectedSeats != null && selectedSeats.size() > 0){
					for(int i = 0; i < selectedSeats.size(); i++){
						SeatBean seatBean = selectedSeats.get(i);
						System.out.println("seatBean:" + seatBean);
						seats += locNo + "_" + seatBean.row + "_" + seatBean.column + "|";
						seatType += seatBean.SeatType + ",";
					}
					// Drops the trailing separator; with at least one seat the string is always
					// longer than one character.
					if(seats.length() > 1) seats = seats.substring(0, seats.length() - "|".length());
					if(seatType.length() > 1) seatType = seatType.substring(0, seatType.length() - ",".length());
				}
				LogUtils.i(TAG, "seats:" + seats + "    seatType:" + seatType);
				// Sends the order only when seats, user id and mobile are all non-blank.
				if(checkCreateSeatTicketOrderParams(userId, mobile, seats)){
					requestCreateSeatTicketOrder(userId, mobile, cinemaNo, filmNo, seqNo, seats, cityNo, locNo, seatType);
				}
			}
        	
        });
        
        seat_reload_Tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Retries with the userId and seqNo read by the last init.
				requestSeatList(userId, seqNo);
			}
        	
        });
	}
	
	/**
	 * Checks in a fixed order (seats, then login, then mobile) and shows a toast for the first
	 * blank value only; returns true only when all three are non-blank.
	 */
	private boolean checkCreateSeatTicketOrderParams(String userId, String mobile, String seats) {
		boolean flag = false;
		if(StringUtils.isBlank(seats)){
			ToastUtils.showOnceLongToast(SelectSeatActivity.this, "请选择座位！");
		}else if(StringUtils.isBlank(userId)){
			ToastUtils.showOnceLongToast(SelectSeatActivity.this, "您没有登录，请先登录！");
		}else if(StringUtils.isBlank(mobile)){
			ToastUtils.showOnceLongToast(SelectSeatActivity.this, "请输入你的手机号码！");
		}else{
			flag = true;
		}
		return flag;
	}

	@Override
	protected void init() {
		// selectedSeats is null until the first seat list arrives; on later resumes the list and
		// all four slot labels are emptied.
		if(selectedSeats != null){
			selectedSeats.clear();
			selected_seat_1_Tv.setSelected(false);
			selected_seat_1_Tv.setText("");
			selected_seat_2_Tv.setSelected(false);
			selected_seat_2_Tv.setText("");
			selected_seat_3_Tv.setSelected(false);
			selected_seat_3_Tv.setText("");
			selected_seat_4_Tv.setSelected(false);
			selected_seat_4_Tv.setText("");
		}
		// Resets price, count and total; price is set again below only when salePrice is present.
		price = 0.00;
		count = 0;
		total_price = 0.00;
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		userId = user.id;
		mobile = user.tel;
		
		// These screening identifiers are kept in fields because the seat request and the order
		// request both send them.
		cinemaNo = getIntent().getStringExtra("cinemaNo");
		filmNo = getIntent().getStringExtra("filmNo");
		seqNo = getIntent().getStringExtra("seqNo");
		cityNo = getIntent().getStringExtra("cityNo");
		
		String filmName = getIntent().getStringExtra("filmName");
		String cinemaName = getIntent().getStringExtra("cinemaName");
		String showType = getIntent().getStringExtra("showType");
		String salePrice = getIntent().getStringExtra("salePrice");
		String showDate = getIntent().getStringExtra("showDate");
		String showTime = getIntent().getStringExtra("showTime");
		String hallName = getIntent().getStringExtra("hallName");
		
		LogUtils.i(TAG, "filmName:" + filmName + "    cinemaNo:" + cinemaNo + "    filmNo:" + filmNo + "    seqNo:" + seqNo + "    cityNo:" + cityNo + "    cinemaName:" + cinemaName
				+ "    showType:" + showType + "    salePrice:" + salePrice + "    showTime:" + showTime + "    hallName:" + hallName);
		if(!StringUtils.isBlank(filmName)){
			cinema_name_Tv.setText(filmName);
		}else{
			cinema_name_Tv.setText("");
		}
		// Codes 0 to 3 map to 2D, 3D, 4D and IMAX; any other non-blank code shows empty text.
		if(!StringUtils.isBlank(showType)){
			String showTypeTemp = "";
			if(showType.equals("0")){
				showTypeTemp = "2D";
			}else if(showType.equals("1")){
				showTypeTemp = "3D";
			}else if(showType.equals("2")){
				showTypeTemp = "4D";
			}else if(showType.equals("3")){
				showTypeTemp = "IMAX";
			}
			show_type_Tv.setText(showTypeTemp);
		}
		if(!StringUtils.isBlank(salePrice)){
			// Double.parseDouble throws NumberFormatException if salePrice is not a number.
			price = Double.parseDouble(salePrice);
			sale_price_Tv.setText(salePrice + "元/张");
			DecimalFormat df = new DecimalFormat("0.00");
			price_Tv.setText(df.format(price));
			// count is 0 at this point, so the total always shows ￥0.00 until a seat is chosen.
			count_Tv.setText(count + "");
			total_price = price * count;  
			String accountBalanceStr = df.format(total_price);
			total_price_Tv.setText("￥" + accountBalanceStr);
		}
		if(!StringUtils.isBlank(showDate)){
			show_date_Tv.setText(showDate);
		}
		if(!StringUtils.isBlank(showTime)){
			show_time_Tv.setText(showTime + "场次");
		}
		if(!StringUtils.isBlank(hallName)){
			cinema_screen_Tv.setText(hallName);
		}
		if(!StringUtils.isBlank(mobile)){
			mobile_Edtv.setText(mobile);
		}
		
		// Hides the grid and shows a disabled waiting label until the seat request answers.
		seat_Rlyt.setVisibility(View.GONE);
		seat_reload_Tv.setVisibility(View.VISIBLE);
		seat_reload_Tv.setEnabled(false);
		seat_reload_Tv.setText(getResources().getString(R.string.wait));
		requestSeatList(userId, seqNo);
	}
	
	private void requestCreateSeatTicketOrder(String userId, String mobile, String cinemaNo, String filmNo, String seqNo, String seats,
			String cityNo, String locNo, String seatType) {
		// The progress dialog is dismissed in both the success and the error callback.
		initProgressDialog();
		// Fixed order-source value passed unchanged into the request parameters.
		String orderFrom = "2";
		HashMap<String, String> params = RequestParamsHelper.getCreateSeatTicketOrderParams(userId, mobile, cinemaNo, filmNo, seqNo, seats, 
				cityNo, locNo, seatType, orderFrom);
		EncryptGetRequest req = new EncryptGetRequest("http://api.ticketshop.example/?act=movie&op=create_seat_ticket_order", params,
	            new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	dismissProgressDialog();
	                	// A null response only closes the dialog; the user gets no message.
	                	if(response != null){
	                		processCreateSeatTicketOrder(response);
	                	}
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                    LogUtils.e(TAG, "VolleyError: " + error);
	                    dismissProgressDialog();
						ToastUtils.showOnceLongToast(SelectSeatActivity.this, getResources().getString(R.string.network_error));
	                }
	            });
	    // The request is queued with this activity as the second argument.
	    BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	private void processCreateSeatTicketOrder(JSONObject response) {
		try {
			// getString and getJSONObject throw JSONException for a missing key; the catch below
			// only prints the stack trace, so the user sees nothing.
			String sta = response.getString("sta");
			String msg = response.getString("msg");
			// Only sta equal to "1" counts as success; otherwise the server's msg is shown, or the
			// generic network error if msg is blank.
			if(!StringUtils.isBlank(sta) && sta.equals("1")){
				JSONObject data = response.getJSONObject("data");
				String order_id = data.getString("order_id");
				if (!StringUtils.isBlank(order_id)) {
					// Hands the new order id, the user id and a "notToast" flag to the payment
					// screen.
					Intent intent = new Intent(SelectSeatActivity.this, OrderTicketPay.class);
					intent.putExtra("orderId", order_id);
					intent.putExtra("userId", userId);
					intent.putExtra("myOrderPay", "notToast");
					startActivity(intent);
				} else {
					ToastUtils.showOnceLongToast(SelectSeatActivity.this, getResources().getString(R.string.network_error));
				}
			}else{
				if(!StringUtils.isBlank(msg)){
					ToastUtils.showOnceLongToast(SelectSeatActivity.this, msg);
				}else{
					ToastUtils.showOnceLongToast(SelectSeatActivity.this, getResources().getString(R.string.network_error));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestSeatList(String userId, String seqNo) {
		// Same waiting state as init, so the reload label cannot be tapped again while a request
		// is pending.
		seat_Rlyt.setVisibility(View.GONE);
		seat_reload_Tv.setVisibility(View.VISIBLE);
		seat_reload_Tv.setEnabled(false);
		seat_reload_Tv.setText(getResources().getString(R.string.wait));
		HashMap<String, String> params = RequestParamsHelper.getSeatListParams(userId, seqNo);
		EncryptGetRequest req = new EncryptGetRequest("http://api.ticketshop.example/?act=movie&op=get_seat", params,
	            new Response.Listener<JSONObject>() {
	                @Override
	                public void onResponse(JSONObject response) {
	                	dismissProgressDialog();
	                	if(response != null){
	                		// The grid is shown before parsing, so an empty list still replaces
	                		// the waiting label.
	                		seat_Rlyt.setVisibility(View.VISIBLE);
	                		seat_reload_Tv.setVisibility(View.GONE);
	                		List<SeatResponseBean> list = SeatResponseBean.parseFilmList(response);
	                		processSeatList(list);
	                	}
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
                		// On failure the label becomes an enabled reload prompt, and tapping it
                		// calls this method again.
                		seat_Rlyt.setVisibility(View.GONE);
                		seat_reload_Tv.setVisibility(View.VISIBLE);
                		seat_reload_Tv.setEnabled(true);
                		seat_reload_Tv.setText(getResources().getString(R.string.seat_reload));
	                    LogUtils.e(TAG, "VolleyError: " + error);
	                    ToastUtils.showOnceLongToast(SelectSeatActivity.this, getResources().getString(R.string.network_error));
	                }
	            });
	    BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	private void processSeatList(List<SeatResponseBean> list) {
		// Must come first: the offsets computed below depend on maxRow and maxColumn.
		initSeatTable(list);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		defWidth = getResources().getDimensionPixelSize(R.dimen.padding_18dp);
		// A fresh list goes with the freshly built table, so selections from an earlier load are
		// dropped.
		selectedSeats = new ArrayList<SeatBean>();
        alpha = new AlphaAnimation(0.6f, 0.6f);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Light gray, 2 px, anti-aliased stroke paint given to the view as its line paint.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeJoin(Paint.Join.ROUND); // 设置拐角解析
        
        // Centres the grid horizontally, e.g. screenWidth 1080, defWidth 54, scale 1 and 12
        // columns give colum 648 and mFocusX (1080 - 648) / 2 = 216.
        int colum = (int) (defWidth * mScaleFactor * maxColumn);
        mFocusX = (screenWidth - colum) / 2;
        // E.g. 10 rows of 54 px (540) in a view measured at 600 give minTop 540 - 480 = 60.
        minTop = (int) (defWidth * mScaleFactor * maxRow) - (select_seat_Stv.getMeasuredHeight() - 120);
        
        float defaultY = 40.0f;
        // With minTop 60, mFocusY is clamped to the range -60 to 40; when minTop is 40 or less the
        // grid fits and mFocusY is fixed at 40.
        mFocusY = minTop > defaultY ? Math.max(-minTop, Math.min(mFocusY, defaultY)) : defaultY;
        select_seat_Stv.mScaleFactor = mScaleFactor;
        select_seat_Stv.mPosX = mFocusX;
        select_seat_Stv.mPosY = mFocusY;
        select_seat_Stv.setSeatTable(seatTable);
        select_seat_Stv.setRowSize(maxRow);
        select_seat_Stv.setColumnSize(maxColumn);
        // Touches reach onTouch only from here on, after a seat table exists.
        select_seat_Stv.setOnTouchListener(this);
        select_seat_Stv.setLinePaint(paint);
        select_seat_Stv.setDefWidth(defWidth);
        select_seat_Stv.invalidate();
        SelectSeatActivity.this.onChanged();
	}
	
	private void initSeatTable(List<SeatResponseBean> list) {
		// One response entry per row; an empty list sets maxRow to 0 and leaves seatTable and
		// maxColumn as they were.
		maxRow = list.size();
		if(maxRow > 0){
			// maxColumn becomes the longest row's seat count, so every row fits in the table.
			String[] columnNos = list.get(0).getColumnNo().split(",");
			maxColumn = columnNos.length;
			// the table must be wide enough for the widest row
			for(int i = 1; i < maxRow; i++){
				int rowLength = list.get(i).getColumnNo().split(",").length;
				if(rowLength > maxColumn){
					maxColumn = rowLength;
				}
			}
			LogUtils.i(TAG, "maxRow:" + maxRow + "   maxColumn:" + maxColumn);
	        int[] dimensions = {maxRow, maxColumn};
	        // Creates a SeatBean[maxRow][maxColumn] of nulls; shorter rows keep null cells at
	        // their end, which the other methods skip.
	        seatTable = (SeatBean[][]) Array.newInstance(SeatBean.class, dimensions);
	        
	        for(int i = 0; i < maxRow; i++){
	        	SeatResponseBean seatMoResponse = list.get(i);
				locNo = seatMoResponse.getLocNo();
				// The column, type and status strings are parallel comma lists; a type or status
				// list shorter than the column list throws ArrayIndexOutOfBoundsException.
				String[] columnNoArray = seatMoResponse.getColumnNo().split(",");
				String[] seatTypeArray = seatMoResponse.getSeatType().split(",");
				String[] seatStatusArray = seatMoResponse.getSeatStatus().split(",");
				int columnNolength = columnNoArray.length;
				if(columnNolength > maxColumn){
					maxColumn = columnNolength;
				}
				for(int j = 0; j < columnNolength; j++){
					SeatBean seat = new SeatBean();
					// row and rowName both get the row number; seatName is e.g. "5排7座" for row
					// "5", column "7".
					seat.row = seatMoResponse.getRowNo();
					seat.column = columnNoArray[j];
					seat.rowName = seatMoResponse.getRowNo();
					seat.seatName = seatMoResponse.getRowNo() + "排" + columnNoArray[j] + "座";
					// Integer.parseInt throws NumberFormatException on a non-integer type or
					// status entry.
					seat.SeatType = Integer.parseInt(seatTypeArray[j]);
					seat.SeatStatus = Integer.parseInt(seatStatusArray[j]);
					seatTable[i][j] = seat;
				}
	        }
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer index, so multi-touch events match the plain constants
        // below.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
		switch (actionMasked) {
		case MotionEvent.ACTION_DOWN:
            // Records the cell under the finger and allows a tap until something cancels it.
            oldClick = getClickPoint(event);
            eatClick = false;
			break;
		// A second finger means a pinch, so the gesture can no longer count as a tap.
		case MotionEvent.ACTION_POINTER_DOWN:
            eatClick = true;
            break;
		case MotionEvent.ACTION_POINTER_UP:
            eatClick = true;
            break;
		case MotionEvent.ACTION_CANCEL:
            eatClick = true;
			break;
		// Toggles a seat only when the tap was not cancelled, hit a selectable cell, and went up
		// on the same cell it went down on.
		case MotionEvent.ACTION_UP:
			newClick = getClickPoint(event);
            int i = newClick[0];
            int j = newClick[1];
            if (!eatClick && i != -1 && j != -1) {
                if (i == oldClick[0] && j == oldClick[1]) {
                    changeSeatStaus(seatTable, i, j);
                }
            }
			break;
		}
        // Every event, taps included, is also given to both detectors, whose listeners change
        // mScaleFactor, mFocusX and mFocusY.
        mScaleDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // A grid narrower than the screen stays centred; a wider one can be dragged no further
        // than a third of the screen past either edge.
        int colum = (int) (defWidth * mScaleFactor * maxColumn);
        if(colum < screenWidth){
        	mFocusX = (screenWidth - colum) / 2;
        }else{
	        // E.g. screenWidth 1080 and colum 1620 keep mFocusX between 1080 - 1620 - 360 = -900
	        // and 360.
	        if (mFocusX >= screenWidth / 3) {
	            mFocusX = screenWidth / 3;
	        }
	        if (mFocusX <= screenWidth - colum - screenWidth / 3) {
	            mFocusX = screenWidth - colum - screenWidth / 3;
	        }
        }
        // Recomputed each event because zoom changes the grid height; the clamp matches the one in
        // processSeatList.
        minTop = (int) (defWidth * mScaleFactor * maxRow) - (select_seat_Stv.getMeasuredHeight() - 120);
        float defaultY = 40.0f;
        mFocusY = minTop > defaultY ? Math.max(-minTop, Math.min(mFocusY, defaultY)) : defaultY;
        select_seat_Stv.mScaleFactor = mScaleFactor;
        select_seat_Stv.mPosX = mFocusX;
        select_seat_Stv.mPosY = mFocusY;
        select_seat_Stv.invalidate();
        SelectSeatActivity.this.onChanged();
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
	}

    /**
     * Status -1 marks a seat chosen here and 0 a free one. Tapping a chosen seat frees it, then
     * frees any other chosen seat in the same row that no longer passes canChoose. Tapping any
     * other seat adds it if fewer than four are chosen and canChoose allows it.
     */
    private void changeSeatStaus(SeatBean[][] seats, int i, int j) {
        if (seats[i][j].SeatStatus == -1) {
            seatInverse(seats, i, j);
            for (int e = 0; e < seats[0].length; e++) {
                if (e != j && seats[i][e] != null && seats[i][e].SeatStatus == -1) {
                    if (!canChoose(seats, i, e)) {
                        seatInverse(seats, i, e);
                    }
                }
            }
        } else {
            if (selectedSeats.size() >= 4) {
            	// Toast saying at most 4 seats can be bought per order.
            	Toast.makeText(SelectSeatActivity.this, "对不起，每笔订单最多可购4个座位！！", Toast.LENGTH_SHORT).show();
            } else if (canChoose(seats, i, j)) {
                seats[i][j].SeatStatus = -1;
                selectedSeats.add(seats[i][j]);
                // The new seat's label goes into the slot matching its place in selectedSeats; the
                // price is updated even if the name is blank.
                if(!StringUtils.isBlank(seats[i][j].seatName)){
                	if(selectedSeats.size() == 1){
                		selected_seat_1_Tv.setSelected(true);
                		selected_seat_1_Tv.setText(seats[i][j].seatName);
                	}else if(selectedSeats.size() == 2){
                		selected_seat_2_Tv.setSelected(true);
                		selected_seat_2_Tv.setText(seats[i][j].seatName);
                	}else if(selectedSeats.size() == 3){
                		selected_seat_3_Tv.setSelected(true);
                		selected_seat_3_Tv.setText(seats[i][j].seatName);
                	}else if(selectedSeats.size() == 4){
                		selected_seat_4_Tv.setSelected(true);
                		selected_seat_4_Tv.setText(seats[i][j].seatName);
                	}
                }
                refreshTotalPrice(selectedSeats.size());
            } else {
            	// Toast asking the user to pick adjacent seats.
            	Toast.makeText(SelectSeatActivity.this, "请选择临近的座位！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Frees the seat, then clears all four slots and refills them from selectedSeats, so the seats
     * after the removed one move up a slot.
     */
    private void seatInverse(SeatBean[][] seats, int i, int j) {
        seats[i][j].SeatStatus = 0;
        selectedSeats.remove(seats[i][j]);
        selected_seat_1_Tv.setSelected(false);
		selected_seat_1_Tv.setText("");
		selected_seat_2_Tv.setSelected(false);
		selected_seat_2_Tv.setText("");
		selected_seat_3_Tv.setSelected(false);
		selected_seat_3_Tv.setText("");
		selected_seat_4_Tv.setSelected(false);
		selected_seat_4_Tv.setText("");
        for(int k = 0; k < selectedSeats.size(); k++){
        	if(k == 0){
            	selected_seat_1_Tv.setSelected(true);
            	selected_seat_1_Tv.setText(selectedSeats.get(k).seatName);
        	}else if(k == 1){
        		selected_seat_2_Tv.setSelected(true);
        		selected_seat_2_Tv.setText(selectedSeats.get(k).seatName);
        	}else if(k == 2){
        		selected_seat_3_Tv.setSelected(true);
        		selected_seat_3_Tv.setText(selectedSeats.get(k).seatName);
        	}else if(k == 3){
        		selected_seat_4_Tv.setSelected(true);
        		selected_seat_4_Tv.setText(selectedSeats.get(k).seatName);
        	}
        }
        refreshTotalPrice(selectedSeats.size());
    }
    
    private void refreshTotalPrice(int selectCount) {
    	// E.g. price 35.5 and 3 seats show count 3 and total "￥106.50"; DecimalFormat "0.00"
    	// always keeps two decimals.
    	count = selectCount;
		count_Tv.setText(count + "");
		total_price = price * count;  
		DecimalFormat df = new DecimalFormat("0.00");
	    String accountBalanceStr = df.format(total_price);
		total_price_Tv.setText("￥" + accountBalanceStr);
    }

    private boolean canChoose(SeatBean[][] seats, int i, int j) {
        // Allowed when a neighbour is blocked, or when neither neighbour is a free type 1 or 2
        // seat with a blocked seat beyond it, so that picking would leave that single free seat
        // alone. E.g. seat 2 sold and seats 3 to 5 free: 4 is refused because 3 would be left
        // alone, while 3 is allowed. The direct neighbour lookups run only after both isOccupy
        // checks returned false, so both neighbours exist and are non-null.
        return isOccupy(seats, i, j - 1)
                || isOccupy(seats, i, j + 1)
                || (!((seats[i][j - 1].SeatType == 1
                        || seats[i][j - 1].SeatType == 2)
                        && seats[i][j - 1].SeatStatus == 0 && isOccupy(seats, i, j - 2))
                && !((seats[i][j + 1].SeatType == 1
                        || seats[i][j + 1].SeatType == 2)
                        && seats[i][j + 1].SeatStatus == 0 && isOccupy(seats, i, j + 2)));
    }

    private boolean isOccupy(SeatBean[][] seats, int i, int j) {
        // Out-of-range columns, null cells, type 3, and status 1, 2 or -1 all block; bounds use
        // maxColumn, so a short row's trailing cells count through their null check.
        return j < 0 || j >= maxColumn
                || seats[i][j] == null
                || seats[i][j].SeatType == 3
                || seats[i][j].SeatStatus == 2
                || seats[i][j].SeatStatus == -1
                || seats[i][j].SeatStatus == 1;
    }
	
    /**
     * 重绘编号
     */
    public void onChanged() {
    	// Rebuilds the label column on every change so the labels follow the zoom and the vertical
    	// offset (the top padding is mFocusY).
    	seat_raw_Llyt.removeAllViews();
        seat_raw_Llyt.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_1dp), (int) mFocusY, 0, 0);
        for (int i = 0; i < select_seat_Stv.getRowSize(); i++) {
            TextView rowName = new TextView(SelectSeatActivity.this);
            for (int j = 0; j < select_seat_Stv.getColumnSize(); j++) {
                // Each row takes its label from its first non-null cell; a rowName of "0" shows as
                // blank, and a row with no cells keeps an empty label.
                if (seatTable[i][j] == null) {
                    continue;
                } else if (!seatTable[i][j].rowName.equals("0")) {
                    rowName.setText(seatTable[i][j].rowName);
                    break;
                } else {
                	rowName.setText("");
                    break;
                }
            }

            rowName.setTextSize(10 * mScaleFactor);
            rowName.setTextColor(Color.LTGRAY);
            rowName.setGravity(Gravity.CENTER);
            // Each label is as tall as one scaled cell, so it stays level with its row.
            rowName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (defWidth * mScaleFactor)));
            rowName.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_2dp), 0, getResources().getDimensionPixelSize(R.dimen.padding_2dp), 0);
            seat_raw_Llyt.addView(rowName);
        }
    }

    /**
     * 得到点击的点位置
     * 
     * @param e
     *            手指点击触屏所触发的事件
     * @return 相应的 X Y
     */
    public int[] getClickPoint(MotionEvent e) {
        // Moves the touch point into grid coordinates by subtracting the current offsets, then
        // finds the cell whose square contains it. E.g. cell size 54 and offsets 216 and 40 turn a
        // touch at (300, 150) into (84, 110), which is column 1 and row 2. Strict comparisons mean
        // a point exactly on a cell border hits nothing. Only free or chosen cells (status 0 or
        // -1) of type 1 or 2 are returned.
        float currentXPosition = e.getX() - mFocusX;
        float currentYPosition = e.getY() - mFocusY;
        float area = select_seat_Stv.getSeatWidth();
        for (int i = 0; i < select_seat_Stv.getRowSize(); i++) {
            for (int j = 0; j < select_seat_Stv.getColumnSize(); j++) {
                if (j * area < currentXPosition && currentXPosition < j * area + area) {
                    if (i * area < currentYPosition
                            && currentYPosition < i * area + area) {
                        if (seatTable[i][j] == null) {
                            continue;
                        } else if ((seatTable[i][j].SeatStatus == 0 || seatTable[i][j].SeatStatus == -1)
                                                && (seatTable[i][j].SeatType == 1 || seatTable[i][j].SeatType == 2)) {
                            return new int[] { i, j };
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        return noSeat;
    }

    /**
     * 移动的listener
     */
    private class MoveListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds the finger movement to the offsets unclamped; onTouch applies the bounds after
            // the detectors run.
            PointF d = detector.getFocusDelta();
            // A move of more than 1 px on either axis cancels the tap; a move within 1 px sets the
            // flag back to false.
            eatClick = !(Math.abs(d.x) <= 1 && Math.abs(d.y) <= 1);// 若几乎没有移动，则可以点击。
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * 缩放的listener，已作最大最小值矫正
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies in the pinch ratio and clamps the result, e.g. 2.8 × 1.2 = 3.36 becomes
            // 3.0.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 3.0f));
            return true;
        }
    }

}
