/*
 * Calls lazyLoad each time the user-visible hint is set true, which a ViewPager may do before the
 * view exists and again on every return to the page.
 */
package com.welvemex.base;

/**
 * 懒加载Fragment: 在ViewPager里变为可见时才调用lazyLoad()
 */
public abstract class BaseLazyFragment extends BaseFragment {

	/** 当前是否对用户可见 **/
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		}
	}

	/** 可见时加载数据, 子类自己判断视图是否已创建 **/
	protected abstract void lazyLoad();
}
