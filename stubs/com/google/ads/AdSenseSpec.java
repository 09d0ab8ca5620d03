// Stand-in for the old ad SDK's AdSenseSpec, which no registry serves: it only carries the
// ad request's settings that main.java sets, and asks for no ad.
package com.google.ads;

public class AdSenseSpec {
	public enum AdType { TEXT_IMAGE }

	public AdSenseSpec(String clientId) {
	}

	/**
	 * Every setter here drops its argument and only returns this, while the SDK's spec keeps each
	 * value for the ad request.
	 */
	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}
}
