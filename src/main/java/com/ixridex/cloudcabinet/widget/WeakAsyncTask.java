/*
 * Runs an AsyncTask that refers to its target object only weakly, so the task does not keep the
 * target reachable. Each of the three framework callbacks is final: it fetches the target and
 * calls the matching method that takes it, skipping that call once the target has been collected.
 */
package com.ixridex.cloudcabinet.widget;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> mTarget;   //弱引用

    public WeakAsyncTask(WeakTarget target) {
        //将弱引用和目标对象绑定
        mTarget = new WeakReference<>(target);
    }

    @Override
    protected final void onPreExecute() {  //准备执行
        WeakTarget target = mTarget.get();  //获取弱引用
        if (target == null) {
            return;
        }
        onPreExecute(target);
    }

    @Override
    protected final Result doInBackground(Params... params) {  //在后台执行
        WeakTarget target = mTarget.get();  //获取弱引用
        if (target == null) {
            // The task then finishes with a null result, and onPostExecute finds no target either,
            // so it calls no hook.
            return null;  //目标对象为空,则返回
        }
        return doInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        //执行结果
        WeakTarget target = mTarget.get();  //获取
        if (target == null) {
            return;
        }
        onPostExecute(target, result);
    }

    /*
     *在后台执行,运行在子线程
     */
    protected abstract Result doInBackground(WeakTarget target, Params... params);

    /*
     *准备执行,运行在UI线程
     */
    protected void onPreExecute(WeakTarget target) {

    }

    /**
     * 执行完毕,运行在UI线程
     */
    protected void onPostExecute(WeakTarget target, Result result) {

    }
}
