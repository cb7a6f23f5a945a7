/*
 * Steps through one motion's frame bitmaps and returns the frame to draw on each call. In normal
 * mode the shared index moves forward by one and wraps by modulo. In plus and minus modes it moves
 * by a count the caller gives, wraps at the frame count parsed from MotionData, and reloads
 * missing or recycled frames through MotionManager. Any other mode, such as wait, returns the
 * current frame and leaves the index where it is. Free recycles the frames and drops the array,
 * and the non-normal modes rebuild it on their next call.
 */
package jp.co.welmetec.mechakun.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import jp.co.welmetec.mechakun.manager.MotionManager;

public class Motion {
	private Bitmap [] mMotionBitmapArray;
	private MotionData mMotionData;
	private int mMotionIndex;
	
	public static final String MOTION_MODE_NORMAL = "normal";
	public static final String MOTION_MODE_PLUS = "plus";
	public static final String MOTION_MODE_MINUS = "minus";	
	public static final String MOTION_MODE_WAIT = "wait";	// 一時停止させる
	double expantionRatio =1;

	public Motion(MotionData motionData, Bitmap [] bitmapArray){
		mMotionData = motionData;
		mMotionBitmapArray = bitmapArray;
		mMotionIndex = 0;
	}
	
	public Bitmap getDrawAnimationBitmap(){
		int index = mMotionIndex % mMotionBitmapArray.length;
		Bitmap bitmap = mMotionBitmapArray[index];
		if (bitmap == null || bitmap.isRecycled()){
			// A null or recycled frame is replaced by the next one, and that one is not checked;
			// with 4 frames and index 3 the fallback is frame 0.
			bitmap = mMotionBitmapArray[++index % mMotionBitmapArray.length];
			Log.d("Metchakun", "MotionClass motion slip!!!");
		}
		mMotionIndex++;
		return bitmap;
	}
	
	
	public Bitmap getDrawAnimationBitmap(String mode, int count, Context context){
		Bitmap bitmap;
		if (MOTION_MODE_NORMAL.equals(mode)){
			bitmap = getDrawAnimationBitmap();
		} else {
			if (mMotionBitmapArray == null){
				mMotionBitmapArray = new Bitmap[Integer.parseInt(mMotionData.getFrame())];
				for (int i=0;i<Integer.parseInt(mMotionData.getFrame());i++){
					mMotionBitmapArray[i] = MotionManager.getInstance().getBitmapResouce(MotionManager.getInstance().createBitmapName(mMotionData, i+1),context);
				}
			}
			bitmap = mMotionBitmapArray[mMotionIndex % mMotionBitmapArray.length];
			if (bitmap == null || bitmap.isRecycled()){
				mMotionBitmapArray[mMotionIndex % mMotionBitmapArray.length]
						= MotionManager.getInstance().getBitmapResouce(MotionManager.getInstance().createBitmapName(mMotionData, mMotionIndex % mMotionBitmapArray.length + 1),context);
				bitmap = mMotionBitmapArray[mMotionIndex % mMotionBitmapArray.length];
			}
			if (MOTION_MODE_PLUS.equals(mode)){
				mMotionIndex+=count;
				// The index may equal the frame count. With frame "10", index 9 plus count 3 gives
				// 12, which resets to 0, while 10 stays and reads frame 0 by modulo.
				if (mMotionIndex > Integer.parseInt(mMotionData.getFrame())){
					mMotionIndex = 0;
				}
			} else if (MOTION_MODE_MINUS.equals(mode)){
				mMotionIndex-=count;
				if (mMotionIndex < 0){
					mMotionIndex = Integer.parseInt(mMotionData.getFrame());
				}
			}
			
		}
		
		return bitmap;
	}
	
	
	public boolean isFinalMotion(){
		if ((mMotionIndex + 1) > Integer.parseInt(mMotionData.getFrame())){
			return true;
		} else {
			return false;
		}
	}
	
	public void doLoopMotion(){
		mMotionIndex = 0;
	}
	
	public void Free() {
		for (Bitmap bmp : mMotionBitmapArray) {
			if (bmp != null) {
				bmp.recycle();
			}
		}
		mMotionBitmapArray = null;
	}
}
