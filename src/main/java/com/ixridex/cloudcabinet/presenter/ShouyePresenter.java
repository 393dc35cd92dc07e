/*
 * Drives the home screen by building each endpoint URL from the stored server base address,
 * passing it and stored court or employee IDs to ShouyeModel, and turning the raw string reply
 * into calls on ShouyeView. Every callback shares the one view reference, which the constructor or
 * attachView sets and detachView clears. Replies use the literal "0" as a failure marker. JSON
 * bodies go through CommonUtils.parseJsonClass, and a null result from it is treated as a parse
 * failure. Each request leaves onComplete empty, so all view updates happen in onSuccess or
 * onError.
 */
package com.ixridex.cloudcabinet.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixridex.cloudcabinet.base.BasePresenter;
import com.ixridex.cloudcabinet.base.IBaseView;
import com.ixridex.cloudcabinet.base.StringCallBack;
import com.ixridex.cloudcabinet.bean.GetCabCntPerGroupByCourtId;
import com.ixridex.cloudcabinet.bean.GetFileInfoCnt;
import com.ixridex.cloudcabinet.bean.SgnFile;
import com.ixridex.cloudcabinet.interfaces.ShouyeView;
import com.ixridex.cloudcabinet.model.ShouyeModel;
import com.ixridex.cloudcabinet.util.CommonUtils;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouyePresenter extends BasePresenter {

    /**
     * Receives every result from the callbacks below; attachView replaces it and detachView sets
     * it to null.
     */
    private ShouyeView shouyeView;
    private ShouyeModel shouyeModel;
    /**
     * Used only to read the stored base URL, court ID, employee ID and feature flag from
     * SharedPreferencesUtil.
     */
    private Context context;

    public ShouyePresenter(Context context, ShouyeView view) {
        this.context = context;
        shouyeView = view;
        shouyeModel = new ShouyeModel();
    }

    /**
     * Fetches per-group empty cabinet counts for the stored court and gives the view one string
     * that joins the reply's content entries in order, so ["3","/","5"] becomes "3/5". A reply
     * that does not parse gives an empty string rather than an error.
     */
    public void GetCabCntPerGroupByCourtId() {
        StringBuilder sbfUrl = new StringBuilder();
        sbfUrl.append(SharedPreferencesUtil.getUrl(context));
        sbfUrl.append("/Cabinet/GetCabinetCourt.asmx/GetCabCntPerGroupByCourtId");
        shouyeModel.GetCabCntPerGroupByCourtId(sbfUrl.toString(), SharedPreferencesUtil.getCourtId(context), shouyeView.bindLifecycleString(), new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                GetCabCntPerGroupByCourtId getCabCntPerGroupByCourtId = CommonUtils.parseJsonClass(response, GetCabCntPerGroupByCourtId.class);
                StringBuilder stringBuilder = new StringBuilder();
                if (getCabCntPerGroupByCourtId != null) {
                    for (String str : getCabCntPerGroupByCourtId.getContent()) {
                        stringBuilder.append(str);
                    }
                }
                shouyeView.showEmptyCabinet(stringBuilder.toString());
            }

            // Failures are ignored here, so the view keeps whatever it showed before.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fetches the employee's file counts. The FPS_002 flag picks the endpoint, and onSuccess
     * parses the reply in the format that endpoint returns.
     */
    public void GetFileNum() {
        String employeeID = SharedPreferencesUtil.getEmployeeID(context);
        StringBuilder sbfUrl = new StringBuilder();
        sbfUrl.append(SharedPreferencesUtil.getUrl(context));
        // Read once and made final so the anonymous callback parses with the same choice that
        // built the URL, even if the preference changes before the reply arrives.
        final boolean fps_002 = SharedPreferencesUtil.getFPS_002(context);
        if (fps_002) {
            sbfUrl.append("/GetEmployeeFileInfo.asmx/GetFileInfoCnt");
        } else {
            sbfUrl.append("/GetEmployeeFileInfo.asmx/GetFileInfo");
        }
        shouyeModel.GetFileNum(sbfUrl.toString(), employeeID, shouyeView.bindLifecycleString(), new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.equals(response, "0")) {
                    if (fps_002) {
                        GetFileInfoCnt fileInfoCnt = CommonUtils.parseJsonClass(response, GetFileInfoCnt.class);
                        if (fileInfoCnt == null) {
                            shouyeView.showToast("数据解析失败！");
                            return;
                        }
                        StringBuilder sb = new StringBuilder();
                        String dealingCnt = null;
                        String reverseCnt = null;
                        // Builds "unassigned/deposit" from the report list, so unAssignCnt 4 then
                        // depositCnt 7 gives "4/7". The result depends on list order: if
                        // depositCnt comes first, the text becomes "/74". A missing dealingCnt or
                        // reverseCnt code leaves that value null when it is passed to the view.
                        for (GetFileInfoCnt.RptListBean rptBean : fileInfoCnt.getRptList()) {
                            switch (rptBean.getCode()) {
                                case "unAssignCnt":
                                    sb.append(rptBean.getProcNum());
                                    break;
                                case "depositCnt":
                                    sb.append("/");
                                    sb.append(rptBean.getProcNum());
                                    break;
                                case "reverseCnt":
                                    reverseCnt = String.valueOf(rptBean.getProcNum());
                                    break;
                                case "dealingCnt":
                                    dealingCnt = String.valueOf(rptBean.getProcNum());
                                    break;
                            }
                        }
                        shouyeView.showFileNum(sb.toString(), dealingCnt, reverseCnt);
                    } else {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // For {"DepositNum":5,"ResverseNum":2} the view receives "5" and "2".
                            // A missing key or a non-integer value throws JSONException, which the
                            // catch below turns into the parse-failure toast.
                            shouyeView.showFileNum(String.valueOf(jsonObject.getInt("DepositNum")), String.valueOf(jsonObject.getInt("ResverseNum")));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            shouyeView.showToast("数据解析失败！");
                        }
                    }
                } else {
                    // A "0" body shares the connection-failure toast; passing null is harmless
                    // because onError ignores its argument.
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                shouyeView.showToast("服务器连接失败！");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Signs the file with the given number for the stored employee; the parsed reply's message is
     * shown on success.
     */
    public void signFile(final String fileNo) {
        StringBuilder sbfUrl = new StringBuilder();
        sbfUrl.append(SharedPreferencesUtil.getUrl(context));
        sbfUrl.append("/caseInfo/CaseInfoService.asmx/signFile");
        shouyeModel.signFile(sbfUrl.toString(), fileNo, SharedPreferencesUtil.getEmployeeID(context), "", shouyeView.bindLifecycleString(), new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                // A "0" body, or one that does not parse as SgnFile, reports failure with an empty
                // message. Any other body is parsed as SgnFile, and its message is shown.
                if (!TextUtils.equals(response, "0")) {
                    SgnFile sgnFile = CommonUtils.parseJsonClass(response, SgnFile.class);
                    if (sgnFile == null) {
                        shouyeView.signFileFailed("");
                        return;
                    }
                    shouyeView.signFileSuccess(sgnFile.getMsg());
                } else {
                    shouyeView.signFileFailed("");
                }

            }

            @Override
            public void onError(Throwable e) {
                shouyeView.signFileFailed(e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests pickup details for a serial number and passes the reply to the view unchecked,
     * including a "0" body.
     */
    public void PickupInfo(String SerialNo) {
        StringBuilder sbfUrl = new StringBuilder();
        sbfUrl.append(SharedPreferencesUtil.getUrl(context));
        sbfUrl.append("/Pickup2.asmx/PickupInfo");
        shouyeModel.PickupInfo(sbfUrl.toString(), SerialNo, SharedPreferencesUtil.getEmployeeID(context), shouyeView.bindLifecycleString(), new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                shouyeView.pickupInfoSuccess(response);
            }

            @Override
            public void onError(Throwable e) {
                shouyeView.pickupInfoFailed(e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Any reply other than "0" is treated as the QR code content; a "0" reply reaches the failure
     * path as the literal text "0".
     */
    public void GetQRCode() {
        StringBuilder sbfUrl = new StringBuilder();
        sbfUrl.append(SharedPreferencesUtil.getUrl(context));
        sbfUrl.append("/employee/QRCode.asmx/GetQRCode");
        shouyeModel.GetQRCode(sbfUrl.toString(), SharedPreferencesUtil.getEmployeeID(context), shouyeView.bindLifecycleString(), new StringCallBack() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.equals(response, "0")) {
                    shouyeView.getQRCodeSuccess(response);
                } else {
                    shouyeView.getQRCodeFailed(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                shouyeView.getQRCodeFailed(e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Casts without checking, so a view that does not implement ShouyeView throws
     * ClassCastException.
     */
    @Override
    public void attachView(IBaseView baseView) {
        shouyeView = (ShouyeView) baseView;
    }

    @Override
    public void detachView() {
        if (shouyeView != null) {
            shouyeView = null;
        }
    }
}
