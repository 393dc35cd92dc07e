/*
 * Builds a loading dialog from a layout. The builder holds whether the message line is shown and
 * whether the dialog can be cancelled, and create applies both settings to a new dialog.
 */
package com.ixridex.cloudcabinet.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults are a visible message and no cancelling, so a dialog built with no setters
         * blocks both the back key and outside taps.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView msgText = view.findViewById(R.id.tv_loading_message);
            msgText.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            LoadingDialog loadingDialog = new LoadingDialog(context);
            // Must come before setContentView, because Android only accepts window features
            // requested before the content is set.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            // Outside taps follow the same flag as the back key.
            loadingDialog.setCanceledOnTouchOutside(isCancelable);
            return loadingDialog;
        }
    }
}
