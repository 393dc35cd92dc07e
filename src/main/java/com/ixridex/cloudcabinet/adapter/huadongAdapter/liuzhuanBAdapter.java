/*
 * Renders a list of entries as rows of recyclerview_item_lzjldetail, each with an icon, a
 * "content" text and a "createTime" text. The row at position 0 is drawn with the
 * lzjldetail_orange icon and the color0099cb text color. Every other row uses lzjldetail_gray and
 * coloraaaaaa, so the top entry stands apart from the rest. MyHolder caches the three views, and
 * getItemCount returns the list size.
 */
package com.ixridex.cloudcabinet.adapter.huadongAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class liuzhuanBAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;                           //上下文
    /**
     * The constructor replaces this with the caller's list, kept by reference, so the order of
     * that list decides which entry gets the position-0 styling.
     */
    private List<Map<String,String>> mData=new ArrayList<>();  //数据源

    public liuzhuanBAdapter(Context context, List<Map<String,String>> data) {

        mContext=context;
        mData=data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_lzjldetail, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {


            // Both branches set the icon and both text colors because holders are recycled. A view
            // first bound at position 0 and later reused at position 5 must be turned back to
            // gray. Colors are read through the Context's resources on each bind.
            if(position==0){
               ((MyHolder) holder).mIv_Img.setImageResource(R.drawable.lzjldetail_orange);
               ((MyHolder) holder).mTv_Content.setTextColor(mContext.getResources().getColor(R.color.color0099cb));
                ((MyHolder) holder).mTv_Time.setTextColor(mContext.getResources().getColor(R.color.color0099cb));
            }
            else
            {
                ((MyHolder) holder).mIv_Img.setImageResource(R.drawable.lzjldetail_gray);
                ((MyHolder) holder).mTv_Content.setTextColor(mContext.getResources().getColor(R.color.coloraaaaaa));
                ((MyHolder) holder).mTv_Time.setTextColor(mContext.getResources().getColor(R.color.coloraaaaaa));
            }
            //内容
           ((MyHolder) holder).mTv_Content.setText(mData.get(position).get("content"));
            //时间
            ((MyHolder) holder).mTv_Time.setText(mData.get(position).get("createTime"));


        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView mTv_Content,mTv_Time;
        ImageView mIv_Img;

        /**
         * Views are looked up once per holder, so each bind only sets images, colors and text.
         */
        public MyHolder(View itemView) {
            super(itemView);
            mIv_Img = (ImageView) itemView.findViewById(R.id.iv_img);
            mTv_Content=(TextView) itemView.findViewById(R.id.tv_content);
            mTv_Time=(TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
