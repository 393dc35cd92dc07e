/*
 * Keeps one loading-dialog helper tied to the most recently passed Activity; show and hide act
 * only on the dialog that this helper created.
 */
package com.ixridex.cloudcabinet.util;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.ixridex.cloudcabinet.widget.LoadingDialog;

public class LoadingDialogUtils {

    @SuppressLint("StaticFieldLeak")
    private static LoadingDialogUtils loadingDialogUtils;
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;
    private LoadingDialog.Builder builder;
    private LoadingDialog loadingDialog;

    public static LoadingDialogUtils getInstance(Activity mActivity) {
        // Compared by identity: a different Activity replaces the helper, so hide on the new one
        // cannot dismiss a dialog the old one showed.
        if (loadingDialogUtils == null || activity != mActivity) {
            loadingDialogUtils = new LoadingDialogUtils(mActivity);
        }
        return loadingDialogUtils;
    }

    private LoadingDialogUtils(Activity mActivity) {
        activity = mActivity;
    }

    public void show(){
        // Returns early while a dialog is up so repeated calls do not stack dialogs; the builder
        // is reused, but create makes a fresh dialog each time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (builder==null)
        {
            builder = new LoadingDialog.Builder(activity)
                    .setShowMessage(false)
                    .setCancelable(false);
        }
        loadingDialog = builder.create();
        loadingDialog.show();
    }


    public void hide(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
