// Stand-in for VK SDK 1.x VKRequest (users.get): answers the stand-in user's profile with the fields asked for.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VKRequest {
    private final VKParameters params;

    VKRequest(VKParameters params) {
        this.params = params;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No retries happen, so attemptFailed is never called, and a missing token fails
                // at once, where the real request goes to the VK API.
                VKAccessToken token = VKSdk.getAccessToken();
                if (token == null) {
                    listener.onError(new VKError("User authorization failed"));
                    return;
                }
                Map<String, Object> user = profile(token.userId);
                VKResponse response = new VKResponse();
                response.json = new JSONObject(Collections.singletonMap("response", Collections.singletonList(user)));
                VKList<VKApiUserFull> list = new VKList<VKApiUserFull>();
                list.add(parse(new JSONObject(user)));
                response.parsedModel = list;
                listener.onComplete(response);
            }
        });
    }

    /** The stand-in user: id, names, and the optional fields named in "fields". */
    private Map<String, Object> profile(String userId) {
        List<String> fields = Arrays.asList(String.valueOf(params.get("fields")).split(" *, *"));
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("id", Integer.parseInt(userId));
        user.put("first_name", "Иван");
        user.put("last_name", "Петров");
        if (fields.contains("sex")) {
            user.put("sex", 2);
        }
        if (fields.contains("bdate")) {
            user.put("bdate", "1.1.1990");
        }
        if (fields.contains("photo_50")) {
            user.put("photo_50", "http://photos.example/vk/" + userId + "_50.jpg");
        }
        if (fields.contains("photo_200")) {
            user.put("photo_200", "http://photos.example/vk/" + userId + "_200.jpg");
        }
        if (fields.contains("country")) {
            Map<String, Object> country = new HashMap<String, Object>();
            country.put("id", 1);
            country.put("title", "Россия");
            user.put("country", country);
        }
        return user;
    }

    private static VKApiUserFull parse(JSONObject json) {
        VKApiUserFull user = new VKApiUserFull();
        user.id = json.optInt("id");
        user.first_name = json.optString("first_name");
        user.last_name = json.optString("last_name");
        user.sex = json.optInt("sex");
        user.bdate = json.optString("bdate", null);
        user.photo_50 = json.optString("photo_50", null);
        user.photo_200 = json.optString("photo_200", null);
        JSONObject country = json.optJSONObject("country");
        if (country != null) {
            user.country = new VKApiUserFull.Country();
            user.country.title = country.optString("title");
        }
        return user;
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
