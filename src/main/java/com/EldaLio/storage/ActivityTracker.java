/*
 * Static list of activities that are finished together: addActivity records them, and clear
 * finishes them and forgets them.
 */
package com.EldaLio.storage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录 SDK 打开的登录界面，登录成功后统一关闭。
 */
public class ActivityTracker {
    private static List<Activity> activities;

    public static void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // A null activity, or one already in the list, is skipped, so each activity is finished
        // once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有记录的登录界面并清空记录
     */
    public static void clear() {
        if (activities == null) {
            return;
        }
        // Loops over a copy, so the list can change while the activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
