/*
 * Abstract presenter that subclasses bind to an IBaseView and later unbind from it.
 */
package com.ixridex.cloudcabinet.base;

public abstract class BasePresenter {

	/**
	 * 实现view的绑定
	 * @param view
	 */
	public abstract void attachView(IBaseView view);

	/**
	 * view的解绑操作
	 */
	public abstract void detachView();
}
