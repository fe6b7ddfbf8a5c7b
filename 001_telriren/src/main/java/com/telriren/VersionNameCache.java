/*
 * Caches the app's version name in a volatile static field with double-checked locking; once a
 * non-null name is stored, later calls neither lock nor query.
 */
package com.telriren;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public abstract class VersionNameCache {
	public static volatile String versionName;
	public static String getVersionName(Context context) {
		// only look up the package info if the value isn't cached yet
		if (versionName == null) {
			synchronized (VersionNameCache.class) {
				try {
					PackageInfo info = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					if (info != null && versionName == null) {
						versionName = info.versionName;
					}
				}catch (Throwable e){
				}
			}
		}
		// A failed lookup or a null version name leaves the field null, so the next call queries
		// again; meanwhile callers get "".
		return TextUtils.isEmpty(versionName) ? "" : versionName;
	}
}
