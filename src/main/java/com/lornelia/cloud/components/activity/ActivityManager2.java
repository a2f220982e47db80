/*
 * Tracks the app's live activities and fans out lifecycle events once register hooks the singleton
 * into an Application. Every create, start and resume moves the activity to the end of a
 * lock-guarded list, so the last entry is the current top, and destroy removes it. Each callback
 * goes to the subscribers whose target activity is null or of the same class. A started-activity
 * counter turns moves between zero and one into foreground and background calls on visibility
 * listeners that are keyed by tag. destroy undoes registration and clears both lists.
 */
package com.lornelia.cloud.components.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lornelia.cloud.components.activity.listener.ActivityLifecycleSubscriber;
import com.lornelia.cloud.components.activity.listener.AppVisibilityListener;
import com.lornelia.cloud.util.VoiceLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ActivityManager2 implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "ActivityMgr";

    private ActivityManager2() {
    }

    /**
     * Single shared instance; the private constructor means every caller counts starts and tracks
     * activities through this one object.
     */
    public static final ActivityManager2 INSTANCE = new ActivityManager2();

    /**
     * Static lock used by addActivity, removeActivity, clearActivities and getTopActivityInternal;
     * the subscriber list and the visibility map are not guarded by it.
     */
    private static final Object LOCK = new Object();
    private Application application;

    private List<Activity> activities = new ArrayList<>();
    private List<ActivityLifecycleSubscriber> callbacks = new ArrayList<>();

    private void clearActivities() {
        synchronized (LOCK) {
            this.activities.clear();
        }
    }

    /**
     * Unregistering the previous Application first means a repeated call, or a call with a new
     * Application, never leaves this instance receiving each callback twice.
     */
    public void register(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }

        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
    }

    public void removeListener(ActivityLifecycleSubscriber activitySubscriber){
        this.callbacks.remove(activitySubscriber);
        VoiceLog.logObject(callbacks.size());
    }

    public Activity getCurrentActivity() {
        return getTopActivityInternal();
    }

    /**
     * Returns the last entry, which addActivity keeps as the most recently created, started or
     * resumed activity; an empty list gives null.
     */
    private Activity getTopActivityInternal() {
        synchronized (LOCK) {
            try {
                if (this.activities.size() > 0) {
                    return this.activities.get(this.activities.size() - 1);
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }
    }

    /**
     * Returns the list itself rather than a copy, so callers see later additions and removals.
     */
    public List<Activity> getActivities() {
        return this.activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        VoiceLog.logObject("BaseActivity:  " + activity.getClass().getSimpleName());
        // Adding on create makes the new activity the top before any subscriber runs.
        addActivity(activity);
        // Dispatch iterates a copy, so subscribers can add or remove listeners during the
        // callback. Subscribers bound to a different activity class are skipped.
        for (ActivityLifecycleSubscriber subscriber : new ArrayList<>(callbacks)) {
            // A null target means the subscriber hears every activity; otherwise matching is by
            // class, so any instance of that class triggers it.
            if (isSameActivityOrNull(subscriber.getTargetActivity(), activity)) {
                subscriber.onActivityCreate(activity);
            } else {
                continue;
            }
        }
    }

    /**
     * A negative count is reset to zero before counting, so the first increment still reports
     * foreground. Only the 0 → 1 step signals foreground; because Android starts the next activity
     * before stopping the previous one, switching screens goes 1 → 2 → 1 and fires nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // 当此项非法（非正也非零），纠正它为0
        if (startedCount < 0) {
            startedCount = 0;
        }

        // 前台要增加，后台要减少
        if (++startedCount == 1) {
            // 这才是真正的[转为]前台
            dispatchAppVisibility(true);
        }


        addActivity(activity);
        for (ActivityLifecycleSubscriber subscriber : new ArrayList<>(callbacks)) {
            if (isSameActivityOrNull(subscriber.getTargetActivity(), activity)) {
                subscriber.onActivityStart(activity);
            } else {
                continue;
            }

        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        addActivity(activity);
        for (ActivityLifecycleSubscriber subscriber : new ArrayList<>(callbacks)) {
            if (isSameActivityOrNull(subscriber.getTargetActivity(), activity)) {
                subscriber.onActivityResume(activity);
            } else {
                continue;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleSubscriber subscriber : new ArrayList<>(callbacks)) {
            if (isSameActivityOrNull(subscriber.getTargetActivity(), activity)) {
                subscriber.onActivityPause(activity);
            } else {
                continue;
            }
        }
    }

    /**
     * A decrement that lands at zero or below resets the count to zero and reports background,
     * e.g. the last visible activity stopping takes 1 → 0.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // 当此项非法，纠正它
        if (--startedCount <= 0) {
            startedCount = 0;
            // 这才是真正的[转为]后台
            dispatchAppVisibility(false);
        }

        for (ActivityLifecycleSubscriber subscriber : new ArrayList<>(callbacks)) {
            if (isSameActivityOrNull(subscriber.getTargetActivity(), activity)) {
                subscriber.onActivityStop(activity);
            } else {
                continue;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Removing first lets getTopActivityInternal hand subscribers the new top, e.g. destroying B
     * in [A, B] passes A, or null when B was alone. After dispatch, subscribers bound to this
     * activity's class are dropped; null-target subscribers stay because isSameActivityClass is
     * false for null.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
        for (ActivityLifecycleSubscriber subscriber : new ArrayList<>(callbacks)) {
            if (isSameActivityOrNull(subscriber.getTargetActivity(), activity)) {
                subscriber.onActivityDestroy(activity, getTopActivityInternal());
            } else {
                continue;
            }
        }
        // Reached after every subscriber has been visited.
        removeListenersFor(activity);
    }

    /**
     * Appends an unknown activity, moves a known one that is not last to the end, and leaves the
     * list alone when it is already last; e.g. resuming A in [A, B, C] gives [B, C, A], and no
     * activity appears twice.
     */
    private void addActivity(Activity activity) {
        synchronized (LOCK) {
            int index = this.activities.indexOf(activity);
            if (index == -1) {
                this.activities.add(activity);
            } else if (index < this.activities.size() - 1) {
                this.activities.remove(activity);
                this.activities.add(activity);
            }
        }
    }

    private void removeActivity(Activity activity) {
        synchronized (LOCK) {
            this.activities.remove(activity);
        }
    }

    public void addListener(ActivityLifecycleSubscriber activitySubscriber) {
        callbacks.add(activitySubscriber);
        VoiceLog.logObject(callbacks.size());
    }


    /**
     * Calls finish on every listed activity and then empties the list at once; the destroy
     * callbacks that follow find nothing to remove.
     */
    public void finishAllActivities() {
        if (activities == null) {
            return;
        }
        int count = activities.size();
        for (int i = 0; i < count; i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }


    /**
     * Stepping i back after a removal re-checks the element that shifted into that slot, so
     * adjacent matches are not skipped.
     */
    public void removeListenersFor(Activity activity) {
        for (int i = 0; i < callbacks.size(); i++) {
            boolean equals = isSameActivityClass(callbacks.get(i).getTargetActivity(), activity);
            if (equals) {
                callbacks.remove(i);
                i--;
            }
        }
    }


    public void clearListeners() {
        this.callbacks.clear();
    }

    private boolean isSameActivityOrNull(Activity subscriberActivity, Activity newActivity) {
        if (subscriberActivity == null) {
            return true;
        }
        return isSameActivityClass(subscriberActivity, newActivity);
    }


    /**
     * True before the first start and after the last stop; both counter callbacks leave
     * startedCount at zero or above.
     */
    public boolean isAppInBackground() {
        return startedCount <= 0;
    }

    /**
     * Afterwards register can attach the singleton again; startedCount and the visibility
     * listeners are not reset here.
     */
    public void destroy() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        clearActivities();
        clearListeners();
        application = null;
    }

    /**
     * Finishes only the first activity of exactly that class, the one nearest the bottom of the
     * list, and returns at once, so the for-each ends right after the removal.
     */
    public void finishActivity(Class<?> cls) {
        try {
            if (null == activities || activities.size() == 0) {
                return;
            }
            for (Activity activity : activities) {
                if (activity != null && activity.getClass().equals(cls)) {
                    activity.finish();
                    removeActivity(activity);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    // 处于 started 状态的 Activity 计数
    private int startedCount = 0;

    /**
     * Listeners are visited in HashMap order, which is unspecified, and a null listener value ends
     * the pass, so listeners after it are not told.
     */
    public void dispatchAppVisibility(boolean visible) {
        VoiceLog.logFormatted(LOG_TAG, "应用后台 = %b", visible);
        if (backgroundListeners.isEmpty()) {
            return;
        }

        for (AppVisibilityListener l : backgroundListeners.values()) {
            if (l == null) {
                return;
            }

            if (visible) {
                // 通知应用在[前台]
                l.onForeground();
            } else {
                // 通知应用在[后台]
                l.onBackground();
            }
        }
    }

    /**
     * Compares runtime classes, so two instances of the same activity class count as the same;
     * subclasses do not match.
     */
    private boolean isSameActivityClass(Activity subscriberActivity, Activity newActivity) {
        boolean equals = subscriberActivity != null && subscriberActivity.getClass().equals(newActivity.getClass());
        return equals;
    }

    /**
     * Keyed by a caller-chosen tag; adding with an existing tag replaces that listener, and
     * removal needs the same tag.
     */
    final HashMap<Object, AppVisibilityListener> backgroundListeners = new HashMap<>();

    public void addBackgroundListener(Object tag, AppVisibilityListener l) {
        backgroundListeners.put(tag, l);
        VoiceLog.logFormatted(LOG_TAG, "map = %s", backgroundListeners.toString());
    }

    public void removeBackgroundListener(Object tag) {
        backgroundListeners.remove(tag);
        VoiceLog.logFormatted(LOG_TAG, "map = %s", backgroundListeners.toString());
    }
}
