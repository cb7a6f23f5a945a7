/*
 * Shows the sleeping character in sleep mode and reacts to taps on him. A tap inside his touch box
 * while the "Sleep" motion set runs plays "Sleep_t1" the first time and "Sleep_t2" on a repeat,
 * and both return to "Sleep" when they end. touchState counts that first tap and is cleared once a
 * "Sleep" motion set finishes, so a second tap only counts if it lands before then. doAnimation
 * must be called each frame for these transitions to happen.
 */
package jp.co.welmetec.mechakun.object;

import android.util.Log;
import android.view.MotionEvent;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.MotionManager;

/**
 * ねるモードのメチャ君のクラスです。
 *
 */
public class MechakunSleep extends Basic {

    //=============================================
    // 定数
    //=============================================

    /** メチャ君初期X座標(水平中心) */
    private static final float MECHAKUN_CNTER_X = 350;
    /** メチャ君初期Y座標(垂直中心) */
    private static final float MECHAKUN_CNTER_Y = 310;
    /** メチャ君画像幅 */
    private static final int MECHAKUN_WIDTH = 400;
    /** メチャ君画像高さ */
    private static final int MECHAKUN_HEIGHT = 480;
    /** タッチX座標左幅 */
    private static final float MECHAKUN_TOUCH_MARGIN_LEFT = 60;
    /** タッチX座標右幅 */
    private static final float MECHAKUN_TOUCH_MARGIN_RIGHT = 30;

    //=============================================
    // プロパティ
    //=============================================

    private String mState;

    /**
     * Counts the tap that started "Sleep_t1": 0 means the next tap plays "Sleep_t1", and any
     * higher value means it plays "Sleep_t2".
     */
    private int touchState;

    //=============================================
    //コンストラクタ
    //=============================================

    public MechakunSleep(final GameThread gameThread) {
        super(gameThread);
        x = MECHAKUN_CNTER_X;
        y = MECHAKUN_CNTER_Y;
        width = MECHAKUN_WIDTH;
        height =  MECHAKUN_HEIGHT;
        setState("Sleep");
        // Starting at 0 makes the first tap play "Sleep_t1".
        touchState = 0;
    }

    /**
     * メチャ君の初期状態を設定するメソッドです。
     */
    public void setFirstPos() {
        setState("Sleep");
    }

    @Override
    public void doMove() {
    }

    @Override
    public void doAnimation() {
        // Both tap reactions return to "Sleep" once their last motion ends; that frame skips
        // super.doAnimation because setState has already loaded the new set.
        if ("Sleep_t1".equals(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
            setState("Sleep");
        } else if ("Sleep_t2".equals(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
            setState("Sleep");
        } else {
            // When a "Sleep" set finishes, the tap count is cleared, so a later tap starts over
            // with "Sleep_t1".
            if ("Sleep".equals(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
                if (touchState > 0) {
                    touchState = 0;
                }
            }

            super.doAnimation();
        }
    }

    /**
     * メチャ君の状態を設定するメソッドです。
     * @param state メチャ君の状態
     */
    public void setState(final String state) {
        Log.d("MechakunSleep", "Motion:" + state);
        mState = state;
        // The previous queue is dropped and the first motion is polled and set looping at once, so
        // the set for the state must hold at least one motion.
        motionQueue = MotionManager.getInstance().getMotionSetData(state, mContext);
        nowMotion = motionQueue.poll();
        nowMotion.doLoopMotion();
    }


    public String getmState() {
        return mState;
    }

    /**
     * タッチした箇所がメチャ君画像内ならTrueを返すメソッドです。
     * @param pointX タッチしたX座標
     * @param pointY タッチしたY座標
     * @return メチャ君画像内ならTrue
     */
    public boolean isIncludePoint(final double pointX, final double pointY) {

        // The box is narrowed unevenly: with these constants X runs from 180 to 535 and Y from 70
        // to 550.
        double leftUpPointX = x - (width  - MECHAKUN_TOUCH_MARGIN_LEFT) / 2.0;
        double leftUpPointY = y - height / 2.0;
        double rightDownX = x + (width  - MECHAKUN_TOUCH_MARGIN_RIGHT) / 2.0;
        double rightDownY = y + height / 2.0;

        return leftUpPointX <= pointX && leftUpPointY <= pointY
                && rightDownX >= pointX && rightDownY >= pointY;
    }

    public void doActionTouch(final MotionEvent event) {
        // Local x and y hide the fields here and hold the touch point divided by the expansion
        // ratio.
        double x = event.getX() / GlobalSettings.getInstance().getExpantionRatio();
        double y = event.getY() / GlobalSettings.getInstance().getExpantionRatio();

        if (isIncludePoint(x, y)) {
            // Taps during "Sleep_t1" or "Sleep_t2" are ignored.
            if ("Sleep".equals(getmState())) {
                if (touchState == 0) {
                    touchState++;
                    setState("Sleep_t1");
                } else {
                    // A repeat tap before touchState is cleared plays "Sleep_t2" and leaves the
                    // count at 1.
                    setState("Sleep_t2");
                }
            }
        }
    }
}
