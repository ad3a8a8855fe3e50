/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * SDK's background worker, one thread that runs the tasks in the order given.
 */
package cn.com.chinatelecom.account.api.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void a(Runnable task) {
        WORKER.execute(task);
    }
}
