/*
 * Holds a single inZone flag in one lazily created instance shared through getInstance; setZone
 * writes it and getInZone reads it, false until set.
 */
package ru.pelnetor.hto.android.utils;

public class InterstitialConfig {

	boolean inZone;
	
	public void setZone(boolean inZone){
		this.inZone = inZone;
	}
	
	public boolean getInZone(){
		return inZone;
	}
	
	private static InterstitialConfig interstitialConfig;
	public static InterstitialConfig getInstance() {
		if (interstitialConfig == null) {
			interstitialConfig = new InterstitialConfig();
		}
		return interstitialConfig;
	}
}
