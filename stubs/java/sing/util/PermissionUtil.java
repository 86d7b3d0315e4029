// Stand-in for the utility library: checks a runtime permission and, when it is missing, asks for it
// from the current activity (the answer arrives in that activity's onRequestPermissionsResult).
package sing.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

public class PermissionUtil {

    private static final int REQUEST_CODE = 100;
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    private static Context appContext;
    /** The last created or resumed activity that is not destroyed yet. */
    private static Activity current;
    /** Permissions asked for whose answer has not been checked yet. */
    private final Set<String> asked = new HashSet<>();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    /** Follows the application's activities; called from ToastUtil.init. */
    static void watch(Context context) {
        appContext = context;
        current = null;
        INSTANCE.asked.clear();
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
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
                if (current == activity) current = null;
            }
        });
    }

    /**
     * Returns 1 when the permission is granted, else 0. When it is not granted, asks for it from the
     * current activity, except on the check that follows that request (the one made when the answer
     * arrives), so a refusal is not asked again in a loop.
     */
    public int checkSinglePermission(String permission) {
        Activity activity = current;
        Context context = activity != null ? activity : appContext;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            asked.remove(permission);
            return 1;
        }
        if (activity != null && !asked.remove(permission)) {
            asked.add(permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
        return 0;
    }
}
