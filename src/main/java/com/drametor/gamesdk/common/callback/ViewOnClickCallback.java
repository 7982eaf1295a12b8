/*
 * Abstract class with empty default methods, so each caller overrides only the overloads it needs.
 * InputEditView and TitleBarView invoke the no-argument onClick.
 */
package com.drametor.gamesdk.common.callback;

import com.drametor.gamesdk.common.bean.AccountDataBean;

/**
 * 视图点击回调，调用方只重写需要的方法
 */
public abstract class ViewOnClickCallback {

    public void onClick() {
    }

    public void onClick(int position) {
    }

    public void onClick(AccountDataBean accountDataBean) {
    }

    /**
     * 列表已没有条目
     */
    public void noItem() {
    }

    /**
     * 列表数据已刷新
     */
    public void refresh() {
    }
}
