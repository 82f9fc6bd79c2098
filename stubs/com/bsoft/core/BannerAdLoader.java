// Stand-in for the maker's library (com.bsoft.core): the banner ad loader. load() puts a plain
// "Ad" label into the given frame instead of an ad.
package com.bsoft.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

public class BannerAdLoader {
    private final Context context;
    private final FrameLayout frame;

    public BannerAdLoader(Context context, FrameLayout frame) {
        this.context = context;
        this.frame = frame;
    }

    public BannerAdLoader setAdSize(AdSize size) {
        return this;
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        frame.removeAllViews();
        frame.addView(label);
    }
}
