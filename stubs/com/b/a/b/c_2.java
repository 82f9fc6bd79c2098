// Stand-in for the shrunk names of universal-image-loader: c_2 is its display options, handed on to
// the real com.nostra13.universalimageloader.core.DisplayImageOptions.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    public c_2(DisplayImageOptions options) {
        this.options = options;
    }
}
