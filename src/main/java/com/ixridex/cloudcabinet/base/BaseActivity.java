/*
 * Gives screens shared helpers. onCreate caches the application object, and showDialog builds one
 * non-cancellable loading dialog on first use and reuses it. hideDialog dismisses that dialog only
 * when it is showing. onDestroy detaches a presenter, when a subclass has set one, before the base
 * teardown.
 */
package com.ixridex.cloudcabinet.base;

import android.os.Bundle;
import android.widget.Toast;

import com.ixridex.cloudcabinet.MyApplication;
import com.ixridex.cloudcabinet.widget.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity {

    protected BasePresenter basePresenter;
    protected MyApplication mApp;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (MyApplication) getApplication();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        // Built once per activity, so repeated calls show the same dialog instead of stacking new
        // ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setShowMessage(false)
                    .setCancelable(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Null unless a subclass assigns it, so screens without a presenter skip the detach.
        if (basePresenter != null) {
            basePresenter.detachView();
        }
        super.onDestroy();
    }
}
