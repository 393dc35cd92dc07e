/*
 * Shows a list of ReportFormListBean records in a RecyclerView, with one recyclerview_item_form
 * row per record. The caller passes in the list and keeps it. The adapter reads that same list on
 * every count and bind, so changes show up once the caller notifies the adapter. Each row's holder
 * finds its text views once, and onBindViewHolder fills three of them from the record at that
 * position.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.ReportFormListBean;

import java.util.List;

public class ReportformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ReportFormListBean> mList;
    private Context mContext;

    public ReportformAdapter(Context context, List<ReportFormListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read without a check.
        return mList.size();
    }

    /**
     * Returns the very list the adapter binds from, so a position seen by a caller maps straight
     * to its record.
     */
    public List<ReportFormListBean> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_form, parent, false);
        return new MyHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates MyHolder, so this check passes. The title, creation
        // date and court name go into tv_num, tv_time and tv_content, and the three title views
        // are left untouched.
        if (holder instanceof ReportformAdapter.MyHolder) {
            ((MyHolder) holder).tv_num.setText(mList.get(position).getTitle());
            ((MyHolder) holder).tv_time.setText(mList.get(position).getCreateDate());
            ((MyHolder) holder).tv_content.setText(mList.get(position).getCourtName());
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_timetitle, tv_time, tv_numtitle, tv_num, tv_contenttitle, tv_content;

        /**
         * Each view is found once per inflated row, so later binds reuse the references instead of
         * searching the view tree again.
         */
        public MyHolder(View itemView) {
            super(itemView);
            tv_timetitle = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_timecontent);
            tv_numtitle = (TextView) itemView.findViewById(R.id.tv_num);
            tv_num = (TextView) itemView.findViewById(R.id.tv_numcontent);
            tv_contenttitle = (TextView) itemView.findViewById(R.id.tv_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_contentnum);
        }
    }
}
