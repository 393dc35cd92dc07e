/*
 * Binds circulation-history records to rows: the numeric file state picks the colour scheme, the
 * pickup-code visibility and, through getStateText, the status label. The file number gains a
 * count suffix when the comma-separated remark lists more than one entry, and the type chooses
 * between two addresses. String flags control the pickup area and a marker icon. Taps on the
 * pickup area are registered with addOnClickListener, so they reach the adapter's item-child click
 * listener rather than the row click.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.GetHisInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiuZhuanHisAdapter extends BaseQuickAdapter<GetHisInfo.DataBean, BaseViewHolder> {
    public LiuZhuanHisAdapter(int layoutResId, @Nullable List<GetHisInfo.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetHisInfo.DataBean item) {
        // State 2 gets orange styling with the pickup code shown; state 3 and every other state
        // share the blue styling with the code hidden.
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
        helper.setText(R.id.tv_state, getStateText(item.getFileState()));

        String remark = item.getRemark();
        // The count is the number of comma-separated parts: "a,b,c" gives 3 and a suffix with 3,
        // while "a" or an empty string gives 1 and no suffix. "a,b," gives 2 because split drops
        // trailing empty parts. A null remark throws here.
        String[] names = remark.split(",");
        List<String> remarks = new ArrayList<>(Arrays.asList(names));
        if (remarks.size() > 1) {
            helper.setText(R.id.tv_filenum, item.getFileNo() + "--(存件数+" + remarks.size() + ")");
        } else {
            helper.setText(R.id.tv_filenum, item.getFileNo());
        }
        helper.setText(R.id.tv_cjrnum, item.getInitiatorName());
        helper.setText(R.id.tv_cjsjnum, item.getInitiatorTime().replace("T", " "));
        // Type 1 shows the lower address; any other type shows the main address.
        if (item.getType() == 1) {
            helper.setText(R.id.tv_cjdznum, item.getLowerAddress());
        } else {
            helper.setText(R.id.tv_cjdznum, item.getAddress());
        }

        helper.setText(R.id.tv_qjrname, item.getRecipientName());
        helper.setText(R.id.tv_dqjrname, item.getProxyRecipientName());
        // An empty or null recipient time is passed through unchanged instead of being
        // reformatted.
        if (TextUtils.isEmpty(item.getRecipientTime())) {
            helper.setText(R.id.tv_qjsjtime, item.getRecipientTime());

        } else {
            helper.setText(R.id.tv_qjsjtime, item.getRecipientTime().replace("T", " "));
        }

        if (TextUtils.isEmpty(item.getTDHah())) {
            helper.setText(R.id.tv_ajhnum, "暂无案号");
        } else {
            helper.setText(R.id.tv_ajhnum, item.getTDHah());
        }

        // When ProcessType is empty or null, the type icon is not touched in this bind.
        if (!TextUtils.isEmpty(item.getProcessType())) {
            if (TextUtils.equals("1", item.getProcessType())) {
                helper.setVisible(R.id.iv_type, true);
                helper.setBackgroundRes(R.id.iv_type, R.drawable.an);
            } else {
                helper.setVisible(R.id.iv_type, true);
                helper.setBackgroundRes(R.id.iv_type, R.drawable.cai);
            }
        }
        // Only the exact string "0" hides the pickup area; null or any other value shows it.
        if (TextUtils.equals("0", item.getHasRqCode())) {
            helper.setVisible(R.id.ll_pickup_file, false);
        } else {
            helper.setVisible(R.id.ll_pickup_file, true);
        }
        if (TextUtils.equals("1", item.getFlag())) {
            helper.setVisible(R.id.iv_tui, true);
        } else {
            helper.setVisible(R.id.iv_tui, false);
        }
        helper.addOnClickListener(R.id.ll_pickup_file);
    }

    /**
     * Maps states 0 to 10 to their labels and returns null for any other value.
     */
    private String getStateText(int state) {
        String result = null;
        switch (state) {
            case 0:
                result = "存件待关柜门";
                break;
            case 1:
                result = "待指派";
                break;
            case 2:
                result = "流转中";
                break;
            case 3:
                result = "已收件";
                break;
            case 4:
                result = "待存件";
                break;
            case 5:
                result = "上诉材料签收";
                break;
            case 6:
                result = "归档签收";
                break;
            case 7:
                result = "二审退卷签收";
                break;
            case 8:
                result = "排期签收";
                break;
            case 9:
                result = "收件签收";
                break;
            case 10:
                result = "当面签收";
                break;
        }
        return result;
    }
}
