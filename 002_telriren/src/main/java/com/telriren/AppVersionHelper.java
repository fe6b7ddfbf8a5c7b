package com.telriren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * Utility to get app version name
 */
public abstract class AppVersionHelper {
    public static volatile String versionName;

    /**
     * Get app version name
     * @param context Application context
     * @return Version name string
     */
    public static String getVersionName(Context context) {
        // This is double-checked locking on a volatile field. A failed lookup or a null
        // versionName leaves the cache null, so the next call tries again.
        if (versionName == null) {
            synchronized (AppVersionHelper.class) {
                try {
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null && versionName == null) {
                        versionName = packageInfo.versionName;
                    }
                } catch (Throwable e) {
                    // Ignore
                }
            }
        }
        // This never returns null.
        return TextUtils.isEmpty(versionName) ? "" : versionName;
    }
}
