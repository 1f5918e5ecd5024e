/*
 * Opens this app's detail page in the system Settings.
 */
package com.quateno.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {
    /** Opens this app's system settings page, where background running is allowed. */
    public static void openBackgroundRunSettings(Activity activity) {
        // Any failure to start Settings, such as no activity for the intent, is only printed; the
        // caller is not told.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: Uri selects this app's own page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
