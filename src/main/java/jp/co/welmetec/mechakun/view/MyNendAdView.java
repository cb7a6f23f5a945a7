/*
 * Wraps a NendAdView in a LinearLayout so the ad banner can be placed from layout XML; each of the
 * three constructors routes into init, which builds the ad view from string resources and adds it
 * as a child.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.welmetec.mechakun.R;

import net.nend.android.NendAdView;

public class MyNendAdView extends LinearLayout {

	public MyNendAdView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public MyNendAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public MyNendAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Skipped in the layout editor preview, where isInEditMode is true, so no ad view is built
		// there.
		if (!isInEditMode()) {
			// The spot id resource must parse as an int, or parseInt throws during construction.
			NendAdView nendAdView = new NendAdView(context
					, Integer.parseInt(context.getString(R.string.nend_spotid))
					, context.getString(R.string.nend_apikey));
			nendAdView.setId(R.id.nendAdView);
			addView(nendAdView);
		}
	}

}
