/*
 * Base activity that finds up to four ad views (AdMob, Mediba, AdLantis, Nend) in the subclass
 * layout and wires their listeners. It decides which ads show from the minute of the hour at which
 * each ad arrives. Any view absent from the layout is null, and every visibility change goes
 * through a null check, so it is skipped. Mediba and Nend start hidden and appear only inside
 * their minute windows. Mediba refresh runs between onResume and onPause.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Calendar;

import jp.adlantis.android.AdlantisView;
import jp.co.welmetec.mechakun.R;

import mediba.ad.sdk.android.openx.MasAdListener;
import mediba.ad.sdk.android.openx.MasAdView;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * 広告表示をするActivity。
 */
public class AdvertiseActivity extends Activity {
	private static final String TAG = AdvertiseActivity.class.getSimpleName();

	private AdView adMobView = null;
	private MasAdView masAdView = null;
	private AdlantisView adLantisView = null;
	private NendAdView nendAdView = null;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Looking up the views here, after the subclass onCreate has called setContentView, lets
		// findViewById search the subclass layout.
		super.onPostCreate(savedInstanceState);

		Log.d(TAG, "onPostCreate() start");

		// AdMob の View
		adMobView = (AdView) findViewById(R.id.adMobView);
		if (adMobView != null) {
			adMobView.setAdListener(new MyAdMobListener());
		}

		// Medibaの View
		masAdView = (MasAdView) findViewById(R.id.masAdView);
		if (masAdView != null) {
			masAdView.setSid(getString(R.string.mediba_id));
    		masAdView.setAdListener(new MyMedibaAdListener());
    		masAdView.start();
		}

		// AdLantis の View
		adLantisView = (AdlantisView) findViewById(R.id.adLantisView);

		// Nend の View
		nendAdView = (NendAdView) findViewById(R.id.nendAdView);
		if (nendAdView != null) {
            nendAdView.setListener(new MyNendAdListener());
		}

		// Mediba と Nend は初期状態で非表示にする
		setMedibaAdVisibility(false);
		setNendAdVisibility(false);
	}

    @Override
    protected void onResume() {
        super.onResume();
		Log.d(TAG, "onResume() start");

		//メディバのリフレッシュ開始
		if (masAdView != null) {
			masAdView.start();
		}

    }

    @Override
    protected void onPause() {

		Log.d(TAG, "onPause() start");

		//メディバのリフレッシュ停止
		if (masAdView != null) {
			masAdView.stop();
		}

		super.onPause();
	}

    private void setAdMobVisibility(boolean isVisible) {
		setViewVisibility(adMobView, isVisible);
	}

	private void setMedibaAdVisibility(boolean isVisible) {
    	// For Mediba, the enclosing masAdViewLayout is shown or hidden rather than the ad view
    	// itself.
    	setViewVisibility(findViewById(R.id.masAdViewLayout), isVisible);
	}

	private void setAdLantisVisibility(boolean isVisible) {
    	setViewVisibility(adLantisView, isVisible);
	}

	private void setNendAdVisibility(boolean isVisible) {
		setViewVisibility(nendAdView, isVisible);
	}

	/**
	 * AdMob is left out here, so after this call only AdMob can remain on screen.
	 */
	private void setAllAdInvisible() {
    	setViewVisibility(adLantisView, false);
    	setViewVisibility(findViewById(R.id.masAdViewLayout), false);
		setViewVisibility(nendAdView, false);
	}

    private void setViewVisibility(View view, boolean isVisible) {
    	if (view != null) {
    		// GONE rather than INVISIBLE, so a hidden ad gives its layout space to the others.
    		view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    	}
    }

	private class MyAdMobListener implements AdListener {
		public void onReceiveAd(Ad ad) {
			Log.d(TAG, "AdListener#onReceiveAd()");
			// At minutes 0, 10, 20, 30, 40 and 50 the other ads are hidden. At any other minute,
			// such as 31, AdLantis is shown. AdMob itself is shown in both cases.
			int m = Calendar.getInstance().get(Calendar.MINUTE);
			if ( (m % 10 == 0)) {
				setAllAdInvisible();
			} else {
				setAdLantisVisibility(true);
			}
			setAdMobVisibility(true);
		}

		public void onDismissScreen(Ad ad) {
		}

		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
			Log.d(TAG, "AdListener#onFailedToReceiveAd() " + error.name());
			// When AdMob has nothing, AdLantis is shown in its place, and AdMob visibility is left
			// as it was.
			setAdLantisVisibility(true);
		}

		public void onLeaveApplication(Ad ad) {
		}

		public void onPresentScreen(Ad ad) {
		}
    }

	private class MyMedibaAdListener extends MasAdListener {
		/**
		 * 最初の広告を受け取った時に呼び出される。
		 */
		public void onReceiveAd() {
			Log.d(TAG, "MasAdListener#onReceiveAd()");
			onReceive();
		}

		/**
		 * 2回目以降に広告がリフレッシュされて、受け取った時に呼び出される。
		 */
		public void onReceiveRefreshedAd() {
			onReceive();
		}

		/**
		 * 最初の広告を受け取れなかった時に呼び出される。
		 */
		public void onFailedToReceiveAd() {
			Log.d(TAG, "MasAdListener#onFailedToReceiveAd()");
			setMedibaAdVisibility(false);
		}

		/**
		 * 2回目以降の広告のリフレッシュで広告を受け取れなかった時に呼び出される。
		 */
		public void onFailedToReceiveRefreshedAd() {
			Log.d(TAG, "MasAdListener#onFailedToReceiveRefreshedAd()");
			setMedibaAdVisibility(false);
		}

		/**
		 * 内部ブラウザが表示される直前に呼び出される。
		 */
		public void onInternalBrowserOpen() {
		}


		/**
		 * 内部ブラウザが閉じられた直前に呼び出される。
		 */
		public void onInternalBrowserClose() {
		}

		private void onReceive() {
			int m = Calendar.getInstance().get(Calendar.MINUTE);
			// Mediba shows in minutes 11–19 and 41–49: minute 15 shows Mediba and AdLantis and
			// hides Nend, while minute 20 hides Mediba. Visibility changes only when a refresh
			// arrives, not exactly at the minute boundary.
			if ( (11 <= m && m <= 19) || (41 <= m && m <= 49)) {
				setAdLantisVisibility(true);
				setMedibaAdVisibility(true);
				setNendAdVisibility(false);
			} else {
				setMedibaAdVisibility(false);
			}
		}
    }

	private class MyNendAdListener implements NendAdListener {

		@Override
		public void onReceiveAd(NendAdView nendAdView) {
			Log.d(TAG, "MyNendAdListener#onReceiveAd()");
			int m = Calendar.getInstance().get(Calendar.MINUTE);
			// Nend shows in minutes 21–29 and 51–59, which never overlap the Mediba windows.
			if ( (21 <= m && m <= 29) || (51 <= m && m <= 59)) {
				setAdLantisVisibility(true);
				setNendAdVisibility(true);
			} else {
				setNendAdVisibility(false);
			}
		}

		@Override
		public void onFailedToReceiveAd(NendAdView nendAdView) {
			Log.d(TAG, "MyNendAdListener#onFailedToReceiveAd()");
			setNendAdVisibility(false);
		}
	}
}
