/*
 * Shows the bath bubble animation in a fixed 500 by 500 area at (320, 375), switching between a
 * bubble state and an empty state. Each state loads its own motion queue from MotionManager and
 * takes the first motion as the current one. The inherited doAnimation then plays the rest of the
 * queue.
 */
package jp.co.welmetec.mechakun.object;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.manager.MotionManager;

public class Bubble extends Basic {
	private static final float CNTER_X = 320;
	private static final float CNTER_Y = 375;
	private static final int BUBBLE_HEIGHT = 500;
	private static final int BUBBLE_WIDTH = 500;
	private String mState;
	
	
	public Bubble(GameThread gameThread) {
		super(gameThread);
		this.x = CNTER_X;
		this.y = CNTER_Y;
		// The size is fixed here because no bitmap exists yet when the constructor runs.
		this.width = BUBBLE_WIDTH;
		this.height = BUBBLE_HEIGHT;
		
		// Starting in the empty state gives nowMotion a value before the first doAnimation call.
		this.doActionEmpty();
	}

	@Override
	public void doMove() {

	}
	

	public void doActionBubble() {
		this.mState = "Bath_bubble";
		this.motionQueue = MotionManager.getInstance().getMotionSetData(this.mState, this.mContext);
		this.nowMotion = this.motionQueue.poll();
	}
	
	public void doActionEmpty() {
		this.mState = "Empty_image";
		this.motionQueue = MotionManager.getInstance().getMotionSetData(this.mState, this.mContext);
		this.nowMotion = this.motionQueue.poll();
	}

	public String getmState() {
		return mState;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}
}
