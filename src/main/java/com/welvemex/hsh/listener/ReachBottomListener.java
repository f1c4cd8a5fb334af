/*
 * Declares a single no-argument callback method for implementers to be notified through.
 */
package com.welvemex.hsh.listener;

public interface ReachBottomListener {
	public void onReachBottom();
}
