/*
 * A MyDecoration fixed to vertical orientation, so the theme divider is drawn below each list
 * item.
 */
package com.ixridex.cloudcabinet.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.ixridex.cloudcabinet.widget.recycleview.MyDecoration;

/**
 * 列表项下方的分割线（竖直列表的 MyDecoration）
 */
public class SimpleDividerDecoration extends MyDecoration {

    public SimpleDividerDecoration(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
    }
}
