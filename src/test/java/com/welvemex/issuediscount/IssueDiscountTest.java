/*
 * Drives the discount screens end to end: the user's own discount list (opening, the review guard,
 * deletion), the three-step publishing flow with an album photo and a camera photo, and step 1's
 * field checks. Each test logs in and launches activities. It then walks the UI by clicking views
 * and reading toasts, popups and dialogs, and it hands results from child screens back with
 * receiveResult. The Album provider answers MediaStore queries from its static path list, which
 * the publishing test fills before step 3 opens. Small helpers read list rows past header views,
 * read a spinner's private data list and format dates the way the screens show them.
 */
package com.welvemex.issuediscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshListView;
import com.welvemex.AppTest;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.activity.CheckPhoneShopActivity;
import com.welvemex.issuediscount.activity.IProductDiscountActivity;
import com.welvemex.issuediscount.bean.DiscountInfoDataBean;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.welvemex.common.view.MySpinner2;
import com.welvemex.issuediscount.activity.ChooseAreaActivity;
import com.welvemex.issuediscount.activity.ChooseCategoryActivity;
import com.welvemex.issuediscount.activity.ProductDiscountActivity;
import com.welvemex.issuediscount.bean.CityBean2;
import com.welvemex.issuediscount.fragment.PickImageBucketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** L4 my published discounts, L5 publishing one with photos. */
public class IssueDiscountTest extends AppTest {

	/**
	 * Counts data rows only: the adapter's count includes header and footer views, so both are
	 * subtracted; with 4 adapter entries, 1 header and 1 footer this gives 2. A list with no
	 * adapter yet counts as 0, so the wait conditions can poll before loading ends.
	 */
	private static int count(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Maps a data index to an adapter position by skipping headers: with one header, i = 0 reads
	 * position 1. The cast assumes the adapter holds DiscountInfoDataBean items.
	 */
	private static DiscountInfoDataBean item(ListView l, int i) {
		return (DiscountInfoDataBean) l.getAdapter().getItem(l.getHeaderViewsCount() + i);
	}

	/**
	 * Builds a fresh row view for data index i by calling the adapter with no view to recycle. The
	 * row's bound status, delete icon, points and dates can then be checked and clicked without
	 * the list laying it out.
	 */
	private static View rowView(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	@Test
	public void myDiscountsListOpenAndDelete() throws Exception {
		loginAs("zhangwei", "123456");
		final IProductDiscountActivity mine = launch(IProductDiscountActivity.class, null);
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
		// Rows are read only once exactly two are present; the first is the discount under review,
		// the second a published one.
		waitUntil(() -> count(list) == 2);
		assertEquals("数码配件满百减二十", item(list, 0).getTitle());
		View reviewing = rowView(list, 0);
		assertEquals("审核中", ((TextView) reviewing.findViewById(R.id.status_Tv)).getText().toString());
		// A row under review hides its delete icon but keeps its space, since the check is for
		// INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, reviewing.findViewById(R.id.delete_Iv).getVisibility());
		View published = rowView(list, 1);
		assertEquals("20", ((TextView) published.findViewById(R.id.addPoints_Tv)).getText().toString());

		// one under review cannot be opened; a published one opens its page
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Item clicks take adapter positions, so the header count is added. Clicking the reviewing
		// row only raises this toast and starts nothing.
		assertEquals("未通过审核暂不可查看！", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent page = nextStarted(mine);
		assertEquals(CheckPhoneShopActivity.class.getName(), page.getComponent().getClassName());
		// The detail page receives the published discount's address as the url extra.
		assertEquals("http://m.shop.example/discount-detail/901.html", page.getStringExtra("url"));
		launch(CheckPhoneShopActivity.class, page);

		// The click goes to the delete icon of the row view built earlier, which is bound to the
		// published discount. The confirm dialog must be accepted before anything is removed.
		published.findViewById(R.id.delete_Iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_Btn).performClick();
		// After deletion the list reloads to a single row, and that row is the one still under
		// review.
		waitUntil(() -> count(list) == 1);
		assertEquals("数码配件满百减二十", item(list, 0).getTitle());
	}

	/** The phone's album as MediaStore shows it: images in one folder, no thumbnails. */
	public static class Album extends ContentProvider {
		/**
		 * Shared by every Album instance and across tests; the publishing test clears it before
		 * adding its file, so paths left by earlier runs add no rows.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor's columns are exactly the requested projection, so a caller can ask for
			// any mix of columns.
			MatrixCursor c = new MatrixCursor(projection);
			// A query on any other URI, such as a thumbnails table, gets an empty cursor; that is
			// how the album comes to have no thumbnails.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return c;
			for (int i = 0; i < paths.size(); i++) {
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					String col = projection[k];
					// Each path becomes one row. _ID is its 1-based index as a string and DATA is
					// the file path, while BUCKET_ID and every other column hold one fixed value
					// for all rows. With one path the result is row id 1 in a single bucket.
					row[k] = col.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
							: col.equals(MediaStore.Images.Media.DATA) ? paths.get(i)
							: col.equals(MediaStore.Images.Media.BUCKET_ID) ? "77" : "Camera";
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The album is read-only: type lookups, inserts, deletes and updates all report
			// nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static void writeJpeg(File f, int color) throws Exception {
		// A small 40×30 solid-color bitmap compressed as JPEG at quality 90 gives a real image
		// file the app can decode; the color tells the two photos apart.
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	private static View fragmentView(FragmentActivity a, String tag) throws Exception {
		// Waits for both the fragment and its view, because a fragment can be found by tag before
		// its view exists. The result is the step's root view.
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static void pickInSpinner(MySpinner2 spinner, int row) {
		spinner.performClick();
		// The spinner's list lives in a PopupWindow, taken as the latest one the application
		// shadow recorded, so it is read right after the click.
		PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) drop.getContentView().findViewById(R.id.my_spinner_list);
		// The click passes a freshly built row view with position and id both set to row, so a
		// listener reading either sees the chosen entry.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
	}

	@Test
	public void publishADiscountInThreeStepsWithAlbumAndCameraPhotos() throws Exception {
		loginAs("zhangwei", "123456");
		final IProductDiscountActivity mine = launch(IProductDiscountActivity.class, null);
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView();
		waitUntil(() -> count(list) > 0);
		// The count before publishing is kept so the last check can expect exactly one more row.
		final int before = count(list);
		mine.findViewById(R.id.add_discountinfo_Btn).performClick();
		// Started activities are not run by themselves: each intent is captured and launched by
		// the test, and results go back through receiveResult.
		Intent start = nextStarted(mine);
		assertEquals(ProductDiscountActivity.class.getName(), start.getComponent().getClassName());
		final ProductDiscountActivity pda = launch(ProductDiscountActivity.class, start);

		// step 1: class (picker), terms (popup), dates (today), area (picker), names, range, promotion type
		View step1 = fragmentView(pda, "DiscountSettingFragment");
		step1.findViewById(R.id.infotype_Rl).performClick();
		Intent catIntent = nextStarted(pda);
		final ChooseCategoryActivity cat = launch(ChooseCategoryActivity.class, catIntent);
		final MySpinner2 group = (MySpinner2) cat.findViewById(R.id.choose_group);
		// The group spinner is tapped only once it is clickable, enabled and holds three entries,
		// as read by spinnerCount.
		waitUntil(() -> group.isClickable() && cat.findViewById(R.id.choose_group).isEnabled() && spinnerCount(group) == 3);
		pickInSpinner(group, 1); // 服装
		final MySpinner2 child = (MySpinner2) cat.findViewById(R.id.choose_child);
		// The child spinner fills after the group choice; it is awaited at two entries before row
		// 1 is picked.
		waitUntil(() -> spinnerCount(child) == 2);
		pickInSpinner(child, 1); // 配饰
		cat.findViewById(R.id.sure_Btn).performClick();
		// The picker's result code and intent are copied back to the publishing activity, which
		// then shows the child category in step 1.
		shadowOf(pda).receiveResult(catIntent, shadowOf(cat).getResultCode(), shadowOf(cat).getResultIntent());
		assertEquals("配饰", ((TextView) step1.findViewById(R.id.infotype_Tv)).getText().toString());

		step1.findViewById(R.id.concessional_Rl).performClick();
		// The terms list comes from the latest popup and its first entry is picked; the step then
		// shows that entry's text, whatever it is.
		ListView terms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.area_lv);
		terms.performItemClick(null, 0, 0);
		assertEquals(terms.getAdapter().getItem(0), ((TextView) step1.findViewById(R.id.concessional_Tv)).getText().toString());

		step1.findViewById(R.id.location_Rl).performClick();
		Intent areaIntent = nextStarted(pda);
		assertEquals(ChooseAreaActivity.class.getName(), areaIntent.getComponent().getClassName());
		// The area picker is never launched. A hand-built result with code 48 carries the
		// province, city and district beans under these exact extra keys.
		Intent area = new Intent();
		area.putExtra("currentPrvince", city("110000", "北京市"));
		area.putExtra("currentCity", city("110100", "北京市"));
		area.putExtra("currenArea", city("110105", "朝阳区"));
		shadowOf(pda).receiveResult(areaIntent, 48, area);

		((EditText) step1.findViewById(R.id.discount_name_Et)).setText("羊绒围巾");
		((EditText) step1.findViewById(R.id.shop_name_Et)).setText("暖冬服饰");
		((EditText) step1.findViewById(R.id.discount_low_Et)).setText("6");
		((EditText) step1.findViewById(R.id.discount_hight_Et)).setText("8");
		((CheckBox) step1.findViewById(R.id.discount_decrease_Chk)).setChecked(true);
		step1.findViewById(R.id.next).performClick();

		// step 2: title and details come filled in from step 1
		View step2 = fragmentView(pda, "DiscountSettingDetailFragment");
		// The title is built from step 1: shop name, discount name, then low, 至, high and 折. So
		// 暖冬服饰 + 羊绒围巾 + 6 + 至 + 8 + 折 gives the text checked here.
		assertEquals("暖冬服饰羊绒围巾6至8折", ((TextView) step2.findViewById(R.id.discount_title_Et)).getText().toString());
		((EditText) step2.findViewById(R.id.phonenumber_Et)).setText("010-65660009");
		((EditText) step2.findViewById(R.id.address_Et)).setText("朝阳区建国路99号");
		step2.findViewById(R.id.next_Btn).performClick();

		// step 3: one photo from the album, one from the camera
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		// The album file is written under the app's external files directory, and the provider is
		// registered under the MediaStore authority before step 3's view is read.
		File albumPhoto = new File(dir, "album1.jpg");
		writeJpeg(albumPhoto, Color.RED);
		// Cleared first because paths is static and outlives a single test.
		Album.paths.clear();
		Album.paths.add(albumPhoto.getAbsolutePath());
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);

		View step3 = fragmentView(pda, "DiscountSettingUploadFragment");
		final GridView grid = (GridView) step3.findViewById(R.id.discount_settingupload_product_GV);
		// Position 0 of the upload grid is tapped each time a photo is added; it opens the popup
		// offering album or camera.
		grid.performItemClick(null, 0, 0);
		PopupWindow photo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		photo.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		View buckets = fragmentView(pda, "ImageBucketFragment");
		GridView bucketGrid = (GridView) buckets.findViewById(R.id.gridview);
		// One bucket, because every album row carries the same BUCKET_ID.
		assertEquals(1, bucketGrid.getAdapter().getCount());
		Thread.sleep(900); // the bucket grid ignores a second tap within 800 ms
		bucketGrid.performItemClick(null, 0, 0);
		// Choosing the bucket puts the picker fragment into the container, so it is found by
		// container id rather than by tag.
		waitUntil(() -> pda.getSupportFragmentManager().findFragmentById(R.id.fragment_productmanager_container) instanceof PickImageBucketFragment);
		View pick = pda.getSupportFragmentManager().findFragmentById(R.id.fragment_productmanager_container).getView();
		GridView images = (GridView) pick.findViewById(R.id.gridview);
		// The tap goes to the image inside a freshly built cell, after which the save label's
		// counter reads 1.
		images.getAdapter().getView(0, null, images).findViewById(R.id.image_Iv).performClick();
		assertEquals("完成(1)", ((TextView) pick.findViewById(R.id.save_Tv)).getText().toString());
		pick.findViewById(R.id.save_Tv).performClick();
		// The upload grid grows by one cell per photo: 2 after the album photo, 3 after the camera
		// shot.
		waitUntil(() -> grid.getAdapter().getCount() == 2);

		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Camera use needs both the feature flag and an activity that resolves
		// ACTION_IMAGE_CAPTURE; the ResolveInfo gives the capture intent a target.
		pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = nextStarted(pda);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names its output file in EXTRA_OUTPUT, and the test writes the JPEG
		// there itself, as a camera would.
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(shot, Color.BLUE);
		// RESULT_OK comes with no data intent, so the photo is known only through the output file.
		shadowOf(pda).receiveResult(capture, Activity.RESULT_OK, null);
		// The step's onResume is called by hand after the result, before the grid is awaited at 3.
		pda.getSupportFragmentManager().findFragmentByTag("DiscountSettingUploadFragment").onResume();
		waitUntil(() -> grid.getAdapter().getCount() == 3);

		Thread.sleep(900);
		step3.findViewById(R.id.upload_Btn).performClick();
		waitUntil(() -> pda.isFinishing());
		// Publishing ends the activity with result code 50.
		assertEquals(50, shadowOf(pda).getResultCode());

		// back in my discounts: the new one waits for review
		shadowOf(mine).receiveResult(start, 50, new Intent());
		waitUntil(() -> count(list) == before + 1);
		// The new discount is the first row.
		DiscountInfoDataBean added = item(list, 0);
		assertEquals("暖冬服饰羊绒围巾6至8折", added.getTitle());
		assertEquals("0", added.getStatus());
		assertTrue(added.getImgUrl().endsWith(".jpg"));
		// the dates read back as chosen (today to today)
		assertEquals(day(0) + "至" + day(0), ((TextView) rowView(list, 0).findViewById(R.id.validdate_Tv)).getText().toString());
	}

	/**
	 * Reads MySpinner2's private data list by reflection to get its size. A null list counts as 0,
	 * and any reflection failure is rethrown unchecked so it can escape a wait lambda.
	 */
	private static int spinnerCount(MySpinner2 s) {
		try {
			Field f = MySpinner2.class.getDeclaredField("data");
			f.setAccessible(true);
			List<?> data = (List<?>) f.get(s);
			return data == null ? 0 : data.size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds an area bean with only a code and a name, the two fields the hand-made area result
	 * sets.
	 */
	private static CityBean2 city(String code, String name) {
		CityBean2 b = new CityBean2();
		b.setCityCode(code);
		b.setCityName(name);
		return b;
	}

	/**
	 * Formats today plus an offset as year-month-day with a two-digit month and day. Calendar
	 * months start at 0, hence the +1. add rolls over month and year ends, so day(-1) on the first
	 * of a month gives the last day of the month before.
	 */
	private static String day(int fromToday) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, fromToday);
		return String.format("%d-%02d-%02d", c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
				c.get(java.util.Calendar.DAY_OF_MONTH));
	}

	/** Picks a date in the date dialog that the start or end field opens. */
	private static void pickDate(View field, int fromToday) {
		// Each start or end field opens its own AlertDialog holding a DatePicker.
		field.performClick();
		android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		android.widget.DatePicker dp = (android.widget.DatePicker) picker.findViewById(R.id.date_picker);
		String[] d = day(fromToday).split("-");
		// The date string is split back into numbers, and the month is lowered by 1 for the
		// DatePicker's 0-based months.
		dp.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the positive button, so the field shows the
		// date before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void stepOneChecksItsFieldsDatesAndRange() throws Exception {
		loginAs("zhangwei", "123456");
		ProductDiscountActivity pda = launch(ProductDiscountActivity.class, null);
		View step1 = fragmentView(pda, "DiscountSettingFragment");
		// With nothing filled in, the first complaint is the missing category.
		step1.findViewById(R.id.next).performClick();
		assertEquals("请选择信息类别", ShadowToast.getTextOfLatestToast());

		// dates: today to today by default; a start before today or after the end is refused
		TextView dates = (TextView) step1.findViewById(R.id.discount_date_Tv);
		assertEquals(day(0) + "至" + day(0), dates.getText().toString());
		// The date row opens a calendar dialog with start and end fields and its own confirm and
		// cancel buttons.
		step1.findViewById(R.id.discount_date_Rl).performClick();
		android.app.Dialog calendar = ShadowDialog.getLatestDialog();
		pickDate(calendar.findViewById(R.id.startdate_Edt), -1);
		pickDate(calendar.findViewById(R.id.enddate_Edt), 3);
		calendar.findViewById(R.id.positive_Btn).performClick();
		// Start yesterday with end in three days: confirm is refused because the start lies before
		// today.
		assertEquals("起始活动日期不能小于当天", ShadowToast.getTextOfLatestToast());
		pickDate(calendar.findViewById(R.id.startdate_Edt), 5);
		calendar.findViewById(R.id.positive_Btn).performClick();
		// Start in five days with the end still at three: refused because the start is after the
		// end.
		assertEquals("请输入有效日期", ShadowToast.getTextOfLatestToast());
		// refused dates are not kept: cancelled and opened again, the dialog shows the dates in force
		calendar.findViewById(R.id.negative_Btn).performClick();
		step1.findViewById(R.id.discount_date_Rl).performClick();
		// The same dialog object is shown again, and its start field is back to today rather than
		// the refused date.
		assertEquals(day(0), ((TextView) calendar.findViewById(R.id.startdate_Edt)).getText().toString());
		pickDate(calendar.findViewById(R.id.enddate_Edt), 3);
		// The end moves to day 3 before the start moves to day 1, so the pair is valid when
		// confirm is tapped.
		pickDate(calendar.findViewById(R.id.startdate_Edt), 1);
		calendar.findViewById(R.id.positive_Btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(day(1) + "至" + day(3), dates.getText().toString());
		// An accepted range closes the dialog and updates the row to day 1 through day 3.
		assertTrue(!calendar.isShowing());

		// the range: low must not pass high, both within 0.1 to 9.9 (a two-digit entry loses its first digit)
		EditText low = (EditText) step1.findViewById(R.id.discount_low_Et);
		low.setText("12");
		assertEquals("2", low.getText().toString());
	}
}
