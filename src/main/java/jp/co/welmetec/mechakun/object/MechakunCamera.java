/*
 * Drives the character over the camera preview. On creation it places him at a negative center X
 * and sets a walking box inset 150 from each edge of the preview, as scaled by the camera
 * expansion ratio. doMove first walks him right until x reaches the left limit, then turns him and
 * hands movement to the Mechakun base class. Whenever the "Default" motion set ends, think
 * randomly idles, walks to a random point in the box or plays a random motion from the database.
 * movePointWarlk turns a target point into a per-frame step and picks one of eight walk motion
 * sets from its direction.
 */
package jp.co.welmetec.mechakun.object;

import android.util.Log;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class MechakunCamera extends Mechakun {

    /** カメラに向かって歩くかどうか */
    private boolean mIsFirstMove;

    //=============================================
    // コンストラクタ
    //=============================================

    /**
     * カメラモードのメチャ君のインスタンスを作成するコンストラクタ。
     * @param gameThread メインループクラス
     * @param state メチャ君の初期状態
     */
    public MechakunCamera(final GameThread gameThread, final String state) {
        super(gameThread, state);
        // The preview size is divided by the camera expansion ratio, and width and height are used
        // crosswise: the preview height bounds X and the preview width bounds Y.
        double expantionRaito =  GlobalSettings.getInstance().getCameraExpantionRatio();
        float expansionWidth = (float) (GlobalSettings.getInstance().getCameraPreviewWidth() / expantionRaito);
        float expansionHeight = (float) (GlobalSettings.getInstance().getCameraPreviewHeight() / expantionRaito);

        // A negative center X places him left of the walking area, so doMove can walk him in.
        setCenterX(-300f * (float) expantionRaito / 2f);
        setCenterY(expansionWidth - 300f);
        setCenter();
        setLimitLeftUpX(150);
        setLimitLeftUpY(150);
        // think needs each right limit to be larger than the matching left limit, since
        // Random.nextInt rejects a bound of zero or less.
        setLimitRightDownX((int) (expansionHeight - 150f));
        setLimitRightdownY((int) (expansionWidth - 150f));
        // Stays set until the entrance walk reaches the left limit; while it is set,
        // movePointWarlk ignores targets.
        mIsFirstMove = true;

        Log.d("MechakunCamera", "x:" + x);
        Log.d("MechakunCamera", "y:" + y);
        Log.d("MechakunCamera", "limitLeftX:" + limitLeftUpX);
        Log.d("MechakunCamera", "limitLeftY:" + limitLeftUpY);
        Log.d("MechakunCamera", "limitRightX:" + limitRightDownX);
        Log.d("MechakunCamera", "limitRightY:" + limitRightdownY);
    }

    @Override
    public void doMove() {
        if (mIsFirstMove) {
            x += mSpeed;
            // Once x passes the left limit it is snapped to it and the character turns, which ends
            // the entrance.
            if (limitLeftUpX <= x) {
                x = limitLeftUpX;
                mIsFirstMove = false;
                walkTurn();
            }
        } else {
            // After the entrance, movement is left to the Mechakun base class.
            super.doMove();
        }
    }

    /**
     * ゲームループの現在モードが[QRモード]の時の，メチャ君の振る舞いを定義したメソッドです
     */
    @Override
    public void think() {

        // A new choice is made only when the whole "Default" set has finished, so each choice
        // plays out in full.
        if ("Default".equals(getmState()) && nowMotion.isFinalMotion() && motionQueue.isEmpty()) {

            //乱数の作成
            int rnd = rand.nextInt(100);

            // rnd runs from 0 to 99: 0–44 repeats "Default", 45–69 walks and 70–99 plays a random
            // motion; for example, rnd 50 picks the walk.
            if (rnd < 45) {//約45％の確率で[Default]を設定する
                setState("Default");

            } else if (rnd < 70) {//約25％の確率でランダムな座標へウォークを設定する
                // Targets fall in the half-open ranges [left, right) and [top, bottom) of the walk
                // box.
                int nextMoveX =  rand.nextInt(limitRightDownX - limitLeftUpX) + limitLeftUpX;
                int nextMoveY =  rand.nextInt(limitRightdownY - limitLeftUpY) + limitLeftUpY;
                this.movePointWarlk(nextMoveX, nextMoveY);

            } else if (rnd < 100) {//約30％の確率でランダムなアクションをとる
                setState(GlobalSettings.getInstance().getDBManager().getRandamMotionInHouse().getMotionName());
            }
        }
    }

    @Override
    public void movePointWarlk(final float nextMoveX, final float nextMoveY) {

        if (!mIsFirstMove) {
            //移動先の座標の設定
            Log.d("MechakunCamera", "nextMoveX" + nextMoveX);
            Log.d("MechakunCamera", "nextMoveY" + nextMoveY);
            // The target is stored even if it then fails the box check below.
            movedX = nextMoveX;
            movedY = nextMoveY;

            //ランダムな座標がメチャ君の移動できる範囲内かどうか
            if (isIncludePoint(movedX, movedY, limitLeftUpX, limitLeftUpY, limitRightDownX, limitRightdownY)) {

                double parallelDistance = 30.0;
                //各座標の差分を算出しメチャ君画像の中心点からタッチ座標までの角度を算出
                double dx = movedX - x;
                boolean IsAdjustX;
                double dy = movedY - y;
                boolean IsAdjustY;

                // A step counts as mostly vertical when |dx| is at most 30, and as mostly
                // horizontal when |dy − 60| is at most 30.
                if (parallelDistance >= Math.abs(dx)) {
                    IsAdjustX = true;
                } else {
                    IsAdjustX = false;
                }

                if (parallelDistance >= Math.abs(dy - 60.0)) {
                    IsAdjustY = true;
                } else {
                    IsAdjustY = false;
                }

                // The angle uses dy − 60, so each frame's step, of length mSpeed, heads for a
                // point 60 above the target (smaller Y).
                double theta = Math.atan2(dy - 60.0, dx);

                //x,y方向に移動させる値を設定
                movedDistanceX =  Math.cos(theta) * mSpeed;
                movedDistanceY =  Math.sin(theta) * mSpeed;
                // Squared distance to that shifted point; the Math.abs calls do not change the
                // squares.
                movePointValue = Math.pow(Math.abs(dy - 60.0), 2)
                        + Math.pow(Math.abs(dx), 2);
                // The start point is kept along with the step and the distance.
                oldMovePointX = x;
                oldMovePointY = y;

                //タッチ座標の中心点がメチャ君に対してどこに位置しているかによって歩きの状態を変化させる
                if (dx <= 0) {//座標が中心点から左側
                    if (IsAdjustY) {
                        //位置関係からx方向に歩く
                        setState("walk_3");
                    }  else if (dy <= 0) { //中心点が左中か左上
                        if (IsAdjustX) {
                            setState("walk_5");
                        } else {
                            setState("walk_4");
                        }
                    }  else {//左下
                        if (IsAdjustX) {
                            setState("walk_1");
                        } else {
                            setState("walk_2");
                        }
                    }
                } else {//座標が中心点から右側
                    if (IsAdjustY) {
                        //位置関係からx方向に歩く
                        setState("walk_7");
                    } else if (dy <= 0) { //中心点が↗か→
                        if (IsAdjustX) {
                            setState("walk_5");
                        } else {
                            setState("walk_6");
                        }
                    } else { //中心点が↘
                        if (IsAdjustX) {
                            setState("walk_1");
                        } else {
                            setState("walk_8");
                        }
                    }
                }
                // isWalking is set only when a target inside the box was accepted.
                isWalking = true;
                Log.d("MechakunCamera", "state" + mState);
            }
        }
    }

}
