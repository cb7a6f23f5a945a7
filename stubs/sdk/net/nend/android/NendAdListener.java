// Stand-in for the Nend ad SDK, which can't be had here: only the members this app calls.
package net.nend.android;

public interface NendAdListener {
    void onReceiveAd(NendAdView nendAdView);

    void onFailedToReceiveAd(NendAdView nendAdView);
}
