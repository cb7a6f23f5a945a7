/*
 * Draws a frame image over the camera preview: init records the view size and image resource,
 * decodes and scales the image, and requests a redraw; onDraw rotates the canvas to portrait,
 * draws the scaled bitmap, then recycles it. Because the bitmap is dropped after each draw, a
 * later onDraw rebuilds it from the stored resource id. The drawing cache enabled in the
 * constructor keeps the last rendered frame, which PhotoFramePreview copies when composing a
 * photo.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import jp.co.welmetec.mechakun.common.GlobalSettings;

/**
 * コンストラクタにContext とAttributeSetを指定しないと
 * xml のlayout からインスタンス化できない
 */
public class PhotoFrameOverLayView extends View {
	private final static String LOG_TAG = "PhotoFrameOverLayView";

	/**
	 * Stays false until init runs, so draws before that paint nothing over the preview.
	 */
	private boolean mDrawFlag = false;
	private Bitmap mOverlay;
	private int mViewWidth;
	private int mViewHeight;
	private int mResourceId;

	public PhotoFrameOverLayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(LOG_TAG, "onDraw mDrawFlag:"+mDrawFlag);

		super.onDraw(canvas);
		
		if (mDrawFlag) {
			canvas.save();

			// 縦画面に合わせるため、Canvasを回転
			canvas.rotate(-90);
			// The translate is applied in the rotated coordinates and shifts the bitmap back
			// inside the view after the -90 degree turn.
			canvas.translate(- GlobalSettings.getInstance().getCameraPreviewHeight(), 0);

			if (mOverlay==null || mOverlay.isRecycled()) {
				createOverlayBitmap();
			}
			canvas.drawBitmap(mOverlay, 0, 0, null);

			canvas.restore();
		}
		
		// 描画後はmOverlayを参照しないのでここでrecycle
		if (mOverlay!=null) {
			mOverlay.recycle();
			mOverlay = null;
		}
	}

	public void init(int viewWidth, int viewHeight, int resourceId) {
		Log.d(LOG_TAG, "init");
		mViewWidth = viewWidth;
		mViewHeight = viewHeight;
		mResourceId = resourceId;
		mDrawFlag = true;
		
		createOverlayBitmap();
		invalidate();
	}

	/**
	 * 画面サイズに合わせたBitmap オブジェクトを生成
	 */
	private void createOverlayBitmap() {
		Log.d(LOG_TAG, "createOverlayBitmap start");

		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), mResourceId, GlobalSettings.getInstance().getOptions());

		Log.d(LOG_TAG, "view   width:" + mViewWidth + " height:" + mViewHeight);
		Log.d(LOG_TAG, "bitmap width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
		
		// 画面サイズに合わせて画像を変換
		double expantionRatio = (double)mViewWidth/bitmap.getHeight();
		Log.d(LOG_TAG, "expantionRatio:" + expantionRatio);
		
		int width = (int)(bitmap.getWidth() * expantionRatio);
		int height = (int)(bitmap.getHeight() * expantionRatio);
		Log.d(LOG_TAG, "bitmap  width:" + width + " height:" + height);
		
		// リサイズ
		Log.d(LOG_TAG, "createOverlayBitmap createScaledBitmap");
		mOverlay = Bitmap.createScaledBitmap(bitmap, width, height, false);
		// The unscaled decode is freed right away so only the scaled copy stays in memory.
		bitmap.recycle();
		System.gc();
		
		Log.d(LOG_TAG, "createOverlayBitmap end");
	}

	/**
	 * Releases the overlay bitmap and the drawing cache; surfaceDestroyed in PhotoFramePreview
	 * calls this.
	 */
	public void destroy() {
		if (mOverlay!=null) {
			mOverlay.recycle();
			mOverlay = null;
		}
		destroyDrawingCache();
	}

}
