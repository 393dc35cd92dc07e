/*
 * Binds GetFileReverseDetail beans into BaseQuickAdapter rows, showing case number, file number,
 * handler name and a 1-based row index.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.GetFileReverseDetail;

import java.util.List;

public class AssignPageFileAdapter extends BaseQuickAdapter<GetFileReverseDetail, BaseViewHolder> {

    public AssignPageFileAdapter(int layoutResId, @Nullable List<GetFileReverseDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetFileReverseDetail item) {
        // An empty or null case number or file number shows fixed placeholder text instead.
        if(TextUtils.isEmpty(item.getCaseNo())){
            helper.setText(R.id.tv_item_selectrecipients, "暂无案号");
        }else {
            helper.setText(R.id.tv_item_selectrecipients, item.getCaseNo());
        }
        if(TextUtils.isEmpty(item.getFileNo())){
            helper.setText(R.id.anhao, "暂无材料号");
        }else {
            helper.setText(R.id.anhao, item.getFileNo());
        }
        // The handler name is written only when present, so an empty value leaves the view's
        // existing text.
        if (!TextUtils.isEmpty(item.getHandlerName())) {
            helper.setText(R.id.tv_handlerName, item.getHandlerName()); //经办人
        }
        // getAdapterPosition is zero-based, so the first row shows 1.
        helper.setText(R.id.tv_xiabiao, String.valueOf(helper.getAdapterPosition() + 1));
    }

}
