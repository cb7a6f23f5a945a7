// Stand-in for the AdMob SDK, which can't be had here: only the members this app calls.
package com.google.ads;

public interface Ad {
}
