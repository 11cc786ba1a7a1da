// Stand-in for VK SDK 1.x VKShareDialog: shares without asking and reports a new post id.
package com.vk.sdk.dialogs;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog {
    private static int lastPostId;

    private VKShareDialogListener listener;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    /**
     * Text, images and link are dropped; the real dialog shows them for the user to post.
     */
    public VKShareDialog setText(CharSequence text) {
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        return this;
    }

    public VKShareDialog setAttachmentLink(String linkTitle, String linkUrl) {
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (VKSdk.isLoggedIn()) {
                    listener.onVkShareComplete(++lastPostId);
                } else {
                    listener.onVkShareCancel();
                }
            }
        });
    }
}
