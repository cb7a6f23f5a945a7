/*
 * Base for every drawable scene object: it holds the bitmap, position and size that the drawing
 * side reads, plus a queue of Motion frames for animated objects. Subclasses must supply doMove,
 * and those that keep the default doAnimation must set motionQueue and nowMotion before it runs.
 */
package jp.co.welmetec.mechakun.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Queue;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.Motion;

public abstract class Basic {
	public Bitmap mDrawBitmap;
	public double x;
	public double y;
	public double width;
	public double height;
	
	protected GameThread mGameTread;
	protected Context mContext;
	protected Queue<Motion> motionQueue;
	protected Motion nowMotion;
	
	public Basic(GameThread gameThread) {
		this.mGameTread = gameThread;
		// The context is taken from the game thread once; subclasses use it to load resources.
		this.mContext = mGameTread.getmContext();
	}

	public abstract void doMove();
	
	public boolean isDoMove(){
		// デフォルトtrue
		return true;
	}
	
	public void doAnimation() {
		// When the running motion ends, it gets its loop check and the next queued motion takes
		// over; if the queue is empty, the finished motion is kept and checked again, so it
		// repeats.
		Motion oldMotion = nowMotion;
		if (nowMotion.isFinalMotion()) {	// 終わったらループかチェック(ループじゃないなら破棄)
			nowMotion.doLoopMotion();		// ループチェック
			nowMotion = motionQueue.poll();	// 次の動作
			if(nowMotion == null) {
				nowMotion = oldMotion;		// なかったら今のやつを繰り返す
			}
			nowMotion.doLoopMotion();
		}
		mDrawBitmap = nowMotion.getDrawAnimationBitmap();
	}

	public boolean isDoAnimation(){
		// デフォルトtrue
		return true;
	}
	
	public Bitmap getDrawBitmap() {
		return mDrawBitmap;
	}
	
	/**
	 * Subclasses that override getDrawBitmap load the image again after this.
	 */
	public void Free() {
		if(mDrawBitmap != null && !mDrawBitmap.isRecycled()) {
			mDrawBitmap.recycle();
			mDrawBitmap = null;
		}
	}
	
	protected boolean isIncludePoint(double pointX, double pointY, double leftUpPointX, double leftUpPointY, double rightDownX, double rightDownY) {
		// The bounds are inclusive: (10, 10) lies inside the box from (0, 0) to (10, 10).
		if(leftUpPointX <= pointX && leftUpPointY <= pointY && rightDownX >= pointX && rightDownY >= pointY){
			return true;
		}
		return false;
	}

	
	public boolean isDoDrowText() {
		return false;
	}
	
	public void doDrowText(Canvas c) {
		
	}
}
