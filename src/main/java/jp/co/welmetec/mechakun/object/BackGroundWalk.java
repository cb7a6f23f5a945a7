/*
 * Draws a fixed walk-scene backdrop chosen by walk mode, placed at (320, 314) with no movement or
 * animation. setFirstPos swaps the image for a new mode by recycling the old bitmap and decoding
 * the matching resource. getDrawBitmap decodes that resource again whenever the bitmap has been
 * freed or recycled.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class BackGroundWalk extends Basic {
	private static final float CNTER_X = 320;
	private static final float CNTER_Y = 314;
	/**
	 * Resource id of the image now loaded, kept so getDrawBitmap can decode it again.
	 */
	private int resouceId;

	public BackGroundWalk(GameThread gameThread) {
		super(gameThread);
		// 背景の設定
		this.loadBitmap(0);
		// The size comes from the mode 0 image and is not updated when setFirstPos loads another
		// mode.
		this.width = this.mDrawBitmap.getWidth();
		this.height = this.mDrawBitmap.getHeight();
		this.x = CNTER_X;
		this.y = CNTER_Y;
	}
	
	@Override
	public Bitmap getDrawBitmap() {
		// Both branches decode the same resource; together they cover a bitmap dropped by Free or
		// recycled elsewhere.
		if(mDrawBitmap == null){
			Resources res = mContext.getResources();
			mDrawBitmap
					= BitmapFactory.decodeResource(res, this.resouceId, GlobalSettings.getInstance().getOptions());
		}else if(mDrawBitmap.isRecycled()) {
			Resources res = mContext.getResources();
			mDrawBitmap
					= BitmapFactory.decodeResource(res, this.resouceId, GlobalSettings.getInstance().getOptions());
		}
		return super.getDrawBitmap();
	}
	
	public void setFirstPos(int walkMode) {
		this.loadBitmap(walkMode);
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
		int resId = R.drawable.sanpo1_b;
		// Modes 1 to 4 pick their own image; 0 and any other value fall back to the first one.
		if (walkMode == 0) {
		} else if (walkMode == 1) {
			resId = R.drawable.sanpo2_b;
		} else if (walkMode == 2) {
			resId = R.drawable.sanpo3_b;
		} else if (walkMode == 3) {
			resId = R.drawable.sanpo4_b;
		} else if (walkMode == 4) {
			resId = R.drawable.sanpo5_b;
		}
		return resId;
	}

	@Override
	public void doMove() {
	}

	@Override
	public void doAnimation() {
	}

}
