/*
 * Shows an editable list of material-number strings, each with a 1-based index and a remove icon.
 * Tapping the icon deletes that entry from the caller's list and rebinds all rows, so the indexes
 * renumber.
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

/**当面存件界面的添加材料号显示的recyclerview的适配器
 */

public class DmcjFileNoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself, not a copy, so removals made here are seen by the caller too.
     */
    private List<String> mList;

    public DmcjFileNoAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_dmcj, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // tv is cleared on every bind so a recycled view shows no leftover text; xiabiao shows
            // the position plus one.
            String s = mList.get(position);
            ((MyHolder) holder).tv.setText("");
            ((MyHolder) holder).cailiao.setText(s);
            ((MyHolder) holder).xiabiao.setText(position + 1 + "");
            ((MyHolder) holder).mIv_Reduce.setOnClickListener(new View.OnClickListener() {
                // position was captured at bind time, and notifyDataSetChanged rebinds every row
                // so each listener and index picks up the shifted positions. Removing entry 0 of
                // three rebinds the former entries 1 and 2 as positions 0 and 1, shown as 1 and 2.
                @Override
                public void onClick(View view) {
                    mList.remove(position);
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
