package com.welvemex.movie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvemex.movie.bean.SeatBean;

/**
 * Draws the seat map of a hall. Row i, column j is a square cell of getSeatWidth() pixels
 * (defWidth × mScaleFactor) whose top left is at mPosX + j·w, mPosY + i·w; the screen moves and
 * zooms the map by setting mPosX, mPosY and mScaleFactor and invalidating.
 * Seat types (SeatType): 1 normal, 2 best area, 3 no seat (aisle). A cell with no seat or of type 3
 * is left empty. Seat status (SeatStatus, as the seat screen uses it): 0 free, -1 chosen by the
 * user, 1 and 2 taken.
 */
public class SeatTableView extends View {

	/** 缩放比例 */
	public float mScaleFactor = 1.0f;
	/** 座位表左上角的位置 */
	public float mPosX;
	public float mPosY;

	private SeatBean[][] seatTable;
	private int rowSize;
	private int columnSize;
	private int defWidth;
	private Paint linePaint;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	private static final int COLOR_FREE = Color.WHITE;
	private static final int COLOR_FREE_BEST = 0xFFFFF3D6;
	private static final int COLOR_CHOSEN = 0xFF3CB371;
	private static final int COLOR_TAKEN = 0xFFE4393C;

	public SeatTableView(Context context) {
		super(context);
	}

	public SeatTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeatTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSeatTable(SeatBean[][] seatTable) {
		this.seatTable = seatTable;
	}

	public int getRowSize() {
		return rowSize;
	}

	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	/** 座位边框的画笔 */
	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}

	/** 未缩放时一个座位格的宽(像素) */
	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}

	/** 当前一个座位格的宽(像素) */
	public float getSeatWidth() {
		return defWidth * mScaleFactor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (seatTable == null || defWidth <= 0) {
			return;
		}
		float w = getSeatWidth();
		// a gap of a tenth of the cell on every side
		float gap = w / 10f;
		float radius = w / 6f;
		for (int i = 0; i < rowSize && i < seatTable.length; i++) {
			SeatBean[] row = seatTable[i];
			for (int j = 0; j < columnSize && j < row.length; j++) {
				SeatBean seat = row[j];
				if (seat == null || (seat.SeatType != 1 && seat.SeatType != 2)) {
					continue;
				}
				float left = mPosX + j * w;
				float top = mPosY + i * w;
				// skip cells outside the view
				if (left + w < 0 || top + w < 0 || left > getWidth() || top > getHeight()) {
					continue;
				}
				rect.set(left + gap, top + gap, left + w - gap, top + w - gap);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setColor(getSeatColor(seat));
				canvas.drawRoundRect(rect, radius, radius, fillPaint);
				if (linePaint != null) {
					canvas.drawRoundRect(rect, radius, radius, linePaint);
				}
			}
		}
	}

	private static int getSeatColor(SeatBean seat) {
		switch (seat.SeatStatus) {
		case -1:
			return COLOR_CHOSEN;
		case 0:
			return seat.SeatType == 2 ? COLOR_FREE_BEST : COLOR_FREE;
		default:
			return COLOR_TAKEN;
		}
	}
}
