// Stand-in for VK SDK 1.x VKApi (users.get only).
package com.vk.sdk.api;

public class VKApi {

    private VKApi() {
    }

    public static Users users() {
        return new Users();
    }

    public static class Users {
        public VKRequest get() {
            return get(new VKParameters());
        }

        public VKRequest get(VKParameters params) {
            return new VKRequest(params);
        }
    }
}
