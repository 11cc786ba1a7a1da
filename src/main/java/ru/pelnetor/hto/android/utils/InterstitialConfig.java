package ru.pelnetor.hto.android.utils;

public class InterstitialConfig {

	boolean inZone;
	
	public void setZone(boolean inZone){
		this.inZone = inZone;
	}
	
	public boolean getInZone(){
		return inZone;
	}
	
	private InterstitialConfig interstitialConfig;
	public InterstitialConfig getInstance() {
		if (interstitialConfig == null) {
			interstitialConfig = new InterstitialConfig();
		}
		return interstitialConfig;
	}
}
