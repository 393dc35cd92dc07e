/*
 * Shows the entries of one circulation record as a timeline, one row per map with its content and
 * createTime values. The first position is highlighted with an orange icon and accent text
 * colours, and every later row is drawn grey.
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

/**
 * 流转记录详情
 */

public class LzjlDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Each map is read for its content and createTime keys; a missing key yields null, which is
     * passed to setText as is.
     */
    private List<Map<String, String>> mList;

    public LzjlDetailAdapter(Context mContext, List<Map<String, String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_lzjldetail, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Both branches set the icon and both text colours, so a recycled view from position 0
            // never keeps the highlight at a later position. With a list of 3 maps, position 0 is
            // orange and positions 1 and 2 are grey.
            if (position == 0) {
                ((MyHolder) holder).mIv_Img.setImageResource(R.drawable.lzjldetail_orange);
                ((MyHolder) holder).mTv_Content.setTextColor(mContext.getResources().getColor(R.color.color0099cb));
                ((MyHolder) holder).mTv_Time.setTextColor(mContext.getResources().getColor(R.color.color0099cb));
            } else {
                ((MyHolder) holder).mIv_Img.setImageResource(R.drawable.lzjldetail_gray);
                ((MyHolder) holder).mTv_Content.setTextColor(mContext.getResources().getColor(R.color.coloraaaaaa));
                ((MyHolder) holder).mTv_Time.setTextColor(mContext.getResources().getColor(R.color.coloraaaaaa));
            }
            ((MyHolder) holder).mTv_Content.setText(mList.get(position).get("content"));
            ((MyHolder) holder).mTv_Time.setText(mList.get(position).get("createTime"));
        }
    }

    /**
     * Caches the icon and the two text views, found once when the row is inflated.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView mIv_Img;
        TextView mTv_Content;
        TextView mTv_Time;

        public MyHolder(View itemView) {
            super(itemView);
            mIv_Img = (ImageView) itemView.findViewById(R.id.iv_img);
            mTv_Content = (TextView) itemView.findViewById(R.id.tv_content);
            mTv_Time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
