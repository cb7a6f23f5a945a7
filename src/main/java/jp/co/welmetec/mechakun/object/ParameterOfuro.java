/*
 * Draws the bath meter and animates it toward new values. The shown image is composed on an
 * off-screen bitmap: the empty meter image in full, then the full meter image clipped to a width
 * of parameter × 0.86 pixels. setBathStatus clamps a new value, stores it in GlobalSettings at
 * once and starts a move, during which doMove steps the drawn value by 4 per frame until it
 * reaches the target. doAnimation lowers the stored bath status over time, and both loops pause in
 * the "sleep" game mode.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class ParameterOfuro extends Basic {

    private static final String NOMAL_STATUS = "nomal_status";
    private static final String MOVE_STATUS  = "move_status";
    private static final int BATH_X = 530;
    private static final int BATH_Y = 29;
    /**
     * Pixels of meter width per parameter unit; for example, 100 fills 86 pixels.
     */
    private static final float dx = 0.86f;

    /**
     * Per-frame step of the moving value, +4 or −4, set by setBathStatus.
     */
    private int distance;

    /**
     * Clip rectangle for the filled part; it is kept so getDrawBitmap can redraw the same fill.
     */
    private Rect rect;

    private Bitmap backGroundBitmap;
    private Bitmap forGroundBitmap;
    /**
     * Drawing surface bound to mDrawBitmap; each redraw paints the empty image and then the
     * clipped full image.
     */
    private Canvas canvas;

    // 時間カウント
    private long timeCount;

    /** 現在のパラメーター */
    private int parameter;

    /** 設定後のパラメータ */
    private int settingParameter;

    private String mStatus;

    /**
     * コンストラクタ
     * @param gameThread
     */
    public ParameterOfuro(final GameThread gameThread, final int parameter) {
        super(gameThread);
        Resources res = mContext.getResources();
        backGroundBitmap = BitmapFactory.decodeResource(res, R.drawable.parameter_bath_min,
                GlobalSettings.getInstance().getOptions());
        forGroundBitmap = BitmapFactory.decodeResource(res, R.drawable.parameter_bath_max,
                GlobalSettings.getInstance().getOptions());
        // The composed image takes the size of the empty meter image and is drawn once here for
        // the starting value.
        mDrawBitmap = Bitmap.createBitmap(backGroundBitmap.getWidth(), backGroundBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        canvas = new Canvas(mDrawBitmap);
        rect = new Rect();

        // 背景を設定
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(backGroundBitmap, 0, 0, null);
        // Only the left (parameter × 0.86) × 30 pixels of the full image are copied, and these
        // form the bar.
        rect.set(0, 0, (int) (parameter * dx), 30);
        canvas.drawBitmap(forGroundBitmap, rect, rect, null);

        width = mDrawBitmap.getWidth();
        height = mDrawBitmap.getHeight();
        x = BATH_X;
        y = BATH_Y;
        this.parameter = parameter;
        timeCount = System.currentTimeMillis();

        mStatus = NOMAL_STATUS;
    }

    @Override
    public void doMove() {
        if (MOVE_STATUS.equals(mStatus)) {
            // The drawn value changes only while it lies between 0 and MECHA_STATUS_BATH_MAX;
            // outside that range the step is skipped.
            if (parameter >= 0 && parameter <= GlobalSettings.MECHA_STATUS_BATH_MAX) {
                parameter += distance;
                canvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(backGroundBitmap, 0, 0, null);
                rect.set(0, 0, (int) (parameter * dx), 30);
                canvas.drawBitmap(forGroundBitmap, rect, rect, null);
            } else {
                return;
            }

            // Overshoot is snapped: moving from 50 toward 59 gives 54, 58 and 62, and then the
            // value is set to 59 and the move ends.
            if (distance < 0) {
                if (parameter <= settingParameter) {
                    mStatus = NOMAL_STATUS;
                    parameter = settingParameter;
                }
            } else if (distance > 0) {
                if (parameter >= settingParameter) {
                    mStatus = NOMAL_STATUS;
                    parameter = settingParameter;
                }
            }
        }
    }

    @Override
    public boolean isDoMove() {
        // In the "sleep" game mode neither the meter movement nor the decay runs.
        return (!"sleep".equals(GlobalSettings.getInstance().getGameMode()));
    }

    @Override
    public void doAnimation() {
        // 2分待つ
        if (2 * 60 * 1000 <= System.currentTimeMillis() - timeCount) {
            // 1下げる
            if (0 < GlobalSettings.getInstance().getBathStatus()) {
                // Decays by 1 every 2 minutes, counted from the meter's creation, and never goes
                // below 0.
                setBathStatus(GlobalSettings.getInstance().getBathStatus() - 1);
            }
            // The timer restarts whether or not a point was removed; after a long pause, such as
            // sleep mode, only one point is removed at once.
            timeCount = System.currentTimeMillis();
        }
    }

    @Override
    public boolean isDoAnimation() {
        return (!"sleep".equals(GlobalSettings.getInstance().getGameMode()));
    }

    public void setBathStatus(int parameter) {
        // A call made while the meter is moving is ignored, and that includes the decay from
        // doAnimation.
        if (!MOVE_STATUS.equals(mStatus)) {

            // The target is clamped to 0..MECHA_STATUS_BATH_MAX, and settingParameter keeps it for
            // doMove.
            if (GlobalSettings.MECHA_STATUS_BATH_MAX < parameter) {
                settingParameter = GlobalSettings.MECHA_STATUS_BATH_MAX;
                parameter = GlobalSettings.MECHA_STATUS_BATH_MAX;
            } else if (parameter < 0) {
                settingParameter = 0;
                parameter = 0;
            } else {
                settingParameter = parameter;
            }

            // The move starts from the value stored in GlobalSettings, not from the drawn value.
            this.parameter = GlobalSettings.getInstance().getBathStatus();
            //保存されている現在の値を取得
            //こちらから変更した値と現在のステータスでdistanceの値を前後させる
            if (this.parameter < parameter) {//増加
                // Example: stored 50 and new 70 give distance 4; an equal value leaves both the
                // status and the meter unchanged.
                distance = 4;
            } else if (this.parameter > parameter) {
                //　減少
                distance = -4;
            } else { //　保存時と同じなら何もしない
                return;
            }

            mStatus = MOVE_STATUS;
            // The stored status is updated at once, while the drawn bar catches up frame by frame.
            GlobalSettings.getInstance().setBathStatus(parameter);
        }
    }

    @Override
    public Bitmap getDrawBitmap() {
        // If the composed image was recycled, any recycled source image is decoded again, a new
        // buffer is bound to the canvas and the fill from the last rect is redrawn.
        if (mDrawBitmap == null || mDrawBitmap.isRecycled()) {
            Resources res = mContext.getResources();
            if (backGroundBitmap.isRecycled()) {
                backGroundBitmap = BitmapFactory.decodeResource(res, R.drawable.parameter_bath_min,
                        GlobalSettings.getInstance().getOptions());
            }
            if (forGroundBitmap.isRecycled()) {
                forGroundBitmap = BitmapFactory.decodeResource(res, R.drawable.parameter_bath_max,
                        GlobalSettings.getInstance().getOptions());
            }
            mDrawBitmap = Bitmap.createBitmap(backGroundBitmap.getWidth(), backGroundBitmap.getHeight(),
                    Bitmap.Config.ARGB_4444);
            canvas.setBitmap(mDrawBitmap);
            canvas.drawBitmap(forGroundBitmap, rect, rect, null);
        }
        return mDrawBitmap;
    }
}
