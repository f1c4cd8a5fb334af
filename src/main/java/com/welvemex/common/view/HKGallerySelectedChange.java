/*
 * Single-method callback that is given an int position when a selection changes.
 */
package com.welvemex.common.view;

public interface HKGallerySelectedChange {
       public void onSelectedChange(int pos);
}
