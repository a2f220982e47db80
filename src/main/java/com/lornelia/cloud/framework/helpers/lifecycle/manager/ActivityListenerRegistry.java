/*
 * Shares one static list of listeners, guarded by the class lock, with a single set of lifecycle
 * callbacks registered on first use. On a resume or a destroy, the matching listeners are taken
 * out of the list under the lock and then notified outside it. A listener can therefore add new
 * listeners from its callback without changing the list during the loop.
 */
package com.lornelia.cloud.framework.helpers.lifecycle.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lornelia.cloud.framework.helpers.lifecycle.listener.ActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ActivityListeners and tells each one, once, when its activity is left (another
 * activity resumes, or it is destroyed); the listener is dropped then. It follows the activities
 * through the application of the first listener's activity.
 */
public final class ActivityListenerRegistry {
    private static final List<ActivityListener> LISTENERS = new ArrayList<>();
    private static boolean registered;

    private ActivityListenerRegistry() {
    }

    public static synchronized void addListener(ActivityListener listener) {
        // A listener without an activity is not kept and is never told anything.
        if (listener.getActivity() == null) {
            return;
        }
        // Callbacks are registered once per process; later listeners reuse that registration.
        if (!registered) {
            listener.getActivity().getApplication().registerActivityLifecycleCallbacks(CALLBACKS);
            registered = true;
        }
        LISTENERS.add(listener);
    }

    private static synchronized List<ActivityListener> takeListenersLeaving(Activity activity, boolean destroyed) {
        List<ActivityListener> left = new ArrayList<>();
        // The loop runs over a copy, so removing from LISTENERS here does not disturb it.
        for (ActivityListener listener : new ArrayList<>(LISTENERS)) {
            boolean own = listener.getActivity() == activity;
            // On a destroy, the destroyed activity's own listeners are taken. On a resume, the
            // listeners of every other activity are taken. For example, with listeners for A and
            // B, resuming B takes A's listener and tells it (A, B), while B's listener stays.
            if (destroyed ? own : !own) {
                LISTENERS.remove(listener);
                left.add(listener);
            }
        }
        return left;
    }

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            for (ActivityListener listener : takeListenersLeaving(activity, false)) {
                listener.onActivityChanged(listener.getActivity(), activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityListener listener : takeListenersLeaving(activity, true)) {
                listener.onActivityChanged(activity, null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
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
    };
}
