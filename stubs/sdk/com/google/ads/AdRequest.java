// Stand-in for the AdMob SDK, which can't be had here: only the members this app calls.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST }
}
