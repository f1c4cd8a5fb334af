package com.welvemex.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.AttractionsMiserCardActivity;

/**
 * 扫一扫: reads a QR code from the camera preview. An http(s) text opens in the app's web view
 * (AttractionsMiserCardActivity, extra "url") and this screen closes; any other text is shown
 * below the preview, and a tap on it scans again. Without a camera only the preview area shows.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	private static final int REQUEST_CAMERA = 1;
	private static final long AUTO_FOCUS_INTERVAL = 2000L;

	private LinearLayout back_Llyt;
	private SurfaceView capture_preview_Sv;
	private TextView capture_result_Tv;

	private Camera camera;
	private int cameraId = -1;
	private int previewWidth, previewHeight;
	private boolean hasSurface;
	/** true while frames are requested; false once a text was read */
	private boolean scanning;
	private boolean autoFocusLoop;
	/** the camera permission is asked once per visit, so a refusal does not loop */
	private boolean permissionAsked;

	private Handler mainHandler = new Handler();
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		capture_preview_Sv = (SurfaceView) findViewById(R.id.capture_preview_Sv);
		capture_result_Tv = (TextView) findViewById(R.id.capture_result_Tv);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		capture_result_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capture_result_Tv.setVisibility(View.GONE);
				startScan();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		SurfaceHolder holder = capture_preview_Sv.getHolder();
		holder.addCallback(this);
		// needed before Android 3.0 for a camera preview surface
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Camera.getNumberOfCameras() == 0) {
			LogUtils.i(TAG, "no camera");
			return;
		}
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!permissionAsked) {
				permissionAsked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			}
			return;
		}
		if (hasSurface) {
			openCamera(capture_preview_Sv.getHolder());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				openCamera(capture_preview_Sv.getHolder());
			}
		} else {
			ToastUtils.showShortToast(this, "没有相机权限，无法扫描");
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (decodeThread != null) {
			decodeThread.quit();
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	/** Opens the back camera (else the first one) onto the surface and starts scanning. */
	private void openCamera(SurfaceHolder holder) {
		if (camera != null || Camera.getNumberOfCameras() == 0) {
			return;
		}
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			cameraId = 0;
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
			Camera.getCameraInfo(cameraId, info);
			camera = Camera.open(cameraId);
			camera.setDisplayOrientation(displayOrientation(info));
			Camera.Parameters parameters = camera.getParameters();
			autoFocusLoop = false;
			if (parameters.getSupportedFocusModes() != null) {
				if (parameters.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else if (parameters.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					autoFocusLoop = true;
				}
				try {
					camera.setParameters(parameters);
				} catch (RuntimeException e) {
					// some devices refuse a focus mode they list; scan without it
					autoFocusLoop = false;
				}
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			LogUtils.e(TAG, "open camera failed", e);
			closeCamera();
			ToastUtils.showShortToast(this, "无法打开相机");
			return;
		}
		if (capture_result_Tv.getVisibility() != View.VISIBLE) {
			startScan();
		}
	}

	/** Degrees to turn the preview so it stands upright for the current screen rotation. */
	private int displayOrientation(Camera.CameraInfo info) {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	private void closeCamera() {
		scanning = false;
		mainHandler.removeCallbacks(autoFocusTask);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** (Re)starts the preview and asks for a frame to decode. */
	private void startScan() {
		if (camera == null) {
			return;
		}
		camera.startPreview();
		scanning = true;
		camera.setOneShotPreviewCallback(this);
		if (autoFocusLoop) {
			mainHandler.post(autoFocusTask);
		}
	}

	private Runnable autoFocusTask = new Runnable() {
		@Override
		public void run() {
			if (camera == null || !scanning) {
				return;
			}
			try {
				camera.autoFocus(null);
			} catch (RuntimeException e) {
				LogUtils.e(TAG, "autoFocus failed", e);
			}
			mainHandler.postDelayed(this, AUTO_FOCUS_INTERVAL);
		}
	};

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (!scanning || data == null) {
			return;
		}
		final int width = previewWidth;
		final int height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onDecoded(text);
					}
				});
			}
		});
	}

	/** Back on the main thread: ask for the next frame, or act on the text read. */
	private void onDecoded(String text) {
		if (camera == null || !scanning) {
			return;
		}
		if (text == null) {
			camera.setOneShotPreviewCallback(this);
			return;
		}
		LogUtils.i(TAG, "scanned: " + text);
		scanning = false;
		mainHandler.removeCallbacks(autoFocusTask);
		camera.stopPreview();
		handleResult(text);
	}

	/** A web address opens in the app's web view; other text is shown under the preview. */
	private void handleResult(String text) {
		String lower = text.trim().toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			Intent intent = new Intent(this, AttractionsMiserCardActivity.class);
			intent.putExtra("url", text.trim());
			startActivity(intent);
			finish();
		} else {
			capture_result_Tv.setText(text + "\n\n轻触此处继续扫描");
			capture_result_Tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decodes a QR code from one NV21 preview frame (only its Y plane is read).
	 * Returns the text, or null when the frame holds no readable QR code.
	 */
	public static String decode(byte[] nv21, int width, int height) {
		if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0,
				width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = new QRCodeReader().decode(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
