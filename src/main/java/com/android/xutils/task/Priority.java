/*
 * Seven priority levels, declared from UI_TOP down to BG_LOW; ordinals follow that order.
 */
package com.android.xutils.task;

public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW;
}
