package com.welvemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.welvemex.city.SelectCityActivity;
import com.welvemex.common.db.CityDataEntity;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.WelcomeActivity;
import com.welvemex.ui.guide.MyGuideStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): does the host's part and no more. It starts the manifest's
 * launcher activity, follows the activities the app starts, and saves a PNG of each screen
 * it reaches under target/screens/. Where a screen waits for the user, it does what a first-time
 * user does: the guide's start button, then the first hot city in the city picker.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = launch(WelcomeActivity.class, null);
		for (int i = 1; activity != null && i <= 8; i++) {
			settle();
			save(activity, new File(dir, i + "-" + activity.getClass().getSimpleName() + ".png"));
			actAsUser(activity);
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private static void actAsUser(Activity activity) throws Exception {
		if (activity instanceof MyGuideStartActivity) {
			((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			activity.findViewById(R.id.start_Btn).performClick();
		} else if (activity instanceof SelectCityActivity) {
			ListView list = (ListView) activity.findViewById(R.id.city_Lv);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if ("city_hot".equals(((CityDataEntity) list.getAdapter().getItem(i)).getType())) {
					list.performItemClick(null, i, i);
					return;
				}
			}
		}
	}

	/** Lets the screen's requests come back and its delayed posts run. */
	private static void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(25);
		}
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
