/*
 * Same layout and binding as the court picker; only the key handed to the parent constructor
 * differs.
 */
package com.ixridex.cloudcabinet.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 选择人员列表，每行显示 Name。列表由界面原地修改后再通知刷新。
 */
public class SelectpersonAdapter extends SelectcourtAdapter {

    public SelectpersonAdapter(Context context, List<Map<String, String>> list) {
        super(context, list, "Name");
    }
}
