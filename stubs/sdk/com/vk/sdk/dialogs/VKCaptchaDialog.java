// Stand-in for VK SDK 1.x VKCaptchaDialog. The VK stand-in never asks for a captcha, so there is nothing to show.
package com.vk.sdk.dialogs;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {

    public VKCaptchaDialog(VKError captchaError) {
    }

    public void show() {
    }
}
