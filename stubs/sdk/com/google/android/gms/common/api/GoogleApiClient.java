// Stand-in for Google Play services' GoogleApiClient: connected while GameHelper's stand-in account is signed in.
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
