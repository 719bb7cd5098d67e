/*
 * Stand-in for the AdStir ad SDK's terminate call, which no package registry serves.
 * It holds just the member that ListAdView calls and does nothing.
 */
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {

	public static void init(Activity activity) {
	}
}
