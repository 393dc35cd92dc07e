/*
 * Sends transfer confirm or cancel requests for a given id on behalf of the view's employee, and
 * the presenter itself is the model's callback for both. On either success it parses the response
 * as JSON, shows its "Msg" field, and then closes the screen.
 */
package com.ixridex.cloudcabinet.presenter;

import com.ixridex.cloudcabinet.interfaces.QrcodeView;
import com.ixridex.cloudcabinet.interfaces.callback.TransferCancelCallback;
import com.ixridex.cloudcabinet.interfaces.callback.TransferConfirmCallback;
import com.ixridex.cloudcabinet.model.QrcodeModel;

import org.json.JSONException;
import org.json.JSONObject;

public class QrcodePresenter implements TransferCancelCallback,TransferConfirmCallback {
    private QrcodeView mView;
    private QrcodeModel mModel;

    public QrcodePresenter(QrcodeView view){
        mView = view;
        mModel = new QrcodeModel();
    }

    public void confirm(String id){
        mModel.TransferConfirm(this,mView.getEmployeeId(),id);
    }

    public void cancel(String id){
        mModel.TransferCancel(this,mView.getEmployeeId(),id);
    }


    @Override
    public void TransferCancelSuccess(String data) {
        // If the body is not JSON or lacks "Msg", the stack trace is printed and no toast appears.
        // finishActivity still runs because it sits outside the try.
        try {
            JSONObject jsonObject = new JSONObject(data);
            mView.showToast(jsonObject.getString("Msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mView.finishActivity();
    }

    @Override
    public void TransferCancelFailure(Throwable e) {

    }

    @Override
    public void TransferConfirmSuccess(String data) {
        // As with cancel, a parse failure only skips the toast; the screen is still closed.
        try {
            JSONObject jsonObject = new JSONObject(data);
            mView.showToast(jsonObject.getString("Msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mView.finishActivity();
    }

    @Override
    public void TransferConfirmFailure(Throwable e) {

    }
}
