/*
 * Shows notices in a RecyclerView, reusing the recyclerview_item_news row layout. Each map's title
 * goes into the number value view, publishTime into the time value view and content into the
 * content value view. The list is held by reference, and getmList returns it as is.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.List;
import java.util.Map;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mList;

    public NoticeAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<Map<String, String>> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the news rows, so the holder below looks up the same view
        // ids.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_news, parent, false);
        return new MyHolder(layout);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The logo and text colours are never set here, so they keep the layout's defaults, and
        // publishTime is shown as the raw string without any parsing or time shift.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tv_num.setText(mList.get(position).get("title"));
            ((MyHolder) holder).tv_time.setText(mList.get(position).get("publishTime"));
            ((MyHolder) holder).tv_content.setText(mList.get(position).get("content"));

        }
    }
    /**
     * Holds the same seven view references as the news holder; only tv_num, tv_time and tv_content
     * are written in onBindViewHolder.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView mIv_Logo;
        TextView tv_timetitle;
        TextView tv_time;
        TextView tv_numtitle;
        TextView tv_num;
        TextView tv_contenttitle;
        TextView tv_content;
        public MyHolder(View itemView) {
            super(itemView);
            mIv_Logo = (ImageView) itemView.findViewById(R.id.iv_newslogo);
            tv_timetitle = (TextView) itemView.findViewById(R.id.tv_time);
            tv_time = (TextView) itemView.findViewById(R.id.tv_timecontent);
            tv_numtitle = (TextView) itemView.findViewById(R.id.tv_num);
            tv_num = (TextView) itemView.findViewById(R.id.tv_numcontent);
            tv_contenttitle = (TextView) itemView.findViewById(R.id.tv_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_contentnum);
        }
    }
}
