package com.welvemex.hotel.SwipeMenu;

/**
 * Implementations fill the given menu with the items it should show; callers supply the menu.
 */
public interface SwipeMenuCreator {

    /**
     * @param menu Menu can add some item.
     */
    public abstract void create(SwipeMenu menu);

}
