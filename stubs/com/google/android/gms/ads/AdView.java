package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that shows
 * no ad, as no ad network is reached here.
 */
public class AdView extends View {

	protected AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
