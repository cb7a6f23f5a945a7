/*
 * Shows a bath sponge that follows a touch point, or an empty image when the sponge is not in use.
 * Both images are decoded up front. drawBitmapBubble and getEmptyBitmap switch between them and
 * record the choice in bubbleMode, which getDrawBitmap uses to re-decode the right image if it was
 * recycled.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

/**
 * スポンジ表示。何もなかったら空の画像を表示する
 * 
 *
 */
public class Sponge extends Basic {
	/**
	 * Offset from the sprite's corner to its center; the start position of -90, -90 puts the
	 * center at the origin.
	 */
	private static final int SPONGE_CNTER = 90;
	
	private Bitmap sponge;
	private Bitmap empty;
	
	boolean bubbleMode;
	
	public Sponge(GameThread gameThread) {
		super(gameThread);

		Resources resources = mContext.getResources();
		sponge = BitmapFactory.decodeResource(resources, R.drawable.bath_sponge, GlobalSettings.getInstance().getOptions());
		empty = BitmapFactory.decodeResource(resources, R.drawable.empty_image_0001, GlobalSettings.getInstance().getOptions());
		
		getEmptyBitmap();
		
		// The size is taken from the empty image and is kept when switching to the sponge.
		this.width = mDrawBitmap.getWidth();
		this.height = mDrawBitmap.getHeight();
		
		this.x = -SPONGE_CNTER;
		this.y = -SPONGE_CNTER;
	}
	
	public void moveSponge(double x, double y) {
		// スポンジの中心を指定座標に合わせる
		this.x = x - SPONGE_CNTER;
		this.y = y - SPONGE_CNTER;
	}

	@Override
	public void doMove() {
	}

	@Override
	public void doAnimation() {
	}

	@Override
	public Bitmap getDrawBitmap() {
		if(mDrawBitmap.isRecycled()) {
			if(bubbleMode) {
				sponge = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bath_sponge, GlobalSettings.getInstance().getOptions());
				mDrawBitmap = sponge;
			} else {
				empty = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty_image_0001, GlobalSettings.getInstance().getOptions());
				mDrawBitmap = empty;
			}
		}
		return super.getDrawBitmap();
	}
	
	public void drawBitmapBubble() {
		bubbleMode = true;
		mDrawBitmap = sponge;
	}
	
	public void getEmptyBitmap() {
		bubbleMode = false;
		mDrawBitmap = empty;
	}

}
