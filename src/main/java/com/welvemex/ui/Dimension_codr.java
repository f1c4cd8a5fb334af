/*
 * Shows the signed-in user's nickname and avatar, and draws a QR code for a registration link that
 * carries the user's id as the invite id. onCreate binds the views, wires the back button and then
 * calls init. init reads the stored user, loads the avatar or shows a fallback image, builds the
 * link and passes it to createQRImage. createQRImage uses ZXing to encode the link and paints the
 * result into a bitmap on the code view.
 */
package com.welvemex.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.view.CircleImageView;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URLDecoder;
import java.util.Hashtable;

public class Dimension_codr extends BaseActivity{
	
	private ImageView two_dimension_code_Iv;
	private ImageView register_return_img;
	private TextView user_name_code;
	private ImageView user_head_img2;
	private CircleImageView userimage_iv;
	
	/**
	 * Static and overwritten by each init call, so it holds the link for the user who was loaded
	 * last.
	 */
	private static String REGISTER_URL = "";
	public static BitmapUtils bitmapUtils;
	private User user;
	
	/**
	 * Used as the size ZXing is asked for, the bitmap size and the row stride, so the pixel buffer
	 * holds 600 × 600 = 360000 ints.
	 */
	public static final int QR_WIDTH = 600;
	public static final int QR_HEIGHT = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dimension_code);
		// Views must be bound first, because setListener and init both use these fields.
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		two_dimension_code_Iv=(ImageView)findViewById(R.id.two_dimension_code_Iv);
		register_return_img=(ImageView)findViewById(R.id.register_return_img);
		user_name_code=(TextView)findViewById(R.id.user_name_code);
		user_head_img2=(ImageView)findViewById(R.id.user_head_img2);
		userimage_iv=(CircleImageView)findViewById(R.id.userimage_iv2);
	}
	
	@Override
	protected void setListener() {
		register_return_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void init() {
		user=PreferencesUtils.getUserInfo(this);
		user_name_code.setText(user.nickname);
        // With a face value, the round view loads it and the plain view is hidden; without one,
        // only the plain fallback view is shown.
        if(user.face!=null){
         userimage_iv.setVisibility(View.VISIBLE);
         user_head_img2.setVisibility(View.GONE);
         // The stored face is URL-encoded, so it is decoded before loading. The one-argument
         // decode uses the platform default charset.
         String imgUrl=URLDecoder.decode(user.face);
         LogUtils.i(TAG,"userInfos.face;="+user.face+"----解密后的imgUrl="+imgUrl);
         bitmapUtils = new BitmapUtils(this);
         // The same drawable is shown while loading and on failure. RGB_565 uses 2 bytes per pixel
         // and has no alpha channel.
         bitmapUtils.configDefaultLoadingImage(R.drawable.bg_user_face);
         bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_user_face);
         bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
         bitmapUtils.display(userimage_iv, imgUrl);
       }else{
         userimage_iv.setVisibility(View.GONE);
         user_head_img2.setVisibility(View.VISIBLE);
       }
        // The invite id comes from the user's id, and fromapp=1 is sent as a fixed flag.
        REGISTER_URL="http://m.coupon.example/index.php?act=login&op=register&invite_id="+user.id+"&fromapp=1";
		createQRImage(REGISTER_URL);
	}
	
	
	/**
	 * 生成二维码
	 * @param url
	 */
	public void createQRImage(String url){
		//显示到一个ImageView上面
	    try
	    { 
	    	  // With null or empty input the method returns early and the code view keeps whatever
	    	  // image it had.
	    	  if (url == null || "".equals(url) || url.length() < 1) {  
	                   return;  
	    	  }   
	    	  Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();    	  
	    	  hints.put(EncodeHintType.CHARACTER_SET, "utf-8");    	  
	    	  // UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps the quiet zone
	    	  // around the code narrow.
	    	  hints.put(EncodeHintType.MARGIN, 1); 
	    	  BitMatrix bitMatrix = new QRCodeWriter().encode(url,  
	    	  BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);    	  
	    	  // The buffer is filled row-major. For example, x=5, y=2 maps to index 2 × 600 + 5 =
	    	  // 1205.
	    	  int[] pixels = new int[QR_WIDTH * QR_HEIGHT];    	  
	    	  for (int y = 0; y < QR_HEIGHT; y++) {    	
	    	  for (int x = 0; x < QR_WIDTH; x++) {    	    	
	    	  if (bitMatrix.get(x, y)) {    		
	    	  // Set modules become opaque black (ARGB) and all others become opaque white.
	    	  pixels[y * QR_WIDTH + x] = 0xff000000;    	
	    	  }     	
	    	  else {     		    		
	    	  pixels[y * QR_WIDTH + x] = 0xffffffff;    	
	    	  }     		    	}     		}  
	    	  Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);    
	    	  // The stride equals the width, so each row of the buffer lines up with one bitmap
	    	  // row.
	    	  bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	    	  two_dimension_code_Iv.setImageBitmap(bitmap);
	    	  
	    }
	    catch (WriterException e)
	    {
	        // If encoding fails, only the stack trace is printed and the code view is left as it
	        // was.
	        e.printStackTrace();
	    }
	}
	
}
