// Stand-in for the customised BaseGameUtils GameHelper: signs a local stand-in account in and out.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    /** The account stays signed in across activities and restarts until signOut, as with Play services. */
    private static final String KEY_SIGNED_IN = "stand_in_google_signed_in";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final SharedPreferences prefs;
    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean debugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void setListener(GameHelperListener listener) {
        this.listener = listener;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        prefs.edit().putBoolean(KEY_SIGNED_IN, true).apply();
        connect();
    }

    public void signOut() {
        prefs.edit().putBoolean(KEY_SIGNED_IN, false).apply();
        client.disconnect();
        log("signed out");
    }

    /** Connects, and so signs in, when the account was signed in before. */
    void onStart() {
        if (prefs.getBoolean(KEY_SIGNED_IN, false)) {
            connect();
        }
    }

    void onStop() {
        client.disconnect();
    }

    void reconnect() {
        if (client.isConnected()) {
            client.disconnect();
            connect();
        }
    }

    private void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A signOut that came before this post wins.
                if (prefs.getBoolean(KEY_SIGNED_IN, false)) {
                    client.connect();
                    log("signed in");
                    listener.onSignInSucceeded();
                }
            }
        });
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d("GameHelper", msg);
        }
    }
}
