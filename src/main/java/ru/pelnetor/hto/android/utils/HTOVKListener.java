/*
 * Handles VK SDK callbacks and posts to a VK wall. The abstract listener keeps the context given
 * at construction to save each new or accepted access token under Const.VK_TOKEN_PREF_KEY, shows a
 * captcha dialog when VK asks for one, and authorizes again with Const.VK_SCOPES when a token
 * expires. postToWall loads the post image on a background thread, then opens the share dialog on
 * the UI thread.
 */
package ru.pelnetor.hto.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKCaptchaDialog;
import com.vk.sdk.dialogs.VKShareDialog;

import ru.pelnetor.hto.android.dto.PostingDTO;

public abstract class HTOVKListener extends VKSdkListener {
	
	private Context mContext;

	public HTOVKListener(Context ctx) {
		mContext = ctx;
	}

	@Override
	public void onCaptchaError(final VKError captchaError) {
		new VKCaptchaDialog(captchaError).show();
	}

	@Override
	public void onTokenExpired(final VKAccessToken expiredToken) {
		VKSdk.authorize(Const.VK_SCOPES);
	}

	@Override
	public void onAccessDenied(final VKError authorizationError) {
	}

	@Override
	public void onReceiveNewToken(final VKAccessToken newToken) {
		newToken.saveTokenToSharedPreferences(mContext, Const.VK_TOKEN_PREF_KEY);
	}

	@Override
	public void onAcceptUserToken(final VKAccessToken token) {
		token.saveTokenToSharedPreferences(mContext, Const.VK_TOKEN_PREF_KEY);
	}

	public static void postToWall(final Activity activity, final PostingDTO postingDTO) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// loadImageSync blocks until the image is fetched, which is why this runs on a new
				// thread rather than the caller's.
				final Bitmap result = ImagesController.loadImage(activity, postingDTO.img);
				
				// The dialog is a fragment, so it is built and shown on the UI thread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// a picture that failed to load is left out; the text and link still go
						new VKShareDialog().setText(postingDTO.text)
						.setAttachmentImages(result == null ? null : new VKUploadImage[]{
								new VKUploadImage(result, VKImageParameters.jpgImage(1.f))
								})
						.setAttachmentLink(postingDTO.url, postingDTO.url)
						.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
							@Override
							public void onVkShareComplete(int postId) {
							}
							
							@Override
							public void onVkShareCancel() {
							}
						})
						.show(activity.getFragmentManager(), "VK_SHARE_DIALOG");
					}
				});
			}
		}).start();
	}
}
