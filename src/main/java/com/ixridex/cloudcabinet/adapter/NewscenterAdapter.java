/*
 * Binds a list of string maps to rows of the recyclerview_item_news layout in a RecyclerView, one
 * row per map. The adapter keeps the list reference it is given, and getmList returns that same
 * reference, so the caller and the adapter share one list. After the caller edits that list, it
 * must notify the adapter before the rows change. Each bind reads the map's status,
 * materialSerialNo, receiptTimeSec and content keys.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NewscenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Rows in display order; getItemCount and onBindViewHolder index it directly, so a null list
     * throws on the first count.
     */
    private List<Map<String, String>> mList;

    public NewscenterAdapter(Context context, List<Map<String, String>> list) {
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
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_news, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Status "0" sets the newsun_logo image and makes all six text views black. Status "1"
            // sets only the newslogo image and leaves text colours as they were. Any other or
            // missing status changes neither the image nor the colours.
            if (TextUtils.equals("0",mList.get(position).get("status"))){
                ((MyHolder) holder).mIv_Logo.setImageResource(R.drawable.newsun_logo);
                ((MyHolder) holder).tv_timetitle.setTextColor(Color.BLACK);
                ((MyHolder) holder).tv_time.setTextColor(Color.BLACK);
                ((MyHolder) holder).tv_numtitle.setTextColor(Color.BLACK);
                ((MyHolder) holder).tv_num.setTextColor(Color.BLACK);
                ((MyHolder) holder).tv_contenttitle.setTextColor(Color.BLACK);
                ((MyHolder) holder).tv_content.setTextColor(Color.BLACK);
            }else if (TextUtils.equals("1",mList.get(position).get("status"))){
                ((MyHolder) holder).mIv_Logo.setImageResource(R.drawable.newslogo);
            }
            ((MyHolder) holder).tv_num.setText(mList.get(position).get("materialSerialNo"));
            // The receiptTimeSec string is parsed to a number; a missing key or a non-numeric
            // value throws NumberFormatException and stops the bind.
            long receiptSec = new Long(mList.get(position).get("receiptTimeSec"));
            // Moves the receipt seconds back eight hours (28800 s) before formatting, e.g. 1000000
            // becomes 971200.
            long shiftedSec = receiptSec-(8*60*60);
            // The formatter uses the device's default time zone and is built anew on each bind, so
            // no formatter is shared between rows.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Seconds are scaled to milliseconds for Date; the 1000L literal keeps the product in
            // long arithmetic.
            String date = sdf.format(new Date(shiftedSec * 1000L));
            ((MyHolder) holder).tv_time.setText(date);
            ((MyHolder) holder).tv_content.setText(mList.get(position).get("content"));
        }
    }

    /**
     * Caches the row's seven views once per inflated layout. The *title fields point at the label
     * views and the others at the value views, e.g. tv_time is bound to R.id.tv_timecontent, not
     * R.id.tv_time.
     */
    class MyHolder extends RecyclerView.ViewHolder{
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
