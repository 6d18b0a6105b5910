/*
 * Keeps one process-wide stack of weak references to activities, so screens can be finished by
 * instance, by class, from the top, or all at once. getInstance hands out the single shared
 * object, and addActivity pushes onto the stack. Each traversal drops references whose activity
 * has already been collected, and because the references are weak, the stack never keeps an
 * activity alive. The stack is created only on the first addActivity, so every other method does
 * nothing while it is still null.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.app.Activity;

import com.dorrevio.zhongyuzhongyi.activity.BaseActivity;
import com.dorrevio.zhongyuzhongyi.activity.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class FinishActivityManager extends BaseActivity {
    /**
     * The last element is the newest entry; entries go stale once their activity is garbage
     * collected.
     */
    private Stack<WeakReference<Activity>> activityStack;

    private static FinishActivityManager instance;

    private FinishActivityManager() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static FinishActivityManager getInstance() {
        if (instance == null) {
            synchronized (FinishActivityManager.class) {
                if (instance == null) {
                    instance = new FinishActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<WeakReference<Activity>>();
        }

        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (!activityStack.contains(activityRef)) {
            activityStack.add(activityRef);
        }
    }

    /**
     * 从堆栈中移除已被回收的Activity引用
     */
    public void removeFinishedActivities() {
        if (activityStack != null) {
            Iterator<WeakReference<Activity>> it = activityStack.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> activityRef = it.next();
                // get() returns null once the activity has been garbage collected, and only such
                // stale entries are removed.
                Activity activity = activityRef.get();
                if (activity == null) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 获取当前Activity（堆栈顶部Activity）
     */
    public Activity getTopActivity() {
        // Prunes first so that the top entry is normally live; the method still returns null when
        // the stack is empty or was never created.
        removeFinishedActivities();

        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.lastElement().get();
        }
        return null;
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        try {
            // Activities are finished first, and then the process is ended.
            finishAllActivities();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束顶部的Activity
     */
    public void finishTopActivity() {
        Activity activity = getTopActivity();
        if (activity != null) {
            finishActivity(activity);
        }
    }

    /**
     * 结束指定Activity
     */
    public void finishActivity(Activity activity) {
        // Removes every entry for this activity, plus any stale ones, then finishes it even if it
        // was never on the stack; a null activity does nothing.
        if (activity != null && activityStack != null) {
            Iterator<WeakReference<Activity>> it = activityStack.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> activityRef = it.next();
                Activity currentActivity = activityRef.get();
                if (currentActivity == null) {
                    it.remove();
                } else if (currentActivity == activity) {
                    it.remove();
                }
            }
            activity.finish();
        }
    }

    /**
     * 根据类名结束Activity
     */
    public void finishActivitiesByClass(Class<?> cls) {
        if (activityStack != null) {
            Iterator<WeakReference<Activity>> it = activityStack.iterator();
            while (it.hasNext()) {
                WeakReference<Activity> activityRef = it.next();
                Activity activity = activityRef.get();
                if (activity == null) {
                    it.remove();
                } else if (activity.getClass().equals(cls)) {
                    it.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束除MainActivity外的所有Activity，并清空堆栈
     */
    public void finishAllActivities() {
        // MainActivity instances keep running, but the whole stack is still cleared, so they are
        // no longer tracked afterwards and getTopActivity returns null until the next add.
        if (activityStack != null) {
            for (WeakReference<Activity> activityRef : activityStack) {
                Activity activity = activityRef.get();
                if (activity != null && !(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }
}
