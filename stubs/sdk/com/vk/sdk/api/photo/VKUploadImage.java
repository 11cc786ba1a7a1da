// Stand-in for VK SDK 1.x VKUploadImage.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
    }
}
