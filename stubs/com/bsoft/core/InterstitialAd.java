// Stand-in for the maker's ad library (com.bsoft.core): the interstitial ad. load() "loads" it and
// show() shows a plain dialog in its place once loaded. No ad network is reached.
package com.bsoft.core;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Ad unit id; kept by the real library, unused here. */
    public InterstitialAd setAdUnitId(String adUnitId) {
        return this;
    }

    /** Whether the real library shows a loading screen first; unused here. */
    public InterstitialAd b(boolean showLoading) {
        return this;
    }

    public void load() {
        loaded = true;
    }

    public void show() {
        if (loaded) {
            new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
