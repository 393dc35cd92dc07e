/*
 * Lists files as rows of recyclerview_item_qjselectrecipients with a running number, "FileNo",
 * "CaseNo" and "handlerName", plus a check box. Only one fixed user name can use the box, and only
 * on rows whose "IsOwner" is not "0". Checked rows are recorded by position in mCheckStates, so
 * the box state lives in the adapter and is restored when views are recycled. Each change is
 * passed, with the row's file number, to an optional ButtonInterface set through buttonSetOnclick.
 */
package com.ixridex.cloudcabinet.adapter.huadongAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class daiqujianAAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;                           //上下文
    private List<Map<String,String>> mData=new ArrayList<>();  //数据源
    private String mUserName;
    /**
     * Holds only checked positions. Unchecked ones are deleted, and get() on a missing key returns
     * false, so a row never touched starts unchecked. Keys are list positions, not file numbers.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();


    public daiqujianAAdapter(Context context, List<Map<String,String>> data, String userName) {

        mContext=context;
        mUserName=userName;
        mData=data;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_qjselectrecipients, parent, false);
        return new MyHolder(layout);

    }

    /**
     * Read when a box changes rather than at bind time, so a callback set after rows are bound
     * still receives their changes. While it is null, changes are only recorded.
     */
    private ButtonInterface buttonInterface;

    public void buttonSetOnclick(daiqujianAAdapter.ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    public interface ButtonInterface {
        /**
         * Receives the box, its position, the new checked state and the row's "FileNo" value, read
         * at the moment of the change.
         */
        public void onclick(View view, int position, boolean isChecked, String fileNo);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // Keys in this adapter are capitalized ("FileNo", "CaseNo", "IsOwner") except
            // "handlerName", so the data maps must use exactly these spellings. A missing case
            // number or holder name shows as an empty string.
            String itemText=mData.get(position).get("FileNo");
            CheckBox cb = ((MyHolder) holder).cb;

            //序号
            ((MyHolder) holder).xiabiao.setText(position+1+"");
            //文件号
            ((MyHolder) holder).wenjianhao.setText(itemText);
            //案号
            if (!TextUtils.isEmpty(mData.get(position).get("CaseNo"))) {
                ((MyHolder) holder).anhao.setText(mData.get(position).get("CaseNo"));
            } else {
                ((MyHolder) holder).anhao.setText("");
            }
            //持有人
            if (!TextUtils.isEmpty(mData.get(position).get("handlerName"))) {
                ((MyHolder) holder).tv_handlerName.setText(mData.get(position).get("handlerName"));
            } else {
                ((MyHolder) holder).tv_handlerName.setText("");
            }

            //非该用户，或 IsOwner 为 0 时，不显示 check
            if (!"440112".equals(mUserName) || "0".equals(mData.get(position).get("IsOwner"))) {
                // Clearing the drawable hides the box as well as disabling clicks. The checked
                // state is still applied below, so a recorded check is kept but not shown. A null
                // "IsOwner" does not equal "0", so such a row stays checkable for that user.
                cb.setClickable(false);
                cb.setButtonDrawable(null);
            } else {
                cb.setClickable(true);
                // Both branches set clickability and the drawable because holders are reused. A
                // row bound here must undo a box that was hidden for an earlier row.
                cb.setButtonDrawable(R.drawable.abc_btn_check_material);
            }

            // Stores the bound position on the box for any code that reads it back from the view.
            cb.setTag(position);
            // A recycled box shows this row's recorded state, without calling the old listener.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(mCheckStates.get(position));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String fileNo=mData.get(position).get("FileNo");
                    if (isChecked) {
                        // For example, checking row 3 stores 3 → true and unchecking deletes key
                        // 3, so mCheckStates.size() counts only the checked rows.
                        mCheckStates.put(position, true);
                    } else {
                        mCheckStates.delete(position);
                    }
                    if (buttonInterface != null) {
                        buttonInterface.onclick(buttonView, position,isChecked,fileNo);
                    }

                }
            });



        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView xiabiao,wenjianhao,anhao,tv_handlerName;
        CheckBox cb;


        public MyHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb_qjselect);

            anhao=(TextView) itemView.findViewById(R.id.tv_anhao);
            xiabiao=(TextView) itemView.findViewById(R.id.tv_xiabiap);
            wenjianhao=(TextView) itemView.findViewById(R.id.tv_wenjianhao);
            tv_handlerName=(TextView) itemView.findViewById(R.id.tv_handlerName);

        }
    }

}
