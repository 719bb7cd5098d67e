/*
 * Stand-in for the AdStir ad SDK's ad view, which no package registry serves.
 * It holds just the members that ListAdView calls: a blank View that fetches and shows nothing
 * and takes no room on the screen.
 */
package com.ad_stir;

import android.app.Activity;
import android.view.View;

public class AdstirView extends View {

	public AdstirView(Activity activity, String mediaId, int spotNo) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void start() {
	}

	public void stop() {
	}
}
