// Stand-in for the Mediba ad SDK, which can't be had here. It shows a plain box as its ad; while
// started it tells its listener of the first ad and then of a refreshed ad once a minute.
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MasAdView extends View {
    static final long REFRESH_MILLIS = 60 * 1000;
    private MasAdListener listener;
    private boolean received;
    private final Runnable refresh = new Runnable() {
        public void run() {
            if (listener != null) {
                if (received) {
                    listener.onReceiveRefreshedAd();
                } else {
                    listener.onReceiveAd();
                }
            }
            received = true;
            postDelayed(this, REFRESH_MILLIS);
        }
    };

    public MasAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFC62828);
    }

    public void setSid(String sid) {
    }

    public void setAdListener(MasAdListener listener) {
        this.listener = listener;
    }

    public void start() {
        removeCallbacks(refresh);
        post(refresh);
    }

    public void stop() {
        removeCallbacks(refresh);
    }
}
