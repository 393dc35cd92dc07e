/*
 * Watches downward scrolling of a list laid out by a LinearLayoutManager and asks the subclass for
 * the next page once the last item is visible. The loading flag blocks repeat requests until the
 * item count grows past the total recorded at the last request, or until setLoading(false) clears
 * it.
 */
package com.ixridex.cloudcabinet.widget.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载更多：向下滚动到最后一项且不在加载中时回调 onLoadMore
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLinearLayoutManager;
    // 已加载的页数
    private int currentPage = 1;
    // 上次触发加载时的条目总数
    private int previousTotal = 0;
    private boolean loading = false;

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward and purely horizontal scrolls (dy of 0 or less) never trigger a load.
        if (dy <= 0) {
            return;
        }
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (loading && totalItemCount > previousTotal) {
            // 新数据已到，加载结束
            loading = false;
        }
        if (!loading && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
            loading = true;
            previousTotal = totalItemCount;
            // currentPage starts at 1, so the first request passes 2 and the next one 3.
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract void onLoadMore(int currentPage);
}
