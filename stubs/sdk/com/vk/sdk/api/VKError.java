// Stand-in for VK SDK 1.x VKError.
package com.vk.sdk.api;

public class VKError {
    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
