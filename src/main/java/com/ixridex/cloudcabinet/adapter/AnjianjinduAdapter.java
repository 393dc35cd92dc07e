/*
 * Lists case-progress rows from a list of string maps, maps each row's status code to a fixed
 * label, and opens a detail screen when a row is tapped outside selection mode. checkboxstatus
 * switches selection mode and rebinds every row. In that mode only rows whose ownerId equals the
 * employee ID from SharedPreferencesUtil get a visible, clickable checkbox. Checkbox changes are
 * forwarded through ButtonInterface together with mCheckStates, and binding reads the checked
 * state back from that array, so the registered callback is what keeps selections across rebinds.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.interfaces.checkboxStatus;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.view.activity.AnjianjinduDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnjianjinduAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements checkboxStatus {

    /**
     * Set only through checkboxstatus; read on every bind and on every row tap.
     */
    private boolean mSelectMode;
    private List<Map<String, String>> mList;
    private Context mContext;
    /**
     * Checked state per adapter position, read with a default of false. This class only reads it
     * and hands the same instance to ButtonInterface, so the caller can update it.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private Map<Integer,Boolean> map = new HashMap<Integer, Boolean>();

    public AnjianjinduAdapter(List<Map<String, String>> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Optional; while it is null, toggling a checkbox changes only the CheckBox itself.
     */
    private ButtonInterface buttonInterface;

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    /**
     * Returns the adapter's own backing list, not a copy, so changes made through it show after
     * the next notify call.
     */
    public List<Map<String, String>> getmList() {
        return mList;
    }

    /**
     * Receives the row position, the new checked state, the shared mCheckStates array, the row's
     * fileNo and the CheckBox that changed.
     */
    public interface ButtonInterface {
        void onclick(View view, int position, boolean isChecked, SparseBooleanArray mCheckStates, String filenumber, CheckBox checkbox);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_item_anjianjindu, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {

            // In selection mode a row's look depends on ownership; outside it, every row is white
            // and clickable, with its checkbox hidden.
            if (mSelectMode) {
                ((MyHolder) holder).checkbox.setVisibility(View.VISIBLE);
                String EmployeeID = SharedPreferencesUtil.getEmployeeID(mContext);
                String id = mList.get(position).get("ownerId");
                Log.d("两个ID", "第一个=" + EmployeeID + "--" + "第二个=" + id);
                // For example, a stored ID of "1001" and an ownerId of "1002" give a grey row
                // whose checkbox is hidden and unclickable. Both branches set all four view
                // properties because holders are recycled and would otherwise keep another row's
                // settings.
                if (!id.equals(EmployeeID)) {
                    ((MyHolder) holder).all.setBackgroundResource(R.color.coloreeeeee);
                    ((MyHolder) holder).checkbox.setVisibility(View.GONE);
                    ((MyHolder) holder).item.setClickable(false);
                    ((MyHolder) holder).checkbox.setClickable(false);

                } else {
                    ((MyHolder) holder).checkbox.setVisibility(View.VISIBLE);
                    ((MyHolder) holder).all.setBackgroundResource(R.color.colorWhite);
                    ((MyHolder) holder).item.setClickable(true);
                    ((MyHolder) holder).checkbox.setClickable(true);

                }
            } else {
                ((MyHolder) holder).checkbox.setVisibility(View.GONE);
                ((MyHolder) holder).all.setBackgroundResource(R.color.colorWhite);
                ((MyHolder) holder).item.setClickable(true);
                ((MyHolder) holder).checkbox.setClickable(true);
            }
            final String filenumber = mList.get(position).get("fileNo");
            String state = mList.get(position).get("status");
            ((MyHolder) holder).anjianID.setText(mList.get(position).get("caseNo"));
            ((MyHolder) holder).time.setText(mList.get(position).get("createTime"));

            // Codes "0" through "9" each map to one fixed label; any other value, including null,
            // leaves the text the recycled view last showed.
            if ("0".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("存件待关柜门");
            } else if ("1".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("待指派");
            } else if ("2".equals(state)) {

                ((MyHolder) holder).zhuangtai.setText("流转中");
            } else if ("3".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("已收件");
            } else if ("4".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("待存件");
            } else if ("5".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("上诉材料签收");
            } else if ("6".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("归档签收");
            } else if ("7".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("二审退卷签收");
            } else if ("8".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("排期签收");
            } else if ("9".equals(state)) {
                ((MyHolder) holder).zhuangtai.setText("收件签收");
            }


            ((MyHolder) holder).checkbox.setTag(position);

            ((MyHolder) holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // The listener is attached before setChecked below, so restoring the saved state
                // can already fire this callback with the current position. In the other order,
                // the previous row's listener would fire with its old position and file number.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonInterface != null) {
                        buttonInterface.onclick(buttonView, position, isChecked, mCheckStates, filenumber, ((MyHolder) holder).checkbox);
                    }
                }
            });
            ((MyHolder) holder).checkbox.setChecked(mCheckStates.get(position, false));
            ((MyHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                // Taps open the detail screen only when not in selection mode. The row's map
                // values go along as extras, with status sent under the key "state".
                @Override
                public void onClick(View v) {
                    if (!mSelectMode) {

                        Intent intent = new Intent(mContext, AnjianjinduDetailsActivity.class);
                        intent.putExtra("caseNo", mList.get(position).get("caseNo"));
                        intent.putExtra("fileNo", mList.get(position).get("fileNo"));
                        intent.putExtra("state", mList.get(position).get("status"));
                        intent.putExtra("createTime", mList.get(position).get("createTime"));
                        intent.putExtra("ownerName", mList.get(position).get("ownerName"));
                        intent.putExtra("handlerName", mList.get(position).get("handlerName"));
                        intent.putExtra("departmentName", mList.get(position).get("departmentName"));
                        mContext.startActivity(intent);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the row's views once per inflated layout: all is the outer container whose
     * background marks rows that cannot be selected, and item is the tappable area.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView anjianID;
        TextView time;
        TextView zhuangtai;
        CheckBox checkbox;
        LinearLayout item;
        LinearLayout all;

        public MyHolder(View itemView) {
            super(itemView);

            anjianID = (TextView) itemView.findViewById(R.id.tv_anjianID);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            zhuangtai = (TextView) itemView.findViewById(R.id.tv_zhuangtai);
            checkbox = (CheckBox) itemView.findViewById(R.id.select_checkbox);
            item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            all = (LinearLayout) itemView.findViewById(R.id.ll_all);

        }
    }

    /**
     * Called through the checkboxStatus interface. notifyDataSetChanged rebinds every row, so
     * checkbox visibility, backgrounds and clickability follow the new mode.
     */
    @Override
    public void checkboxstatus(boolean selectMode) {

        this.mSelectMode = selectMode;

        notifyDataSetChanged();


    }

}
