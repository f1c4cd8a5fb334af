/*
 * Shows one coupon ticket passed in the intent extra "ticket". onCreate binds the views, wires the
 * back button, then calls init. init fills in the ticket number and expiry date, then passes the
 * ticket number to createQRImage. That method encodes it with ZXing into a 600x600 black-and-white
 * bitmap for the image view; without a ticket the screen closes at once.
 */
package com.welvemex.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.DateUtil;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

import java.util.Hashtable;

/**
 * 券二维码: shows the QR code of one unused coupon ticket (extra "ticket"), for the shop to scan.
 * The code holds the ticket number.
 */
public class QrcodeActivity extends BaseActivity {

	/**
	 * Bitmap size in pixels; QRCodeWriter scales the code modules to fill this square.
	 */
	public static final int QR_WIDTH = 600;
	public static final int QR_HEIGHT = 600;

	private LinearLayout back_Llyt;
	private ImageView qrcode_Iv;
	private TextView ticket_id_Tv;
	private TextView end_time_Tv;

	/**
	 * The three steps run in this order because setListener and init both use the views that
	 * findViewById looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		qrcode_Iv = (ImageView) findViewById(R.id.qrcode_Iv);
		ticket_id_Tv = (TextView) findViewById(R.id.ticket_id_Tv);
		end_time_Tv = (TextView) findViewById(R.id.end_time_Tv);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		Ticket ticket = (Ticket) getIntent().getSerializableExtra("ticket");
		// With no ticket there is nothing to show, so the activity closes; the return keeps init
		// from reading the null ticket.
		if (ticket == null) {
			finish();
			return;
		}
		ticket_id_Tv.setText("券号：" + StringUtils.nullStrToEmpty(ticket.getTicket_id()));
		// The expiry is reformatted to yyyy-MM-dd; when that gives an empty string, the expiry
		// view keeps its layout text.
		String endTime = DateUtil.strDateToString(ticket.getEnd_time(), "yyyy-MM-dd");
		if (!StringUtils.isEmpty(endTime)) {
			end_time_Tv.setText("有效期至：" + endTime);
		}
		createQRImage(ticket.getTicket_id());
	}

	/**
	 * 生成二维码
	 */
	private void createQRImage(String content) {
		// A null or empty ticket number produces no code, and the image view stays empty.
		if (content == null || content.length() < 1) {
			return;
		}
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Asks for a quiet-zone margin of one module around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Pixels are stored row by row, so pixel (x=5, y=2) goes to index 2*600+5 =
					// 1205; set modules become opaque black and the rest opaque white.
					pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// A stride of QR_WIDTH matches the row-by-row layout of the pixels array.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			qrcode_Iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// An encoding failure is only logged, and the image view stays empty.
			e.printStackTrace();
		}
	}
}
