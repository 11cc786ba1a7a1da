/*
 * Downloads a direct-deal video from the banner's URL into a cache folder on a background thread
 * and reports success or failure through the inherited posted callbacks. showBanner then opens
 * VideoBannerActivity with the cached file name and the banner HTML. Until a close or failure
 * event, a local broadcast receiver passes that player's events to the ad listener, and on close
 * it deletes the shown file. Events are accepted only when package, placement id and event name
 * all match. A static sweep on its own thread removes cache files older than 12 hours.
 */
package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.responce.BannerResponse;
import com.evvavo.sdk.android.view.BannerConfiguration;
import com.evvavo.sdk.android.view.VideoBannerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class DirectDealsBannerController extends ExternalVideoBannerController {
	/**
	 * Sixty seconds, used both as the whole-download timer delay and as the socket read timeout.
	 */
	private static final int FILE_LOADING_TIMEOUT = 60000;
	/**
	 * Five-second limit on opening the HTTP connection; the longer read limit applies after that.
	 */
	private static final int URL_CONNECTION_TIMEOUT = 5000;
    private File file;
    private File newCacheDirectory;
    private String videoUrl;
    private String html;
	/**
	 * Cache file name for the current load, set on the load thread; empty until the first load
	 * runs.
	 */
	private String serverFileName = "";

	private Activity activity;
	private String bannerId;
	private String eventName;

	private Timer timer;

	/**
	 * Name captured when showing, so the file deleted on close is the one that was shown even if a
	 * later load replaces serverFileName.
	 */
	private String fileToDelete = "";
	private String showingFile = "";

	/**
	 * True only when external storage is mounted read-write; decides whether the cache lives there
	 * or in the app's private files directory.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();

		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Runs the 12-hour cache sweep on a new thread and returns at once; needs no controller
	 * instance.
	 */
	public static void clearCacheInBackground(Context context){
		new DirectDealsClearCacheThread(context).start();
	}

	public DirectDealsBannerController(Activity activity, BannerResponse banner,
			BannerConfiguration bannerConfiguration) {
		this.activity = activity;
		// The download URL is read from the banner's HTML field, while the page shown with the
		// video comes from videoBannerInfo.
		videoUrl = banner.banner.getHtml();
		html = banner.videoBannerInfo.getHtmlCode();

		handler = new Handler();
		// mkdir's result is ignored; it returns false when the folder already exists, which is the
		// normal case after the first banner.
		newCacheDirectory = new File(getVideoFilePath(),"mntpCache");
		newCacheDirectory.mkdir();

		bannerId = bannerConfiguration.getBannerId();
		eventName = bannerConfiguration.getEventName();

		LocalBroadcastManager.getInstance(activity).unregisterReceiver(mIntentReceiver);

		// Seven actions, one for each player event that onReceive passes on to the listener.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dd_video_onclick_broadcast");
		intentFilter.addAction("dd_video_onclose_broadcast");
		intentFilter.addAction("dd_video_onfailed_broadcast");
		intentFilter.addAction("dd_video_onfinished_broadcast");
		intentFilter.addAction("dd_video_onreceive_broadcast");
		intentFilter.addAction("dd_video_onshow_broadcast");
		intentFilter.addAction("dd_video_onstarted_broadcast");
		LocalBroadcastManager.getInstance(activity).registerReceiver(mIntentReceiver, intentFilter);
	}
	@Override
	public void showBanner() {
		{
			// Passes the bare cache file name, not a full path, as VIDEO_URL; placeId and
			// eventName are the same values isExpectedIntent later compares against each
			// broadcast.
			fileToDelete = serverFileName;
			Intent intent = new Intent(activity, VideoBannerActivity.class);
			intent.putExtra("VIDEO_URL", fileToDelete);
			intent.putExtra("HTML_BODY", html);
			intent.putExtra("placeId", bannerId);
			intent.putExtra("eventName", eventName);
			activity.startActivity(intent);
		}
    }

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Local broadcasts reach every registered controller, so an event is acted on only
			// when package, placement id and event name all match this one.
			if (isExpectedIntent(intent)) {

                 switch (intent.getAction()) {
                     case "dd_video_onclick_broadcast":
                         if (adListener != null) {
                             adListener.onClick();
                         }
                         break;
                     case "dd_video_onclose_broadcast":
                         if (adListener != null) {
                             adListener.onClose();
                         }
                         // Close ends the session: the receiver is removed, so later events are
                         // ignored, and the shown cache file is deleted.
                         LocalBroadcastManager.getInstance(activity).unregisterReceiver(mIntentReceiver);
                         File showedVideoFile = new File(newCacheDirectory, fileToDelete);
                         if ( showedVideoFile.exists()) {
                             showedVideoFile.delete();
                             AdsLogger.Log("Video file was show and delete");
                         }
                         break;
                     case "dd_video_onfailed_broadcast":
                         if (adListener != null) {
                             adListener.onFailedToReceiveAd();
                         }
                         // Failure also removes the receiver but leaves any cached file for the
                         // cache sweep.
                         LocalBroadcastManager.getInstance(activity).unregisterReceiver(mIntentReceiver);
                         break;
                     case "dd_video_onfinished_broadcast":
                         if (adListener != null) {
                             adListener.onVideoFinished();
                         }
                         break;
                     case "dd_video_onreceive_broadcast":
                         if (adListener != null) {
                             adListener.onReceiveAd();
                         }
                         break;
                     case "dd_video_onshow_broadcast":
                         if (adListener != null) {
                             adListener.onShow();
                         }
                         break;
                     case "dd_video_onstarted_broadcast":
                         if (adListener != null) {
                             adListener.onVideoStarted();
                         }
                         break;
                 }

			}
		}
	};

	private boolean isExpectedIntent(Intent intent) {

		AdsLogger.Log(activity.getPackageName() + " " + bannerId + " " + eventName + " was checked");
		// A broadcast missing any of the three extras gets null from getStringExtra and is
		// rejected.
		return activity.getPackageName().equals(intent.getStringExtra("packageName")) && bannerId.equals(intent.getStringExtra("placeId")) && eventName.equals(intent.getStringExtra("eventName"));
	}

	@Override
	public void loadBanner(ExternalVideoAdListener adListener) {
		this.adListener = adListener;
		loadVideoFile();
	}
	private void loadVideoFile() {
        new DirectDealsBannerLoadThread().start();
	}

	private class DirectDealsBannerLoadThread extends Thread {
		public void run() {
			// Each load replaces the timer, cancelling any pending timeout from an earlier load.
			if(timer != null) timer.cancel();
			timer = new Timer();
			shouldNotify = true;
			String [] splitedURL = videoUrl.split("/");
			// Prefixing the current time makes names unique per load, e.g. .../ads/clip.mp4 at
			// 12345 ms gives 12345clip.mp4, so each load normally downloads a fresh copy.
			serverFileName = System.currentTimeMillis() + splitedURL[splitedURL.length-1];
			file = new File(newCacheDirectory, serverFileName);
			if(file.exists()){
				postReceivedAd();
			}else {
				URL url;
				HttpURLConnection urlConnection = null;
				InputStream input = null;
				FileOutputStream output = null;

				try {
					// Report failure and interrupt the download if it takes too long
					timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            postFailedToReceived();
                            if (DirectDealsBannerLoadThread.this !=null) {
                                AdsLogger.Log("Timeout interrupt of video file loading");
                                DirectDealsBannerLoadThread.this.interrupt();
                            }
                        }
                    }, FILE_LOADING_TIMEOUT);

					url = new URL(videoUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(URL_CONNECTION_TIMEOUT);
					urlConnection.setReadTimeout(FILE_LOADING_TIMEOUT);
					urlConnection.connect();

					// A non-200 status counts as failure; the return still runs the finally block,
					// which closes streams and cancels the timeout.
					if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						AdsLogger.Log("Video banner connected error: Server returned HTTP "
								+ urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
						LocalBroadcastManager.getInstance(activity).unregisterReceiver(mIntentReceiver);
						postFailedToReceived();
						return;
					}

					input = urlConnection.getInputStream();
					if(!file.canWrite()){
						AdsLogger.Log("File reading now");
					}
					output = new FileOutputStream(file);

					// Copies in 4 KB chunks until read returns -1 at end of stream.
					byte data[] = new byte[4096];
					int count;
					while ((count = input.read(data)) > 0) {
						output.write(data, 0, count);
					}
					// Success is reported only once the whole body is written and the file is
					// readable; otherwise neither callback fires from here.
					if(file.canRead()){
						postReceivedAd();
					}
				} catch (Exception e) {
					AdsLogger.error("Video banner loading error", e);
					LocalBroadcastManager.getInstance(activity).unregisterReceiver(mIntentReceiver);
					postFailedToReceived();
				} finally {
					try {
						if (output != null) output.close();
						if (input != null) input.close();
					} catch (Exception e) {
						AdsLogger.error("Direct Deals file close error: ", e);
						// A close error reports failure too, which can follow an earlier success
						// report for the same load.
						postFailedToReceived();

					}
					if (urlConnection != null) urlConnection.disconnect();
					// Cancelling here keeps a finished or failed download from also firing the
					// timeout failure.
					if(timer != null) timer.cancel();
				}
			}
		}
    }

	private static class DirectDealsClearCacheThread extends Thread {
		private Context mContext;
		/**
		 * 12 hours, i.e. 43,200,000 ms; files last modified before now minus this are removed.
		 */
		private static final long CACHE_TTL = TimeUnit.HOURS.toMillis(12);

		public DirectDealsClearCacheThread(Context context) {
			mContext = context;
		}
		public void run() {
            AdsLogger.Log("start mntpCache clear");

			File mntpCacheFile;
			// Picks the cache location the same way getVideoFilePath does, but from the given
			// context rather than an activity.
			if(isExternalStorageWritable()){
				mntpCacheFile = new File(Environment.getExternalStorageDirectory(), "mntpCache");
			} else{
				mntpCacheFile = new File(mContext.getApplicationContext().getFilesDir(), "mntpCache");
			}
			if(mntpCacheFile.exists()){
				File [] files= mntpCacheFile.listFiles();
				for(int i =0; files != null && i<files.length; i++){
					AdsLogger.Log("Check file: " + files[i]);
					File dealsFile = new File(files[i], "");
					if(dealsFile.exists()) {
        				if(dealsFile.lastModified() < (System.currentTimeMillis() - CACHE_TTL)){
							AdsLogger.Log("Deleting...");
        					dealsFile.delete();
        				}
        			}
				}
				// File.delete fails on a non-empty directory, so the folder itself goes only if
				// every file in it was deleted above.
				mntpCacheFile.delete();
			}
		}
	}
	/**
	 * Base directory for the cache: the external storage root when writable, otherwise the
	 * activity's files directory; the constructor calls it before creating the cache folder.
	 */
	public File getVideoFilePath(){
		if(isExternalStorageWritable()){
			return Environment.getExternalStorageDirectory();
		} else{
			return activity.getFilesDir();
		}
	}

	public String getShowingFile() {
		return showingFile;
	}

	public void setShowingFile(String showingFile) {
		this.showingFile = showingFile;
	}
}
