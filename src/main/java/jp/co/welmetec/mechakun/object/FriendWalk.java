/*
 * Runs the friend character who may walk into the walk scene. setFirstPos must run first: it
 * resets the flags, decides whether the friend appears and picks one of three characters. After
 * startAnimation, doMove walks the friend from x 1130 to 490 and then plays a present or byebye
 * motion once. From then on, think picks random motions from the database, and every motion set
 * name joins the character prefix and a state.
 */
package jp.co.welmetec.mechakun.object;

import android.util.Log;

import java.util.Random;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.MotionManager;

public class FriendWalk  extends Basic {
	private static final float CHARACTOR_CNTER_X_START = 1130;
	private static final float CHARACTOR_CNTER_X_END = 490;
	private static final float CHARACTOR_CNTER_Y = 400;
	private static final int CHARACTOR_MOVE_SPEED = 6;
	private static final int CHARACTOR_WIDTH = 300;
	private static final int CHARACTOR_HEIGHT = 300;
	/**
	 * Prefixes joined with a state name, for example "c002_" + "S_c_default_s".
	 */
	public static final String[] CHARACTOR_SET = {"c001_","c002_","c003_"};
	
	private boolean mMoveStatusFlg;
	private boolean mPresentStatusFlg;
	private boolean mFriendDrowStatusFlg;
	/**
	 * Marks that the arrival motion has been chosen, which lets think pick random motions.
	 */
	private Boolean mRandomMotionFlg;
	private String mCharactor;
	private String mStatus;
	
	public FriendWalk(GameThread gameThread) {
		super(gameThread);
		this.width = CHARACTOR_WIDTH;
		this.height = CHARACTOR_HEIGHT;
	}
	
	public void setFirstPos() {
		this.x = CHARACTOR_CNTER_X_START;
		this.y = CHARACTOR_CNTER_Y;
		this.mRandomMotionFlg = false;
		this.mMoveStatusFlg = false;
		this.mPresentStatusFlg = false;
		this.mFriendDrowStatusFlg = false;
		Random rand = new Random();
		// present状態判別
		if (!"".equals(GlobalSettings.getInstance().getPresentName())) {
			this.mPresentStatusFlg = true;	
			this.mFriendDrowStatusFlg = true;	// presnetのときだけは表示
		}
		
		// 出現フラグ
		if(!this.mPresentStatusFlg && rand.nextInt(2) == 0) {
			this.mFriendDrowStatusFlg = true;
		}

		// 登場char変更
		this.mCharactor = CHARACTOR_SET[rand.nextInt(CHARACTOR_SET.length)];
		if (this.mPresentStatusFlg) {
			// プレゼント優先
			this.setState("S_c_present_e");
		} else {
			this.setState("S_c_default_s");
		}
	}
	
	public void setState(String status) {
		Log.d("FriendWalk", "Motion:"+mCharactor+status);
		this.mStatus = status;
		// The queue is replaced, so motions still queued from the previous state are dropped.
		this.motionQueue = MotionManager.getInstance().getMotionSetData(mCharactor+status, this.mContext);
		this.nowMotion = motionQueue.poll();
	}

	@Override
	public void doAnimation() {
		// The friend animates while shown, and also while not walking, even if it is not shown.
		if (this.mFriendDrowStatusFlg || !this.mMoveStatusFlg){
			super.doAnimation();
		}
	}

	@Override
	public void doMove() {
		if (this.mFriendDrowStatusFlg) {
			// Once the present motion has finished with nothing left in the queue, the friend
			// stays put and think is no longer reached.
			if("S_c_present".equals(this.getmStatus()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
				// なにもしない
			} else {
				if(this.x > CHARACTOR_CNTER_X_END  && this.mMoveStatusFlg) {
					// 左へ移動し、終点で停止
					this.x = this.x - CHARACTOR_MOVE_SPEED;
					if (this.x <= CHARACTOR_CNTER_X_END) {
						this.x = CHARACTOR_CNTER_X_END;
						this.mMoveStatusFlg = false;
					}
				} else if (!this.mRandomMotionFlg && this.x == CHARACTOR_CNTER_X_END) {
					if(this.mPresentStatusFlg) {
						this.setState("S_c_present");
					} else {
						this.setState("S_c_byebye");
					}
					this.mRandomMotionFlg = true;		// ストーリー終了
				}
				
				this.think();	//行動の設定
			}
		}

	}
	
	public void think() {
		if (mRandomMotionFlg && this.nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
			// The state name comes from the database for this character, and it replaces the
			// current motion queue.
			this.setState(GlobalSettings.getInstance().getDBManager().getWalkRandomEventByFriend(mCharactor));
		}
	}
	
	public void startAnimation() {
		this.mMoveStatusFlg = true;
	}

	public Boolean ismPresentStatusFlg() {
		return mPresentStatusFlg;
	}

	public Boolean ismFriendDrowStatusFlg() {
		return mFriendDrowStatusFlg;
	}

	public String getmStatus() {
		return mStatus;
	}
	
	public Boolean isPresentMotionEnd() {
		// The same test that doMove uses to hold the friend still after the present motion.
		if("S_c_present".equals(this.getmStatus()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
			return true;
		}
		return false;
	}
}
