/*
 * Shows a mall product's detail page and lets the user pick specs and a quantity before ordering.
 * init reads the goods id from the Intent and sends an encrypted GET through the application's
 * Volley queue. The JSON reply is posted to a main-thread Handler, parsed into a MallGoodsBean and
 * rendered by createButton. createButton fills an image gallery that a Timer advances every five
 * seconds, the text fields, a description WebView and, for multi-spec goods, rows of clickable
 * options. Each option click runs judge, which joins the chosen option ids into a key, looks up
 * price and stock, and enables the quantity buttons. The buy button checks login, spec choice and
 * stock before passing the selection to GoodsOrder.
 */
package com.welvemex.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.Item;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.BusinessDetaillGallery;
import com.welvemex.common.view.FlowIndicator;
import com.welvemex.common.view.HKGallerySelectedChange;
import com.welvemex.coupon.activity.R;
import com.welvemex.mall.adapter.MallGoodsGralleyAdapter;
import com.welvemex.mall.bean.Goodsbean;
import com.welvemex.mall.bean.Goodsbean.GoodChildbean;
import com.welvemex.mall.bean.Goodsspecbean;
import com.welvemex.mall.bean.MallGoodsBean;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MALLGoodsActivity extends BaseActivity {
	private TextView goods_price_tv,mall_gold_tv, goods_carriage, goods_type, goods_name_tv, count_tv;
	private BusinessDetaillGallery gallery;
	private FlowIndicator flowIndicator;
	private ArrayList<Item> urlList = new ArrayList<Item>();
	private Timer mTimer;
	/**
	 * Stays true until the timer's first tick. That tick sends message 0 to select the first
	 * image, and every later tick sends 16 to advance the gallery.
	 */
	private boolean isFrist = true; // Gallery自动滚动循环多次
	private User user;
	private ImageButton return_img;
	private LinearLayout linearLayout,gold_LLy;

	private ImageView add_button, cut_button;
	/**
	 * count is the chosen quantity and goods_summary is the stock of the goods or of the matched
	 * spec. Being static, both outlive an instance, so init resets them to 1 and 0.
	 */
	private static int count = 1, goods_summary = 0; // goods_summary:商品库存
	private static String goods_id, good_current_price, goods_rule;
	private ArrayList<String> placeholderUrls = new ArrayList<String>(); // 占位图
	/**
	 * Maps a spec group's row index (0, 1, ...) to an int[] of that group's option ids. judge
	 * scans it to find which group a clicked id belongs to.
	 */
	private HashMap<Integer,Object> hashMap = new HashMap<Integer,Object>(); // 多规格商品的值
	private MallGoodsBean good_mallGoodsBean;
	private MallGoodsBean mallGoodsBean;
	private WordWrapView wordWrapView; // 自动换行
	private Button buy_bt;
	/**
	 * Starts as goods_id. Once every group has a choice it becomes the option ids joined by "_",
	 * e.g. "12_40". It falls back to goods_id while any group is unchosen, and is sent to the
	 * order page.
	 */
	private String spec_detail_id = ""; // 多规格组合的初始值
	private String specdetailid = "";
	/**
	 * Holds one slot per spec group with the chosen option id as text, where "" means unchosen. It
	 * stays null for goods without specs, which is how the buy button skips the spec check.
	 */
	private String[] spec_detail_string = null;
	private WebView goods_webview;
	private static String store_name = ""; // 供货商名称
	private String good_image, good_rule = "";
	private MallGoodsGralleyAdapter gallery_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before setListener attaches to them, and init runs last because it
		// starts the request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mallgoods);
		findViewById();
		setListener();
		init();
	}

	/**
	 * 获取组件
	 */
	@Override
	protected void findViewById() {
		goods_price_tv = (TextView) findViewById(R.id.goods_price_tv);
		mall_gold_tv = (TextView) findViewById(R.id.mall_gold_tv);
		goods_carriage = (TextView) findViewById(R.id.goods_carriage);
		goods_type = (TextView) findViewById(R.id.goods_type);
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
		gallery = (BusinessDetaillGallery) findViewById(R.id.gallery);
		flowIndicator = (FlowIndicator) findViewById(R.id.indicators);
		return_img = (ImageButton) findViewById(R.id.return_img);
		linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_property);
		add_button = (ImageView) findViewById(R.id.add_button);
		cut_button = (ImageView) findViewById(R.id.cut_button);
		count_tv = (TextView) findViewById(R.id.count_tv);
		goods_webview = (WebView) findViewById(R.id.goods_webview);
		buy_bt = (Button) findViewById(R.id.buy_bt);
		gold_LLy=(LinearLayout)findViewById(R.id.gold_LLy);

	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		// When the centred item changes, asks the adapter to load the neighbouring images, e.g.
		// position 3 loads 2 and 4.
		gallery.setOnSelectedChange(new HKGallerySelectedChange() {

			@Override
			public void onSelectedChange(int position) {
				// 加载前一个跟后一个的View图片
				if (gallery_adapter != null) {
					gallery_adapter.LoadImage(position - 1, position + 1);
				}
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (flowIndicator != null) {
					// Keeps the dot indicator in step with the gallery's current item.
					flowIndicator.setSeletion(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		gallery.setOnSelectedChange(new HKGallerySelectedChange() {
			@Override
			public void onSelectedChange(int position) {
				// 加载前一个跟后一个的View图片
				if (gallery_adapter != null) {
					gallery_adapter.LoadImage(position - 1, position + 1);
				}
			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		return_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MALLGoodsActivity.this.finish();

			}
		});
		add_button.setOnClickListener(buttonClickListener);
		cut_button.setOnClickListener(buttonClickListener);
		buy_bt.setOnClickListener(buttonClickListener);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		// 取出登录用户的信息
		user = PreferencesUtils.getUserInfo(this);
		Intent intent = getIntent();
		goods_id = intent.getStringExtra("goods_id");
		// Without a spec choice, the order page receives the plain goods id as spec_detail_id.
		spec_detail_id = goods_id;
		specdetailid = "";
		good_image = intent.getStringExtra("image");
		// count and goods_summary are static and may hold values from an earlier page, so they are
		// reset here before the reply arrives.
		count = 1;
		goods_summary = 0;
		requestMallGoods(goods_id);
		GoodsClassifyActivity.STATE = 0;
	}

	/**
	 * 用来播放滚动图片
	 * 
	 * @param urlList
	 */
	public void initGrallery(ArrayList<Item> urlList) {
		// Cancels any running timer first, so a second load does not leave two timers advancing
		// the gallery.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		gallery_adapter = new MallGoodsGralleyAdapter(MALLGoodsActivity.this,
				urlList);
		// Dots are shown only for two or more images.
		if (urlList != null && urlList.size() > 1) {
			flowIndicator.setVisibility(View.VISIBLE);
		} else {
			flowIndicator.setVisibility(View.GONE);
		}
		flowIndicator.setCount(gallery_adapter.getCount());
		gallery.setAdapter(gallery_adapter);
		mTimer = new Timer();
		// The first tick fires at once, then one every 5000 ms. The task runs on the timer's
		// thread, so it only posts messages and the selection changes in mPicHandler.
		mTimer.scheduleAtFixedRate(new MyTask(), 0l, 5000l);
	}

	/**
	 * 计时器 实现定时切换图片播放
	 */
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			if (isFrist) {
				isFrist = false;
				mPicHandler.sendEmptyMessage(0);
			} else {
				mPicHandler.sendEmptyMessage(16);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				// Message 16 advances one item and wraps, e.g. with 4 images position 3 goes back
				// to 0. Any other message, i.e. 0 from the first tick, selects item 0.
				int curPos = gallery.getSelectedItemPosition();
				if (curPos < (gallery_adapter.getCount() - 1)) {
					curPos++;
				} else {
					curPos = 0;
				}
				gallery.setSelection(curPos, true);
				break;
			default:
				gallery.setSelection(0, true);
				break;
			}
		}
	};
	/**
	 * Receives the Volley callbacks' messages on the main thread: what 1 carries the JSON reply
	 * and what 3 signals a network error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// getString throws when a key is missing. That, a parse failure, or anything
					// thrown inside createButton (such as a non-numeric stock) lands in the catch
					// and shows the load-failed toast.
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// "1" in sta means success; otherwise the server's msg text is shown.
					if(sta.equals("1")){
						MallGoodsBean mallGoodsBean = MallGoodsBean.parse(jsonObject);
						good_mallGoodsBean = mallGoodsBean;
						createButton(mallGoodsBean);
					}else{
						Toast.makeText(MALLGoodsActivity.this, mes, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					ToastUtils.showLongToast(MALLGoodsActivity.this, "数据加载失败");
				}
				break;
			case 3:
				ToastUtils.showLongToast(MALLGoodsActivity.this, "网络请求错误");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 加载数据
	 * 
	 */
	private void requestMallGoods(String goods_id) {
		String Url = "http://mall.shop.example/phone_api/index.php?act=goods&op=detail&goods_id="
				+ goods_id;
		EncryptGetRequest reqGet = new EncryptGetRequest(Url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null reply posts nothing, so the page stays empty with no toast.
						if (response != null) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = 1;
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		// The request is added with this activity passed alongside it.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	@SuppressLint("NewApi")
	private void createButton(MallGoodsBean mallGoodsBean) {
		// Cleared so that a repeated load does not append a second set of images.
		urlList.clear();
		good_current_price=mallGoodsBean.getGoods_price();	
		store_name=mallGoodsBean.getStore_name();
		specdetailid = mallGoodsBean.getGoods_spec_id();
		good_rule = "";
		// 图片
		if (mallGoodsBean.getGoods_imgs_list() != null) {
			List<String> list_img = mallGoodsBean.getGoods_imgs_list();
			for (int i = 0; i < list_img.size(); i++) {
				Item item = new Item();
				item.imageURL = list_img.get(i);
				// Removes the ".jpg_small" part from each image URL, e.g. "a.jpg_small" becomes
				// "a".
				item.imageURL = item.imageURL.replace(".jpg_small", "");
				urlList.add(item);
			}
			// 播放图片
			initGrallery(urlList);
		} else {
			// With no image list, three items with the same URL fill the gallery, so it still
			// shows three frames and the dots.
			placeholderUrls.add("http://");
			placeholderUrls.add("http://");
			placeholderUrls.add("http://");
			for (int i = 0; i < 3; i++) {
				Item item = new Item();
				item.imageURL = placeholderUrls.get(i);
				urlList.add(item);
			}
			initGrallery(urlList);
		}
		goods_price_tv.setText(mallGoodsBean.getGoods_price());
		// A non-empty price interval replaces the single price in the same view.
		if(!mallGoodsBean.getGoods_store_price_interval().equals("")){
			goods_price_tv.setText(mallGoodsBean.getGoods_store_price_interval());
		}
		// The gold-coin row is hidden when the value is "0" or empty.
		if(mallGoodsBean.getGoods_gold_coin().equals("0") || mallGoodsBean.getGoods_gold_coin().equals("")){
			gold_LLy.setVisibility(View.GONE);
			
		}else{
			gold_LLy.setVisibility(View.VISIBLE);
			mall_gold_tv.setText(mallGoodsBean.getGoods_gold_coin());
		}
		// Type "1" shows as new; every other value shows as second-hand.
		if (mallGoodsBean.getGoods_type().equals("1")) {
			goods_type.setText("全新");
		} else {
			goods_type.setText("二手");
		}
		goods_name_tv.setText(mallGoodsBean.getGoods_name());
		goods_carriage.setText(mallGoodsBean.getGoods_carriage());
		if (mallGoodsBean.getGoods_desc() != null && !mallGoodsBean.getGoods_desc().equals("")) {
			// 加载商品详情
			goods_webview.getSettings().setDefaultTextEncodingName("UTF-8");
			// Passing null as the encoding makes WebView read the HTML as plain, not base64, text
			// in the UTF-8 given in the MIME type.
			goods_webview.loadData(mallGoodsBean.getGoods_desc(),
					"text/html; charset=UTF-8", null);
			// 通过设置WebSettings，改变HTML中图片的大小
			WebSettings settings = goods_webview.getSettings();
			// Wide viewport with overview mode lays the page out to fit the view's width, which
			// shrinks large images; zoom lets the user enlarge them.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
		}
		List<Goodsbean> goodsbeans = null;
		if (mallGoodsBean.getGoodsbeans() != null) {
			// Multi-spec goods keep the quantity buttons off until judge finds a complete
			// selection; stock is then taken from the matched spec.
			add_button.setClickable(false);
			cut_button.setClickable(false);
			goodsbeans = mallGoodsBean.getGoodsbeans();
			// 每个规格组的已选值
			spec_detail_string = new String[goodsbeans.size()];

		} else {
			// Single-spec goods take stock straight from the goods' storage value.
			goods_summary = Integer.parseInt(mallGoodsBean.getGoods_storage());
			add_button.setClickable(true);
			cut_button.setClickable(true);
		}
		if (goodsbeans == null) {
			return;
		}
		// 创建属性
		for (int l = 0; l < spec_detail_string.length; l++) {
			spec_detail_string[l] = "";
		}
		// Each spec group becomes a vertical block with its name, a wrapping row of option labels
		// and a 1 px divider, added to the property container.
		for (int i = 0; i < goodsbeans.size(); i++) {
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 创建属性的组名称
			final TextView textView = new TextView(this);
			textView.setText(goodsbeans.get(i).getDetail_name());
			textView.setTextSize(14);
			textView.setTextColor(Color.parseColor("#666666")); // 字体颜色
			// 设置属性名称的宽跟高
			LinearLayout.LayoutParams propertyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 属性间距
			propertyParams.setMargins(50, 15, 50, 15);
			layout.addView(textView, propertyParams);
			if (goodsbeans.size() > 0) {
				// 创建属性组
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams liParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams propertychlidParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 属性组
				WordWrapView wordWrapView = new WordWrapView(this);
				final List<View> child_view = new ArrayList<View>();
				// 属性间距
				propertychlidParams.setMargins(50, 15, 50, 15);
				List<GoodChildbean> goodChildbeans = goodsbeans.get(i)
						.getGoodChildbeans();
				int child_id[] = new int[goodChildbeans.size()];
				for (int j = 0; j < goodChildbeans.size(); j++) {
					// Each option id is parsed to int and also used as the label's view id. That
					// shared number is what lets the click handler and judge match a label to its
					// option.
					child_id[j] = Integer.parseInt(goodChildbeans.get(j)
							.getSpec_detail_id_key());
					// 创建每个属性
					final TextView textView_child = new TextView(this);
					textView_child.setText(goodChildbeans.get(j)
							.getSpec_detail_name());
					textView_child.setTextSize(14);
					textView_child.setId(Integer.parseInt(goodChildbeans.get(j)
							.getSpec_detail_id_key()));
					textView_child.setSingleLine(true);

					child_view.add(textView_child);
					// 注册监听事件，点击属性状态改变
					textView_child.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// child_view holds only this group's labels, so a click selects the
							// clicked label and clears the others in its own group alone. judge
							// runs once, on the clicked label.
							for (int j = 0; j < child_view.size(); j++) {
								if (v.getId() == child_view.get(j).getId()) {
									v.setSelected(true);
									judge(hashMap, v.getId(), mallGoodsBean);
								} else {
									child_view.get(j).setSelected(false);
								}
							}

						}
					});
					wordWrapView.addView(textView_child);
				}
				
				// Stored under the same index i that spec_detail_string uses for this group.
				hashMap.put(i, child_id);
				
				// 添加属性组到属性父类中
				layout.addView(wordWrapView, propertychlidParams);
				// 设置间隔线
				LinearLayout.LayoutParams line_laLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1);
				line_laLayoutParams.setMargins(0, 30, 0, 0);
				View line_view = new View(this);
				line_view.setBackgroundColor(Color.parseColor("#E0E0E0"));
				layout.addView(line_view, line_laLayoutParams);
			}

			linearLayout.addView(layout);
		}
	}

	/**
	 * Multiplies by screen density and adds 0.5 before truncating to round, e.g. 3 dp at density
	 * 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Divides by density and rounds the same way, e.g. 5 px at density 1.5 gives 3.33 + 0.5,
	 * truncated to 3 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	View.OnClickListener buttonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_button:
				// With stock 3 and count 3, a press shows the over-stock toast and turns add off.
				// cut stays on only if the stock is above 1.
				if (goods_summary <= count) {
					Toast.makeText(MALLGoodsActivity.this, "超过库存数量", Toast.LENGTH_SHORT).show();
					if (goods_summary <= 1) {
						cut_button.setClickable(false);
					} else {
						cut_button.setClickable(true);
					}
					add_button.setClickable(false);
				} else {
					add_button.setClickable(true);
					cut_button.setClickable(true);
					count++;
					count_tv.setText(count + "");
				}
				break;
			case R.id.cut_button:
				// The quantity never drops below 1. At 1, cut is turned off and add stays on only
				// when the stock is above 1.
				if (count <= 1) {
					Toast.makeText(MALLGoodsActivity.this, "购买数量不小于1", Toast.LENGTH_SHORT).show();
					cut_button.setClickable(false);
					if (goods_summary <= 1) {
						add_button.setClickable(false);
					} else {
						add_button.setClickable(true);
					}
				} else {
					cut_button.setClickable(true);
					count--;
					count_tv.setText(count + "");
					// After decreasing, add is turned off again if count still equals or exceeds
					// the stock.
					if (goods_summary <= count) {
						add_button.setClickable(false);
					} else {
						add_button.setClickable(true);
					}
				}
				break;
			case R.id.buy_bt:
				// A blank username sends the user to login, with an extra naming this page.
				// onRestart reloads the user on return.
				if (StringUtils.isBlank(user.username)) {
					Intent intent = new Intent(MALLGoodsActivity.this,
							LoginActivity.class);
					intent.putExtra("MallGoodsActivity", "yes");
					startActivity(intent);
				} else {
					// Every spec group must have a choice before stock is checked. Goods without
					// specs go straight to the stock check.
					if (spec_detail_string != null) {
						for (int i = 0; i < spec_detail_string.length; i++) {
							if (spec_detail_string[i].equals("")) {
								Toast.makeText(MALLGoodsActivity.this,
										"请选择对应规格", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						if(goods_summary>0){
							gotoActivity();
						}else{
							Toast.makeText(MALLGoodsActivity.this,
									"暂无库存！", Toast.LENGTH_SHORT).show();
						}
					} else {
						if(goods_summary>0){
							gotoActivity();
						}else{
							Toast.makeText(MALLGoodsActivity.this,
									"暂无库存！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;

			}
		}
	};

	/**
	 * 判断顶购商品类型
	 * 
	 * @param mallGoodsBean
	 * 
	 * @param id
	 *            ：属性值
	 */
	public void judge(HashMap<Integer ,Object> hashMap, int id,
			MallGoodsBean mallGoodsBean) {
		// 判断使用哪一个属性值
		for (int i = 0; i < hashMap.size(); i++) {
			// Finds the group containing the clicked id and stores that id in the group's slot.
			// Iterating 0 to size-1 relies on createButton having used consecutive keys from 0.
			int ints[] = (int[])get(hashMap.get(i));
			for (int j = 0; j < ints.length; j++) {
				if (id == ints[j]) {
					spec_detail_string[i] = id + "";
				}
			}
		}
		// Builds the key from group 0 onward, e.g. slots "12" and "40" give "12_40". At the first
		// empty slot it turns the quantity buttons off, restores the plain goods id and the bean's
		// spec id, and stops.
		for (int i = 0; i < spec_detail_string.length; i++) {
			if (!spec_detail_string[i].equals("")) {
				if (i == 0) {
					spec_detail_id = spec_detail_string[i];
				} else {
					spec_detail_id = spec_detail_id + "_" + spec_detail_string[i];
				}
			} else {
				add_button.setClickable(false);
				cut_button.setClickable(false);
				spec_detail_id = goods_id;
				specdetailid = mallGoodsBean.getGoods_spec_id();
				return;
			}
		}
		add_button.setClickable(true);
		cut_button.setClickable(true);
		// The key is compared with each spec's key. A match sets the shown price, the spec detail
		// id, the current price, the stock and the rule text sent to the order page.
		List<Goodsspecbean> goodsspecbeans = mallGoodsBean.getGoodsspecbeans();
		for (int i = 0; i < goodsspecbeans.size(); i++) {
			if (spec_detail_id.equals(goodsspecbeans.get(i)
					.getSpec_detail_id_key())) {
				goods_price_tv
						.setText(goodsspecbeans.get(i).getSpec_detail_price());
				specdetailid = goodsspecbeans.get(i).getSpec_detail_id();
				good_current_price=goodsspecbeans.get(i).getSpec_detail_price();
				goods_summary = Integer.parseInt(goodsspecbeans.get(i)
						.getSpec_detail_qty());
				good_rule = goodsspecbeans.get(i).getSpec_detail_value();
				// Zero stock resets the quantity to 1 with both buttons off. If stock is lower
				// than the current count, e.g. count 5 with stock 3, the count is also reset to 1.
				if (goods_summary < 1) {
					add_button.setClickable(false);
					cut_button.setClickable(false);
					Toast.makeText(MALLGoodsActivity.this, "库存为0！", Toast.LENGTH_SHORT)
							.show();
					count = 1;
					count_tv.setText("1");
				} else if (goods_summary < count) {
					count = 1;
					count_tv.setText("1");
					Toast.makeText(MALLGoodsActivity.this, "购买数量超过库存数量",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	  /**
     * 原样返回传入的对象
     * @param object
     * @return
     */
    private Object get(Object object){
    	// Returns its argument as it is; judge casts the result to int[].
    	return object;
    }
	/**
	 * 跳转到下单界面
	 */
	private void gotoActivity() {
		// Sends the current selection to the order page, with the quantity as text and the name
		// taken from the last parsed goods.
		Intent intent = new Intent(MALLGoodsActivity.this,GoodsOrder.class);
		intent.putExtra("good_image", good_image);
		intent.putExtra("spec_detail_id", spec_detail_id);
		intent.putExtra("specdetailid", specdetailid);
		intent.putExtra("good_name", good_mallGoodsBean.getGoods_name());
		intent.putExtra("good_rule", good_rule);
		intent.putExtra("good_price", good_current_price);
		intent.putExtra("good_total", count + "");
		intent.putExtra("store_name", store_name);
		startActivity(intent);
	}

	/**
	 * 重新获取登录用户信息
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 取出登录用户的信息
		user = PreferencesUtils.getUserInfo(MALLGoodsActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that it posts no more gallery messages after the page is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

}
