/*
 * Looks up two hidden platform methods by reflection once, when the class loads, and keeps each as
 * a Method or as null.
 */
package internal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.UserHandle;

import java.lang.reflect.Method;

/** Handles of the platform's hidden JobScheduler.scheduleAsPackage and UserHandle.myUserId (null when absent). */
public final class JobSchedulerCompat {
    public static final Method scheduleAsPackageMethod = find(JobScheduler.class, "scheduleAsPackage",
        JobInfo.class, String.class, int.class, String.class);
    public static final Method myUserIdMethod = find(UserHandle.class, "myUserId");

    private JobSchedulerCompat() {
    }

    /**
     * getDeclaredMethod sees only methods the class itself declares; a missing method or a denied
     * lookup yields null, so callers must test for null before invoking.
     */
    private static Method find(Class<?> type, String name, Class<?>... parameters) {
        try {
            return type.getDeclaredMethod(name, parameters);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }
}
