/*
 * View contract that gives presenters a String lifecycle transformer for RxLifecycle binding and a
 * way to show a toast.
 */
package com.ixridex.cloudcabinet.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface IBaseView {
	/**
	 * 生命周期绑定
	 */
	LifecycleTransformer<String> bindLifecycleString();

	/**
	 * 显示Toast
	 */
	void showToast(String msg);
}
