/*
 * Binds a list of CailiaoBean records to rows of a RecyclerView. onCreateViewHolder inflates the
 * cailiao_item layout, and MyHold looks up that row's seven text views once. onBindViewHolder
 * fills them with the case and material numbers, the deposit and pickup names and times, and a
 * status label with its background. Tapping a row opens AnjianjinduDetailsActivity, with the
 * record's fields passed as intent extras.
 */
package com.ixridex.cloudcabinet.adapter.mycase;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.CailiaoBean;
import com.ixridex.cloudcabinet.view.activity.AnjianjinduDetailsActivity;

import java.util.List;

public class CailiaoAdapter extends RecyclerView.Adapter<CailiaoAdapter.MyHold> {
    private Context mContext;
    /**
     * The adapter keeps the caller's list by reference, and both getItemCount and onBindViewHolder
     * read it directly. Changes the caller makes appear only after the adapter is notified.
     */
    private List<CailiaoBean> lists;

    public CailiaoAdapter(List<CailiaoBean> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
    }

    @Override
    @NonNull
    public MyHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //获取itemView的布局
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.cailiao_item, parent, false);
        return new MyHold(inflate);
    }

    /**
     * Context.getDrawable(int), used for the status background, needs API 21, so the method is
     * marked RequiresApi(LOLLIPOP).
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull MyHold holder, int position) {
        String caseNo = "";
        String fileNo = "";
        final CailiaoBean bean = lists.get(position);
        //案号
        if (isEmpty(bean.getCaseNo())) {
            caseNo = "暂无案号";
        } else {
            caseNo = bean.getCaseNo();
        }
        //材料编号
        if(isEmpty(bean.getFileNo())){
            fileNo = "暂无材料编号";
        }else {
            fileNo = bean.getFileNo();
        }

        holder.name.setText("案件号："+caseNo);
        holder.no.setText("材料编号："+fileNo);
        holder.lname.setText(isEmpty(bean.getDepositName())?"暂无信息":bean.getDepositName());
        // Non-empty times are cut by getTime to the text before the first 'T'. Empty ones show the
        // 暂无信息 placeholder instead, so getTime is never handed null here.
        holder.ltime.setText(isEmpty(bean.getDepositTime())?"暂无信息":getTime(bean.getDepositTime()));
        holder.rname.setText(isEmpty(bean.getPickupName())?"暂无信息":bean.getPickupName());
        holder.rtime.setText(isEmpty(bean.getPickupTime())?"暂无信息":getTime(bean.getPickupTime()));

        // Appending an empty string turns the int status into text so the switch can match string
        // cases. For example, status 7 becomes "7" and shows 二审退卷签收.
        String state = bean.getStatus() + "";

        String stateStr = "";

        // A status outside 0 to 10 matches no case, so the label stays an empty string.
        switch (state){
            case "0":
                stateStr = "待关柜门";
                break;
            case "1":
                stateStr = "待指派";
                break;
            case "2":
                stateStr = "流转中";
                break;
            case "3":
                stateStr = "已收件";
                break;
            case "4":
                stateStr = "待存件";
                break;
            case "5":
                stateStr = "上诉材料签收";
                break;
            case "6":
                stateStr = "归档签收";
                break;
            case "7":
                stateStr = "二审退卷签收";
                break;
            case "8":
                stateStr = "排期签收";
                break;
            case "9":
                stateStr = "收件签收";
                break;
            case "10":
                stateStr = "当面签收";
                break;
        }

        holder.type.setText(stateStr);

        // Only status 3 gets the circle3 background; every other value, unmatched ones included,
        // gets circle. Both branches set a background, so a recycled holder never keeps the
        // previous row's background.
        if("3".equals(state)){
            holder.type.setBackground(mContext.getDrawable(R.drawable.circle3));
        }else {
            holder.type.setBackground(mContext.getDrawable(R.drawable.circle));
        }
        //点击跳转进度详情
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AnjianjinduDetailsActivity.class);
                // The extras carry the raw bean values, not the placeholder texts, so they can be
                // null.
                intent.putExtra("caseNo",bean.getCaseNo());
                intent.putExtra("fileNo",bean.getFileNo());
                intent.putExtra("state",bean.getStatus() + "");
                intent.putExtra("createTime",bean.getCreateTime());
                // The ownerName extra is filled from the pickup name.
                intent.putExtra("ownerName",bean.getPickupName());
                //归属人
                intent.putExtra("handlerName",bean.getHandlerName());
                //归属单位
                intent.putExtra("departmentName",bean.getDepartmentName());
                mContext.startActivity(intent);
            }
        });

    }
    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * "".equals(str) returns false for null instead of throwing, and the null test then catches
     * that case. A string of only spaces counts as not empty.
     */
    public boolean isEmpty(String str) {
        return "".equals(str) || str == null;
    }

    /**
     * Each row's views are looked up once, when the holder is created, so binding does not search
     * the layout again. view keeps the whole row so the click listener can attach to it.
     */
    class MyHold extends RecyclerView.ViewHolder {
        TextView name, no, lname, ltime, rname, rtime, type;
        View view;
        public MyHold(View itemView) {
            super(itemView);
            view = itemView;
            name = itemView.findViewById(R.id.i_name);
            no = itemView.findViewById(R.id.i_no);
            lname = itemView.findViewById(R.id.i_lname);
            ltime = itemView.findViewById(R.id.i_ltime);
            rname = itemView.findViewById(R.id.i_rname);
            rtime = itemView.findViewById(R.id.i_r_time);
            type = itemView.findViewById(R.id.i_type);
        }
    }

    /**
     * Returns the substring before the first 'T'. A value written as date, 'T', time therefore
     * yields only the date part.
     */
    public String getTime(String time){
        int endT = time.indexOf("T");
        return time.substring(0,endT);
    }

}
