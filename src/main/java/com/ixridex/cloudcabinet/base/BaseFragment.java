/*
 * Adds fragment helpers: a lifecycle transformer that ends string streams at the fragment's
 * DESTROY event, a short toast on the host activity, and an alert dialog whose buttons depend on
 * whether a click action is given.
 */
package com.ixridex.cloudcabinet.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment {

    protected BasePresenter basePresenter;

    public LifecycleTransformer<String> bindLifecycleString() {
        // Streams composed with this end when the fragment is destroyed, not when its view is, so
        // they can run past onDestroyView.
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    public void showToast(String msg) {
        // getActivity is null while the fragment is detached, so call this only while it is
        // attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * ok 为 null 时只是提示框，点"确定"关闭；否则"确定"执行 ok，另有"取消"
     */
    public void showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", ok);
        if (ok != null) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
