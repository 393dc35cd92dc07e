/*
 * Shows department groups as checkboxes and their people as radio buttons in an expandable list,
 * keeping selection state in the ExGroup and ExChild beans rather than in the views. gData and
 * iData are index-aligned: iData.get(i) holds the children of group i, so every position lookup
 * goes through both lists. Each group bind recomputes the group's select-all flag from its
 * children. Tapping a group checkbox writes that state to all its children, and tapping a child
 * flips only that child. Both taps then call notifyDataSetChanged, so every row is re-bound from
 * the beans. Every group and child bind also sends empty message 2 to the handler.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.bean.ExChild;
import com.ixridex.cloudcabinet.bean.ExGroup;
import com.ixridex.cloudcabinet.widget.WeakHandler;

import java.util.ArrayList;

public class ExpandablelistAdapter extends BaseExpandableListAdapter {
    /**
     * Receives message 2 once per bound group or child row, so one redraw of the list can post
     * many messages.
     */
    private final WeakHandler mHandler;
    private ArrayList<ExGroup> gData;
    private ArrayList<ArrayList<ExChild>> iData;
    private Context mContext;


    public ExpandablelistAdapter(ArrayList<ExGroup> gData, ArrayList<ArrayList<ExChild>> iData, Context context, WeakHandler mHandler) {
        this.gData = gData;
        this.iData = iData;
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    public int getGroupCount() {
        return gData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return iData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return gData.get(groupPosition);
    }

    @Override
    public ExChild getChild(int groupPosition, int childPosition) {
        return iData.get(groupPosition).get(childPosition);
    }

    /**
     * Changes the bean only; the list shows the new state after the caller triggers
     * notifyDataSetChanged.
     */
    public void setChildSelect(int groupPosition, int childPosition, Boolean select) {

        iData.get(groupPosition).get(childPosition).setSelect(select);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so children in different groups share ids; hasStableIds returns
     * false, so the list does not treat them as lasting identities.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelist_group_selectperson, parent, false);
            holder = new ViewHolderGroup();
            holder.cb_group_name = (CheckBox) convertView.findViewById(R.id.label_expand_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        // The flag starts true and any unselected child clears it: children [selected, unselected]
        // give false, and a group with no children stays true.
        gData.get(groupPosition).setSelectAll(true);
        for (int i = 0; i < iData.get(groupPosition).size(); i++) {
            if (!iData.get(groupPosition).get(i).getSelect()) {
                gData.get(groupPosition).setSelectAll(false);
            }
        }

        holder.cb_group_name.setText(gData.get(groupPosition).getDepartmentName());
        holder.cb_group_name.setChecked(gData.get(groupPosition).getSelectAll());
        mHandler.sendEmptyMessage(2);
        final ViewHolderGroup finalHolder = holder;
        // The listener is replaced on every bind so it captures this groupPosition; by the time
        // onClick runs the checkbox has already toggled, so isChecked gives the new state.
        holder.cb_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.cb_group_name.isChecked()) {
                    gData.get(groupPosition).setSelectAll(true);
                    for (int i = 0; i < iData.get(groupPosition).size(); i++) {
                        iData.get(groupPosition).get(i).setSelect(true);
                    }
                } else {
                    gData.get(groupPosition).setSelectAll(false);
                    for (int i = 0; i < iData.get(groupPosition).size(); i++) {
                        iData.get(groupPosition).get(i).setSelect(false);
                    }
                }
                // Re-binding redraws the children with their new state and recomputes the group
                // flag from them.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelist_item_selectperson, parent, false);
            holder = new ViewHolderItem();
            holder.rb_name = (RadioButton) convertView.findViewById(R.id.rb_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }
        holder.rb_name.setText(iData.get(groupPosition).get(childPosition).getName());
        holder.rb_name.setChecked(iData.get(groupPosition).get(childPosition).getSelect());
        mHandler.sendEmptyMessage(2);
        // Reads the bean rather than the button because clicking a RadioButton can only check it,
        // never uncheck it; notifyDataSetChanged then resets the button from the bean.
        holder.rb_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iData.get(groupPosition).get(childPosition).getSelect()) {
                    iData.get(groupPosition).get(childPosition).setSelect(false);
                } else {
                    iData.get(groupPosition).get(childPosition).setSelect(true);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolderItem {
        private RadioButton rb_name;
    }

    private static class ViewHolderGroup {
        private CheckBox cb_group_name;
    }


}
