/*
 * Finds the recycler view, swipe layout and yisong text view by id in the fragment's root view and
 * assigns them to its fields, failing when any view is missing or has the wrong type. unbind sets
 * the same fields back to null.
 */
package com.ixridex.cloudcabinet.view.fragment.mycase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixridex.cloudcabinet.R;

public class JuanzongFragment_ViewBinding implements Unbinder {
  private JuanzongFragment target;

  @UiThread
  public JuanzongFragment_ViewBinding(JuanzongFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_notice, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_notice, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.yisong = Utils.findRequiredViewAsType(source, R.id.yisong, "field 'yisong'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JuanzongFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.yisong = null;
  }
}
