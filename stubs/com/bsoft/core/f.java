// Stand-in for the maker's ad library (com.bsoft.core): the exit ad. Built through f.a; b() stands
// for showing it and then runs the callback given to the builder (the app finishes there).
package com.bsoft.core;

import android.content.Context;

public class f {
    private final Runnable callback;

    private f(Runnable callback) {
        this.callback = callback;
    }

    public void b() {
        callback.run();
    }

    public static class a {
        private final Runnable callback;

        public a(Context context, String adUnitId, Runnable callback) {
            this.callback = callback;
        }

        /** Whether the real ad is shown in a dialog with a rating row; unused here. */
        public a a(boolean flag) {
            return this;
        }

        public f a() {
            return new f(callback);
        }
    }
}
