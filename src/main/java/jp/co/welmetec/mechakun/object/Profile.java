/*
 * Shows the character at (220, 220) in a 440×440 box by playing motions from MotionManager.
 * setState loads the motion set for a state name and takes its first motion. Each doAnimation call
 * then draws that motion's frame for the current mode.
 */
package jp.co.welmetec.mechakun.object;

import android.util.Log;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.manager.MotionManager;

/**
 * ねてキャラ表示
 * 
 *
 */
public class Profile extends Basic {
	private static final float PROFILE_CNTER = 220;
	private static final int PROFILE_WIDTH = 440;
	private static final int PROFILE_HEIGHT = 440;
	
	private String mState = "";
	
	private String mMode;
	private long startTime;
	
	public Profile(GameThread gameThread, String state) {
		super(gameThread);
		
		x = PROFILE_CNTER;
		y = PROFILE_CNTER;
		
		width = PROFILE_WIDTH;
		height = PROFILE_HEIGHT;
		
		mState = state;
		
		setState(mState);
		
		setmMode("normal");
	}
	
	@Override
	public void doMove() {
	}
	
	public void setState(String state) {
		Log.d("Mechakun","Motion:"+state);
		mState = state;
		motionQueue = MotionManager.getInstance().getMotionSetData(state,mContext);
		nowMotion = motionQueue.poll();
	}
	
	@Override
	public void doAnimation() {
		// A "wait" mode reverts to "normal" 3 seconds after startTime, so setStartTime must be
		// called when entering wait; with startTime still 0, it reverts on the next frame.
		if ("wait".equals(mMode) && ((System.currentTimeMillis() - startTime) > 3000)) { //３秒後
			setmMode("normal");
		}
		mDrawBitmap = nowMotion.getDrawAnimationBitmap(mMode, 1, mContext);
	}
	
	public void setmMode(String mode) {
		mMode = mode;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
