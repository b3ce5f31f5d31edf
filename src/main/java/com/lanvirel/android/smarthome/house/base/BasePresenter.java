/*
 * Generic presenter base. setVM stores the view and model and then calls onStart, so onStart may
 * use mView and mModel. onDestroy is an empty hook.
 */
package com.lanvirel.android.smarthome.house.base;

import android.content.Context;

import com.google.gson.Gson;

public abstract class BasePresenter<E,T> {
    public Context context;
    public T mView;
    public E mModel;
    protected Gson gson = new Gson();
    /// 用于在Activity和Presenter初始化完成后进行相关操作
    public abstract void onStart();

    /// 用于在Activity和Presenter销毁前进行相关操作
    public void onDestroy() {

    }

    /**
     * 绑定Presenter和View、Model
     * @param v View
     * @param m Model
     */
    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
        this.onStart();
    }
}
