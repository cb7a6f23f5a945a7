/*
 * A bonus fish that swims rightward along y 100 and gives points if it is tapped while visible.
 * show resets the position and flags, then makes it visible. doMove moves it 10 px per call until
 * x reaches 640 and then hides it. doActionTauch hides it and scores on a hit inside its scaled
 * bounds. While hidden, getDrawBitmap returns an empty image instead of the fish, and isDisp
 * reports whether the fish is neither visible nor already caught.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class LuckFish extends Basic {

    private Bitmap luckyFishBitmap;

    private Bitmap emptyBitmap;
    /**
     * Start point, just left of x 0.
     */
    private static final float CNTER_X = -10f;
    private static final float CNTER_Y = 100f;
    private boolean isShow;

    /**
     * Stays true after a successful tap until setFirstPos or show runs, which keeps isDisp false.
     */
    private boolean isTouch;

    public LuckFish ( GameThread thread ) {
        super(thread);

        Resources res = mContext.getResources();

        luckyFishBitmap  = BitmapFactory.decodeResource(res, R.drawable.luckyfish,GlobalSettings.getInstance().getOptions());
        emptyBitmap = BitmapFactory.decodeResource(res, R.drawable.empty_image_0001,GlobalSettings.getInstance().getOptions());

        width = luckyFishBitmap.getWidth ();
        height = luckyFishBitmap.getHeight ();
        setFirstPos();
    }

    public void setFirstPos(){
    	x = CNTER_X;
    	y = CNTER_Y;
        isShow = false;
        isTouch = false;
    }

    @Override
    public Bitmap getDrawBitmap(){

        // Either bitmap is decoded again if it is null or recycled, so a valid image is always
        // returned.
        if(isShow) {
            if (luckyFishBitmap == null || luckyFishBitmap.isRecycled()) {
                Resources res = mContext.getResources();
                luckyFishBitmap = BitmapFactory.decodeResource(res, R.drawable.luckyfish, GlobalSettings.getInstance().getOptions());
            }

            return luckyFishBitmap;
        } else {
            if (emptyBitmap == null || emptyBitmap.isRecycled()) {
                Resources res = mContext.getResources();
                emptyBitmap = BitmapFactory.decodeResource(res, R.drawable.empty_image_0001, GlobalSettings.getInstance().getOptions());
            }
            return emptyBitmap;
        }

    }

    public void doActionTauch (double nowX,double nowY) {

        Log.d("Mechakun", "flingPos x="+nowX+" y="+ nowY);
        Log.d("Mechakun", "FishPos1 x="+(x-(width/2))+" y="+ (y-(height/2)));
        Log.d("Mechakun", "FishPos2 x="+(x+(width/2))+" y="+ (y+(height/2)));

        double expantionRatio = GlobalSettings.getInstance().getExpantionRatio();

        // The hit box is the bitmap size scaled by expantionRatio around (x, y). For example,
        // width 100 with ratio 1.5 covers x-75 to x+75. The isShow check stops a second tap from
        // scoring twice.
        if(isShow&&isIncludePoint(nowX, nowY, x-((width*expantionRatio)/2), y - ((height*expantionRatio)/2), x+((width*expantionRatio)/2), y+((height*expantionRatio)/2))) {
            isShow = false;
            isTouch  = true;
            mGameTread.setPlusScore(GlobalSettings.POINT_UP_FISH);
        }
    }

    @Override
    public void doMove() {
        if(isShow) {
            // From -10 in steps of 10, x reaches 640 after 65 calls and the fish hides on the next
            // call.
            if (x < 640) {
                x += 10;
            } else {
                isShow = false;
            }
        }
    }

    @Override
    public void doAnimation() {

    }

    public void show(){
        setFirstPos();
        isShow = true;
    }

    /**
     * True before the first show and after the fish swims off without being tapped. False while it
     * is visible or once it has been caught.
     */
    public boolean isDisp(){
        return !isTouch && !isShow;
    }
}
