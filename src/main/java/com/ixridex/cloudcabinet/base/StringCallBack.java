/*
 * Same callback shape as BeanCallBack, but the success value is a String.
 */
package com.ixridex.cloudcabinet.base;

public interface StringCallBack {

  void onSuccess(String data);

  void onComplete();

  void onError(Throwable e);
}
