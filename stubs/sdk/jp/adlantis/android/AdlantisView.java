// Stand-in for the AdLantis SDK, which can't be had here: a view that shows a plain box as its ad.
package jp.adlantis.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdlantisView extends View {
    public AdlantisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF1565C0);
    }
}
