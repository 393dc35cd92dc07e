/*
 * Renders content/time entries from string maps, drawing the row at position 0 with an orange icon
 * and highlight color and every later row in gray.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.List;
import java.util.Map;

public class AnjianjinduDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; each map supplies the content and createTime values shown in a row.
     */
    private List<Map<String, String>> mList;
    private Context mContext;

    public AnjianjinduDetailsAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_lzjldetail, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            Log.d("adapter", "shuju" + mList.toString());

            // Both branches set the icon and both text colors because a recycled holder may arrive
            // in the other style. In a three-item list, only position 0 is orange, and positions 1
            // and 2 are gray.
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

    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so the list passed to the constructor must
        // not be null.
        return mList.size();
    }

    /**
     * Holds the icon and the two text views, looked up once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView mIv_Img;
        TextView  mTv_Content;
        TextView  mTv_Time;

        public MyHolder(View itemView) {
            super(itemView);

            mIv_Img = (ImageView) itemView.findViewById(R.id.iv_img);
            mTv_Content = (TextView) itemView.findViewById(R.id.tv_content);
            mTv_Time = (TextView) itemView.findViewById(R.id.tv_time);


        }
    }
}
