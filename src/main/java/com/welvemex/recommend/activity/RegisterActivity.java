/*
 * Shows the signed-in user's invite QR code and lets them bind a referrer ("member") and a partner
 * by typed account, or open a share dialog. onCreate binds the views, attaches one shared click
 * listener, then calls init, which loads the stored user, sets the bind controls and draws the QR
 * code for an invite link built from the user's id. A bind click stores its kind in TYPE and asks
 * for confirmation. The request's reply then goes through the handler, and on success refreshBound
 * re-fetches the user and reruns init.
 */
package com.welvemex.recommend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.distribution.sharedialog.RecommendDialog;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.CollectActivity;
import com.welvemex.ui.bean.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	/**
	 * Created on the first share click and reused after that.
	 */
	private RecommendDialog mRecommendDialog;
	private Button bound_member_bt, bound_partner_bt;
	private EditText member_edit, partner_edit;
	private Button register_bt;
	/**
	 * Set by whichever bind button was clicked last. The confirm button in showDialog reads it:
	 * "member" sends bound_member, any other value sends bound_partner.
	 */
	private String TYPE = "";
	private static String REGISTER_URL = "";
	private ImageView register_return_img;
	private ImageView two_dimension_code_Iv;
	// 二维码的宽高
	public static final int QR_WIDTH = 600;
	public static final int QR_HEIGHT = 600;
	/**
	 * Replaced on every init. The click and request code reads id, tel and username from it, so
	 * init must run before any click.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_register);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		bound_member_bt = (Button) findViewById(R.id.bound_member_bt);
		bound_partner_bt = (Button) findViewById(R.id.bound_partner_bt);
		member_edit = (EditText) findViewById(R.id.member_edit);
		partner_edit = (EditText) findViewById(R.id.partner_edit);
		register_bt = (Button) findViewById(R.id.register_bt);
		register_return_img = (ImageView) findViewById(R.id.register_return_img);
		two_dimension_code_Iv = (ImageView) findViewById(R.id.two_dimension_code_Iv);
	}

	@Override
	protected void setListener() {
		bound_member_bt.setOnClickListener(onclik);
		bound_partner_bt.setOnClickListener(onclik);
		register_bt.setOnClickListener(onclik);
		register_return_img.setOnClickListener(onclik);
	}

	/**
	 * One listener serves all four clickable views and dispatches on the view id.
	 */
	private View.OnClickListener onclik = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_return_img:
				finish();
				break;
			case R.id.register_bt:
				// A user with no phone number is sent to the phone-binding screen instead of the
				// share dialog.
				if (StringUtils.isBlank(user.tel)) {
					ToastUtils.showOnceToast(RegisterActivity.this, "推荐注册需要绑定手机哦!");
					Intent intent = new Intent(RegisterActivity.this, BoundPhoneNumberActivity.class);
					startActivity(intent);
					return;
				}
				showShareDialog();

				break;
			case R.id.bound_member_bt:
				String member = member_edit.getText().toString();
				// Only the exact empty string is rejected, so whitespace-only input reaches the
				// confirm dialog.
				if (member.equals("")) {
					Toast.makeText(RegisterActivity.this, "输入不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// TYPE must be set before showDialog, because the confirm callback reads it later.
				TYPE = "member";
				showDialog(member);
				break;
			case R.id.bound_partner_bt:
				String partner = partner_edit.getText().toString();
				if (partner.equals("")) {
					Toast.makeText(RegisterActivity.this, "输入不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				TYPE = "partner";
				showDialog(partner);

				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void init() {
		// init also runs after a successful bind through refreshBound, so it re-reads the stored
		// user and redraws the bind state and the QR code.
		user = PreferencesUtils.getUserInfo(this);
		if_bound();
		// The link carries the user's id, so each user's QR code is different.
		REGISTER_URL = "http://m.shop.example/index.php?act=login&op=register&invite_id=" + user.id + "&fromapp=1";
		createQRImage(REGISTER_URL);
	}

	private void bound_member(String member) {
		// Sends the user's id and the typed referrer. A non-null reply is posted to the handler as
		// 260 and a Volley error as 3.
		HashMap<String, String> params = RequestParamsHelper.ToReferrer(user.id, member);
		EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=gold&op=BindRecommendMember", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null)
							return;
						if (response != null) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = 260;
							handler.sendMessage(mes);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		// The activity is passed as the request's tag.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	private void bound_partner(String partner) {
		HashMap<String, String> params = RequestParamsHelper.ToPartner(user.id, partner);
		EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=gold&op=BindPartner", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null)
							return;
						if (response != null) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = 260;
							handler.sendMessage(mes);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * Created on the main thread with no explicit looper, so both bind replies are handled there
	 * and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:// 网络出错
				// Before the error toast, clears a static map on CollectActivity if it exists.
				if (CollectActivity.isCheckMap != null) {
					CollectActivity.isCheckMap.clear();
				}
				ToastUtils.showLongToast(RegisterActivity.this, "网络请求错误");
				break;
			case 260:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// getString throws if "sta" or "msg" is missing. The catch below then skips
					// the toast and the refresh.
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					Toast.makeText(RegisterActivity.this, mes, Toast.LENGTH_SHORT).show();
					// Only sta "1" triggers a user refresh; any other value just shows the
					// server's message.
					if ("1".equals(sta)) {
						refreshBound();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	/**
	 * A non-empty stored referrer or partner locks that field and its button and shows the value
	 * through replaceSubString. An empty one re-enables them.
	 */
	private void if_bound() {

		if (!user.referrer.equals("")) {
			bound_member_bt.setClickable(false);
			String reffrrer = replaceSubString(user.referrer);
			member_edit.setText("推荐人：" + reffrrer);
			member_edit.setFocusable(false);
			member_edit.setEnabled(false);
			bound_member_bt.setText("已绑定");
		} else {
			bound_member_bt.setClickable(true);
			bound_member_bt.setText("绑定");
			member_edit.setFocusable(true);
			member_edit.setEnabled(true);
		}
		if (!user.partner.equals("")) {
			bound_partner_bt.setClickable(false);
			String reffrrer = replaceSubString(user.partner);
			partner_edit.setText("合伙人：" + reffrrer);
			partner_edit.setFocusable(false);
			partner_edit.setEnabled(false);
			bound_partner_bt.setText("已绑定");
		} else {
			bound_partner_bt.setClickable(true);
			partner_edit.setFocusable(true);
			partner_edit.setEnabled(true);
			bound_partner_bt.setText("绑定");
		}

	}

	/**
	 * Re-fetches the user by username. On success it reruns init, which reloads the user from
	 * preferences and redraws the bind controls.
	 */
	private void refreshBound() {
		RequestGetUserInfo.requestUserInfo(this, user.username, new RequestGetUserInfo.CusHttpRequestListener() {

			@Override
			public void responseSuccess() {
				LogUtils.e(TAG, "返回用户....");
				init();
			}
		});

	}

	private void showShareDialog() {
		if (mRecommendDialog == null) {
			mRecommendDialog = new RecommendDialog(this, R.style.ShareDialog);
		}
		// The check stops a second show call while the dialog is already open.
		if (!mRecommendDialog.isShowing()) {
			mRecommendDialog.showRequestDialog(user.id, "这个软件可以查到很全的打折促销哦!", "");
		}
	}

	/**
	 * result is final so the confirm listener can send it after the dialog closes.
	 */
	private void showDialog(final String result) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您绑定的帐号为" + result + ",请确认是否绑定？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (TYPE.equals("member"))
				{
					bound_member(result);
				} else {
					bound_partner(result);
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			// Cancel only closes the dialog; no request is sent.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Encodes the url into a 600×600 QR bit matrix with UTF-8 text and a one-module margin. Set
	 * modules become opaque black pixels and the rest opaque white, in a row-major array. For
	 * example, pixel (2,1) goes to index 1×600+2 = 602.
	 */
	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// 600×600 = 360000 ARGB ints, one per pixel.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}

				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			two_dimension_code_Iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

}
