// Stand-in for the maker's library (com.bsoft.core): an ad type the app only declares a field of.
package com.bsoft.core;

public class j {
}
