/*
 * Shows history strings in a full-screen popup on a three-column grid, with a delete icon that
 * empties the list. The constructor keeps the caller's list, which the adapter also reads, and
 * initView builds the window, the listener and the grid in that order. Item taps are passed to the
 * caller's callback with their position and text. appendData, clearData and refreshData change
 * that one list in place and then notify the adapter.
 */
package com.ixridex.cloudcabinet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;

import java.util.List;

/**
 * <p>历史记录popupWindow</p>
 * <p>
 * 包含标题：带标识清除图标；recycleview显示历史记录，超过9个字的一条占2个span，其余一条1个span
 */

public class HistoryRecordPopupWindow extends PopupWindow {

    /**
     * Length limit: an entry with more than this many characters takes two of the grid's three
     * spans.
     */
    private static final int MAX = 9;
    private Context context;
    private View view;
    private ImageView ivDelete;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private HistoryRecordPopupWindowAdapter historyRecordPopupWindowAdapter;

    /**
     * adapter数据源
     */

    private List<String> datas;
    /**
     * adapter回调接口
     */

    private IHistoryRecordCallBack iHistoryRecordCallBack;

    public HistoryRecordPopupWindow(Context context, List<String> datas, IHistoryRecordCallBack iHistoryRecordCallBack) {
        this.context = context;
        // Kept by reference and shared with the adapter and the span lookup; the public methods
        // change it in place and never replace it.
        this.datas = datas;
        this.iHistoryRecordCallBack = iHistoryRecordCallBack;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popup_window_history_recourd, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Because the popup is not focusable, INPUT_METHOD_FROM_FOCUSABLE leaves the input focus
        // with the window beneath while the popup is shown.
        setFocusable(false);
        setInputMethodMode(INPUT_METHOD_FROM_FOCUSABLE);
        setOutsideTouchable(true);
        update();
        // setBackgroundDrawable用于外部焦点的取得
        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.colorfafafa));
        setBackgroundDrawable(colorDrawable);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_history_record);

        // The content view must be set and both views found before this point, because the
        // listener and the adapter setup use ivDelete and recyclerView.
        initListener();
        initData();
    }

    private void initListener() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });

    }


    /**
     * 初始化recyclerView相关
     */

    private void initData() {

        /**
         * 两个以上的span
         */
        gridLayoutManager = new GridLayoutManager(context, 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Evaluated for each position against the live list, so span sizes follow list
                // changes once the adapter is notified.
                return setSpanSize(position, datas);
            }
        });
        historyRecordPopupWindowAdapter = new HistoryRecordPopupWindowAdapter(context, datas, new HistoryRecordPopupWindowAdapter.IRecyclerViewCallBack() {
            @Override
            public void onItemClick(String itemValue, int position) {
                if (iHistoryRecordCallBack != null) {
                    iHistoryRecordCallBack.onPopupWindowItemClick(position, itemValue);
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(historyRecordPopupWindowAdapter);
    }

    /**
     * 设置一条显示一个或者两个span
     */
    private int setSpanSize(int position, List<String> listEntities) {
        int flag;

        /**
         * 大于最大显示字数
         */
        if (listEntities.get(position).length() > MAX) {
            flag = 2;
        } else {
            flag = 1;
        }
        return flag;
    }

    /**
     * 数据源末尾添加数据
     */
    public void appendData(String recordValue) {
        if (datas != null) {
            datas.add(recordValue);
        }
        // The adapter is notified even when datas is null; its item count is then 0.
        historyRecordPopupWindowAdapter.notifyDataSetChanged();
    }


    /**
     * 清除所有数据
     */
    public void clearData() {
        if (datas != null) {
            datas.clear();

            /**
             * 清除本地缓存
             */

            SharedPreferencesUtil.setDataList(context, SharedPreferencesUtil.MY_CASE_HISTORY_RECORD_SEARCH, null);
        }
        historyRecordPopupWindowAdapter.notifyDataSetChanged();
    }


    /**
     * 刷新数据
     */
    public void refreshData(List<String> datas) {
        // Refilled in place, so the adapter and the span lookup keep reading the same list.
        if (this.datas != null && datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        historyRecordPopupWindowAdapter.notifyDataSetChanged();
    }

    public interface IHistoryRecordCallBack {
        void onPopupWindowItemClick(int position, String itemValue);
    }
}
