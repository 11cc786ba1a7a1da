/*
 * Keeps the ad settings ad, bid and place in one instance shared through getInstance, which
 * creates it on the first call; the setters and getters write and read its fields.
 */
package ru.pelnetor.hto.android.utils;

public class AdConfig {

	public int ad;
	public String bid;
	public String place;
	
	public void setPlace(String place){
		this.place = place;
	}
	
	public void setBID (String BID){
		this.bid = BID;
	}
	
	public void setAd (int ad){
		this.ad = ad;
	}
	
	public String getPlace(){
		return this.place;
	}
	
	public int getAd(){
		return this.ad;
	}
	
	public String getBID(){
		return this.bid;
	}
	
	private static AdConfig adConfig;
	public static AdConfig getInstance() {
		if (adConfig == null) {
			adConfig = new AdConfig();
		}
		return adConfig;
	}
}
