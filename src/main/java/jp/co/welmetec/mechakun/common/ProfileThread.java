/*
 * Game thread for the profile screen that runs at 8 fps and owns one Profile registered with its
 * AnimationManager. Scroll gestures become the motion mode that Profile steps its frames with: the
 * sign of distanceX picks plus or minus, and zero distance picks wait. Lifting the finger sets
 * wait mode and records the release time on the Profile.
 */
package jp.co.welmetec.mechakun.common;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import jp.co.welmetec.mechakun.manager.AnimationManager;
import jp.co.welmetec.mechakun.object.Profile;

/**
 * プロフィール画面
 */
public class ProfileThread extends GameThread {

	private Profile mProfile;
	private String mState;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param sh
	 * @param state
	 */
	public ProfileThread(Context context, SurfaceHolder sh, String state) {
		super(context, sh, 8, state);
		mContext = context;
		mSurfaceHolder = sh;
		expantionRatio = GlobalSettings.getInstance().getExpantionRatio();
		mGameLoopFlg = true;
		fps = 8;
		mState = state;
		mAnimationManager = new AnimationManager();
		if (mProfile == null){
			mProfile = new Profile(this, mState);
		}
		mAnimationManager.put(mProfile);
	}

	@Override
	public void surfaceChanged() {
		Log.d("ProfileThread", "surfaceChanged");
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// GestureDetector reports distanceX as the previous x minus the current x, so dragging
		// left gives a positive value and selects plus.
		if (distanceX > 0){
			mProfile.setmMode(Motion.MOTION_MODE_PLUS);
		} else if (distanceX < 0){
			mProfile.setmMode(Motion.MOTION_MODE_MINUS);
		} else {
			mProfile.setmMode(Motion.MOTION_MODE_WAIT);
		}
		return false;
	}
	
	public void onUP(){
		mProfile.setmMode(Motion.MOTION_MODE_WAIT);
		mProfile.setStartTime(System.currentTimeMillis());
	}

}
