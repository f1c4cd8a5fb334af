package com.welvemex.hotel.SwipeMenu;

/**
 * The menu that a SwipeMenuCreator fills. Nothing in the app builds one any more (the order rows
 * use slideview.SwipeLayout), so it carries no items.
 */
public class SwipeMenu {
}
