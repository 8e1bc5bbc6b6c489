/*
 * Keeps one process-wide stack of activities so that the top live one can be finished. getInstance
 * creates the single instance lazily under the class lock.
 */
package com.selvetor.android;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Activities are pushed in the order they are added, so the last one added is the top.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束栈顶的Activity；已销毁的先出栈。
     */
    public void killTopActivity() {
        // Pops entries until it finds one that is not destroyed, finishes only that one and stops.
        // Destroyed entries are dropped on the way, and an empty stack does nothing.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isDestroyed()) {
                activity.finish();
                return;
            }
        }
    }
}
