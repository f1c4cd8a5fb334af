/*
 * Robolectric tests of the More screens. They cover the update offer and APK download through
 * UpdateService, rating the app in a market app, clearing the image cache, the merchant-join
 * pages, feedback checks, and scanning a QR code with a simulated camera. Views are clicked and
 * the started intents, services, dialogs, toasts and notifications are checked. The scan test
 * hands the camera preview callback NV21 frames drawn by frame, so decoding runs on real pixel
 * data.
 */
package com.welvemex.account;

import static com.welvemex.account.LoginTest.waitDialog;
import static com.welvemex.account.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.AboutDldActivity;
import com.welvemex.more.FeedbackActivity;
import com.welvemex.more.JoinDescriptionActivity;
import com.welvemex.more.MembershipCardIntroductionActivity;
import com.welvemex.more.MerchantsJoinActivity;
import com.welvemex.more.PlatformIntroductionActivity;
import com.welvemex.more.ProjectAdvantageActivity;
import com.welvemex.ui.AttractionsMiserCardActivity;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.MoreActivity;
import com.welvemex.update.UpdateService;
import com.welvemex.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A10 update check and download; A11 feedback, about, merchant-join pages, rate the app; A12 scan, clear cache. */
public class MoreTest extends AppTest {

	@Test
	public void mainScreenOffersTheNewVersionAndDownloadsIt() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		// The update offer is found by the first line of the release notes, which its message
		// starts with.
		AlertDialog offer = waitDialog("1. 首页推荐优惠按距离排序");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the button runs before the started service is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://download.coupon.example/apk/coupon-3.6.0.apk", service.getStringExtra("url"));

		// Runs the IntentService's handling on the test thread, so the download, install intent
		// and notification are all done when this returns.
		Robolectric.buildIntentService(UpdateService.class, service).create().handleIntent();
		Application app = RuntimeEnvironment.getApplication();
		// The APK is expected in the app's external Downloads directory, under the last segment of
		// the download URL.
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "coupon-3.6.0.apk");
		assertTrue(apk.exists());
		ZipInputStream zip = new ZipInputStream(new FileInputStream(apk));
		ZipEntry entry = zip.getNextEntry();
		assertEquals("META-INF/version.txt", entry.getName());
		assertTrue(new String(zip.readAllBytes(), "UTF-8").contains("versionName=3.6.0"));
		zip.close();
		// The install intent is started from the application context, so it is read from the
		// application's shadow, not the activity's.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted must carry the download-complete title.
		assertEquals("新版本下载完成", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
	}

	/**
	 * The version check here runs from the More screen, with the same offer and service start as
	 * on the main screen.
	 */
	@Test
	public void moreScreenChecksVersionRatesAndClearsCache() throws Exception {
		MoreActivity more = launch(MoreActivity.class, null);
		more.findViewById(R.id.version_update_Rlyt).performClick();
		AlertDialog offer = waitDialog("1. 首页推荐优惠按距离排序");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(more).getNextStartedService().getComponent().getClassName());

		// rate the app: no market app, then one
		more.findViewById(R.id.recommended_rating_Rlyt).performClick();
		// Before any app can open a market: URI, the click only shows a toast.
		assertEquals("没有安装应用市场", ShadowToast.getTextOfLatestToast());
		// The filter matches ACTION_VIEW with the market scheme and the DEFAULT category; implicit
		// startActivity only resolves to activities whose filters include that category.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("market");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A placeholder market activity is added to the package manager, so the second click
		// resolves the intent and starts it.
		shadowOf(more.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.market.example", "com.market.example.Details"));
		shadowOf(more.getPackageManager()).addIntentFilterForActivity(
				new ComponentName("com.market.example", "com.market.example.Details"), filter);
		more.findViewById(R.id.recommended_rating_Rlyt).performClick();
		Intent market = shadowOf(more).getNextStartedActivity();
		assertEquals("market://details?id=" + more.getPackageName(), market.getDataString());

		// clear the image cache
		more.findViewById(R.id.clean_cache_Rlyt).performClick();
		// The confirm dialog uses its own layout, so its OK button is looked up through the
		// dialog's window.
		AlertDialog clean = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		clean.getWindow().findViewById(R.id.dialog_ok_btn).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// After clearing, the size label reads 0.00B and the dialog is closed.
		assertEquals("0.00B", ((TextView) more.findViewById(R.id.cache_size_Tv)).getText().toString());
		assertFalse(clean.isShowing());

		// about and the miser-card web page
		more.findViewById(R.id.about_dld_Rlyt).performClick();
		assertEquals(AboutDldActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.membership_card_Rlyt).performClick();
		Intent card = shadowOf(more).getNextStartedActivity();
		assertEquals(AttractionsMiserCardActivity.class.getName(), card.getComponent().getClassName());
		// The membership-card row opens the web screen at the cheapskate page, with a ref
		// parameter after it.
		assertTrue(card.getStringExtra("url").startsWith("http://m.coupon.example/index.php?act=cheapskate&ref="));
	}

	@Test
	public void merchantJoinPagesAndFeedback() throws Exception {
		MoreActivity more = launch(MoreActivity.class, null);
		more.findViewById(R.id.merchants_jion_Rlyt).performClick();
		MerchantsJoinActivity join = launch(MerchantsJoinActivity.class, shadowOf(more).getNextStartedActivity());
		// rows and pages are parallel arrays: clicking rows[i] must open pages[i].
		int[] rows = { R.id.platformIntroduction_Rlyt, R.id.projectAdvantages_Rlyt,
				R.id.membershipCardIntroduction_Rlyt, R.id.join_description_Rlyt };
		Class<?>[] pages = { PlatformIntroductionActivity.class, ProjectAdvantageActivity.class,
				MembershipCardIntroductionActivity.class, JoinDescriptionActivity.class };
		for (int i = 0; i < rows.length; i++) {
			join.findViewById(rows[i]).performClick();
			Intent next = shadowOf(join).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			// Each page is launched with the intent the row started, and its back view must finish
			// it.
			android.app.Activity page = launch(pages[i].asSubclass(android.app.Activity.class), next);
			page.findViewById(R.id.back_Llyt).performClick();
			assertTrue(page.isFinishing());
		}

		// feedback (more.MoreActivity): the content is required, the contact must be a mail or QQ number
		com.welvemex.more.MoreActivity settings = launch(com.welvemex.more.MoreActivity.class, null);
		settings.findViewById(R.id.feedback_Rlyt).performClick();
		FeedbackActivity feedback = launch(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity());
		// Submitting empty content is refused first; the contact format is only checked once
		// content is there.
		feedback.findViewById(R.id.submit_feedback).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_field)).setText("希望增加更多商家");
		((EditText) feedback.findViewById(R.id.mail_field)).setText("not a mail");
		feedback.findViewById(R.id.submit_feedback).performClick();
		assertEquals("请输入正确邮箱地址或QQ号码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanOpensTheCodedWebPage() throws Exception {
		MoreActivity more = launch(MoreActivity.class, null);
		more.findViewById(R.id.RichScan_Rlyt).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());

		// Adds one back-facing camera at id 0 and grants CAMERA, so CaptureActivity can open a
		// camera.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity scan = launch(CaptureActivity.class, next);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview_Sv);
		// surfaceCreated is called by hand with the preview's holder, which makes the activity
		// open the camera and start the preview.
		scan.surfaceCreated(preview.getHolder());
		// The activity keeps the camera in a private field named camera, read here by reflection.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertNotNull(camera);
		assertTrue(shadowOf(camera).isPreviewing());
		// Frames are drawn at the camera's preview size, so the buffer has the length the preview
		// callback expects.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// a frame without a code, then a frame with one
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		shadowOf(camera).invokePreviewCallback(frame("just some text", size.width, size.height));
		final CaptureActivity s = scan;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return s.findViewById(R.id.capture_result_Tv).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(((TextView) scan.findViewById(R.id.capture_result_Tv)).getText().toString().startsWith("just some text"));

		// Clicking the result goes back to scanning. A frame holding the cheapskate URL then opens
		// the web screen with that URL and finishes the scanner.
		scan.findViewById(R.id.capture_result_Tv).performClick();
		shadowOf(camera).invokePreviewCallback(frame("http://m.coupon.example/index.php?act=cheapskate", size.width, size.height));
		Intent web = nextStarted(scan);
		assertEquals(AttractionsMiserCardActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.coupon.example/index.php?act=cheapskate", web.getStringExtra("url"));
		assertTrue(scan.isFinishing());
	}

	/** An NV21 preview frame: white, with the QR code of text (if any) in the middle. */
	static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the
		// samples each, so it needs 1.5 bytes per pixel. For 640×480 that is 307200 + 153600 =
		// 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 0xE0 (224) is near the top of video luma, so the whole frame starts light.
		java.util.Arrays.fill(nv21, (byte) 0xE0);
		if (text != null) {
			// The code takes three quarters of the shorter side. For 640×480: side = 360, left =
			// (640 − 360) / 2 = 140, top = (480 − 360) / 2 = 60, which centers it.
			int side = Math.min(width, height) * 3 / 4;
			// QRCodeWriter scales the code, with its quiet zone, into a side×side matrix; get(x,
			// y) is true for a dark module.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (width - side) / 2, top = (height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					// Only the luma plane is written, row by row at (top + y) × width + left + x.
					// Dark modules get 0x10 (16), the bottom of video luma, and light ones 0xE0.
					nv21[(top + y) * width + left + x] = m.get(x, y) ? (byte) 0x10 : (byte) 0xE0;
				}
			}
		}
		return nv21;
	}
}
