// Stand-in for the maker's ad library (com.bsoft.core): the interstitial ad. a() "loads" it and
// b() shows a plain dialog in its place once loaded. No ad network is reached.
package com.bsoft.core;

import android.app.AlertDialog;
import android.content.Context;

public class b {
    private final Context context;
    private boolean loaded;

    public b(Context context) {
        this.context = context;
    }

    /** Ad unit id; kept by the real library, unused here. */
    public b a(String adUnitId) {
        return this;
    }

    /** Whether the real library shows a loading screen first; unused here. */
    public b b(boolean showLoading) {
        return this;
    }

    public void a() {
        loaded = true;
    }

    public void b() {
        if (loaded) {
            new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
