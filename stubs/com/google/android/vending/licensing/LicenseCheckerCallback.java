/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that TemasActivity calls.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
