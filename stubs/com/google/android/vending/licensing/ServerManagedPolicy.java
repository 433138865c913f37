/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that TemasActivity calls. It keeps no state.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator){
	}
}
