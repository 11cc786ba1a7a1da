/*
 * Wraps one Universal Image Loader instance for the app, configured once on first use with a disk
 * cache in the own cache directory .hto_images. displayImage shows a placeholder view while an
 * image loads and switches back to the image view when loading completes or fails; loadImage
 * fetches a bitmap synchronously.
 */
package ru.pelnetor.hto.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import ru.pelnetor.hto.android.R;

public class ImagesController {

	/**
	 * Null until the first call to get, which configures and keeps it.
	 */
	private static ImageLoader mImageLoader = null;

	/**
	 * Loaded on the first call to the five-argument displayImage and reused for all later calls.
	 */
	private static Drawable questIcon = null;

	/**
	 * Default options: the blank drawable while loading and for an empty address, with memory and
	 * disk caching on. get installs them as the loader's defaults, so they apply to the
	 * four-argument displayImage.
	 */
	public static DisplayImageOptions getDisplayOptions(Context ctx) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.blank)
				.showImageForEmptyUri(R.drawable.blank)
				.cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * The configuration is built only once; later calls return the stored loader whatever context
	 * they pass. Five loader threads run just below normal priority, the disk cache has no size
	 * limit, and only one decoded size per image is kept in memory.
	 */
	private static ImageLoader get(Context ctx) {
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
			File cacheDir = StorageUtils
					.getOwnCacheDirectory(ctx, ".hto_images");

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					ctx.getApplicationContext())
					.threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
					.denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiscCache(cacheDir))
					.defaultDisplayImageOptions(getDisplayOptions(ctx)).build();

			mImageLoader.init(config);
		}
		return mImageLoader;
	}

	/**
	 * Blocks the calling thread until the bitmap is ready, so callers run it off the UI thread, as
	 * HTOVKListener.postToWall does.
	 */
	public static Bitmap loadImage(Context ctx, String url) {
		return get(ctx).loadImageSync(url);
	}

	public static void displayImage(Context ctx, String url, final ImageView imageView, final View viewStubImage, boolean quest_icon) {

		if (questIcon == null)
			questIcon = ctx.getResources().getDrawable(R.drawable.quest_icon);

		// The quest icon covers failed loads; blank shows while the image is loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(questIcon)
				.showImageForEmptyUri(questIcon)
				.showImageOnLoading(R.drawable.blank)
				.showImageForEmptyUri(R.drawable.blank)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		ImageLoadingListener listener =	new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// INVISIBLE keeps the image view's space in the layout while the placeholder stub
				// is shown.
				if (imageView != null)
                    imageView.setVisibility(View.INVISIBLE);
                if (viewStubImage != null)
                	viewStubImage.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (viewStubImage != null)
					viewStubImage.setVisibility(View.GONE);
                if (imageView != null)
                    imageView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (viewStubImage != null)
                	viewStubImage.setVisibility(View.GONE);
                if (imageView != null)
                    imageView.setVisibility(View.VISIBLE);
                
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		};
		// An empty or null address skips the loader and shows the quest icon straight away, with
		// the stub hidden.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(questIcon);
            if (viewStubImage != null)
            	viewStubImage.setVisibility(View.GONE);
            if (imageView != null)
                imageView.setVisibility(View.VISIBLE);
		} else
			get(ctx).displayImage(url, imageView, options, listener);
	}
	
	/**
	 * Same visibility switching as the overload above, but passes no options, so the loader's
	 * defaults from getDisplayOptions apply.
	 */
	public static void displayImage(Context ctx, String url,
			final ImageView imageView, final View viewStubImage) {

		ImageLoadingListener listener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (imageView != null)
					imageView.setVisibility(View.INVISIBLE);
				if (viewStubImage != null)
					viewStubImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				if (viewStubImage != null)
					viewStubImage.setVisibility(View.GONE);
				if (imageView != null)
					imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (viewStubImage != null)
					viewStubImage.setVisibility(View.GONE);
				if (imageView != null)
					imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
		};
		
		get(ctx).displayImage(url, imageView, listener);
	}
}
