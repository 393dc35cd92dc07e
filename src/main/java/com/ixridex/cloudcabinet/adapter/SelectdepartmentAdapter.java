/*
 * Reuses the court list adapter unchanged except for the map key passed to its protected
 * constructor.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 选择部门列表，每行显示 DepartmentName。列表由界面原地修改后再通知刷新。
 */
public class SelectdepartmentAdapter extends SelectcourtAdapter {

    public SelectdepartmentAdapter(Context context, List<Map<String, String>> list) {
        super(context, list, "DepartmentName");
    }
}
