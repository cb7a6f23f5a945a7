/*
 * Shows a loading overlay that slides down to the screen centre, triggers the scene change for the
 * current game mode, then slides back up. startSlide raises the global loading flag and broadcasts
 * a start action. While that flag is set, doMove walks the status string from in to out to stop.
 * It broadcasts a down action when the overlay covers the screen and an up action when it has
 * left. isDoMove and isDoAnimation both report the global loading flag.
 */
package jp.co.welmetec.mechakun.object;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class Loading extends Basic {
    public static final String SLIDE_STATUS_IN = "in";
    public static final String SLIDE_STATUS_OUT = "out";
    public static final String SLIDE_STATUS_STOP = "stop";
    public static final String SLIDE_STATUS_KEEP = "keep";

    private String slideStatus;

    /**
     * Pixels moved per doMove call. From -314.5 the overlay needs 7 steps to reach 314.5, with the
     * 7th step clamped.
     */
    private float mSpeed = 100;

    /**
     * 640/2 is integer division (320), while the Y constant uses 2f so it keeps 314.5.
     */
    private static final float CNTER_X = 640/2;
    private static final float CNTER_Y = 629/2f;

    public Loading(GameThread thread) {
        super(thread);
        Resources res = mContext.getResources();

        mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.loading, GlobalSettings.getInstance().getOptions());

        width = mDrawBitmap.getWidth();
        height = mDrawBitmap.getHeight();
        x = CNTER_X;
        // The resting position is the mirror of the centre, above the visible area. Both doMove
        // and startSlide return to it.
        y = -CNTER_Y;
        slideStatus = SLIDE_STATUS_STOP;
    }

    @Override
    public Bitmap getDrawBitmap(){
        // If the bitmap was recycled, decode it again so the parent class returns a drawable
        // bitmap.
        if(mDrawBitmap.isRecycled()){
            Resources res = mContext.getResources();
            mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.loading, GlobalSettings.getInstance().getOptions());
        }
        return super.getDrawBitmap();
    }

    @Override
    public void doMove() {
        if (SLIDE_STATUS_IN.equals(slideStatus)) {
            if (y < CNTER_Y) {
                y += mSpeed;
                // Clamping puts y exactly on the centre, so the next call takes the else branch.
                if (y >= CNTER_Y) {
                    y = CNTER_Y;
                }
            } else {
                slideStatus = SLIDE_STATUS_KEEP;

                Intent intent = new Intent("mechakun_broadcast_intent_key");
                intent.putExtra("mechakun_broadcast_intent_key", "loading_down_action");
                mContext.sendBroadcast(intent);

                // Runs while the overlay covers the screen. A mode other than the four listed
                // starts nothing on the game thread.
                if("room".equals(GlobalSettings.getInstance().getGameMode())){
                    mGameTread.leaveingHouseMechakunByTime();
                }else if("sleep".equals(GlobalSettings.getInstance().getGameMode())){
                    mGameTread.sleepInMechakun();
                }else if("bath".equals(GlobalSettings.getInstance().getGameMode())) {
                    mGameTread.bathInMechaKun();
                }else if("walk".equals(GlobalSettings.getInstance().getGameMode())) {
                    mGameTread.walkInMechakun();
                }
                slideStatus = SLIDE_STATUS_OUT;
            }
        } else if (SLIDE_STATUS_OUT.equals(slideStatus)) {
            if (y > -CNTER_Y) {
                y -= mSpeed;
                if (y <= -CNTER_Y) {
                    y = -CNTER_Y;
                }
            } else {
                slideStatus = SLIDE_STATUS_STOP;
                // Clearing the flag makes isDoMove and isDoAnimation return false from now on.
                GlobalSettings.getInstance().setLoading(false);

                Intent intent = new Intent("mechakun_broadcast_intent_key");
                intent.putExtra("mechakun_broadcast_intent_key", "loading_up_action");
                mContext.sendBroadcast(intent);

                // In walk mode, walking starts only after the overlay has fully left.
                if("walk".equals(GlobalSettings.getInstance().getGameMode())) {
                    mGameTread.stratWarking();
                }
            }
        }
    }

    @Override
    public void doAnimation() {

    }

    public void startSlide(){
        Log.d("loading", "startSlide");
        // y is reset here, so a slide restarted midway still drops from the top.
        slideStatus = SLIDE_STATUS_IN;
        y = -CNTER_Y;
        GlobalSettings.getInstance().setLoading(true);

        Intent intent = new Intent("mechakun_broadcast_intent_key");
        intent.putExtra("mechakun_broadcast_intent_key", "loading_start_action");
        mContext.sendBroadcast(intent);
    }

    @Override
    public boolean isDoMove(){
        return GlobalSettings.getInstance().isLoading();
    }

    @Override
    public boolean isDoAnimation(){
        return GlobalSettings.getInstance().isLoading();
    }
}
