/*
 * Runs the bath scene of the play mode: a touch inside the bath box starts scrubbing with the
 * sponge, and each drag step raises the shared bath level in GlobalSettings through the game
 * thread. The state name in mState picks a motion set from MotionManager, and doAnimation, called
 * each frame, advances it and reacts when a set ends. Once the bath level reaches
 * MECHA_STATUS_BATH_MAX, the scene scores the gain since setFirstPos, plays the clean sequence and
 * switches the game mode back to "room". The Sponge and Bubble passed in are shared with the
 * caller and are reset here when scrubbing stops.
 */
package jp.co.welmetec.mechakun.object;

import android.view.MotionEvent;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.MotionManager;
import jp.co.welmetec.mechakun.manager.SoundManager;

/**
 * あそぶモードのメチャ君
 * 風呂の場面のクラスです。
 *
 */
public class MechakunBath extends Basic {

    //=============================================
    // 定数
    //=============================================

    /** メチャ君の初期X座標(水平中心) */
    private static final float MECHAKUN_CNTER_X = 320;
    /** メチャ君の初期Y座標(垂直中心) */
    private static final float MECHAKUN_CNTER_Y = 370;
    /** メチャ君画像の幅 */
    private static final int MECHAKUN_WIDTH = 500;
    /** メチャ君画像の高さ */
    private static final int MECHAKUN_HEIGHT = 500;
    /** タッチX座標幅 */
    private static final float MECHAKUN_TOUCH_X = 120;
    /** 泡風呂の度合いパラメータのスカラ倍 */
    private static final int PLUSBASHPARAM = 2;

    //=============================================
    // プロパティ
    //=============================================

    /** スポンジクラス */
    private Sponge mSponge;

    /** バブルクラス */
    private Bubble mBubble;

    /** メインループクラス */
    private GameThread mGameThread;

    /** 最初のお風呂の具合 */
    private int mInitBashParam;

    /**
     * Current state name; it selects the motion set in setState and decides which touches and
     * frame transitions apply.
     */
    private String mState;

    //=============================================
    // コンストラクタ
    //=============================================

    /**
     * コンストラクタ、[あそぶモード]から渡される泡風呂と、スポンジのインスタンスを設定するコンストラクタです。
     * @param gameThread　メインループクラス
     * @param sponge スポンジクラス
     * @param bubble 泡風呂クラス
     */
    public MechakunBath(final GameThread gameThread, final Sponge sponge, final Bubble bubble) {
        super(gameThread);
        x = MECHAKUN_CNTER_X;
        y = MECHAKUN_CNTER_Y;
        width = MECHAKUN_WIDTH;
        height =  MECHAKUN_HEIGHT;
        mGameThread = gameThread;
        mSponge = sponge;
        // Sponge and bubble must be assigned before setFirstPos below, which empties both of them.
        mBubble = bubble;

        //最初のアクションなどの設定
        setFirstPos();
    }

    /**
     * メチャ君の初期状態を設定するメソッドです。
     */
    public void setFirstPos() {
        //泡の削除
        mBubble.doActionEmpty();
        //スポンジの泡を消す
        mSponge.getEmptyBitmap();

        // Starting in "B_default" means the first ACTION_DOWN inside the bath box can begin
        // scrubbing.
        setState("B_default");

        // Baseline for the score: when cleaning completes, the points are the bath level gained
        // since this moment divided by PLUSBASHPARAM.
        mInitBashParam = GlobalSettings.getInstance().getBathStatus();
    }

    @Override
    public void doMove() {
    }

    @Override
    public void doAnimation() {

        // A finished "B_out" set returns to idle; in this branch and the next, super.doAnimation
        // is skipped for that frame because setState has already loaded a fresh motion.
        if ("B_out".equals(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {
            setState("B_default");

        } else if ("B_clean".equals(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {//掃除完了時
            //掃除完了状態にする
            setState("B_clean_max");
            //スレッドを[あそぶモード]に戻す
            GlobalSettings.getInstance().setGameMode("room");
            // Switching to "room" ends this scene; the "B_clean_max" state set just before blocks
            // further ACTION_DOWN scrubbing until then.
            mGameTread.changeGameMode();

        } else {
            // While scrubbing, the bubble animation and looping sound start only after the current
            // motion set has ended and only if the bubble is still empty, so they are not
            // restarted every frame.
            if ("B_in".equals(getmState())) { //掃除中

                //モーション終了時に泡が無ければ泡風呂のアニメーションを設定する
                if (nowMotion.isFinalMotion() && motionQueue.isEmpty() && ("Empty_image".equals(mBubble.getmState()))) {
                    mBubble.doActionBubble();
                    SoundManager.getInstance().loopPlaySe("se003");
                }

                //お風呂が200に達したら状態を変更する
                if (GlobalSettings.MECHA_STATUS_BATH_MAX <= GlobalSettings.getInstance().getBathStatus()) {
                    // Leaving "B_in" here makes this block run once per cleaning. Example: started
                    // at 120 and now at 200, the score gain is (200 − 120) / 2 = 40 points.
                    mBubble.doActionEmpty();
                    setState("B_clean");
                    SoundManager.getInstance().playSe("se004");
                    int point = (GlobalSettings.getInstance().getBathStatus() - mInitBashParam) / PLUSBASHPARAM;
                    mGameThread.setPlusScore(point);
                }
            }
            // Only the paths without a state change advance the current motion through the base
            // class.
            super.doAnimation();
        }
    }



    /**
     * メチャ君の状態を設定するメソッドです。
     * @param state メチャ君の状態
     */
    public void setState(final String state) {
        mState = state;
        // The queue is replaced, not appended, so motions left from the previous state are
        // dropped; the first motion is polled at once, so the set must hold at least one motion.
        motionQueue = MotionManager.getInstance().getMotionSetData(state, mContext);
        nowMotion = motionQueue.poll();
        nowMotion.doLoopMotion();
    }

    /**
     * 現在のメチャ君の状態を返すメソッドです。
     * @return　メチャ君の状態
     */
    public String getmState() {
        return mState;
    }

    /**
     * 風呂にスポンジがあたった時のイベント発火メソッドです。
     * @param event　タッチイベント
     */
    public void dispatchTouchBathEvent(final MotionEvent event) {
        // Screen coordinates are divided by the expansion ratio to match the unscaled layout used
        // by x, y, width and height.
        double pointX = event.getX()  / GlobalSettings.getInstance().getExpantionRatio();
        double pointY = event.getY()  / GlobalSettings.getInstance().getExpantionRatio();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: //お風呂を掃除状態にし，スポンジをあたった場所に移動させる
            // Touches start scrubbing only before cleaning has finished and only inside the
            // narrowed bath box.
            if ((!"B_clean".equals(mState)) && (!"B_clean_max".equals(mState))) {
                if (isIncludePoint(pointX, pointY)) {
                    mSponge.drawBitmapBubble();
                    mSponge.moveSponge(pointX, pointY);
                    setState("B_in");
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // The sponge follows the finger on every move, even when no scrubbing is in progress.
            mSponge.moveSponge(pointX, pointY);
            if ("B_in".equals(mState)) {
                // Each move event while scrubbing adds PLUSBASHPARAM (2) to the bath level.
                mGameThread.setBathStatus(GlobalSettings.getInstance().getBathStatus() + PLUSBASHPARAM);
            }

            break;

        // Lifting the finger and a cancelled gesture are handled the same way.
        case MotionEvent.ACTION_UP:
            actionUp();
            break;

        case MotionEvent.ACTION_CANCEL:
            actionUp();
            break;

        default:
            break;
        }
    }

    /**
     * [風呂モード]が終了するときの処理です。
     */
    public void actionUp() {
        // Bubble and sponge are cleared on every release, even when no scrubbing was in progress.
        mBubble.doActionEmpty();
        mSponge.getEmptyBitmap();
        // Only a release during "B_in" switches to "B_out", which doAnimation later returns to
        // "B_default"; the looping scrub sound is stopped with it.
        if ((!"B_clean".equals(mState)) && (!"B_clean_max".equals(mState)) && "B_in".equals(mState)) {
            if (!"B_out".equals(mState)) {
                setState("B_out");
                SoundManager.getInstance().stopSe();
            }
        }
    }

    /**
     * タッチした箇所が風呂画像内ならTrueを返すメソッドです。
     * @param pointX タッチX座標
     * @param pointY タッチY座標
     * @return 風呂画像内ならTrue
     */
    private boolean isIncludePoint(final double pointX, final double pointY) {

        // The box is MECHAKUN_TOUCH_X narrower than the image but keeps its full height: with
        // these constants X runs from 130 to 510 and Y from 120 to 620.
        double leftUpPointX = x - (width  - MECHAKUN_TOUCH_X) / 2.0;
        double leftUpPointY = y - height / 2.0;
        double rightDownX = x + (width  - MECHAKUN_TOUCH_X) / 2.0;
        double rightDownY = y + height / 2.0;

        return leftUpPointX <= pointX && leftUpPointY <= pointY
                && rightDownX >= pointX && rightDownY >= pointY;
    }
}
