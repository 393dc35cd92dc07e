package com.ixridex.cloudcabinet.view.fragment.mycase;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 基类，提供查找相关的抽象方法
 */

public abstract class BaseFragment extends RxFragment {
    /**
     * Search hooks every list page implements. findCode, search and setSearchValue all store the
     * keyword, so refresh and load-more keep the filter the search box shows.
     */
    public abstract void findCode(String searchKeyword);
    public abstract void search(String keyword); //模糊查找
    public abstract void setSearchValue(String searchKeyword); //设置查找值
    public abstract String getSearchValue(); //获取查找值
}
