/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that TemasActivity calls.
 */
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 1;
	int RETRY = 2;
}
