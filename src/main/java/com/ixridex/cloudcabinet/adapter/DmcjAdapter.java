/*
 * Shows a numbered list of scanned entries in a RecyclerView, one row per map, with its caseNo and
 * fileNo values and a 1-based index. Every row is inflated from the same layout and bound by
 * position. Each delete button reads its holder's current adapter position when clicked and then
 * refreshes every row, so the indices renumber.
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
 * 文件速递（当面存件）已扫描材料列表的适配器。
 * 行数据为 {caseNo, fileNo, ...} 的 Map；删除按钮直接从调用方的列表中移除该行。
 */
public class DmcjAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied; the count and each row's contents are read from it on every
     * bind.
     */
    private List<Map<String, String>> mData;

    public DmcjAdapter(List<Map<String, String>> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_dmcj, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tv.setText(mData.get(position).get("caseNo"));
            ((MyHolder) holder).cailiao.setText(mData.get(position).get("fileNo"));
            ((MyHolder) holder).xiabiao.setText(position + 1 + "");
            ((MyHolder) holder).mIv_Reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, so a row that
                    // has shifted after an earlier removal still deletes its own entry;
                    // NO_POSITION shows up while a row is being removed or laid out, and that
                    // click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mData.remove(pos);
                    // A full refresh rebinds every row, so later indices close the gap; removing
                    // row 2 of 4 makes the old row 3 show "2".
                    notifyDataSetChanged();
                }
            });
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView cailiao;
        TextView xiabiao;
        ImageView mIv_Reduce;

        public MyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_item_dmcj);
            cailiao = (TextView) itemView.findViewById(R.id.tv_item_cailiaoid);
            xiabiao = (TextView) itemView.findViewById(R.id.tv_position);
            mIv_Reduce = (ImageView) itemView.findViewById(R.id.iv_reduce);
        }
    }
}
