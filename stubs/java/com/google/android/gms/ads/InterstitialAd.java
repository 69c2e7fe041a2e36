// Stand-in for Google Mobile Ads' InterstitialAd (not served here): loading marks it loaded and
// calls onAdLoaded; show shows no ad and calls onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener mListener;
    private boolean    mLoaded;
    public int         loadCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        loadCount++;
        mLoaded = true;
        mListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        mListener.onAdClosed();
    }
}
