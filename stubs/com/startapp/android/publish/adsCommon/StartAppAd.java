package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for the StartApp SDK, which no registry here serves: an interstitial that never has an
 * ad, so it shows nothing and every load fails.
 */
public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void loadAd(AdEventListener listener) {
		listener.onFailedToReceiveAd(this);
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}
}
