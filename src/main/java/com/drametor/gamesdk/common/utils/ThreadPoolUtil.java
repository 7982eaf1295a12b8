/*
 * One scheduled executor with two threads, so at most two background tasks run at once while
 * others wait in its queue. HttpRequest schedules its requests here with no delay.
 */
package com.drametor.gamesdk.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 共享的线程池，所有后台任务都在这里执行
 */
public class ThreadPoolUtil {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    /**
     * @param delay 延迟，毫秒
     */
    public static void schedule(Runnable runnable, long delay) {
        EXECUTOR.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
