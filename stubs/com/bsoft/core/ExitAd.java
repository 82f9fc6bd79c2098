// Stand-in for the maker's ad library (com.bsoft.core): the exit ad. Built through ExitAd.Builder;
// show() stands for showing it and then runs the callback given to the builder (the app finishes
// there).
package com.bsoft.core;

import android.content.Context;

public class ExitAd {
    private final Runnable callback;

    private ExitAd(Runnable callback) {
        this.callback = callback;
    }

    public void show() {
        callback.run();
    }

    public static class Builder {
        private final Runnable callback;

        public Builder(Context context, String adUnitId, Runnable callback) {
            this.callback = callback;
        }

        /** Whether the real ad is shown in a dialog with a rating row; unused here. */
        public Builder a(boolean flag) {
            return this;
        }

        public ExitAd build() {
            return new ExitAd(callback);
        }
    }
}
