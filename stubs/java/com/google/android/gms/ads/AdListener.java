// Stand-in for Google Mobile Ads' AdListener (not served here): the two calls the game listens for.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
