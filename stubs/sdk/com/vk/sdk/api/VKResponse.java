// Stand-in for VK SDK 1.x VKResponse.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public JSONObject json;
    public Object parsedModel;
}
