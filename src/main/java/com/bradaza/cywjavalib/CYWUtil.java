/*
 * Holds process-wide state for the billing code: the Context that CYWInAppBilling casts to
 * CYWActivity, billing flags, and a public key stored as hex masked by a hex salt. EnableBilling
 * must run before GetBase64EncodedPublicKey, which unmasks the key on every call.
 */
package com.bradaza.cywjavalib;

import android.content.Context;

public class CYWUtil {

	
	private static boolean billingEnabled=false;
	
	private static Context context;

	private static boolean isAmazonApp = false;

	private static CYWUtil instance = null;
	
	private static String publicKey;
	private static String salt;
	public static String userAgentData="";

	protected CYWUtil() {
	}

	/**
	 * All fields are static, so every caller shares one state whichever instance it holds.
	 */
	public static CYWUtil GetInstance() {
		if (instance == null) {
			instance = new CYWUtil();
		}
		return instance;
	}

	public void SetContext(Context con) {
		context = con;
	}

	public Context GetContext() {
		return context;
	}

	public boolean IsAmazonApp() {
		return isAmazonApp;
	}

	public static void SetAmazonApp(boolean isAmazonApp) {
		CYWUtil.isAmazonApp = isAmazonApp;
	}
	
	public void EnableBilling(boolean isAmazon, String publicKeyValue, String saltValue){
		billingEnabled=true;
		SetAmazonApp(isAmazon);
		publicKey=publicKeyValue;
		salt=saltValue;
	}
	public boolean IsBillingEnabled(){
		return billingEnabled;
	}
	public String GetBase64EncodedPublicKey(){
		return XOR(publicKey,salt);
	}
	// XORs the hex digits of key with the repeating hex digits of salt, then decodes the hex result
	private String XOR(String key, String salt){
		StringBuilder encrypted = new StringBuilder();
		for(int i = 0; i < key.length(); i++){
			// Example: key digit 'A' (10) with salt digit '3' (3) gives 9, written '9'; the salt
			// repeats through i % salt.length(). Any non-hex character makes HexToChar throw.
			encrypted.append(CharToHex(HexToChar(key.charAt(i)) ^ HexToChar(salt.charAt(i % salt.length()))));
		}
			
		return HexToString(encrypted.toString());
	}
	private char CharToHex(int nybble){
		if(nybble < 0 || nybble > 15)
			throw new IllegalArgumentException();
		  return "0123456789ABCDEF".charAt(nybble);
	}
	private int HexToChar(char c){
		int value;
		if(c >= '0' && c <= '9')
			value = c - '0';
		else if(c >= 'A' && c <= 'F')
			value = 10 + (c - 'A');
		else if(c >= 'a' && c <= 'f')
			value = 10 + (c - 'a');
		else
			throw new IllegalArgumentException();
		return value;
	}
	private String HexToString(String txtInHex){
		// Needs an even-length input; pairs above 7F make Byte.parseByte throw, and the bytes are
		// decoded with the platform default charset.
		byte [] txtInByte = new byte [txtInHex.length() / 2];
		int j = 0;
		for (int i = 0; i < txtInHex.length(); i += 2){
			txtInByte[j++] = Byte.parseByte(txtInHex.substring(i, i + 2), 16);
		}
		return new String(txtInByte);
	}

}
