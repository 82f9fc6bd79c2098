// Stand-in for the ads SDK (com.google.android.gms.ads, shrunk names): the ad size; c is the smart
// banner size.
package com.google.android.gms.ads;

public class d {
    public static final d c = new d();
}
