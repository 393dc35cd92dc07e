/*
 * Lists records held as string maps, one recyclerview_item_selectrecipients row each, showing
 * their CaseNo and FileNo values and a row index that starts at one. A value that
 * StringUtils.isUniqueEmpty reports as empty is replaced by a fixed placeholder text. The list is
 * read from the reference given to the constructor each time.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.StringUtils;

import java.util.List;
import java.util.Map;

public class SelectRecipientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Map<String, String>> mData;
    private Context mContext;

    public SelectRecipientAdapter(Context context, List<Map<String, String>> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_selectrecipients, parent, false);
        return new MyHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {

            // Each field sets either the value or its placeholder. A recycled row therefore never
            // keeps the previous row's text.
            if (StringUtils.isUniqueEmpty(mData.get(position).get("CaseNo"))) {
                ((MyHolder) holder).tv.setText("暂无案号");
            } else {
                ((MyHolder) holder).tv.setText(mData.get(position).get("CaseNo"));
            }
            if (StringUtils.isUniqueEmpty(mData.get(position).get("FileNo"))){
                ((MyHolder) holder).anhao.setText("暂无材料号");
            }else {
                ((MyHolder) holder).anhao.setText(mData.get(position).get("FileNo"));
            }
            ((MyHolder) holder).xiabiao.setText(position + 1 + "");
        }

    }

    class MyHolder extends RecyclerView.ViewHolder {

        /**
         * tv shows CaseNo, anhao shows FileNo and xiabiao shows the row number, matching the bind
         * code.
         */
        TextView tv,xiabiao,anhao;

        public MyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_item_selectrecipients);
            xiabiao=(TextView)itemView.findViewById(R.id.tv_xiabiao);
            anhao=(TextView)itemView.findViewById(R.id.anhao);

        }
    }
}
