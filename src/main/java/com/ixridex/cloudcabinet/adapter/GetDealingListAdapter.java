/*
 * Binds each pending-pickup record to a row with an orange background and a fixed status label,
 * filling case number, file number, names, address and times from the bean. A missing case number
 * or recipient time gets fallback text, and two optional icons depend on string flags.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.GetDealingList;

import java.util.List;

public class GetDealingListAdapter extends BaseQuickAdapter<GetDealingList.DataBean, BaseViewHolder> {
    public GetDealingListAdapter(int layoutResId, @Nullable List<GetDealingList.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDealingList.DataBean item) {
        RelativeLayout rl_cunjianitem = helper.getView(R.id.rl_cunjianitem);
        rl_cunjianitem.setBackgroundResource(R.drawable.cunjian_orange);
        helper.setText(R.id.tv_state, "待取件");
        // An empty or null case number shows a placeholder text instead.
        if (TextUtils.isEmpty(item.getTDHah())) {
            helper.setText(R.id.tv_ajhnum, "暂无案号");
        } else {
            helper.setText(R.id.tv_ajhnum, item.getTDHah());
        }

        helper.setText(R.id.tv_filenum, item.getFileNo());
        helper.setText(R.id.tv_cjrnum, item.getInitiatorName());
        // Replaces the date-time separator T with a space, so a value ending in T08:30:00 shows as
        // ending in 08:30:00.
        helper.setText(R.id.tv_cjsjnum, item.getInitiatorTime().replace("T", " "));
        helper.setText(R.id.tv_cjdznum, item.getAddress());
        helper.setText(R.id.tv_qjrname, item.getRecipientName());
        helper.setText(R.id.tv_dqjrname, item.getProxyRecipientName());
        if (TextUtils.isEmpty(item.getRecipientTime())) {
            helper.setText(R.id.tv_qjsjtime, "");
        } else {
            helper.setText(R.id.tv_qjsjtime, item.getRecipientTime().replace("T", " "));
        }

        // ProcessType "1" picks one icon and any other non-empty value picks the other; when it is
        // empty or null this call leaves the icon as the recycled row had it.
        if (!TextUtils.isEmpty(item.getProcessType())) {
            ImageView iv_type = helper.getView(R.id.iv_type);

            if (TextUtils.equals("1", item.getProcessType())) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setBackgroundResource(R.drawable.an);
            } else {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setBackgroundResource(R.drawable.cai);
            }
        }

        // Both branches set visibility, so a recycled row never keeps another item's marker.
        if (TextUtils.equals("1", item.getFlag())) {
            helper.getView(R.id.iv_gobackflag).setVisibility(View.VISIBLE);

        } else {
            helper.getView(R.id.iv_gobackflag).setVisibility(View.GONE);
        }


    }


}
