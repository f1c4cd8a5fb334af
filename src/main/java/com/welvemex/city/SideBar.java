/*
 * Draws the entries of letters stacked down the view and turns touches into letter picks.
 * dispatchTouchEvent maps the touch y to an index. On each change to a valid index it tells the
 * listener, shows the letter in the optional dialog TextView and stores the index in choose, which
 * onDraw highlights. Releasing or cancelling the touch clears the tint, the highlight and the
 * dialog. The listener and the dialog may each stay null.
 */
package com.welvemex.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的A-Z索引条; touching a letter reports it and shows it in the dialog TextView
 */
public class SideBar extends View {

	/**
	 * Static, so it is shared by all instances; onDraw and dispatchTouchEvent both size their
	 * slots from its length.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** -1: nothing touched **/
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 触摸时显示当前字母的TextView
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer row height, with the remainder left blank at the bottom. E.g. height 540 gives
		// 20 px rows for 27 letters, using all 540 px; height 550 also gives 20 px and leaves 10
		// px.
		int singleHeight = height / letters.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// 12 times the display density, e.g. density 2 gives 24 px text.
			paint.setTextSize(12 * density);
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// Centers the glyph; width / 2 is integer division before the float subtraction.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// Baseline at the bottom of row i, so A sits at singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset so the chosen letter's color and fake bold don't carry to the next letter;
			// that is why every property is set again at the top of the loop.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// the touched letter by its share of the height
		final int c = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Transparent once the finger lifts; any other action tints the view with 0x22 alpha
			// black.
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundDrawable(new ColorDrawable(0x22000000));
			// Fires only when the index changes, so moving within one slot doesn't repeat the
			// callback. Indexes from touches above or below the view are ignored. E.g. height 540
			// and y 130 give 130/540*27 = 6.5, which truncates to 6, letter G.
			if (oldChoose != c && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
