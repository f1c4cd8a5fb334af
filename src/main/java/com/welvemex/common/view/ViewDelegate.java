package com.welvemex.common.view;

import android.view.View;

/**
 * Define an abstract delegate interface for pull views to use
 */
public interface ViewDelegate {

	/**
	 * Override this method to return whatever the view is a state that the user
	 * can pull. Can return false if you do not want the user to pull
	 * 
	 * @return true if the view is currently able to be pulled
	 */
	public boolean isReadyForPull(View view, float x, float y);

}
