/*
 * Draws the full-screen backdrop for the room, sleep or bath mode at (320, 314), with no movement.
 * The room picture depends on the hour: from 16:00 until midnight the evening image is used,
 * otherwise the daytime one. getDrawBitmap rebuilds the picture from the stored mode whenever it
 * has been freed or recycled.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.Date;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class Background extends Basic {
	private static final float CNTER_X = 320;
	private static final float CNTER_Y = 314;
	private static final int EVENING_TIME = 16;
	/**
	 * Mode chosen last, used to rebuild the image after it is recycled.
	 */
	private String mGameMode;

	public Background(GameThread gameThread,String gameMode) {
		super(gameThread);
		// 背景の設定
		this.mGameMode = gameMode;
		this.changedBackdround(gameMode);
		this.width = this.mDrawBitmap.getWidth();
		this.height = this.mDrawBitmap.getHeight();
		this.x = CNTER_X;
		this.y = CNTER_Y;
	}
	
	public void changedBackdround(String gameMode) {
		Resources res = mContext.getResources();
		this.mGameMode = gameMode;

		// Any mode other than these three leaves the current bitmap as it was.
		if("room".equals(gameMode)) {
			getBackGroundByTime(res);
		} else if ("sleep".equals(gameMode)) {
			this.mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.room001_n, GlobalSettings.getInstance().getOptions());
		} else if ("bath".equals(gameMode)) {
			this.mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.bath, GlobalSettings.getInstance().getOptions());
		}
	}
	
	@Override
	public Bitmap getDrawBitmap() {
		// The hour is read again only when the image is rebuilt, so the room picture does not
		// switch at 16:00 while it stays loaded.
		if(this.mDrawBitmap == null || this.mDrawBitmap.isRecycled()){
			this.changedBackdround(this.mGameMode);
		}
		return super.getDrawBitmap();
	}

	@Override
	public void doMove() {

	}

	@Override
	public void doAnimation() {

	}

	/**
	 * @param res (Resources Object)
	 * 時間帯で背景画像を設定する（夕方・それ以外）
	 */
	public void getBackGroundByTime(Resources res) {
		
		if(isEvening()){
			this.mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.room001_e, GlobalSettings.getInstance().getOptions());
		}else{
			this.mDrawBitmap = BitmapFactory.decodeResource(res, R.drawable.room001, GlobalSettings.getInstance().getOptions());
		}
	}
	
	/**
	 * @return
	 * 夕方か否かを判別する
	 */
	public boolean isEvening() {
		Date now = new Date();
		Log.d("Mechakun", "現在時刻:"+now.getHours());
		// Example: 15:59 gives hour 15 and the daytime image; 16:00 through 23:59 give the evening
		// image, and after midnight the hour starts again at 0.
		return (now.getHours() >= EVENING_TIME) ?true :false;
	}
}
