/*
 * Connects the report list screen to ReportFormModel. getListData asks the model for the
 * efficiency list of the view's court id. The presenter, acting as the model's callback, then
 * parses the returned JSON into a ReportFormBean and refreshes the view.
 */
package com.ixridex.cloudcabinet.presenter;

import com.google.gson.Gson;
import com.ixridex.cloudcabinet.bean.ReportFormBean;
import com.ixridex.cloudcabinet.interfaces.ReportFormView;
import com.ixridex.cloudcabinet.interfaces.callback.getEffiencyListCallback;
import com.ixridex.cloudcabinet.model.ReportFormModel;

public class ReportFormPresenter implements getEffiencyListCallback{
    private ReportFormView mView;

    private ReportFormModel mModel;

    public ReportFormPresenter(ReportFormView view){
        mView = view;
        mModel = new ReportFormModel();
    }


    public void getListData(){
        mModel.getEffiencyList(this,mView.getCourtId());
    }

    @Override
    public void getEffiencyListSuccess(String data) {
        Gson gson = new Gson();
        ReportFormBean reportFormBean = gson.fromJson(data,ReportFormBean.class);
        // An empty body parses to null: keep the rows shown.
        if (reportFormBean == null) {
            return;
        }
        // Existing rows are cleared only after a bean has been parsed; then the new list is set
        // and the view is told to redraw, in that order.
        mView.cleanData();
        mView.setData(reportFormBean.getList());
        mView.notifyData();
    }

    @Override
    public void getEffiencyListFailure(Throwable e) {

    }
}
