/*
 * Tracks the app's live activities in creation order through one lazily created shared instance.
 * init registers lifecycle callbacks that add each activity when it is created and remove it when
 * it is destroyed, so the list only follows the app once init has run. Other code reads the newest
 * or an indexed entry, or finishes activities by exact class or by simple class name. All callers
 * share the one list reached through getInstance.
 */
package com.lornelia.cloud.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Ordered oldest to newest by creation; addActivity keeps each activity at most once.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    private static ActivityStack instance;

    private ActivityStack() {

    }

    /**
     * Keeps the stack in step with the app: each activity is added when it is created and removed
     * when it is destroyed. Called once by the application.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Creates the shared instance on the first call, so the lifecycle callbacks and every other
     * caller use the same list.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * A repeated add is ignored, so an activity keeps its original position in the order.
     */
    public void addActivity(Activity activity) {
        if (!hasActivity(activity))
            activities.add(activity);
    }

    public boolean hasActivity(Activity activity) {
        return activities.contains(activity);
    }

    /**
     * An activity that is not in the list is a no-op; otherwise its entry is dropped and later
     * entries shift down one index.
     */
    public void removeActivity(Activity activity) {
        if (hasActivity(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * The most recently added activity still in the stack, or null.
     */
    public Activity getCurrentActivity() {
        // Example: A is created, then B, then B is destroyed; the last entry is now A, so A is
        // returned.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getActivity(int i) {
        // Index 0 is the oldest entry; any out-of-range index, including a negative one, gives
        // null instead of throwing.
        return (i >= 0 && i < activities.size()) ? activities.get(i) : null;
    }

    /**
     * Only asks each non-null entry to finish; entries leave the list later through
     * removeActivity, for example from the destroy callback registered in init.
     */
    public void finishAll() {
        for (Activity aActivity : activities) {
            if (aActivity != null) {
                aActivity.finish();
            }
        }
    }

    /**
     * Returns the live list itself, so any change a caller makes changes the stack.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public void finishAllActivities() {
        for (Activity a : activities) {
            if (a != null) {
                a.finish();
            }
        }

    }


    /**
     * Compares getSimpleName exactly, so the package is ignored; the scan stops at the first null
     * entry, and entries after it are not checked.
     */
    public void finishByName(String name) {
        for (Activity activity : activities) {
            if (activity == null) {
                return;
            }
            if (activity.getClass().getSimpleName().equals(name)) {
                activity.finish();
            }
        }
    }



    /**
     * Compares the exact runtime class, so activities of a subclass of clazz are not finished.
     */
    public void finishByClass(Class<?> clazz) {
        if (activities == null || activities.size() == 0) {
            return;
        }
        for (Activity activity : activities) {
            if (activity != null) {
                if (activity.getClass().equals(clazz)) {
                    activity.finish();

                }
            }
        }
    }
}
