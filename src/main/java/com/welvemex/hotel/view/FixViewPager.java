/*
 * Decides whether the pager or its vertically scrolling parent gets each vertical drag, while
 * horizontal swipes stay with the pager. The down point and the smallest and largest window Y the
 * pager has reached are kept in fields, and miniY and maxY persist across gestures. On each move
 * of more than 6 pixels vertically, the pager compares its window Y with those bounds and with the
 * scroll state of the current page, then sets the disallow-intercept flags on itself and its
 * parent. The ViewPager's own interception result is always returned.
 */
package com.welvemex.hotel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ScreenUtil;
import com.welvemex.coupon.activity.R;

/**
 * 用于处理 酒店详情 点评页面 水平滑动和 垂直滑动冲突
 */
public class FixViewPager extends ViewPager {

    /**
     * down事件的坐标
     */
    private float x_down;
    private float y_down;
    /**
     * The smallest window Y seen so far; 0 means none is recorded yet, so the next down sets it.
     */
    private int miniY;
    private int maxY;

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixViewPager(Context context) {
        super(context);
    }

    private View findCurrentPageRoot() {
        // Picks the page under the horizontal centre of the visible area. For example, with a
        // width of 1080 and scrollX 2160 the centre is 2700, which matches the page laid out from
        // 2160 to 3240. Returns null if no child covers that point.
        int center = getScrollX() + getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() <= center && center < child.getRight()) {
                return child.findViewById(R.id.root);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x_down = x;
                y_down = y;
                //禁止父view拦截事件 子view优先处理
                getParent().requestDisallowInterceptTouchEvent(true);
                int[] temp = new int[2];
                getLocationInWindow(temp);
                //初始化 最小的view到窗口顶部的距离
                if (miniY == 0 || temp[1] < miniY) {
                    miniY = temp[1];
                }
                //初始化 最大的view到窗口顶部的距离
                if (temp[1] > maxY) {
                    maxY = temp[1];
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int topbar = getResources().getDimensionPixelOffset(R.dimen.top_layout_height);
                int tab = getContext().getResources().getDimensionPixelOffset(R.dimen.hotel_detail_tab_height) + ScreenUtil.Dp2Px(getContext(), 2.0F);
                int top = topbar + tab;
                int[] location = new int[2];
                getLocationInWindow(location);
                View view = findCurrentPageRoot();
                // Stays 0 when the page shows its first list item, is not scrolled, or has no
                // ListView or ScrollView root; the checks below treat 0 as the page being at its
                // top.
                int childView = 0;
                if (view instanceof ListView) {
                    childView = ((ListView) view).getFirstVisiblePosition();
                } else if (view instanceof ScrollView) {
                    childView = ((ScrollView) view).getScrollY();
                }
                if (location[1] < miniY) {
                    // Takes the smaller of top and the current Y. With top 200 and location 150,
                    // miniY becomes 150; with top 100, it becomes 100.
                    miniY = top < location[1] ? top : location[1];
                }
                if (location[1] > maxY) {
                    maxY = location[1];
                }

                // A zero coordinate counts as no recorded down, and such moves change no flags.
                if (x_down != 0 && y_down != 0) {
                    //向下滑动
                    if ((y - y_down) > 6) {
                        LogUtils.d("WILK", "往下滑动===>" + location[1] + "/" + top + "/" + childView + "/" + miniY + "/" + maxY);
                        if (location[1] == miniY && childView == 0) {
                            // The parent call comes second because ViewGroup passes a disallow
                            // request up to its parent, so the second call sets the parent's final
                            // state.
                            requestDisallowInterceptTouchEvent(true);
                            getParent().requestDisallowInterceptTouchEvent(false);
                            LogUtils.d("WILK", "允许父view滑动1");
                        } else if (location[1] >= miniY && childView != 0) {
                            requestDisallowInterceptTouchEvent(false);
                            getParent().requestDisallowInterceptTouchEvent(true);
                            LogUtils.d("WILK", "禁止父view滑动");
                        } else {
                            requestDisallowInterceptTouchEvent(true);
                            getParent().requestDisallowInterceptTouchEvent(false);
                            LogUtils.d("WILK", "允许父view滑动2");
                        }

                    } else if ((y_down - y) > 6) {
                        LogUtils.d("WILK", "往上滑动===>" + location[1] + "/" + top + "/" + childView + "/" + miniY + "/" + maxY);
                        // At its highest position, the pager hands an upward drag to the parent
                        // only when miniY equals maxY and the page is at its top; otherwise the
                        // content scrolls. Below that position, the parent scrolls first.
                        if (location[1] == miniY) {
                            if (location[1] == maxY && childView == 0) {
                                requestDisallowInterceptTouchEvent(true);
                                getParent().requestDisallowInterceptTouchEvent(false);
                                LogUtils.d("WILK", "允许父view滑动1");
                            } else {
                                requestDisallowInterceptTouchEvent(false);
                                getParent().requestDisallowInterceptTouchEvent(true);
                                LogUtils.d("WILK", "禁止父view滑动");
                            }
                        } else {
                            requestDisallowInterceptTouchEvent(true);
                            getParent().requestDisallowInterceptTouchEvent(false);
                            LogUtils.d("WILK", "允许父view滑动1");
                        }
                    }
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
