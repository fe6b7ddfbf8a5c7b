/*
 * Keeps a single process-wide Context: the first non-null one set is stored as its application
 * context, and later calls change nothing.
 */
package com.telriren.mobrisk.context;

import android.content.Context;

public class ContextHolder {

    private static Context context = null;


    public synchronized static Context getContext() {
        return context;
    }

    public synchronized static void setContext(Context c) {
        if (c != null && context == null){
            context = c.getApplicationContext();
        }
    }
}
