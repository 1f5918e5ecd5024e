/*
 * Checks and requests the three permissions through a stateless singleton. The checks read system
 * state each time and cache nothing, so they can run again after the settings page returns.
 */
package app.api.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

/**
 * The three permissions the chat background needs: usage access (to see the app in front),
 * drawing over other apps, and no battery optimisation. request* open the system pages for the
 * last two with the request codes the decorate pages check on return.
 */
public class PermissionManager {
    public static final int REQUEST_FLOAT_WINDOW = 11122;
    public static final int REQUEST_IGNORE_BATTERY = 11123;

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFloatWindowPermission(Context context) {
        // Before Android M this permission is granted at install, so the method returns true
        // without asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public boolean hasUsageAccessPermission(Context context) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so
            // MODE_DEFAULT is treated as not granted.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // A missing AppOpsManager or any other failure reads as no permission.
            return false;
        }
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager also reads as not ignoring optimisations.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public void requestFloatWindowPermission(Activity activity) {
        start(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), REQUEST_FLOAT_WINDOW);
    }

    public void requestIgnoreBatteryOptimizations(Activity activity) {
        start(activity, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())), REQUEST_IGNORE_BATTERY);
    }

    /**
     * If the specific settings page cannot open, this falls back to the app's details page with
     * the same request code. If that also fails, nothing happens and the caller gets no result
     * callback.
     */
    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())), requestCode);
            } catch (Exception ignored) {
            }
        }
    }
}
