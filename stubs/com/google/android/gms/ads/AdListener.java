// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no network, nothing is shown.
package com.google.android.gms.ads;

/**
 * Interstitial callbacks; every one does nothing unless overridden.
 */
public abstract class AdListener {
    /**
     * No onAdFailedToLoad: loads here never fail.
     */
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
