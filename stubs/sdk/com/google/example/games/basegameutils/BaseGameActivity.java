// Stand-in for the customised BaseGameUtils BaseGameActivity: the app drives the helper through the onF* hooks.
package com.google.example.games.basegameutils;

import android.app.Activity;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_PLUS = 0x02;

    private final int requestedClients;
    private GameHelper helper;
    private boolean debugLog;

    protected BaseGameActivity(int requestedClients) {
        this.requestedClients = requestedClients;
    }

    public GameHelper getGameHelper() {
        if (helper == null) {
            helper = new GameHelper(this, requestedClients);
            helper.enableDebugLog(debugLog);
        }
        return helper;
    }

    protected void enableDebugLog(boolean enabled) {
        debugLog = enabled;
        if (helper != null) {
            helper.enableDebugLog(enabled);
        }
    }

    public void onFCreate() {
        getGameHelper();
    }

    public void onFStart() {
        getGameHelper().onStart();
    }

    public void onFStop() {
        getGameHelper().onStop();
    }

    public void onFReconnect() {
        getGameHelper().reconnect();
    }
}
