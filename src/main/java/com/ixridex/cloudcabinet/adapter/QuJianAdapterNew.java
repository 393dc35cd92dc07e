/*
 * Renders GetEmployeePickup.DataBean items through BaseQuickAdapter, which inflates the layout id
 * given to the constructor and calls convert for each bound row. convert picks the colour and
 * background from the file state and builds the file-number text from the remark count. It then
 * shows or hides the type, return-flag and pickup-file views according to string fields on the
 * item. Taps on ll_pickup_file are registered with the base adapter's child-click mechanism, so
 * the host handles them through its item-child click listener.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.GetEmployeePickup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuJianAdapterNew extends BaseQuickAdapter<GetEmployeePickup.DataBean,BaseViewHolder> {

    public QuJianAdapterNew(int layoutResId, @Nullable List<GetEmployeePickup.DataBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, GetEmployeePickup.DataBean item) {
        // State 2 gets the orange style and shows tv_qujiancode. State 3 and every other state
        // share the blue style with the code hidden, so the last two branches set identical
        // values.
        if (item.getFileState()==2) {
            helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.colorff7f41));
            helper.setBackgroundRes(R.id.rl_cunjianitem, R.drawable.cunjian_orange);
            helper.setVisible(R.id.tv_qujiancode,true);
        } else if (item.getFileState()==3) {
            helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.color0568ce));
            helper.setBackgroundRes(R.id.rl_cunjianitem, R.drawable.cunjian_blue);
            helper.setVisible(R.id.tv_qujiancode,false);
        } else{
            helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.color0568ce));
            helper.setBackgroundRes(R.id.rl_cunjianitem, R.drawable.cunjian_blue);
            helper.setVisible(R.id.tv_qujiancode, false);
        }
        // getStateText returns null for states outside 0 to 10, and a null text shows as an empty
        // label.
        helper.setText(R.id.tv_state,getStateText(item.getFileState()));

        // getRemark must not be null. Splitting "a,b,c" gives three entries, so the row reads
        // fileNo--(存件数+3). Splitting "a" gives one entry, so the row shows the plain file number.
        // An empty remark also splits into one entry.
        String[] split = item.getRemark().split(",");
        ArrayList<String> list= new ArrayList<>(Arrays.asList(split));
        if (list.size() > 1) {
            helper.setText(R.id.tv_filenum,item.getFileNo()+"--(存件数+"+list.size()+")");
        }else {
            helper.setText(R.id.tv_filenum,item.getFileNo());
        }
        helper.setText(R.id.tv_cjrnum,item.getInitiatorName());
        // The initiator time is shown with its 'T' separator turned into a space, so a value of
        // the form dateTtime becomes "date time"; a null time throws here.
        helper.setText(R.id.tv_cjsjnum,item.getInitiatorTime().replace("T"," "));

        // Type 1 shows the lower address; any other type shows the main address.
        if (item.getType()==1){
            helper.setText(R.id.tv_cjdznum,item.getLowerAddress());
        }else {
            helper.setText(R.id.tv_cjdznum,item.getAddress());
        }
        helper.setText(R.id.tv_qjrname,item.getRecipientName());///取件人名称
        helper.setText(R.id.tv_dqjrname,item.getProxyRecipientName());////代取件人名称
        // A null or empty recipient time is set as is, which keeps replace from being called on
        // null; otherwise its 'T' becomes a space.
        if (TextUtils.isEmpty(item.getRecipientTime())){
            helper.setText(R.id.tv_qjsjtime,item.getRecipientTime());///取件时间
        }else {
            helper.setText(R.id.tv_qjsjtime,item.getRecipientTime().replace("T"," "));
        }
        // A missing or empty case number shows a fixed placeholder text instead of a blank field.
        if (TextUtils.isEmpty(item.getTDHah())){
            helper.setText(R.id.tv_ajhnum,"暂无案号");
        }else {
            helper.setText(R.id.tv_ajhnum,item.getTDHah());
        }
        // ProcessType "1" shows the an icon, and any other non-empty value shows the cai icon. An
        // empty value hides iv_type, as in a new row.
        if (!TextUtils.isEmpty(item.getProcessType())) {
            if (TextUtils.equals("1", item.getProcessType())) {
                helper.setVisible(R.id.iv_type,true);
                helper.setBackgroundRes(R.id.iv_type, R.drawable.an);
            } else {
                helper.setVisible(R.id.iv_type,true);
                helper.setBackgroundRes(R.id.iv_type, R.drawable.cai);
            }
        } else {
            helper.getView(R.id.iv_type).setVisibility(View.GONE);
        }
        // Only HasRqCode exactly "0" hides the pickup-file area; null, empty or any other value
        // shows it.
        if (TextUtils.equals("0", item.getHasRqCode())) {
            helper.setVisible(R.id.ll_pickup_file,false);
        }else {
            helper.setVisible(R.id.ll_pickup_file,true);
        }
        // The iv_tui image shows only when Flag is exactly "1".
        if (TextUtils.equals("1", item.getFlag())) {
            helper.setVisible(R.id.iv_tui,true);
        }else {
            helper.setVisible(R.id.iv_tui,false);
        }
        // Registered on every bind so each row's ll_pickup_file reports child clicks with its
        // current position.
        helper.addOnClickListener(R.id.ll_pickup_file);
    }
    /**
     * Maps file states 0 to 10 to fixed status labels; any other value falls through to default
     * and returns null.
     */
    private String getStateText(int state){
        String result=null;
        switch (state){
            case 0:
                result="存件待关柜门";
                break;
            case 1:
                result="待指派";
                break;
            case 2:
                result="流转中";
                break;
            case 3:
                result="已收件";
                break;
            case 4:
                result="待存件";
                break;

            case 5:
                result="上诉材料签收";
                break;
            case 6:
                result="归档签收";
                break;
            case 7:
                result="二审退卷签收";
                break;
            case 8:
                result="排期签收";
                break;
            case 9:
                result="收件签收";
                break;
            case 10:
                result="当面签收";
                break;
            default:
                break;
        }
        return result;
    }
}
