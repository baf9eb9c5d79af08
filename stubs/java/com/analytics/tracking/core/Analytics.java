// Stand-in for the analytics tracking SDK's com.analytics.tracking.core.Analytics. No tracking
// service is reached: the stand-in keeps the activities it is told about and which one has focus.
package com.analytics.tracking.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {
    private static Analytics instance;

    private final List<Activity> activities = new ArrayList<>();
    private Activity focused;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void focusActivity(Activity activity) {
        addActivity(activity);
        focused = activity;
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        if (focused == activity) {
            focused = null;
        }
    }
}
