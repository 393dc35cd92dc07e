/*
 * Callback that delivers a value of type T on success, plus completion and error notices.
 */
package com.ixridex.cloudcabinet.base;

public interface BeanCallBack<T> {

  void onSuccess(T t);

  void onComplete();

  void onError(Throwable e);
}
