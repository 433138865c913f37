/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that TemasActivity calls. It also stands in for the licensing server, so every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey){
	}

	public void checkAccess(LicenseCheckerCallback callback){
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public void onDestroy(){
	}
}
