/*
 * Draws the blanket overlay image at a fixed spot, (293, 448), without moving or animating. The
 * image is decoded once in the constructor and decoded again by getDrawBitmap if it has been freed
 * or recycled.
 */
package jp.co.welmetec.mechakun.object;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class Blanket extends Basic {
	private static final float BLANKET_CNTER_X = 293;
	private static final float BLANKET_CNTER_Y = 448;
	
	public Blanket(GameThread gameThread) {
		super(gameThread);
		this.mDrawBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.room001_f, GlobalSettings.getInstance().getOptions());
		this.x = BLANKET_CNTER_X;
		this.y = BLANKET_CNTER_Y;
		// The size is taken from the decoded image rather than from fixed values.
		this.width = this.mDrawBitmap.getWidth();
		this.height = this.mDrawBitmap.getHeight();
	}

	@Override
	public Bitmap getDrawBitmap() {
		if(this.mDrawBitmap == null || this.mDrawBitmap.isRecycled()) {
			this.mDrawBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.room001_f,GlobalSettings.getInstance().getOptions());
		}
		return super.getDrawBitmap();
	}

	@Override
	public void doMove() {

	}

	@Override
	public void doAnimation() {
	}

}
