// Stand-in for the utility library: short toasts with the application context.
package sing.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;

    /** Called once from the application's onCreate. */
    public static void init(Context c) {
        context = c.getApplicationContext();
        PermissionUtil.watch(context);
    }

    public static void showShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
