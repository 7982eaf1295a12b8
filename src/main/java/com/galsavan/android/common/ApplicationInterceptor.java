/*
 * Lets an Application skip its lifecycle work outside the app's main process. Each handle method
 * returns true when the current process is not the main one, meaning the event is taken and
 * nothing more should run. The main process is found by matching this pid in the running-process
 * list and comparing its name with the package name.
 */
package com.galsavan.android.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

/**
 * 拦截 Application 的事件：不在应用主进程时由它接手（什么都不做），融合 SDK 只在主进程初始化一次
 */
public class ApplicationInterceptor {

    private static final ApplicationInterceptor INSTANCE = new ApplicationInterceptor();

    public static ApplicationInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Every handler gives the same answer, decided solely by the process check.
     */
    public boolean handleAttachBaseContext(Application application, Context base) {
        return !isMainProcess(application);
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        return !isMainProcess(application);
    }

    public boolean handleOnCreate(Application application) {
        return !isMainProcess(application);
    }

    public boolean handleOnTerminate(Application application) {
        return !isMainProcess(application);
    }

    /**
     * 主进程的进程名就是包名；查不到进程名时按主进程处理
     */
    private boolean isMainProcess(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // Example: a process named pkg:remote fails the equals check and counts as not
                    // main, so the handlers return true there.
                    return application.getPackageName().equals(info.processName);
                }
            }
        }
        // Reached when the service, the list or this pid is missing. Counting that case as main
        // makes the handlers return false, so the app runs normally.
        return true;
    }
}
