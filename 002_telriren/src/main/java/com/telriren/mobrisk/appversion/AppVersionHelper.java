/*
 * Reads the host app's version name from the package manager once, caches it in a volatile static
 * field, and returns an empty string when none is available.
 */
package com.telriren.mobrisk.appversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telriren.mobrisk.context.ContextHolder;

public class AppVersionHelper {

    private static volatile String cachedVersionName;

    public static String getVersionName(Context context) {
        if (cachedVersionName == null) {
            synchronized (AppVersionHelper.class) {
                try {
                    PackageManager manager = ContextHolder.getContext().getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    // Rechecked under the lock so only the first thread stores it; a failed lookup
                    // leaves the cache null, so later calls retry.
                    if (info != null && cachedVersionName == null) {
                        cachedVersionName = info.versionName;
                    }
                } catch (Throwable e) {}
            }
        }
        return TextUtils.isEmpty(cachedVersionName) ? "" : cachedVersionName;
    }

}
