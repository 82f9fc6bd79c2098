// Stand-in for the ads SDK (com.google.android.gms.ads): the ad size; only the smart banner size is
// used.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
