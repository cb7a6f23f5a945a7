// Stand-in for the Nend ad SDK, which can't be had here. It shows a plain box as its ad and tells
// its listener that an ad arrived once the view is attached to a window.
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdView extends View {
    private NendAdListener listener;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        setBackgroundColor(0xFFF9A825);
    }

    /** A banner as wide as it may be and 24dp high, like the other ad boxes. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(NendAdView.this);
                }
            }
        });
    }
}
