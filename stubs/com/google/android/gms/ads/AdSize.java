package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad's size in dp, which
 * nothing here lays out, as no ad is ever shown.
 */
public class AdSize {

	public static final int FULL_WIDTH = -1;
	public static final AdSize BANNER = new AdSize(320, 50);

	public AdSize(int width, int height) {
	}
}
