// Stand-in for VK SDK 1.x VKImageParameters.
package com.vk.sdk.api.photo;

public class VKImageParameters {

    private VKImageParameters() {
    }

    public static VKImageParameters jpgImage(float quality) {
        return new VKImageParameters();
    }
}
