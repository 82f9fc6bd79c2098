// Stand-in for the maker's library (com.bsoft.core): a start-up hook of the library (its promotion
// and consent checks). Nothing to do here.
package com.bsoft.core;

import android.app.Activity;

public class i {

    public static void a(Activity activity) {
    }
}
