/*
 * Shared constants for the SDK: the server base address and user API path, the log tag, the key
 * names used in push action payloads, and two enums backed by ints. Each enum turns an integer
 * code from the server back into a constant and falls back to a neutral constant when the code is
 * unknown.
 */
package com.norrolor.mobilecms;

public class AgmoConstant {
	public static final String SERVER_URL = "https://www.backend.example";
	
	public static final String SenderID  = "YOUR_SENDER_ID";
	
	public static final String TAG = "MobileCMS";
	public static final String TITLE = "Title";
	public static final String CONTENT = "AgmoActionContent";
	public static final String API = "AgmoActionApi";
	public static final String PN_TYPE = "AgmoActionType";
	public static final String API_USER_PATH = "/api/appuser/";
	
	public enum OAuthType{
		Invalid(0),
		Facebook(1),
		Google(2),
		Windows(3),
		WeiBo(4);
		
		private final int value;
		private OAuthType(int value) {
			this.value = value;
		}
		
		public int value(){
			return value;
		}
		
		/**
		 * The search is linear over the constants, and any integer with no match, such as 7,
		 * returns Invalid rather than null or an exception.
		 */
		public static OAuthType convert(int type){
			for (OAuthType oAuthType : OAuthType.values()) {
				if (oAuthType.value() == type) {
					return oAuthType;
				}
			}
			return Invalid;
		}
	}
	
	public enum AgmoActionType{
		TypeNone(0),
		TypeURL(1),
		TypeScreen(2);
		 
		private final int value;
		private AgmoActionType(int value) {
		this.value = value;
		}
		
		public int value(){
			return value;
		}
		
		/**
		 * This uses the same lookup scheme as OAuthType. An unknown value such as 5 returns
		 * TypeNone, the same constant that 0 maps to.
		 */
		public static AgmoActionType convert(int type){
			for (AgmoActionType actionType : AgmoActionType.values()) {
				if (actionType.value() == type) {
					return actionType;
				}
			}
			return TypeNone;
		}
	}
}
