/*
 * Declares the show and hide calls that implementing views provide.
 */
package com.welvemex.common.view.expandtabview;

public interface ViewBaseAction {
    
	// 显示
	void show();
	
	// 隐藏
	void hide();
}
