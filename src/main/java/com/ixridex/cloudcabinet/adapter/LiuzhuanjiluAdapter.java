/*
 * Lists circulation records held as string maps, one RecyclerView row per map, showing the FileNo
 * and a state badge derived from StepState. Every row gets a click listener that starts one
 * activity for StepState "3" and another for every other value, passing SerialNo as an intent
 * extra.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.view.activity.LiuzhuanjiluDetailActivity;
import com.ixridex.cloudcabinet.view.activity.huadong.anjianhuadongActivity;

import java.util.List;
import java.util.Map;

/**
 * 流转记录
 */

public class LiuzhuanjiluAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Each map is read for its StepState, FileNo and SerialNo keys by position, both in
     * onBindViewHolder and in the click handler.
     */
    private List<Map<String, String>> mList;

    public LiuzhuanjiluAdapter(Context mContext, List<Map<String, String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the same list the adapter reads, so callers that change it must notify the adapter
     * before the next layout.
     */
    public List<Map<String, String>> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_liuzhuanjilu, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // A switch on a String throws NullPointerException when StepState is missing. A value
            // outside "0" to "3" sets neither badge nor FileNo, so the recycled row keeps what it
            // showed before.
            switch (mList.get(position).get("StepState")) {
                case "0":
                    ((MyHolder) holder).tv_state.setText("存件中");
                    ((MyHolder) holder).tv_state.setTextColor(Color.WHITE);
                    ((MyHolder) holder).tv_state.setBackgroundResource(R.drawable.lslzjl_bg);
                    ((MyHolder) holder).tv.setText(mList.get(position).get("FileNo"));
                    break;
                case "1":
                    ((MyHolder) holder).tv_state.setText("待指派");
                    ((MyHolder) holder).tv_state.setTextColor(Color.WHITE);
                    ((MyHolder) holder).tv_state.setBackgroundResource(R.drawable.lslzjl_bg);
                    ((MyHolder) holder).tv.setText(mList.get(position).get("FileNo"));
                    break;
                case "2":
                    ((MyHolder) holder).tv_state.setText("流转中");
                    ((MyHolder) holder).tv_state.setTextColor(Color.WHITE);
                    ((MyHolder) holder).tv_state.setBackgroundResource(R.drawable.lslzjl_bg);
                    ((MyHolder) holder).tv.setText(mList.get(position).get("FileNo"));
                    break;
                // Only state 3 switches to the white badge with coloured text; states 0 to 2
                // differ only in their label.
                case "3":
                    ((MyHolder) holder).tv_state.setText("已取件");
                    ((MyHolder) holder).tv_state.setTextColor(mContext.getResources().getColor(R.color.color0099cb));
                    ((MyHolder) holder).tv_state.setBackgroundResource(R.drawable.lslzjl_bgwhite);
                    ((MyHolder) holder).tv.setText(mList.get(position).get("FileNo"));
                    break;
            }
        }
        ((MyHolder) holder).item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click re-reads StepState from the list at the bound position, so it goes by
                // the list's content at that index when the tap happens.
                if ("3".equals(mList.get(position).get("StepState"))) {
                    Intent intent = new Intent(mContext, anjianhuadongActivity.class);
                    intent.putExtra("SerialNo", mList.get(position).get("SerialNo"));
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LiuzhuanjiluDetailActivity.class);
                    intent.putExtra("SerialNo", mList.get(position).get("SerialNo"));
                    mContext.startActivity(intent);
                }

            }
        });
    }

    /**
     * Holds the file number text, the state badge and the clickable row container, each looked up
     * once per created view.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tv_state;
        RelativeLayout item;

        public MyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.list_item);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
