/*
 * Groups app-wide constants: the GCM sender id, the VK app id, token preference key and requested
 * scopes, the social network type codes, and the server endpoint paths.
 */
package ru.pelnetor.hto.android.utils;

public class Const {
	// gcm
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	// VK
	public static final String VK_APP_ID = "YOUR_VK_APP_ID";
	/**
	 * HTOVKListener saves both new and accepted VK tokens under this preference key.
	 */
	public static final String VK_TOKEN_PREF_KEY = "vk_access_token";
	/**
	 * Not final, so the array can be replaced at runtime; HTOVKListener passes it to
	 * VKSdk.authorize when a token expires.
	 */
	public static String[] VK_SCOPES = new String[] { "wall", "photos", "nohttps" };

	public static class SocialType {
		public static final String NONE = "none";
		public static final String VK = "vk";
		public static final String OK = "ok";
		public static final String GP = "gp";
	}

	public static class Urls {
		/**
		 * Every field in Urls is static but not final and can be reassigned; ROUTING is a full
		 * address while the rest are paths beginning with a slash.
		 */
		public static String ROUTING = "http://auth.game.example/mobile";
		public static String INIT = "/mobile/initial";
		public static String STORE = "/mobile/store";
		public static String STORE_BUY = "/mobile/store/buy";
		public static String ACHIVEMENTS = "/mobile/achievements";
		public static String FRIENDS_RATING = "/mobile/friends_rating";
		public static String RATING = "/mobile/rating";
		public static String GCM_POST = "/mobile/configurate";
		public static String SMS_ORDER = "/mobile/store/order";
		public static String RULES = "/mobile/lang";
		public static String SOCIAL_LOGOUT = "/mobile/logout";
		public static String RIVAL_SEARCH = "/mobile/rival_search";
		public static String RIVAL_SEARCH_FRIENDS = "/mobile/rival_search/request_id";
		public static String RIVAL_SEARCH_FRIENDS_RESERVE = "/mobile/rival_search/friend_search";
		/**
		 * Same path as RIVAL_SEARCH.
		 */
		public static String RIVAL_SEARCH_INVOICE = "/mobile/rival_search";
		public static String RIVAL_SEARCH_REVANCHE = "/mobile/rival_search/revanche";
		public static String RIVAL_CANCEL = "/mobile/cancel";
		public static String GOOGLE_PLAY_ID = "/mobile/gp_id";
		public static String GOOGLE_PAYMENT = "/cb/mobile/google";
	}

}
