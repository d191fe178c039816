// Stands in for com.facebook.FacebookSdk of the Facebook SDK (sign-in): initialising keeps the
// application context; no sign-in happens.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
