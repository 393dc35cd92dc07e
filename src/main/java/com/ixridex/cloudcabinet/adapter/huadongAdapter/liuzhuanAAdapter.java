/*
 * Shows each map as one row of recyclerview_item_liuzhuan_a, using the same layout and holder
 * fields as anjianAAdapter. It reads the capitalized keys "CaseNo" and "FileNo" and shows an empty
 * case number when that value is empty. onCreateViewHolder inflates the row and caches its views
 * in MyHolder, onBindViewHolder fills them by position, and getItemCount returns the list size.
 */
package com.ixridex.cloudcabinet.adapter.huadongAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class liuzhuanAAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The constructor overwrites this with the caller's list, which is held by reference.
     */
    private List<Map<String,String>> mData=new ArrayList<>();
    public liuzhuanAAdapter(Context context, List<Map<String,String>> data) {

        mContext=context;
        mData=data;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_liuzhuan_a, parent, false);
        return new MyHolder(layout);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {

            // Logs the full list on each bind. The number shown next is position + 1, so the first
            // row reads "1".
            Log.d("ttttt", "数据333=="+mData.toString());

            ((MyHolder) holder).xiabiao.setText(position+1+"");
            //案号
            if (!TextUtils.isEmpty(mData.get(position).get("CaseNo"))) {
                ((MyHolder) holder).anhao.setText(mData.get(position).get("CaseNo"));
            } else {
                ((MyHolder) holder).anhao.setText("");
            }
            //文件号
            ((MyHolder) holder).tv.setText(mData.get(position).get("FileNo"));


        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

         TextView tv,xiabiao,anhao;

        public MyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_item_selectrecipients);
            xiabiao=(TextView) itemView.findViewById(R.id.tv_xiabiao);
            anhao=(TextView) itemView.findViewById(R.id.anhao);



        }
    }

}
