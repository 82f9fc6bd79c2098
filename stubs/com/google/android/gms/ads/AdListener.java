// Stand-in for the ads SDK (com.google.android.gms.ads): the listener of an ad's loading.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
