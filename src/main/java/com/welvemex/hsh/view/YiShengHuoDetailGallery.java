/*
 * Extends Gallery so that a selection is reported only after scrolling settles. Each item
 * selection stores its position in the static currentPosition and raises isItemSelectedChange.
 * Each finger lift starts a JudgeTask that polls that position every 500 ms in the background
 * until it holds still. The task then passes the position, on the UI thread, to the callback given
 * to setOnSelectedChange. A fling becomes one key step, so it moves a single item.
 */
package com.welvemex.hsh.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class YiShengHuoDetailGallery extends Gallery {

	/**
	 * Static, so every instance of this gallery shares it; the UI thread writes it and JudgeTask
	 * reads it from its background thread.
	 */
	static int currentPosition = 0;
	public static int lastPosition = 0;
	Context context = null;
	boolean isItemSelectedChange = false;
	protected HKGallerySelectedChange onSelectedChange;

	public YiShengHuoDetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						currentPosition = position;
						isItemSelectedChange = true;
						YiShengHuoDetailGallery.this.onItemSelected();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * Empty hook for subclasses, run on every selection change before the settle check starts.
	 */
	protected void onItemSelected() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A new task starts on every lift, so several may poll at once.
			JudgeTask task = new JudgeTask();
			task.execute();
		}
		return super.onTouchEvent(event);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger ended right of where it began, e.g. x 100 then 300, which steps to
		// the previous item via DPAD_LEFT.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(keyCode, null);
		return true;
	}

	class JudgeTask extends AsyncTask<Object, Object, Object> {

		int i = -1;

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Repeats while the position changed during the last 500 ms sleep, e.g. 3 at the
				// snapshot and 4 after the sleep loops again.
				do {
					i++;
					lastPosition = currentPosition;
					Thread.sleep(500);
				} while (lastPosition != currentPosition);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			// The flag is cleared after each check, so a later lift with no new selection does not
			// report again.
			if (isItemSelectedChange && null != onSelectedChange) {
				onSelectedChange.onSelectedChange(currentPosition);
			}
			isItemSelectedChange = false;
			super.onPostExecute(result);
		}
	}

	public void setOnSelectedChange(HKGallerySelectedChange o) {
		onSelectedChange = o;
	}
}
