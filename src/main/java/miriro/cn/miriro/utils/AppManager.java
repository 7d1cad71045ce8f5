package miriro.cn.miriro.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities of a multi-screen flow (login, register, verification, payment) so that a
 * later screen can close the earlier ones. Screens add themselves in initViews; only added
 * screens are closed by the methods below.
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every added activity of the given class and forgets it. */
    public void finishActivity(Class<?> activityClass) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(activityClass)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /** Finishes every added activity that is still open and empties the list. */
    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Closes the app: finishes the added activities and the one the context belongs to, which
     * is how the back key on the main screen leaves.
     */
    public void exitApp(Context context) {
        finishAllActivities();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
