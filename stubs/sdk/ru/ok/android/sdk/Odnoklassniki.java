// Stand-in for the Odnoklassniki Android SDK: authorization signs in a stand-in OK user at once.
package ru.ok.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Shows no login screen: requestAuthorization ignores its arguments and posts onSuccess with a
 * random UUID token to the main thread. It never calls onError or onCancel, and createInstance
 * ignores its arguments.
 */
public class Odnoklassniki {
    private static final String UID = "100000000003";

    private OkTokenRequestListener listener;
    private volatile String accessToken;

    private Odnoklassniki() {
    }

    public static Odnoklassniki createInstance(Context context, String appId, String appSecret, String appKey) {
        return new Odnoklassniki();
    }

    public void setTokenRequestListener(OkTokenRequestListener listener) {
        this.listener = listener;
    }

    public void removeTokenRequestListener() {
        listener = null;
    }

    public void requestAuthorization(Context context, boolean oauthOnly, String... scopes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accessToken = UUID.randomUUID().toString();
                if (listener != null) {
                    listener.onSuccess(accessToken);
                }
            }
        });
    }

    /** A network call in the real SDK, so callers run it off the main thread. Answers the stand-in user's fields asked for. */
    public String request(String method, Map<String, String> params, String httpMethod) throws IOException {
        if (accessToken == null) {
            throw new IOException("Not authorized");
        }
        if (!"users.getCurrentUser".equals(method)) {
            throw new IOException("Unknown method " + method);
        }
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("uid", UID);
        user.put("gender", "male");
        user.put("age", 34);
        user.put("pic_1", "http://photos.example/ok/" + UID + "_1.jpg");
        user.put("pic_3", "http://photos.example/ok/" + UID + "_3.jpg");
        user.put("location", Collections.singletonMap("countryName", "Россия"));
        if (params.containsKey("fields")) {
            user.keySet().retainAll(Arrays.asList(params.get("fields").split(" *, *")));
        }
        return new JSONObject(user).toString();
    }
}
