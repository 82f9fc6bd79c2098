// Stand-in for a shrunk helper of the maker's build: b(Throwable) prints the stack trace.
package com.google.a.a.a.a.a;

public class a {

    public static void b(Throwable throwable) {
        throwable.printStackTrace();
    }
}
