/*
 * Builds third-party banner controllers by mapping a network name to a controller class name and
 * creating it through reflection with a fixed constructor signature. Any failure, including an
 * unmatched network that leaves the name empty, is logged and gives null, so callers must check
 * the result. For AdColony video, an existing shared instance is looked up first and reused with
 * the new banner info.
 */
package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;

import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.evvavo.sdk.android.view.BannerConfiguration;
import com.evvavo.sdk.android.view.BannerView;

import java.lang.reflect.Constructor;

public class ExternalBannerFactory {
	/**
	 * Only networks whose name starts with admob map to a class; anything else, or null info,
	 * leaves the name empty, Class.forName throws, and null is returned.
	 */
	public static ExternalBannerController createBannerController(BannerView view,
			ExternalBannerInfo externalBannerInfo) {

		String contollerName = "";

		if (externalBannerInfo != null && externalBannerInfo.getNetwork().startsWith("admob")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.AdmobBannerController";
		}

		Constructor<?> ctor;
		ExternalBannerController banner = null;

		try {
			Class<?> controllerClass = Class.forName(contollerName);
			// The target class must declare a public constructor taking exactly a BannerView and
			// an ExternalBannerInfo, or getConstructor throws and the result is null.
			ctor = controllerClass.getConstructor(new Class[] { BannerView.class, ExternalBannerInfo.class });
			banner = (ExternalBannerController) ctor.newInstance(view, externalBannerInfo);

		} catch (Exception e) {
			AdsLogger.error("Can't create external banner controller: " + contollerName, e);
		}

		return banner;
	}

	public static ExternalFullscreenBannerController createFullScreenBannerController(Activity activity,
			ExternalBannerInfo externalBannerInfo, BannerConfiguration bannerConfiguration) {
		String contollerName = "";

		// Admob matches by prefix, case-sensitively; chartboost matches only the whole name,
		// ignoring case.
		if (externalBannerInfo != null && externalBannerInfo.getNetwork().startsWith("admob")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.AdmobFullscreenBannerController";
		} else if (externalBannerInfo != null && externalBannerInfo.getNetwork().equalsIgnoreCase("chartboost")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.chartboost.ChartboostFullscreenBannerController";
		}

		Constructor<?> ctor;
		ExternalFullscreenBannerController banner = null;

		try {
			Class<?> controllerClass = Class.forName(contollerName);
			ctor = controllerClass.getConstructor(new Class[] { Activity.class, ExternalBannerInfo.class, BannerConfiguration.class });
			banner = (ExternalFullscreenBannerController) ctor.newInstance(new Object[] { activity,
					externalBannerInfo, bannerConfiguration });

		} catch (Exception e) {
			AdsLogger.error("Can't create external fullscreen banner controller: " + contollerName, e);
		}

		return banner;
	}

	public static ExternalVideoBannerController createVideoBannerController(Activity activity,
																			ExternalBannerInfo externalBannerInfo, BannerConfiguration bannerConfiguration) {

		String contollerName = "";
		// Unlike the two methods above, there is no null check here, so externalBannerInfo must
		// not be null.
		if (externalBannerInfo.getNetwork().equalsIgnoreCase("applifier")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.ApplifierBannerController";
		} else if (externalBannerInfo.getNetwork().equalsIgnoreCase("vungle")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.VungleBannerController";
		} else if (externalBannerInfo.getNetwork().equalsIgnoreCase("chartboost")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.chartboost.ChartboostVideoBannerController";
		} else if (externalBannerInfo.getNetwork().equalsIgnoreCase("adcolony")) {
			contollerName = "com.evvavo.sdk.android.view.thirdParty.AdColonyBannerController";

			// Reuse the existing AdColony controller instance if there is one
			try {
				Class<?> controllerClass = Class.forName(contollerName);
				// Reads the class's public static instance field; when set, that object gets the
				// new banner info and is returned without building another. A null field or a
				// lookup error falls through to normal construction.
				Object instance = controllerClass.getField("instance").get(null);

				if (instance != null) {
					((AdColonyBannerController) instance).setExternalBannerInfo(externalBannerInfo);
					return (ExternalVideoBannerController) instance;
				}
			} catch (Exception e) {
				AdsLogger.error("Can't create external AdColony video banner controller: " + contollerName,
						e);
			}
		}

		Constructor<?> ctor;
		ExternalVideoBannerController banner = null;

		try {
			Class<?> controllerClass = Class.forName(contollerName);
			ctor = controllerClass.getConstructor(new Class[] { Activity.class, ExternalBannerInfo.class, BannerConfiguration.class });
			banner = (ExternalVideoBannerController) ctor.newInstance(new Object[] { activity,
					externalBannerInfo, bannerConfiguration });

		} catch (Exception e) {
			AdsLogger.error("Can't create external video banner controller: " + contollerName, e);
		}

		return banner;
	}
}
