package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a native ad view whose
 * every request ends without an ad, answered later on the main thread as a real request is.
 */
public class NativeExpressAdView extends AdView {

	private static final int ERROR_CODE_NO_FILL = 3;

	public NativeExpressAdView(Context context) {
		super(context);
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			public void run() {
				if (adListener != null)
					adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}
}
