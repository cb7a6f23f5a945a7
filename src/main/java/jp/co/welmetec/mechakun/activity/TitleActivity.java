/*
 * Title screen that clears the app's notifications, shows three buttons that each play a sound
 * effect and open the main, profile or credit screen, and plays title music. The music is
 * requested in onResume and stopped in onDestroy, so it is not stopped when another screen opened
 * from here comes to the front. A short analytics session records one page view each time the
 * activity is created.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.manager.SoundManager;

public class TitleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 通知をすべてキャンセル */
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted when the title screen opens.
		notificationManager.cancelAll();

		// 無題ウインドウ表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, or Android throws.
		setContentView(R.layout.title);

		ImageButton startImageButton = (ImageButton) findViewById(R.id.startImageButton);
		ImageButton profileImageButton = (ImageButton) findViewById(R.id.profileImageButton);
		ImageButton creditImageButton = (ImageButton) findViewById(R.id.creditImageButton);

		// はじめるボタン
		startImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se005");

				Intent intent = new Intent(getApplicationContext(),
						TopActivity.class);
				// Marks the launch as coming from the start button; the value is the same string
				// as the key.
				intent.putExtra("onstartbutton", "onstartbutton");
				startActivity(intent);
			}
		});

		// プロフィールボタン
		profileImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se006");

				Intent intent = new Intent(getApplicationContext(),
						ProfileActivity.class);
				startActivity(intent);
			}
		});

		// クレジットボタン
		creditImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");

				Intent intent = new Intent(getApplicationContext(),
						CreditActivity.class);
				startActivity(intent);
			}
		});

		// The session is opened, one page view is tracked and sent at once with dispatch, and the
		// session is closed, all within onCreate.
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(getString(R.string.analytics_id), this);
		tracker.trackPageView("/onCreate");
		tracker.dispatch();
		tracker.stopSession();
	}

	@Override
	protected void onResume() {
		Log.d("TitleActivity", "onResume start");
		// The title music is requested on every resume, including each return from another screen.
		super.onResume();

		// 音楽
		SoundManager.getInstance().playBgm("bgm000");

		Log.d("TitleActivity", "onResume end");
	}

	@Override
	protected void onDestroy() {
		Log.d("TitleActivity", "onDestroy");

		// 音楽
		SoundManager.getInstance().stopBgm();

		super.onDestroy();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes the title screen on key down and consumes that event, so the default
			// back handling does not also run.
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
