/*
 * Lets a ScrollView's single child be dragged past the top or bottom at half the finger's speed,
 * then animates it back on release. handleBounce sees every touch before the normal ScrollView
 * handling. normal holds the child's original bounds while it is displaced and is emptied after
 * the bounce, so it doubles as the displaced flag.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 到顶或到底后继续拖动时内容跟着移动(阻尼一半), 松手后弹回原位的ScrollView
 */
public class BounceScrollView extends ScrollView {

	/** 弹回动画时长(毫秒) */
	private static final int BOUNCE_DURATION = 250;

	private View inner;
	/** 上一次触摸的y */
	private float lastY;
	/** 是否已记下过lastY(第一次MOVE不移动) */
	private boolean hasLastY = false;
	/** 内容原本的位置, 空表示没有被拖离 */
	private Rect normal = new Rect();

	public BounceScrollView(Context context) {
		super(context);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Looks the child up again in case onFinishInflate found none, as when the view is built
		// in code.
		if (inner == null && getChildCount() > 0) {
			inner = getChildAt(0);
		}
		if (inner != null) {
			handleBounce(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void handleBounce(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			hasLastY = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!normal.isEmpty()) {
				bounceBack();
			}
			hasLastY = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float nowY = ev.getY();
			// A MOVE with no recorded previous y gives 0, so the content does not jump. A finger
			// moving up gives a positive delta, which lifts the content.
			int deltaY = hasLastY ? (int) (lastY - nowY) : 0;
			lastY = nowY;
			hasLastY = true;
			if (isAtEdge()) {
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				}
				// 内容只跟随手指移动距离的一半
				inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2,
						inner.getRight(), inner.getBottom() - deltaY / 2);
			}
			break;
		default:
			break;
		}
	}

	/** 已经滚到顶部或底部 */
	private boolean isAtEdge() {
		// offset is how far the content can scroll. When the content is shorter than the view,
		// offset is negative, so every scrollY counts as an edge.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY >= offset;
	}

	private void bounceBack() {
		// The child snaps back at once and the animation starts from where it was dragged: if it
		// was dragged 40 px down, the animation runs from +40 to 0.
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
		ta.setDuration(BOUNCE_DURATION);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		inner.startAnimation(ta);
		normal.setEmpty();
	}
}
