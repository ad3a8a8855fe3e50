/*
 * Main-thread failure step of init: wraps the failed request result in a new Result and hands it
 * to the task's current callback.
 */
package cn.m4399.operate.provider;

import app.operate.Result;

final class ResultDispatcher implements Runnable {
    final Result result;
    final InitManager.InitTask task;

    ResultDispatcher(InitManager.InitTask task, Result result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        InitManager.InitTask initTask = this.task;
        Result result = this.result;
        initTask.callback.onResult(new Result((Result<?>) result));
    }
}
