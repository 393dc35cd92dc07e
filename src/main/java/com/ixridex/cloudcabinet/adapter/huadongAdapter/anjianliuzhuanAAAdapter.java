/*
 * Shows each map in the caller's list as one row of recyclerview_item_liuzhuan_aa with three
 * fields. The "fileNo" and "ownerName" values are passed through StringUtils.checkEmptyText, and a
 * Chinese label is chosen from the "status" code. MyHolder caches the three TextViews,
 * onBindViewHolder fills them for each position, and getItemCount returns the list size.
 */
package com.ixridex.cloudcabinet.adapter.huadongAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class anjianliuzhuanAAAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;                           //上下文
    /**
     * The constructor replaces this with the caller's list, which is kept by reference rather than
     * copied.
     */
    private List<Map<String,String>> mData=new ArrayList<>();  //数据源

    public anjianliuzhuanAAAdapter(Context context, List<Map<String,String>> data) {

        mContext=context;
        mData=data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_liuzhuan_aa, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {

             // Logs the entire list under tag "ttttt" on each bind, so the output grows with the
             // list size.
             Log.d("ttttt", "数据333=="+mData.toString());
            //卷宗编号
            ((MyHolder) holder).bianhao.setText(StringUtils.checkEmptyText(mData.get(position).get("fileNo")));
            //持有人
            ((MyHolder) holder).chiyouren.setText(StringUtils.checkEmptyText(mData.get(position).get("ownerName")));
            //状态：0，存件待关柜门 1，待指派，2，流转中 3，已收件，4，待存件
            String status=mData.get(position).get("status");

            // Each of the codes "0" to "9" maps to one label. The literal is compared with equals,
            // so a missing key (null) falls through without an exception. Any other value sets no
            // text and leaves the view with its layout text or, on a recycled holder, the previous
            // row's label. For example, status "7" shows 二审退卷签收, while "10" changes nothing.
            if("0".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("存件待关柜门");
            }
            else if ("1".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("待指派");
            }
            else if ("2".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("流转中");
            }
            else if ("3".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("已收件");
            }
            else if ("4".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("待存件");
            }
            else if ("5".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("上诉材料签收");
            }
            else if ("6".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("归档签收");
            }
            else if ("7".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("二审退卷签收");
            }
            else if ("8".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("排期签收");
            }
            else if ("9".equals(status)){
                ((MyHolder) holder).zhuangtai.setText("收件签收");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView bianhao,chiyouren,zhuangtai;

        public MyHolder(View itemView) {
            super(itemView);
            bianhao=(TextView) itemView.findViewById(R.id.tv_bianhao);
            chiyouren=(TextView) itemView.findViewById(R.id.tv_chiyouren);
            zhuangtai=(TextView) itemView.findViewById(R.id.tv_zhuangtai);
        }
    }
}
