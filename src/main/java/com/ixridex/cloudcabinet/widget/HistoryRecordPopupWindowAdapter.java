/*
 * Binds each history string to an item row and reports taps on the row through
 * IRecyclerViewCallBack. It reads the list it was given directly, so any change its owner makes
 * appears once the owner calls a notify method.
 */
package com.ixridex.cloudcabinet.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.List;

/**
 * <p>历史记录适配器</p>
 */

public class HistoryRecordPopupWindowAdapter extends RecyclerView.Adapter<HistoryRecordPopupWindowAdapter.HistoryRecordViewHolder> {


    private Context context;
    /**
     * 数据源
     */

    private List<String> datas;

    /**
     * 接口回调
     */

    private IRecyclerViewCallBack callBack;

    public HistoryRecordPopupWindowAdapter(Context context, List<String> datas, IRecyclerViewCallBack callBack) {
        this.datas = datas;
        this.callBack = callBack;
        this.context = context;
    }

    @NonNull
    @Override
    public HistoryRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_recourd, parent, false);
        return new HistoryRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryRecordViewHolder holder, int position) {
        // The row text is the string at this position. The click listener is set again on every
        // bind, replacing the one left from the row's previous item.
        holder.tvHistoryRecordItem.setText(datas.get(position));
        holder.clItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack!=null){
                    // Reports the position given at bind time and the string found at that
                    // position when the row is tapped.
                    callBack.onItemClick(datas.get(position),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return datas == null ? 0 : datas.size();
    }

    class HistoryRecordViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clItem;
        TextView tvHistoryRecordItem;

        HistoryRecordViewHolder(View itemView) {
            super(itemView);
            clItem = (ConstraintLayout) itemView.findViewById(R.id.cl_item);
            tvHistoryRecordItem = (TextView) itemView.findViewById(R.id.tv_history_record_item);
        }
    }


    public interface IRecyclerViewCallBack {
        void onItemClick(String itemValue, int position);
    }
}
