/*
 * Binds a numbered list of strings, and every row also repeats the single case number given at
 * construction. Each bind sets the 1-based index and then the shared case-number text. That text
 * falls back to a fixed no-case-number message when StringUtils.isUniqueEmpty reports the number
 * empty. Finally the bind shows the row's own string from the list.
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

/**
 * 详情界面的资料清单：每行为序号、案号和一项资料（Remark 中的一项）
 */
public class SelectrecipientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    /**
     * One case number shared by every row and never changed after construction.
     */
    private String mTdhah;

    public SelectrecipientsAdapter(Context context, List<String> list, String tdhah) {
        this.mContext = context;
        this.mList = list;
        this.mTdhah = tdhah;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_selectrecipients, parent, false);
        return new MyHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).xiabiao.setText(position + 1 + "");
            // mTdhah never changes, so this test gives the same result for every row, and all rows
            // show the same case text.
            if (StringUtils.isUniqueEmpty(mTdhah)) {
                ((MyHolder) holder).tv.setText("暂无案号");
            } else {
                ((MyHolder) holder).tv.setText(mTdhah);
            }
            ((MyHolder) holder).anhao.setText(mList.get(position));
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv, xiabiao, anhao;

        public MyHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_item_selectrecipients);
            xiabiao = (TextView) itemView.findViewById(R.id.tv_xiabiao);
            anhao = (TextView) itemView.findViewById(R.id.anhao);
        }
    }
}
