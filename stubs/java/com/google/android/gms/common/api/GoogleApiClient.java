// Stands in for com.google.android.gms.common.api.GoogleApiClient of Google Play services
// (sign-in): only the listener interface the app implements; no client connects.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
