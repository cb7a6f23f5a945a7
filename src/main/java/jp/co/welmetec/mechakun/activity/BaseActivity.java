/*
 * Parent of the app's screens that keeps the BGM playing across moves between them and pauses it
 * when the app is left. Starting an in-app activity sets SoundManager's stopAction flag, so the
 * outgoing onPause skips pauseBgm and the incoming onResume skips playBgm, then clears the flag.
 * Intents to outside apps leave the flag false, so the BGM pauses and resumes on return.
 */
package jp.co.welmetec.mechakun.activity;

import android.content.Intent;
import android.util.Log;

import java.util.Set;

import jp.co.welmetec.mechakun.manager.SoundManager;

/**
 * 全てのActivityの親クラス。
 */
public class BaseActivity extends AdvertiseActivity {

	@Override
	public void startActivity(Intent intent) {
		Log.d("BaseActivity","startActivity");
		// The intent is null-checked only for logging; a null intent still reaches isSound and
		// super.
		if (intent != null) {
			Log.d("BaseActivity","startActivity getAction:" + intent.getAction());
		}

		// isSound()がtrueの場合はサウンド制御をかける。
		if (isSound(intent)) {
			Log.d("BaseActivity","startActivity setStopAction true");
			SoundManager.getInstance().setStopAction(true);
		}

		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Log.d("BaseActivity","startActivityForResult");
		if (intent != null) {
			Log.d("BaseActivity","startActivityForResult getAction:" + intent.getAction());
		}

		// isSound()がtrueの場合はサウンド制御をかける。
		if (isSound(intent)) {
			Log.d("BaseActivity","startActivityForResult setStopAction true");
			SoundManager.getInstance().setStopAction(true);
		}

		super.startActivityForResult(intent, requestCode);
	}

	/*
	 * サウンド制御させる場合 true
	 */
	protected boolean isSound(Intent intent) {
		// Returns true for in-app launches. It returns false for ACTION_VIEW, for long-press
		// search, and for extras with any key starting "com.google", such as "com.google.x".
		boolean isSound = false;
		if (intent == null) {
			// A null intent counts as an in-app launch.
			isSound = true;
		} else if (Intent.ACTION_VIEW.equals(intent.getAction()) ||
				(intent.getExtras() != null && containGoogleSearch(intent.getExtras().keySet())) ||
				Intent.ACTION_SEARCH_LONG_PRESS.equals(intent.getAction())) {
			isSound = false;
		} else {
			isSound = true;
		}
		return isSound;
	}

	/*
	 * 引数のSet<String> に一つでも「com.google」で始まる文字列がある場合はtrue
	 */
	private boolean containGoogleSearch(Set<String> set) {
		// An empty key set returns false.
		for (String key : set) {
			if (key.startsWith("com.google")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		Log.d("BaseActivity","onPause:" + SoundManager.getInstance().isStopAction());
		// SoundMnagerのstopActionがfalseの時はBGMを止める。
		if (!SoundManager.getInstance().isStopAction()) {
			Log.d("BaseActivity","pause BGM");
			SoundManager.getInstance().pauseBgm();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("BaseActivity","onResume:" + SoundManager.getInstance().isStopAction());
		// SoundMnagerのstopActionがfalseの時はBGMを再開する。
		if (!SoundManager.getInstance().isStopAction()) {
			Log.d("BaseActivity","play BGM");
			SoundManager.getInstance().playBgm();
		}

		// Clearing the flag on every resume means that a later press of Home or a launch of an
		// outside app pauses the BGM again.
		SoundManager.getInstance().setStopAction(false);

        super.onResume();
    }
}
