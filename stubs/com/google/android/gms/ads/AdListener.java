// Stand-in for the ads SDK (com.google.android.gms.ads, shrunk names): a() is "ad loaded".
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }
}
