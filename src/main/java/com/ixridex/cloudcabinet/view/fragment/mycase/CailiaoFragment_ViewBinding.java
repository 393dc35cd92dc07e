/*
 * Binds CailiaoFragment's two view fields. The constructor finds the RecyclerView and the
 * SwipeRefreshLayout by id in the source view and assigns them to the fragment;
 * findRequiredViewAsType fails if either one is missing. unbind sets both fields and the target to
 * null.
 */
package com.ixridex.cloudcabinet.view.fragment.mycase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixridex.cloudcabinet.R;

/**
 * 材料列表的视图绑定
 */

public class CailiaoFragment_ViewBinding implements Unbinder {
  private CailiaoFragment target;

  @UiThread
  public CailiaoFragment_ViewBinding(CailiaoFragment target, View source) {
    this.target = target;

    target.recyclerviewNotice = Utils.findRequiredViewAsType(source, R.id.recyclerview_notice, "field 'recyclerviewNotice'", RecyclerView.class);
    target.swipeRefreshNotice = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_notice, "field 'swipeRefreshNotice'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CailiaoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call hits the check above and throws.
    this.target = null;

    target.recyclerviewNotice = null;
    target.swipeRefreshNotice = null;
  }
}
