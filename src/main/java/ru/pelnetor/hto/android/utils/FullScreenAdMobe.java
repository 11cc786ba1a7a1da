/*
 * Runs as a screen whose only job is an interstitial ad: onCreate starts loading the ad, the
 * listener shows it as soon as it has loaded, and the activity finishes itself when the ad is
 * closed or fails to load, returning to whatever screen launched it.
 */
package ru.pelnetor.hto.android.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ru.pelnetor.hto.android.R;

public class FullScreenAdMobe extends Activity {

	private InterstitialAd interstitial;
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_full_screen_ad_mobe);

		// Create the interstitial.
	
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			    Log.d("Level","onAdLoaded");
			    // Checks isLoaded again before show, since show only displays an ad that has
			    // finished loading.
			    if (interstitial.isLoaded()) {
			        Log.d("Level","isLoaded = true");
			        interstitial.show();
			    }
			}
			@Override
			public void onAdClosed() {
			    super.onAdClosed();
			    Log.d("Level","onAdClosed");
			    finish();
			}
			@Override
			public void onAdOpened() {
			    super.onAdOpened();
			    Log.d("Level","onAdOpened");
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
			    super.onAdFailedToLoad(errorCode);
			    Log.d("Level","onAdFailedToLoad");
			    // A load failure also ends the activity, so the user is not left on an empty ad
			    // screen.
			    finish();
			}

		});
	
		progressbar = (ProgressBar) findViewById(R.id.progressBarHorizontal);
	
	}
}
