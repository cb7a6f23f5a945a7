/*
 * Shows the camera preview on a SurfaceView and composes a captured photo with the frame overlay.
 * Surface callbacks drive the camera's lifetime: surfaceCreated opens and configures it,
 * surfaceChanged starts the preview and initialises the overlay at the surface size, and
 * surfaceDestroyed stops and releases it. takePicture optionally autofocuses, then the camera
 * calls onShutter and onPictureTaken, which draws the decoded photo and the overlay's drawing
 * cache onto one RGB_565 bitmap and hands it to the activity's confirm mode. setCameraActivity and
 * setCameraOverLayView must be called before the surface callbacks fire, since those callbacks use
 * both references.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Debug;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.activity.PhotoFrameActivity;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class PhotoFramePreview extends SurfaceView
		implements Camera.PictureCallback, Camera.ShutterCallback, SurfaceHolder.Callback {

	private Camera mCamera;

	/**
	 * Fetched during field initialisation, which runs after the SurfaceView superclass
	 * constructor, so the holder already exists.
	 */
	private SurfaceHolder mHolder = getHolder();
	/**
	 * Gate for takePicture: cleared when a capture begins and set again only by startCamera or
	 * setCameraFlg, so repeated shutter presses start one capture.
	 */
	private boolean mCameraFlg;
	/**
	 * True only when the camera's current focus mode is auto or macro; decides whether takePicture
	 * runs autofocus first.
	 */
	private boolean mSupportAutoFocus;

	private PhotoFrameActivity mPhotoFrameActivity;
	private PhotoFrameOverLayView mPhotoFrameOverLayView;

	public PhotoFramePreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		//フラグ初期化
		mCameraFlg = true;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("PhotoFramePreview", "surfaceCreated");
		
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				// A null camera is turned into an exception so it takes the same error path as a
				// failed open.
				throw new Exception();
			}

			mCamera.setPreviewDisplay(holder);
			Camera.Parameters params = mCamera.getParameters();
			// Preview and picture sizes come from GlobalSettings; setParameters below throws if
			// the device rejects them, which lands in the catch.
			params.setPreviewSize(
					GlobalSettings.getInstance().getCameraPreviewWidth(),
					GlobalSettings.getInstance().getCameraPreviewHeight());
			params.setPictureSize(
					GlobalSettings.getInstance().getCameraPictWidth(),
					GlobalSettings.getInstance().getCameraPictHeight());
			String focusMode = params.getFocusMode();
			// カメラ機能設定
			mSupportAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
					|| Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);

			mCamera.setParameters(params);

		} catch (Exception e) {
			Toast.makeText(getContext()
					, getResources().getString(R.string.msg_camera_error)
					, Toast.LENGTH_LONG).show();

			// Releases a camera that opened but failed to configure, so the device camera is not
			// left held.
			if (mCamera != null) {
				mCamera.release();
			}
			mCamera = null;
			// シャッターボタンを押せなくする
			mPhotoFrameActivity.setShutterButton(false);
			Log.d("EVENT", "not created camera onSurfaceCreated");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("PhotoFramePreview", "surfaceDestroyed");
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			
		}else{
			Log.d("EVENT", "not created camera onSurfaceDestroyed");
		}
		mCamera = null;
		
		// The overlay bitmap is freed together with the camera.
		mPhotoFrameOverLayView.destroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("PhotoFramePreview", "surfaceChanged X:" + width + " Y:" + height);
		if (mCamera != null) {
			mCamera.startPreview();
			// The overlay is sized from the surface width and height and uses the image resource
			// id passed in the activity's intent under RESOURCE_ID, defaulting to 0.
			mPhotoFrameOverLayView.init(width, height, mPhotoFrameActivity.getIntent().getIntExtra("RESOURCE_ID", 0));
		}else{
			Log.d("EVENT", "not created camera onSurfaceChanged");
		}
	}

	/**
	 * 写真撮影
	 */
	public void takePicture(){
		if (mCameraFlg) {
			mCameraFlg = false;
			if (mSupportAutoFocus) {
				// With autofocus, the picture is taken inside the focus callback whether focusing
				// succeeded or not.
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.d("PhotoFramePreview", "onAutoFocus");
						try {
							// This view receives both the shutter and JPEG callbacks; the raw
							// callback is null.
							mCamera.takePicture(PhotoFramePreview.this, null, PhotoFramePreview.this);
						} catch (Exception e) {
							Toast.makeText(getContext(),
									getResources().getString(R.string.msg_camera_error), Toast.LENGTH_LONG).show();
							// On failure the preview restarts, startCamera reopens the capture
							// gate, and the shutter button is enabled again.
							startCamera();
							mPhotoFrameActivity.setShutterButton(true);

							Log.d("EVENT", "not created camera onTakePictureAutoFocus");
						}
					}
				});
			} else {
				try {
					mCamera.takePicture(this, null, PhotoFramePreview.this);
				} catch (Exception e) {
					Toast.makeText(getContext(),
							getResources().getString(R.string.msg_camera_error), Toast.LENGTH_LONG).show();
					startCamera();
					mPhotoFrameActivity.setShutterButton(true);

					Log.d("EVENT", "not created camera onTakePicture");
				}
			}
		}
	}

	@Override
	public void onShutter() {
		Log.d("PhotoFramePreview", "onShutter");
		if (mCamera==null) {
			Log.d("EVENT", "not created camera onShutter");
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Log.d("PhotoFramePreview", "onPictureTaken start");

		Bitmap cameraBitmap = null;	// 撮影した画像を読み込むBitmap
		Bitmap offBitmap = null;	// カメラBitmapを保持するメモリ領域
		Bitmap overlayBitmap = null;// オーバーレイBitmapを保持するメモリ領域
		Canvas offScreen = null;	// オフスクリーンのCanvas

		try{
			// カメラで撮影した画像をBitmapに読み込む
			Log.d("PhotoFramePreview", "Camera Bitmap decodeByteArray start");
			// The JPEG bytes are decoded with the shared decode options from GlobalSettings.
			cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, GlobalSettings.getInstance().getOptions());
			Log.d("PhotoFramePreview", "Camera Bitmap decodeByteArray end");

			// オフスクリーン用Bitmap
			Log.d("PhotoFramePreview", "Off Bitmap createBitmap start");
			checkBitmapFitsInMemory(cameraBitmap.getWidth(), cameraBitmap.getHeight(), 2);

			// RGB_565 takes two bytes per pixel, so a 2048x1536 photo needs about 6 MB, half of
			// what ARGB_8888 would need.
			offBitmap = Bitmap.createBitmap(cameraBitmap.getWidth(), cameraBitmap.getHeight(), Bitmap.Config.RGB_565);
			Log.d("PhotoFramePreview", "Off Bitmap createBitmap end");

			// Canvas化
			offScreen = new Canvas(offBitmap);

			// メインBitmapを書き込むRect設定
			Rect bitmapRect = new Rect(0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight());

			// 読み込み元のRectと書き込み先のRect
			// 読み込み元はnullなので全体を表す
			// 書き込み先はカメラ画像の大きさ
			offScreen.drawBitmap(cameraBitmap, null, bitmapRect, null);

			// Bitmap解放
			cameraBitmap.recycle();
			// The decoded photo is freed before the overlay copy is allocated, so both never sit
			// in memory with the composite at once.
			cameraBitmap = null;

			// mPhotoFrameOverLayView(表示されるオーバーレイ)を描画したBitmapをもらう
			Log.d("PhotoFramePreview", "onPictureTaken DrawingCache start");
			checkBitmapFitsInMemory(mPhotoFrameOverLayView.getWidth(), mPhotoFrameOverLayView.getHeight(), 2);
			// Copies the overlay's drawing cache, the frame as last drawn on screen, then
			// stretches it over the same rectangle as the photo, scaling it from view size to
			// picture size.
			overlayBitmap = Bitmap.createBitmap(mPhotoFrameOverLayView.getDrawingCache());
			Log.d("PhotoFramePreview", "onPictureTaken DrawingCache end");
			// Canvasへ描画
			offScreen.drawBitmap(overlayBitmap, null, bitmapRect, null);

			overlayBitmap.recycle();
			overlayBitmap = null;

			// DrawingCacheを破棄
			mPhotoFrameOverLayView.destroyDrawingCache();
		}catch (Exception e){
			e.printStackTrace();
			// recycle漏れ対応
			if (cameraBitmap != null && cameraBitmap.isRecycled() == false) {
				cameraBitmap.recycle();
			}
			// offBitmap is nulled on failure, so the activity receives null rather than a recycled
			// bitmap.
			if (offBitmap != null && offBitmap.isRecycled() == false) {
				offBitmap.recycle();
				offBitmap = null;
			}
			if (overlayBitmap != null && overlayBitmap.isRecycled() == false) {
				overlayBitmap.recycle();
			}
			mPhotoFrameOverLayView.destroyDrawingCache();
		}

		// Bitmap解放
		System.gc();

		// オフスクリーンで合成したBitmapをそのまま渡す
		mPhotoFrameActivity.changeConfirmMode(offBitmap);
		Log.d("PhotoFramePreview", "onPictureTaken end");
	}

	/**
	 * メモリ容量超過に対するチェック
	 * 必要サイズは width*height で見積もり、bmpdensity は使用しない
	 */
	public static boolean checkBitmapFitsInMemory(long bmpwidth, long bmpheight,
			int bmpdensity) {
		// Needs width times height at one byte per pixel, plus the allocated native heap, plus a
		// pad of 4 MB or 10% of max heap, whichever is larger, to stay under Runtime.maxMemory;
		// e.g. with 64 MB max the pad is 6.4 MB.
		long reqsize = bmpwidth * bmpheight;
		long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		long heapPad = (long) Math.max(4*1024*1024, Runtime.getRuntime().maxMemory() * 0.10);
		Log.d("PhotoFramePreview", "checkBitmapFitsInMemory           reqsize:" + reqsize);
		Log.d("PhotoFramePreview", "checkBitmapFitsInMemory   allocNativeHeap:" + allocNativeHeap);
		Log.d("PhotoFramePreview", "checkBitmapFitsInMemory           heapPad:" + heapPad);
		Log.d("PhotoFramePreview", "checkBitmapFitsInMemory Runtime.maxMemory:" + Runtime.getRuntime().maxMemory());
		Log.d("PhotoFramePreview", "checkBitmapFitsInMemory               all:" + (reqsize + allocNativeHeap + heapPad));
		if ((reqsize + allocNativeHeap + heapPad) < Runtime.getRuntime().maxMemory()) {
			return true;
		}
		return false;
	}

	/**
	 * プレビュー再開処理
	 */
	public void startCamera() {
		if (mCamera != null) {
			// The camera stops the preview when it takes a picture, so this restarts it before
			// capture is allowed again.
			mCamera.startPreview();
		}else{
			Log.d("EVENT", "not created camera onStartCamera");
		}
		//撮影可能にする
		mCameraFlg = true;
	}
	
	public void setCameraActivity(PhotoFrameActivity photoFrameActivity) {
		mPhotoFrameActivity = photoFrameActivity;
	}

	public void setCameraOverLayView(PhotoFrameOverLayView photoFrameOverLayView) {
		mPhotoFrameOverLayView = photoFrameOverLayView;
	}

	/**
	 * Lets the caller open or block capture directly without touching the preview.
	 */
	public void setCameraFlg(boolean cameraFlg) {
		mCameraFlg = cameraFlg;
	}
}
