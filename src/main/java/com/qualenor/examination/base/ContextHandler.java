/*
 * Tracks live activities in a static list used as a stack and starts new screens from the activity
 * on top. addActivity pushes an activity. When that activity belongs to an application not seen
 * before, it first clears the list and registers lifecycle callbacks on that application, so
 * destroyed activities are removed. currentActivity, finish and every toActivity overload read the
 * top of that list, so they act only after at least one activity has been added.
 */
package com.qualenor.examination.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈与页面跳转：跳转都从栈顶的 Activity 发起
 */
public class ContextHandler {

    /**
     * Ordered by addActivity calls, with the last element as the top. An activity added twice
     * appears twice, and removal on destroy drops only its first copy.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static Application application;

    /**
     * 入栈；首次调用时注册生命周期回调，Activity 销毁时出栈
     */
    public static void addActivity(Activity activity) {
        Application app = activity.getApplication();
        // This is a reference comparison, so the callbacks are registered once per application
        // object, not once per call.
        if (app != application) {
            // A new application instance starts a new stack.
            application = app;
            activities.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Removal follows destruction, not finish, so a finishing activity stays on
                    // top until it is destroyed.
                    activities.remove(a);
                }
            });
        }
        activities.add(activity);
    }

    /**
     * 栈顶的 Activity，栈空时为 null
     */
    public static Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭栈顶的 Activity
     */
    public static void finish() {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void toActivity(Class<?> cls) {
        // A requestCode of -1 means a plain start that waits for no result.
        toActivity(cls, -1, null, false);
    }

    public static void toActivity(Class<?> cls, Bundle bundle) {
        toActivity(cls, -1, bundle, false);
    }

    public static void toActivity(Class<?> cls, int requestCode) {
        toActivity(cls, requestCode, null, false);
    }

    public static void toActivity(Class<?> cls, int requestCode, Bundle bundle) {
        toActivity(cls, requestCode, bundle, false);
    }

    /**
     * 从栈顶的 Activity 跳转；requestCode >= 0 时等待返回结果，finishCurrent 为 true 时跳转后关闭当前页
     */
    public static void toActivity(Class<?> cls, int requestCode, Bundle bundle, boolean finishCurrent) {
        Activity activity = currentActivity();
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // The current activity finishes after the new one has been started, and it stays in the
        // list until its destroy callback runs.
        if (finishCurrent) {
            activity.finish();
        }
    }
}
