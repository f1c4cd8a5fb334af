package com.welvemex.issuediscount.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.fragment.DiscountSettingFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布打折: hosts the three publishing steps in fragment_productmanager_container, starting with
 * DiscountSettingFragment, and keeps the file of a photo being taken for the upload step.
 */
public class ProductDiscountActivity extends BaseFragmentActivity {

	/** 拍照保存的文件 */
	private Uri mCapturedImageURI;
	private String mCurrentPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_discount);
		findViewById();
		setListener();
		// After a restore the fragment manager brings the steps back by itself.
		if (savedInstanceState == null) {
			init();
		}
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_productmanager_container, new DiscountSettingFragment(),
				DiscountSettingFragment.class.getSimpleName());
		ft.commit();
	}

	/**
	 * Creates an empty jpg file in the pictures folder for the camera to write to.
	 */
	public File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!storageDir.exists() && !storageDir.mkdirs()) {
			throw new IOException("cannot create " + storageDir);
		}
		File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
		mCurrentPhotoPath = image.getAbsolutePath();
		LogUtils.d(TAG, "createImageFile: " + mCurrentPhotoPath);
		return image;
	}

	/**
	 * Lets the media scanner add the photo just taken to the gallery.
	 */
	public void addPhotoToGallery() {
		if (mCurrentPhotoPath == null) {
			return;
		}
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(mCurrentPhotoPath)));
		sendBroadcast(mediaScanIntent);
	}

	public Uri getCapturedImageURI() {
		return mCapturedImageURI;
	}

	public void setCapturedImageURI(Uri capturedImageURI) {
		mCapturedImageURI = capturedImageURI;
	}

	public String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

	public void setCurrentPhotoPath(String currentPhotoPath) {
		mCurrentPhotoPath = currentPhotoPath;
	}
}
