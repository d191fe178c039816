// Stands in for com.google.android.gms.common.ConnectionResult of Google Play services (sign-in):
// the outcome of a connection attempt, by its status code.
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
