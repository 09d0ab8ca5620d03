// Stand-in for the old ad SDK's GoogleAdView, which no registry serves: an empty view that
// holds the ad's place in the layout; it fetches and shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The spec passed in is dropped unread, so whatever the activity sets on it never reaches this
	 * view.
	 */
	public void showAds(AdSenseSpec adSenseSpec) {
	}
}
