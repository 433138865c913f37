/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that TemasActivity calls. It obfuscates nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId){
	}
}
