/*
 * Static backdrop for the parameter meters: it loads parameter_back, takes its size from that
 * bitmap and stays at (320, 30), with no movement or animation.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class ParameterBack extends Basic {

    /**
     * コンストラクタ
     * @param gameThread
     */
    public ParameterBack(final GameThread gameThread) {
        super(gameThread);
        Resources res = mContext.getResources();
        mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.parameter_back,
            GlobalSettings.getInstance().getOptions());
        width = mDrawBitmap.getWidth();
        height = mDrawBitmap.getHeight();
        x = 320;
        y = 30;
    }

    @Override
    public void doMove() {
    }

    @Override
    public void doAnimation() {
    }

    @Override
    public Bitmap getDrawBitmap() {
        // If the bitmap is missing or was recycled, it is decoded again before the base class
        // hands it out.
        if (mDrawBitmap == null || mDrawBitmap.isRecycled()) {
            Resources res = mContext.getResources();
            mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.parameter_back,
                    GlobalSettings.getInstance().getOptions());
        }
        return super.getDrawBitmap();
    }

}
