// Stand-in for the Mediba ad SDK, which can't be had here: only the members this app calls.
package mediba.ad.sdk.android.openx;

public abstract class MasAdListener {
    public void onReceiveAd() {
    }

    public void onReceiveRefreshedAd() {
    }

    public void onFailedToReceiveAd() {
    }

    public void onFailedToReceiveRefreshedAd() {
    }

    public void onInternalBrowserOpen() {
    }

    public void onInternalBrowserClose() {
    }
}
