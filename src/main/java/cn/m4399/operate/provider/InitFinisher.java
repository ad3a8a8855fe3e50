/*
 * Main-thread success step of the init chain: loads the stored func-switch response JSON into the
 * task's ConfigModel, then hands that model to the task's callback.
 */
package cn.m4399.operate.provider;

import app.operate.Result;

final class InitFinisher implements Runnable {
    final InitManager.InitTask task;

    InitFinisher(InitManager.InitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        InitManager.InitTask initTask = this.task;
        ConfigModel conf = initTask.config;
        InitManager.ResultParser parser = initTask.resultParser;
        conf.load(parser.json);
        initTask.callback.onResult(new Result<>(Result.SUCCESS, initTask.config));
    }
}
