/*
 * Lets the user type a search term or pick one from a saved history grid, then hands the term back
 * to the calling activity as a result. onCreate reads the "searchText" extra, binds the views,
 * attaches the listeners, and then initData loads the history into datas from
 * SharedPreferencesUtil under the key "MyCaseHistoryRecordSearch". datas is shared by the grid's
 * span lookup, the adapter and the save, clear and refresh methods. A search by button or Enter
 * key saves a new non-empty term, then returns result 1005 with "isKeyBack" false; Back returns
 * 1005 with "isKeyBack" true.
 */
package com.ixridex.cloudcabinet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.base.BaseActivity;
import com.ixridex.cloudcabinet.util.SharedPreferencesUtil;
import com.ixridex.cloudcabinet.util.StringUtils;
import com.ixridex.cloudcabinet.widget.HistoryRecordPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCaseHistoryRecordSearchActivity extends BaseActivity {

    /**
     * Sets the span thresholds in setSpanSize: terms longer than 20 characters, terms of 10 to 20
     * characters, and terms of 9 or fewer.
     */
    private static final int MAX = 10;

    private ImageView mIvClearSearchText,ivSearch,ivClearRecord;

    private EditText etSearchInputContent;

    // 搜索内容
    private String searchValue = null;
    private RecyclerView rvHistoryRecord;
    /**
     * Holds the history terms; after initData it is changed only in place, so the adapter and the
     * span lookup keep reading the same list object.
     */
    private List<String> datas;
    private GridLayoutManager gridLayoutManager;
    private HistoryRecordPopupWindowAdapter historyRecordPopupWindowAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_case_history_record_search);

        // May be null when the caller sends no "searchText" extra; initData copies it into the
        // input box.
        searchValue = getIntent().getStringExtra("searchText");

        initView();

        initListener();

        // Must follow initView because it uses the bound input box and RecyclerView.
        initData();
    }

    private void initView() {

        mIvClearSearchText = (ImageView) findViewById(R.id.ic_clear_search_text);

        etSearchInputContent = (EditText) findViewById(R.id.et_input_search);

        ivSearch = (ImageView) findViewById(R.id.iv_search);

        ivClearRecord = (ImageView) findViewById(R.id.iv_delete);

        // 历史记录列表
        rvHistoryRecord = (RecyclerView) findViewById(R.id.rv_history_record);

    }

    private void initListener() {
        mIvClearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties only the input box; the saved history is not touched.
                etSearchInputContent.setText(null);
            }
        });

        ivClearRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on saveLocalData's own empty check, so an empty box still reaches
                // searchFinish and returns an empty string.
                saveLocalData(etSearchInputContent.getText().toString());
                searchFinish(etSearchInputContent.getText().toString());
            }
        });

        etSearchInputContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Enter press from searching twice;
                // returning false lets the key event continue to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(MyCaseHistoryRecordSearchActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    String content = etSearchInputContent.getText().toString();
                    if (!StringUtils.isEmpty(content)){
                        saveLocalData(content);
                    }

                    // Runs even for empty input, so the caller can receive "" as the search value.
                    searchFinish(content);
                }
                return false;
            }
        });
    }

    private void initData(){
        etSearchInputContent.setText(searchValue);
        if (datas == null) {
            datas = new ArrayList<>();
        }

        // Replaces the list created just above, so datas ends up as whatever getDataList returns
        // for this key.
        datas = SharedPreferencesUtil.getDataList(this,"MyCaseHistoryRecordSearch");

        // Four columns per row; setSpanSize gives each term 1, 2 or 4 of them, so short terms sit
        // four to a row and long ones take a full row.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the datas field at layout time, so positions index the list the adapter is
                // currently showing.
                return setSpanSize(position , datas);
            }
        });

        historyRecordPopupWindowAdapter = new HistoryRecordPopupWindowAdapter(this,datas,
                new HistoryRecordPopupWindowAdapter.IRecyclerViewCallBack(){
                    @Override
                    public void onItemClick(String itemValue, int position) {
                        // A history item is returned directly and is not saved again, since it is
                        // already in the list.
                        searchFinish(itemValue);
                    }
                });

        rvHistoryRecord.setLayoutManager(gridLayoutManager);

        rvHistoryRecord.setAdapter(historyRecordPopupWindowAdapter);
    }

    private void searchFinish(String searchContent){
        // The result code 1005 together with "isKeyBack" false tells the caller that a search was
        // chosen rather than cancelled.
        setResult(1005, new Intent()
                .putExtra("isKeyBack", false)
                .putExtra("searchValue",searchContent));
        finish();
    }

    /**
     * Appends a term only when it is non-empty and not already present, then writes the whole list
     * back, so the newest term is stored last.
     */
    private void saveLocalData(String text){
        if (!StringUtils.isEmpty(text)){
            if (!isExistHistoryData(text)) {

                datas.add(text);
                SharedPreferencesUtil.setDataList(this,"MyCaseHistoryRecordSearch",datas);
            }
        }
    }

    /**
     * Does a case-sensitive linear scan with equals; it returns false when the list is null or
     * empty.
     */
    private boolean isExistHistoryData(String text){
        boolean isExist = false;
        if (datas != null && datas.size()>0){
            int size = datas.size();
            for (int i=0; i<size; i++){
                if (datas.get(i).equals(text)){
                    isExist = true;
                    return isExist;
                }
            }
        }

        return isExist;
    }

    /**
     * For example, "abc" (3 characters) gets 1 span, a 15-character term gets 2, and a
     * 25-character term gets 4. The <= test in the second branch always holds once the first test
     * has failed.
     */
    private int setSpanSize(int position , List<String> listEntities){
        int count = 1;
        if (listEntities.get(position).length() > MAX*2){
            count = 4;
        } else if (listEntities.get(position).length() <= MAX*2 &&listEntities.get(position).length() > MAX-1){
            count = 2;
        }

        return count;
    }

    //追加数据
    public void appendData(String recordValue){
        // Changes only the in-memory list; preferences are written by saveLocalData and clearData.
        if (datas != null){
           datas.add(recordValue);
        }
        historyRecordPopupWindowAdapter.notifyDataSetChanged();

    }

    public void clearData(){
        if (datas != null){
            datas.clear();
            // Stores null under the key rather than an empty list.
            SharedPreferencesUtil.setDataList(this,"MyCaseHistoryRecordSearch",null);
        }
        historyRecordPopupWindowAdapter.notifyDataSetChanged();
    }

    //重新刷新数据
    public void refreshData(List<String> datas) {
        // The adapter keeps the list it was built with, so that list is refilled in place.
        if(this.datas != null && datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
        }

        historyRecordPopupWindowAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns whatever text is in the box without saving it to history, and finishes
        // before the default Back handling would run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1005, new Intent()
                    .putExtra("isKeyBack", true)
                    .putExtra("searchValue",etSearchInputContent.getText().toString()));
            MyCaseHistoryRecordSearchActivity.this.finish();

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
