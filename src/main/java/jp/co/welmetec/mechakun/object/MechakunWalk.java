/*
 * Controls the character in walk mode together with the background, foreground and friend objects
 * passed in. During "S_walk" he enters from the left and stops at a fixed center X, which starts
 * the foreground and friend animations. When the foreground reports that its move has ended, the
 * walk costs food and bath points, adds score and tells the app through a broadcast. He then says
 * goodbye or idles, may wait for the friend's present to finish, and afterwards plays random
 * walk-end events from the database. The state in mStatus advances only in doMove, which calls
 * think at the end unless it returns during the present handoff.
 */
package jp.co.welmetec.mechakun.object;

import android.content.Intent;
import android.util.Log;

import java.util.Random;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.MotionManager;

/**
 * MechakunWalk <br>
 * [サンポモード]で使用するメチャくんを操作するクラス<br>
 *
 */
public class MechakunWalk extends Basic {

    private static final float MECHAKUN_CNTER_Y = 400;
    private static final float MECHAKUN_CNTER_X_START = -150;
    private static final float MECHAKUN_CNTER_X_END = 150;
    private static final int MECHAKUN_WIDTH = 300;
    private static final int MECHAKUN_HEIGHT = 300;
    private static final int MECHAKUN_MOVE_SPEED = 5;
    /**
     * Amount taken from both the food and the bath status at the end of each walk.
     */
    private static final int MECHAKUN_DWON_PARAMETER = 25;

    private String mStatus;

    private BackGroundWalk mBackGroundWalk;
    private ForeGroundWalk mForeGroundWalk;
    private FriendWalk mFriendWalk;

    /** 歩行終了後のランダムモーションを行う場合true*/
    private Boolean mRandomMotionFlg;

    public MechakunWalk(final GameThread gameThread, final BackGroundWalk backGroundWalk,
            final ForeGroundWalk foreGroundWalk,  final FriendWalk friendWalk){
        super(gameThread);
        mForeGroundWalk = foreGroundWalk;
        mFriendWalk = friendWalk;
        mBackGroundWalk = backGroundWalk;
        this.width = MECHAKUN_WIDTH;
        this.height = MECHAKUN_HEIGHT;
        // width and height are set here; the position and first state come from setFirstPos.
        setFirstPos();
    }

    public void setFirstPos() {
        x = MECHAKUN_CNTER_X_START;
        y = MECHAKUN_CNTER_Y;
        setState("S_walk_end");
        mRandomMotionFlg = false;

        //最初に表示される背景のモードをランダムに決める
        int walkMode = (new Random()).nextInt(100) % 5;
        Log.d("sanpo", "walkMode:" + walkMode);
        mForeGroundWalk.setFirstPos(walkMode);
        mBackGroundWalk.setFirstPos(walkMode);
        mFriendWalk.setFirstPos();
    }

    /**
     * Resets position, state and the random-motion flag like setFirstPos, but keeps the current
     * background mode and friend.
     */
    public void start() {

        //開始位置と状態を初期化する
        x = MECHAKUN_CNTER_X_START;
        y = MECHAKUN_CNTER_Y;
        setState("S_walk_end");
        mRandomMotionFlg = false;
    }


    public void setState(final String status) {
        Log.d("MechakunWalk", "Motion:" + status);
        mStatus = status;
        // The old queue is dropped and the first motion of the new set starts looping at once.
        motionQueue = MotionManager.getInstance().getMotionSetData(status, mContext);
        nowMotion = motionQueue.poll();
        nowMotion.doLoopMotion();
    }

    @Override
    public void doMove() {
        if ("S_walk".equals(mStatus)) {
            // Moving 5 per frame from −150 to 150 takes 60 frames; the arrival block runs only
            // once, because afterwards x no longer passes the outer check.
            if (x < MECHAKUN_CNTER_X_END) {
                x += MECHAKUN_MOVE_SPEED;

                if (x >= MECHAKUN_CNTER_X_END) {
                    x = MECHAKUN_CNTER_X_END;
                    mForeGroundWalk.startAnimation();
                    mFriendWalk.startAnimation();
                }
            }

            // Checked every frame of "S_walk"; switching to "S_walk_end" makes the reward below
            // happen once per walk.
            if (mForeGroundWalk.isMoveEnd()) {
                setState("S_walk_end");
                // Both statuses drop by 25, and the score rises by POINT_UP_WALK through the game
                // thread.
                mGameTread.setFoodStatus(GlobalSettings.getInstance().getFoodStatus() - MECHAKUN_DWON_PARAMETER);
                mGameTread.setBathStatus(GlobalSettings.getInstance().getBathStatus() - MECHAKUN_DWON_PARAMETER);
                mGameTread.setPlusScore(GlobalSettings.POINT_UP_WALK);
                // The walk-end broadcast is sent only when the friend has no present; a present is
                // handled in the "S_byebye" branch instead.
                if (!mFriendWalk.ismPresentStatusFlg()) {
                    Intent intent = new Intent("mechakun_broadcast_intent_key");
                    intent.putExtra("mechakun_broadcast_intent_key",
                            "mechakun_walk_end_action");
                    mContext.sendBroadcast(intent);
                }
            }
        } else  if ("S_walk_end".equals(mStatus)
                && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
            // After the walk-end motion, a drawn friend leads to the goodbye motion and no friend
            // leads to idling; in both cases random events are enabled.
            if (mFriendWalk.ismFriendDrowStatusFlg()) {
                setState("S_byebye");
            } else {
                setState("S_default");
            }
            mRandomMotionFlg = true;
        } else if ("S_byebye".equals(mStatus)
                && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
            // With a present pending, nothing more happens until the friend's present motion ends;
            // each such call returns early and skips think.
            if (mFriendWalk.ismPresentStatusFlg()) {
                if (mFriendWalk.isPresentMotionEnd()) {
                    // The thread is suspended before the broadcast, and both characters are then
                    // set back to their default states.
                    mGameTread.suspentThread();
                    Intent intent = new Intent("mechakun_broadcast_intent_key");
                    intent.putExtra("mechakun_broadcast_intent_key",
                            "mechakun_present_action");
                    mContext.sendBroadcast(intent);
                    mFriendWalk.setState("S_c_default_s");
                    setState("S_default");
                    return;
                }
                // Byebye waits until the friend's present has ended.
                return;
            }
        }
        // Reached on every other path, including during the walk itself.
        think();
    }

    /**
     * メチャ君の歩行終了時のランダムイベントを設定するメソッド
     */
    public void think() {

        // The flag stays true until start or setFirstPos, so after a walk a new random event is
        // picked each time the previous motion set finishes.
        if (mRandomMotionFlg && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {

                String motionName = GlobalSettings.getInstance().getDBManager().getWalkRandomEventByMechakun();

                setState(motionName);
        }
    }

}
