/*
 * Binds message-centre items to rows: Status picks the logo and the text colour of all six text
 * views, then the serial number, receipt time and content are filled in. The receipt time is
 * shifted by a fixed number of seconds and formatted as a local date-time string.
 */
package com.ixridex.cloudcabinet.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.Cms_NewsCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsCenterAdapterNew extends BaseQuickAdapter<Cms_NewsCenter.NewsData, BaseViewHolder> {

    public NewsCenterAdapterNew(int layoutResId, @Nullable List<Cms_NewsCenter.NewsData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cms_NewsCenter.NewsData item) {


        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_timecontent = helper.getView(R.id.tv_timecontent);
        TextView tv_num = helper.getView(R.id.tv_num);
        TextView tv_numcontent = helper.getView(R.id.tv_numcontent);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_contentnum = helper.getView(R.id.tv_contentnum);
        //根据状态Status控制文字颜色
        if (TextUtils.equals("0", item.getStatus())) {
            // Status "0" uses black text with one logo and "1" grey text with the other; any other
            // status leaves the recycled row's logo and colours unchanged.
            helper.setImageResource(R.id.iv_newslogo, R.drawable.newsun_logo);

            tv_time.setTextColor(Color.BLACK);
            tv_timecontent.setTextColor(Color.BLACK);
            tv_num.setTextColor(Color.BLACK);
            tv_numcontent.setTextColor(Color.BLACK);
            tv_content.setTextColor(Color.BLACK);
            tv_contentnum.setTextColor(Color.BLACK);

        } else if (TextUtils.equals("1", item.getStatus())) {
            helper.setImageResource(R.id.iv_newslogo, R.drawable.newslogo);
            tv_time.setTextColor(Color.GRAY);
            tv_timecontent.setTextColor(Color.GRAY);
            tv_num.setTextColor(Color.GRAY);
            tv_numcontent.setTextColor(Color.GRAY);
            tv_content.setTextColor(Color.GRAY);
            tv_contentnum.setTextColor(Color.GRAY);

        }
        tv_numcontent.setText(item.getMaterialSerialNo());
        // Subtracts 28800 seconds (8 hours) from the receipt time; for a receipt value of 28800
        // the result is 0.
        long shiftedSec = new Long(item.getReceiptTimeSec()) - 28800;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Multiplying by 1000 turns seconds into the milliseconds Date expects, and
        // SimpleDateFormat renders it in the device's default time zone, so the text for the same
        // item differs between zones.
        String date_time = sdf.format(new Date(shiftedSec * 1000));

        tv_timecontent.setText(date_time);
        tv_contentnum.setText(item.getContent());


    }
}
