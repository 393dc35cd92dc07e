/*
 * Binds GetCntReport.ListBean items through BaseQuickAdapter, which inflates the given layout and
 * calls convert once for each visible item.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.GetCntReport;

import java.util.List;

public class StatisticAdapter extends BaseQuickAdapter<GetCntReport.ListBean, BaseViewHolder> {

    public StatisticAdapter(int layoutResId, @Nullable List<GetCntReport.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCntReport.ListBean item) {
        helper.setText(R.id.tv_left_title, item.getTitle());
        // The counts pass through String.valueOf, because an int given straight to setText would
        // be taken as a string resource id.
        helper.setText(R.id.tv_middle_num, String.valueOf(item.getProcessTotal()));
        helper.setText(R.id.tv_right_num, String.valueOf(item.getFileTotal()));
    }
}
