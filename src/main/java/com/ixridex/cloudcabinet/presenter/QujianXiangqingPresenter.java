/*
 * Loads a detail list for a serial number and starts a transfer for a file number, with the
 * presenter acting as the model's callback for both. Detail replies arrive as a JSON array, and
 * each element is converted to a DetailBean with Gson. The list is then replaced in the view
 * through clear, set and notify. A transfer init reply with Code "0" shows its message; any other
 * code opens another screen with the returned TransferCode.
 */
package com.ixridex.cloudcabinet.presenter;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.bean.DetailBean;
import com.ixridex.cloudcabinet.interfaces.QujianXiangqingView;
import com.ixridex.cloudcabinet.interfaces.callback.GetFileReverseDetailCallback;
import com.ixridex.cloudcabinet.interfaces.callback.TransferInitCallback;
import com.ixridex.cloudcabinet.model.QujianXiangqingModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QujianXiangqingPresenter implements TransferInitCallback, GetFileReverseDetailCallback {
    private QujianXiangqingView mView;
    private QujianXiangqingModel mModel;

    public QujianXiangqingPresenter(QujianXiangqingView view){
        mView = view;
        mModel = new QujianXiangqingModel();
    }

    public void init(){

    }

    public void getDetail(String serialno){
        mModel.GetFileReverseDetail(this,serialno);
    }

    public void clickConfirm(String fileno){
        mModel.TransferInit(this,mView.getEmployeeId(),fileno);
    }

    @Override
    public void TransferInitSuccess(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Code is compared as a string, so only "0" shows the message. Every other value
            // expects a TransferCode, and a missing key throws JSONException, so nothing is shown.
            if(jsonObject.getString("Code").equals("0")){
                mView.showToast(jsonObject.getString("Msg"));
            }
            else {
                mView.startAnotherActivity(jsonObject.getString("TransferCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void TransferInitFailure(Throwable e) {

    }

    @Override
    public void GetFileReverseDetailSuccess(String data) {
        try {
            // If data is not a JSON array, the constructor throws, the trace is printed, and the
            // view keeps its current list.
            JSONArray jsonArray = new JSONArray(data);
            List<DetailBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++){
                Gson gson = new Gson();
                DetailBean bean = gson.fromJson(jsonArray.getString(i),DetailBean.class);
                list.add(bean);
            }
            // Clearing before setting makes the new list replace the old one instead of adding to
            // it. This runs only after every element has been converted.
            mView.clearData();
            mView.setmData(list);
            mView.notifydata();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void GetFileReverseDetailFailure(Throwable e) {

    }
}
