/*
 * Draws the walk-scene foreground layer and slides it to the left once for each start. setFirstPos
 * places it at (320, 314) and loads the image for the walk mode. startAnimation sets the move
 * flag, and doMove then shifts x by 6 per call until it reaches -320. isMoveEnd reports when that
 * stop has been reached, and getDrawBitmap reloads the stored resource if the bitmap was freed.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class ForeGroundWalk extends Basic {
	private static final int FOREGROUND_CENTER_X = 320;
	private static final int FOREGROUND_CENTER_Y = 314;
	private static final int FOREGROUND_CENTER_START_X = 0;
	private static final int FOREGROUND_CENTER_END_X = -320;
	private static final int FOREGROUND_MOVE_SPEED = 6;
	private boolean mMoveStatusFlg;
	private int resouceId;

	public ForeGroundWalk(GameThread gameThread) {
		super(gameThread);
		// 背景の設定
		this.loadBitmap(0);
		// The width is recorded as half the image width.
		this.width = this.mDrawBitmap.getWidth() / 2;
		this.height = this.mDrawBitmap.getHeight();
		// x and y keep their default of 0 until setFirstPos places the layer.
		this.mMoveStatusFlg = false;
	}
	
	@Override
	public Bitmap getDrawBitmap() {
		if(mDrawBitmap == null) {
			Resources res = mContext.getResources();
			mDrawBitmap
					= BitmapFactory.decodeResource(res, this.resouceId, GlobalSettings.getInstance().getOptions());
		}else if(mDrawBitmap.isRecycled()){
			Resources res = mContext.getResources();
			mDrawBitmap
					= BitmapFactory.decodeResource(res, this.resouceId, GlobalSettings.getInstance().getOptions());
		}
		return mDrawBitmap;
	}

	private void loadBitmap(int walkMode) {
		// リソースIDのメモリを消す
		if(this.mDrawBitmap != null){
			this.mDrawBitmap.recycle();
			this.mDrawBitmap = null;
		}
		// BitMapを読み込む
		Resources res = mContext.getResources();
		this.resouceId = getResouceId(walkMode);
		this.mDrawBitmap
				= BitmapFactory.decodeResource(res, this.resouceId, GlobalSettings.getInstance().getOptions());
	}

	private int getResouceId(int walkMode) {
		// Modes 1 to 4 have their own images; 0 and any other value use the first.
		int resId = R.drawable.sanpo1_f;
		if (walkMode == 0) {
		} else if (walkMode == 1) {
			resId = R.drawable.sanpo2_f;
		} else if (walkMode == 2) {
			resId = R.drawable.sanpo3_f;
		} else if (walkMode == 3) {
			resId = R.drawable.sanpo4_f;
		} else if (walkMode == 4) {
			resId = R.drawable.sanpo5_f;
		}
		return resId;
	}
	
	public void setFirstPos(int walkMode) {
		this.x = FOREGROUND_CENTER_X;
		this.y = FOREGROUND_CENTER_Y;
		this.loadBitmap(walkMode);
	}


	@Override
	public void doMove() {
		// Example from 320: 106 steps reach -316, and the 107th would give -322, so x is clamped
		// to -320 and the flag clears, which ends the slide.
		if (this.x >= FOREGROUND_CENTER_END_X) {
			if (this.mMoveStatusFlg){
				// 左へスクロールし、終点で停止
				this.x = this.x - FOREGROUND_MOVE_SPEED;
				if (this.x < FOREGROUND_CENTER_END_X) {
					this.x = FOREGROUND_CENTER_END_X;
					this.mMoveStatusFlg = false;
				}
			}
		}
	}

	@Override
	public void doAnimation() {
	}

	public void startAnimation() {
		this.mMoveStatusFlg = true;

	}

	public boolean isMoveEnd() {
		// The exact comparison holds because doMove clamps x to exactly -320.
		if (this.x == FOREGROUND_CENTER_END_X && !this.mMoveStatusFlg) {
			return true;
		}
		return false;
	}
}
