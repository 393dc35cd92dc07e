/*
 * Binds a single-name list for the court, department and person pickers. Each row is a map, and
 * the text shown is its value under the key chosen at construction. The public constructor uses
 * CourtName, and subclasses pass their own key through the protected constructor. getmList returns
 * the same list object the adapter binds from, not a copy.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.List;
import java.util.Map;

/**
 * 选择法院列表，每行显示 CourtName。列表由界面原地修改后再通知刷新。
 */
public class SelectcourtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mList;
    /**
     * Looked up on every bind; a row whose map lacks this key passes null to setText and shows
     * empty text.
     */
    private String mKey;

    public SelectcourtAdapter(Context context, List<Map<String, String>> list) {
        this(context, list, "CourtName");
    }

    /** 部门、人员列表同样一行一个名字，只是取名字的键不同 */
    protected SelectcourtAdapter(Context context, List<Map<String, String>> list, String key) {
        this.mContext = context;
        this.mList = list;
        this.mKey = key;
    }

    public List<Map<String, String>> getmList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_select, parent, false);
        return new MyHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tv_name.setText(mList.get(position).get(mKey));
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_select_name);
        }
    }
}
