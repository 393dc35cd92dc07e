/*
 * Renders GetEmployeeOverduePickup.DataBean items through BaseQuickAdapter, which calls convert
 * with a recycled holder for each visible item. convert picks the colours, label and visibility of
 * the state views from the file state code, builds the file number text from the number of
 * comma-separated remark parts, fills the person, time, address and case fields, and toggles icons
 * from string flags. Taps on the pickup area are not handled here. They go to the child-click
 * listener set on the adapter, and getStateText supplies the state label.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.GetEmployeeOverduePickup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YuQiAdapterNew extends BaseQuickAdapter<GetEmployeeOverduePickup.DataBean, BaseViewHolder> {

    public YuQiAdapterNew(int layoutResId, @Nullable List<GetEmployeeOverduePickup.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetEmployeeOverduePickup.DataBean item) {

        // State 2 gets the orange text colour and background and shows tv_qujiancode. State 3 and
        // every other code get the blue pair and hide it. Every branch sets all three views, so a
        // recycled row carries nothing over.
        if (item.getFileState() == 2) {
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.colorff7f41));
            helper.setBackgroundRes(R.id.rl_cunjianitem, R.drawable.cunjian_orange);
            helper.setVisible(R.id.tv_qujiancode, true);
        } else if (item.getFileState() == 3) {
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color0568ce));
            helper.setBackgroundRes(R.id.rl_cunjianitem, R.drawable.cunjian_blue);
            helper.setVisible(R.id.tv_qujiancode, false);
        } else {
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.color0568ce));
            helper.setBackgroundRes(R.id.rl_cunjianitem, R.drawable.cunjian_blue);
            helper.setVisible(R.id.tv_qujiancode, false);
        }

        helper.setText(R.id.tv_state, getStateText(item.getFileState()) );
        // The remark is split on commas to count its parts. "a,b,c" gives three parts, and the row
        // reads the FileNo followed by "--(存件数+3)". A remark with no comma, or an empty one, gives
        // one part, and only the FileNo is shown. getRemark must not return null, because split is
        // called on it directly.
        String s[] = item.getRemark().split(",");
        List<String> remarks = new ArrayList<>(Arrays.asList(s));
        if (remarks.size() > 1) {
            helper.setText(R.id.tv_filenum, item.getFileNo() + "--(存件数+" + (remarks.size()) + ")");
        } else {
            helper.setText(R.id.tv_filenum, item.getFileNo());
        }
        helper.setText(R.id.tv_cjrnum, item.getInitiatorName());
        // A timestamp with "T" between date and time is shown with a space there instead.
        // InitiatorTime must be non-null.
        helper.setText(R.id.tv_cjsjnum, item.getInitiatorTime().replace("T"," "));
        // Type 1 shows the lower address, and any other type shows the main address.
        if (item.getType() == 1) {
            helper.setText(R.id.tv_cjdznum, item.getLowerAddress());
        } else {
            helper.setText(R.id.tv_cjdznum, item.getAddress());
        }
        helper.setText(R.id.tv_qjrname, item.getRecipientName());
        helper.setText(R.id.tv_dqjrname, item.getProxyRecipientName());
        // The empty test stops replace from being called on a null RecipientTime. A null or empty
        // value is set as it is.
        if (TextUtils.isEmpty(item.getRecipientTime())) {
            helper.setText(R.id.tv_qjsjtime, item.getRecipientTime());
        } else {
            helper.setText(R.id.tv_qjsjtime, item.getRecipientTime().replace("T"," "));
        }
        if (TextUtils.isEmpty(item.getTDHah())) {
            helper.setText(R.id.tv_ajhnum, "暂无案号");
        } else {
            helper.setText(R.id.tv_ajhnum, item.getTDHah());
        }
        // When ProcessType is empty, iv_type is hidden, as in a new row.
        if (!TextUtils.isEmpty(item.getProcessType())) {
            if (TextUtils.equals("1",item.getProcessType())) {
                helper.setVisible(R.id.iv_type, true);
                helper.setBackgroundRes(R.id.iv_type,R.drawable.an);
            } else {
                helper.setVisible(R.id.iv_type, true);
                helper.setBackgroundRes(R.id.iv_type,R.drawable.cai);
            }
        } else {
            helper.getView(R.id.iv_type).setVisibility(View.GONE);
        }
        // Only an exact "0" hides the pickup area, while null or any other value shows it.
        if (TextUtils.equals("0",item.getHasRqCode())) {
            helper.setVisible(R.id.ll_pickup_file, false);
        } else {
            helper.setVisible(R.id.ll_pickup_file, true);
        }
        // Only an exact "1" shows iv_tui. Both branches set it, so recycled rows are reset.
        if (TextUtils.equals("1",item.getFlag())) {
            helper.setVisible(R.id.iv_tui, true);
        } else {
            helper.setVisible(R.id.iv_tui, false);
        }


        // Registers ll_pickup_file as a child click target, so taps on it reach the
        // item-child-click listener attached to this adapter.
        helper.addOnClickListener(R.id.ll_pickup_file);
    }

    /**
     * Maps state codes 0 to 10 to fixed labels. Any other code returns null, which leaves tv_state
     * with no text.
     */
    private String getStateText(int state) {
        String s = null;
        switch (state) {
            case 0:
                s = "存件待关柜门";
                break;
            case 1:
                s = "待指派";
                break;
            case 2:
                s = "流转中";
                break;
            case 3:
                s = "已收件";
                break;
            case 4:
                s = "待存件";

                break;
            case 5:
                s = "上诉材料签收";
                break;
            case 6:
                s = "归档签收";
                break;
            case 7:
                s = "二审退卷签收";
                break;
            case 8:
                s = "排期签收";
                break;
            case 9:
                s = "收件签收";
                break;
            case 10:
                s = "当面签收";
            default:
                break;
        }
        return s;
    }
}
