/*
 * Places a round menu button in the bottom-right corner and a set of item images on a quarter
 * circle around it, and animates the items out of the button and back. init installs the views and
 * must run first; before it, menuView is null, so onLayout, expand and fold return early. A click
 * on the button toggles between expand and fold, and a click on an item folds the menu, then
 * reports the item's index. The expanded flag is shared by both animations and by the fold
 * animation's end callback, which hides an item only if the menu was not reopened meanwhile.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 弧形快捷菜单: 角落里一个菜单按钮, 点开后各子项沿四分之一圆弧展开, 再点(或点任一子项)收起。
 * isShown()表示菜单是否处于展开状态。
 */
public class ArcMenu extends ViewGroup {

	/** 菜单按钮所在的角 */
	public enum Position {
		RIGHT_BOTTOM
	}

	public interface MenuStateChangeListener {
		void onMenuStateChange(boolean isExpanded);
	}

	public interface OnItemClickListener {
		void onItemClick(int pos);
	}

	private static final int ANIM_DURATION = 300;
	/** 展开后菜单按钮转到的角度("+"变成"×") */
	private static final float MENU_EXPANDED_DEGREES = 135f;

	/**
	 * Empty until init, so the layout and animation loops do nothing before then.
	 */
	private ImageView[] itemViews = new ImageView[0];
	private ImageView menuView;
	private Position position = Position.RIGHT_BOTTOM;
	/** 以下均为px */
	private int radius;
	private int menuSize;
	private int itemSize;
	private boolean expanded = false;
	private MenuStateChangeListener stateChangeListener;
	private OnItemClickListener onItemClickListener;

	public ArcMenu(Context context) {
		super(context);
		radius = dp2px(100);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = dp2px(100);
	}

	/**
	 * 子项圆弧的半径(dp)
	 */
	public void setRadius(int radiusDp) {
		this.radius = dp2px(radiusDp);
		requestLayout();
	}

	/**
	 * @param items 子项, 下标即回调里的pos
	 * @param menu 菜单按钮
	 * @param position 菜单按钮所在的角
	 * @param menuSizeDp 菜单按钮的边长(dp)
	 * @param itemSizeDp 子项的边长(dp)
	 */
	public void init(ImageView[] items, ImageView menu, Position position,
			int menuSizeDp, int itemSizeDp) {
		// Drops the views of an earlier init so that items are not added twice.
		removeAllViews();
		this.itemViews = items;
		this.menuView = menu;
		this.position = position;
		this.menuSize = dp2px(menuSizeDp);
		this.itemSize = dp2px(itemSizeDp);
		// A fresh set of views starts folded, matching the GONE items set below.
		this.expanded = false;

		for (int i = 0; i < items.length; i++) {
			final int index = i;
			ImageView item = items[i];
			item.setVisibility(View.GONE);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Folding first means the item listener already sees isShown() false, and the
					// state listener hears of the fold before the item click.
					fold();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(index);
					}
				}
			});
			addView(item, new LayoutParams(itemSize, itemSize));
		}
		// 菜单按钮最后加入, 画在子项上面
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					fold();
				} else {
					expand();
				}
			}
		});
		addView(menu, new LayoutParams(menuSize, menuSize));
		requestLayout();
	}

	public void setStateChangeListener(MenuStateChangeListener listener) {
		this.stateChangeListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/** 菜单是否展开 */
	@Override
	public boolean isShown() {
		return expanded;
	}

	/** 展开菜单 */
	private void expand() {
		if (expanded || menuView == null) {
			return;
		}
		expanded = true;
		int[] center = getMenuCenter();
		for (int i = 0; i < itemViews.length; i++) {
			ImageView item = itemViews[i];
			item.setVisibility(View.VISIBLE);
			int[] pos = getItemCenter(i, center);
			// false lets each animation keep its own interpolator, so only the translation
			// overshoots.
			AnimationSet set = new AnimationSet(false);
			// Runs from the offset between the item's laid-out centre and the button's centre down
			// to 0, so each item flies out of the button to its place on the arc, passes it and
			// settles back.
			TranslateAnimation translate = new TranslateAnimation(center[0] - pos[0], 0,
					center[1] - pos[1], 0);
			translate.setInterpolator(new OvershootInterpolator(2f));
			set.addAnimation(new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			set.addAnimation(translate);
			set.addAnimation(new AlphaAnimation(0, 1));
			set.setDuration(ANIM_DURATION);
			// Staggers the items 30 ms apart: with 4 items the last one starts at 90 ms and ends
			// at 390 ms.
			set.setStartOffset(i * 30);
			item.startAnimation(set);
			item.setClickable(true);
		}
		// rotateMenu keeps the end angle after the animation (fill-after), so the button stays
		// turned at 135 degrees.
		rotateMenu(0, MENU_EXPANDED_DEGREES);
		if (stateChangeListener != null) {
			stateChangeListener.onMenuStateChange(true);
		}
	}

	/** 收起菜单, 已收起时不做任何事 */
	public void fold() {
		if (!expanded || menuView == null) {
			return;
		}
		expanded = false;
		int[] center = getMenuCenter();
		for (int i = 0; i < itemViews.length; i++) {
			final ImageView item = itemViews[i];
			int[] pos = getItemCenter(i, center);
			// true makes all three animations share the set's interpolator, so no item overshoots
			// on the way in.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			// The reverse of the expand translation: from the item's place toward the button
			// centre.
			set.addAnimation(new TranslateAnimation(0, center[0] - pos[0], 0,
					center[1] - pos[1]));
			set.addAnimation(new AlphaAnimation(1, 0));
			set.setDuration(ANIM_DURATION);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 动画期间可能又展开了
					if (!expanded) {
						item.setVisibility(View.GONE);
					}
				}
			});
			// Items stop taking clicks at once, while they are still moving toward the button.
			item.setClickable(false);
			item.startAnimation(set);
			if (getWindowToken() == null) {
				// 不在窗口上时动画不会播放, 直接隐藏
				item.setVisibility(View.GONE);
			}
		}
		rotateMenu(MENU_EXPANDED_DEGREES, 0);
		if (stateChangeListener != null) {
			stateChangeListener.onMenuStateChange(false);
		}
	}

	private void rotateMenu(float from, float to) {
		RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(ANIM_DURATION);
		rotate.setFillAfter(true);
		menuView.startAnimation(rotate);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Each child is measured at exactly the pixel size init gave in its LayoutParams.
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		// 容得下菜单按钮和整条圆弧
		int extent = menuSize / 2 + radius + itemSize / 2;
		// The extent covers half the button, the arc radius and half an item, e.g. a 48 px button,
		// 100 px radius and 40 px items need 24 + 100 + 20 = 144 px before padding.
		int desiredWidth = extent + getPaddingLeft() + getPaddingRight();
		int desiredHeight = extent + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an exact parent size win, and caps the wanted size at an AT_MOST limit.
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
				resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (menuView == null) {
			return;
		}
		int[] center = getMenuCenter();
		menuView.layout(center[0] - menuSize / 2, center[1] - menuSize / 2,
				center[0] + menuSize / 2, center[1] + menuSize / 2);
		for (int i = 0; i < itemViews.length; i++) {
			int[] pos = getItemCenter(i, center);
			itemViews[i].layout(pos[0] - itemSize / 2, pos[1] - itemSize / 2,
					pos[0] + itemSize / 2, pos[1] + itemSize / 2);
		}
	}

	/** 菜单按钮中心(本控件坐标) */
	private int[] getMenuCenter() {
		// Position只有RIGHT_BOTTOM: 按钮在右下角
		int cx = getWidth() - getPaddingRight() - menuSize / 2;
		int cy = getHeight() - getPaddingBottom() - menuSize / 2;
		return new int[] { cx, cy };
	}

	/**
	 * 第i个子项的中心: 从菜单按钮正上方(第0个)到正左方(最后一个)均分四分之一圆弧
	 */
	private int[] getItemCenter(int i, int[] menuCenter) {
		int count = itemViews.length;
		// Spreads the items evenly over 90 degrees: 3 items get 0, 45 and 90 degrees; a single
		// item gets angle 0, directly above the button, and the count check avoids dividing by
		// zero.
		double angle = count > 1 ? (Math.PI / 2) * i / (count - 1) : 0;
		// With radius 100, angle 0 puts the item 100 px straight above the button, and 90 degrees
		// puts it 100 px to the left at the same height.
		int x = menuCenter[0] - (int) Math.round(radius * Math.sin(angle));
		int y = menuCenter[1] - (int) Math.round(radius * Math.cos(angle));
		return new int[] { x, y };
	}

	private int dp2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 100 dp at density 1.5 gives
		// 150 px.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
