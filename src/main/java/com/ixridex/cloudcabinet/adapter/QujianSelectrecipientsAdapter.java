/*
 * Lists DetailBean items, each row showing an index, a file number, a case number and a checkbox.
 * A SparseBooleanArray keyed by adapter position tracks which rows are checked. A checkbox can be
 * used only when the user name given to the constructor equals "440112" and the item's isOwner is
 * not "0". Each check change updates the array and then calls the optional ButtonInterface set
 * through buttonSetOnclick. getfileno reads the same array to build the selection string.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.DetailBean;

import java.util.List;

public class QujianSelectrecipientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<DetailBean> mList;
    private String mUserName;
    private ButtonInterface buttonInterface;
    //已勾选的行
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();

    /**
     * The list and user name are fixed at construction, and the checked-state array starts empty,
     * so every row begins unchecked.
     */
    public QujianSelectrecipientsAdapter(Context context, List<DetailBean> list, String username) {
        this.mContext = context;
        this.mList = list;
        this.mUserName = username;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_qjselectrecipients, parent, false);
        return new MyHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyHolder) {
            // The index shown is 1-based: position 0 shows "1".
            String itemText = mList.get(position).getFileNo();
            ((MyHolder) holder).xiabiao.setText((position + 1) + "");
            ((MyHolder) holder).wenjianhao.setText(itemText);
            ((MyHolder) holder).anhao.setText(mList.get(position).getCaseNo());
            //不是科室用户，不能够进行取件
            //判断选择要取的文件是否是当前用户的档案，不能取别科室的档案
            if (!"440112".equals(mUserName)||"0".equals(mList.get(position).getIsOwner())) {
                ((MyHolder) holder).cb.setClickable(false);
                ((MyHolder) holder).cb.setButtonDrawable(null);

            } else {
                ((MyHolder) holder).cb.setClickable(true);
                ((MyHolder) holder).cb.setButtonDrawable(R.drawable.abc_btn_check_material);
            }

            ((MyHolder) holder).cb.setTag(position);
            // A recycled box shows this row's recorded state, without calling the old listener.
            ((MyHolder) holder).cb.setOnCheckedChangeListener(null);
            ((MyHolder) holder).cb.setChecked(mCheckStates.get(position));
            ((MyHolder) holder).cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Records the change at the position captured when the row was bound. Checked rows
                // are stored as true and unchecked rows are deleted, so the array holds only
                // checked positions. The callback is told only after the array is updated.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The file number is read from the list at tap time and passed to the callback
                    // with the new state.
                    String fileno = mList.get(position).getFileNo();
                    if (isChecked) {
                        mCheckStates.put(position, true);
                    } else {
                        mCheckStates.delete(position);
                    }
                    // With no interface set, check changes are still recorded in the array.
                    if (buttonInterface != null) {

                        //接口实例化后的回调方法
                        buttonInterface.onclick(buttonView, position, isChecked, fileno);
                    }
                }
            });
        }
    }

    //已勾选文件的文件号，逗号分隔
    public String getfileno() {
        StringBuilder sb = new StringBuilder();
        // The loop runs only up to the list size, so stored positions at or beyond the current
        // size are ignored.
        for (int i = 0; i < mList.size(); i++) {
            // get returns false for positions never checked or already deleted.
            if (mCheckStates.get(i)) {
                // A comma goes before every entry but the first, so with rows 0 and 2 checked
                // holding A and C the result is "A,C"; with none checked it is an empty string.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(mList.get(i).getFileNo());
            }
        }
        return sb.toString();
    }

    //对外暴露一个方法，用于设置复选框的回调
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        // Replaces any earlier callback; passing null stops notifications but not the recording of
        // checks.
        this.buttonInterface = buttonInterface;
    }

    /**
     * Callback receiving the checkbox view, its position, the new checked state and that row's
     * file number.
     */
    public interface ButtonInterface {

        //复选框接口
        void onclick(View view, int position, boolean isChecked, String fileNo);
    }

    /**
     * cb is the selection box, and its tag holds the position it was last bound to.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView anhao;
        TextView xiabiao;
        CheckBox cb;
        TextView wenjianhao;

        public MyHolder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb_qjselect);
            anhao = (TextView) itemView.findViewById(R.id.tv_anhao);
            xiabiao = (TextView) itemView.findViewById(R.id.tv_xiabiap);
            wenjianhao = itemView.findViewById(R.id.tv_wenjianhao);
        }
    }
}
