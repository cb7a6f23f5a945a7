/*
 * Camera view that opens the camera when its surface appears, shows the preview, takes a still on
 * request and paints the character overlay onto the photo before handing it to CameraActivity for
 * confirmation. The surface callbacks own the camera's lifetime: surfaceCreated opens and
 * configures it, surfaceChanged starts the preview and surfaceDestroyed stops and releases it.
 * takePicture is guarded by mCameraFlg, pauses the CameraOverLayView thread and triggers the shot.
 * The JPEG arrives in onPictureTaken, which copies it and draws a scaled, rotated copy of the
 * overlay sprite on top. setCameraActivity and setCameraOverLayView must be called before the
 * surface callbacks or a shot run, because the callbacks use both fields without checks.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.activity.CameraActivity;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.object.Basic;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PictureCallback ,Camera.ShutterCallback{
	
	/**
	 * Null whenever no camera is open. It is set in surfaceCreated and cleared on failure or in
	 * surfaceDestroyed.
	 */
	private Camera		mCamera;
	private SurfaceHolder mHolder = getHolder();
	private CameraActivity mCameraActivity;
	private CameraOverLayView mCameraOverLayView;
	/**
	 * Capture guard: true means ready. takePicture clears it, and startCamera or setCameraFlg sets
	 * it again.
	 */
	private boolean mCameraFlg;
	/**
	 * True only when the current focus mode is auto or macro. It decides whether takePicture waits
	 * for an autofocus pass first.
	 */
	private boolean mSupportAutoFocus;

	/**
	 * Picture width divided by preview width; for example 1280 / 640 = 2.0. It maps preview
	 * coordinates onto the captured photo.
	 */
	private float displayRate;
	/**
	 * displayRate times the expansion ratio. It is the sprite scale in matrix and part of the
	 * memory estimate.
	 */
	private float mechakunRate;
	/**
	 * Scales first and then rotates by -90 degrees. onPictureTaken applies it to the overlay
	 * sprite so that the sprite matches the layout of the captured image.
	 */
	private Matrix matrix;
	
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Camera previews on older Android versions need a push-buffer surface.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.addCallback(this);
		mCameraFlg = true;
		setFocusableInTouchMode(true);
		displayRate=(float)GlobalSettings.getInstance().getCameraPictWidth() / (float)GlobalSettings.getInstance().getCameraPreviewWidth();
		mechakunRate=displayRate * (float)GlobalSettings.getInstance().getCameraExpantionRatio();
		matrix = new Matrix(); 
		matrix.postScale(mechakunRate, mechakunRate);
		matrix.postRotate(-90);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("CameraPreview","surfaceCreated");
		try {
			// Camera.open() returns null when the device has no back-facing camera. The explicit
			// throw sends that case into the same cleanup as an open failure.
			mCamera = Camera.open();
			if(mCamera == null)
				throw new Exception();
			mCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewSize(GlobalSettings.getInstance().getCameraPreviewWidth(),GlobalSettings.getInstance().getCameraPreviewHeight());
			parameters.setPictureSize(GlobalSettings.getInstance().getCameraPictWidth(), GlobalSettings.getInstance().getCameraPictHeight());

			String focusMode = parameters.getFocusMode();
			mSupportAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
			
			mCamera.setParameters(parameters);
		} catch (Exception e) {
			// On any failure the user sees a toast, a partly opened camera is released and the
			// shutter button is disabled through CameraActivity.
			Toast.makeText(getContext(),getResources().getString(R.string.msg_camera_error),Toast.LENGTH_LONG).show();
			if(mCamera != null){
				mCamera.release();
			}
			mCamera = null;
			mCameraActivity.setShutterButton(false);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("CameraPreview","surfaceDestroyed");
		if(mCamera != null){
			// The preview is stopped before the camera is released. Nulling the field makes later
			// callbacks treat the camera as closed.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.d("CameraPreview","surfaceChanged X:" + w + " Y:" + h);
		// The preview restarts only while a camera is open and the activity is not in confirm
		// mode, so a surface change during confirmation leaves the live preview off.
		if(mCamera == null || mCameraActivity.isConfirmFlg()){
			//nop
		}else{
			mCamera.startPreview();
		}
	}
	
	public void takePicture(){

		// Further presses are ignored while a capture is running, until the guard is set again.
		if(mCameraFlg){
			mCameraFlg = false;
			
			// The raw and postview callbacks only log. The photo itself is handled by the JPEG
			// callback, which is this object.
			Camera.PictureCallback rowCallback = new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					Log.d("CameraPreview","rowCallback");
				}
			};

			Camera.PictureCallback postView = new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					
					Log.d("CameraPreview","postView");
				}
			};


			// With auto or macro focus, the shot is taken inside the autofocus callback whether or
			// not focusing succeeded. Otherwise it is taken at once.
			if(mSupportAutoFocus){

				mCamera.autoFocus(new Camera.AutoFocusCallback(){

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.d("CameraPreview","onAutoFocus");
						mCameraOverLayView.suspentThread();
						try {
							camera.takePicture(CameraPreview.this, rowCallback, postView, CameraPreview.this);
						} catch (Exception e){
							Toast.makeText(getContext(),getResources().getString(R.string.msg_camera_error),Toast.LENGTH_LONG).show();
							startCamera();
							mCameraActivity.setShutterButton(true);
						}

					}

				});

			}else{
				mCameraOverLayView.suspentThread();
				try {
					mCamera.takePicture(CameraPreview.this, rowCallback, postView, CameraPreview.this);
				} catch (Exception e) {
					Toast.makeText(getContext(),getResources().getString(R.string.msg_camera_error),Toast.LENGTH_LONG).show();
					startCamera();
					mCameraActivity.setShutterButton(true);
				}

			}
		}
	}

	@Override
	public void onShutter() {
		Log.d("CameraPreview","onShutter");
	}

	/**
	 * Decodes the JPEG with the GlobalSettings options and copies it into an RGB_565 bitmap of the
	 * same size. It then frees the decoded image and draws the transformed sprite at a position
	 * mapped from preview coordinates. On success the copy goes to changeConfirmMode. A checked
	 * exception recycles every bitmap and nulls offBitmap, so nothing is handed on. A
	 * RuntimeException is only logged, and whatever offBitmap holds at that point is still handed
	 * on.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		Log.d("CameraPreview","onPictureTaken start");

		Bitmap cameraBitMap = null;
		Bitmap offBitmap = null;
		Bitmap mechaBitmap = null;
		
		try {
			
			Log.d("CameraPreview","jpeg");
			
			cameraBitMap = BitmapFactory.decodeByteArray(data,0,data.length,GlobalSettings.getInstance().getOptions());
			
			checkBitmapFitsInMemory(cameraBitMap.getWidth(), cameraBitMap.getHeight(),2);
			
			// RGB_565 uses two bytes per pixel and has no alpha channel.
			offBitmap = Bitmap.createBitmap(cameraBitMap.getWidth(), cameraBitMap.getHeight(),Bitmap.Config.RGB_565);
			
			Canvas offScreen = new Canvas(offBitmap);
			
			Rect bitmapRect = new Rect(0,0,cameraBitMap.getWidth(),cameraBitMap.getHeight());
			
			offScreen.drawBitmap(cameraBitMap, null, bitmapRect, null);

			// Recycling the decoded photo right after the copy means the two full-size bitmaps
			// coexist only briefly.
			cameraBitMap.recycle();
			cameraBitMap = null;
			
			Basic mechakun = mCameraOverLayView.getOverLayObject();
			
			mechaBitmap = Bitmap.createBitmap(mechakun.getDrawBitmap(),0, 0, mechakun.getDrawBitmap().getWidth(), mechakun.getDrawBitmap().getHeight(), matrix, true);
			
			double	ratio =GlobalSettings.getInstance().getCameraExpantionRatio();
			double	cameraPreviewHeight =(double)GlobalSettings.getInstance().getCameraPreviewHeight()/ratio;
			// プレビュー上のmechakunの位置を撮影画像上の位置に換算する（画像は-90度回転している）
			double	xPos =cameraPreviewHeight - mechakun.x;
			// Example: with a ratio of 1.5 and a preview height of 480, cameraPreviewHeight is
			// 320. For x 100 and width 40, xPos = 220*1.5 - 20*1.5 = 300, and with displayRate 2
			// that gives 600. For y 50 and height 40, drawPointY = (75 - 30)*2 = 90.
			xPos = xPos * ratio - mechakun.width/2.0 * ratio;
			float drawPointX = (float)(xPos * displayRate);
			float drawPointY = (float)((mechakun.y * ratio - mechakun.height/2.0 * ratio) *displayRate);

			// The x-derived value is passed as the top and the y-derived value as the left,
			// because the photo axes are turned relative to the preview.
			offScreen.drawBitmap(mechaBitmap, drawPointY, drawPointX, null);
			
			mechaBitmap.recycle();
			
		} catch (RuntimeException err) {

			Log.d("CameraPreview","RuntimeExeption:" + err.getLocalizedMessage());
			
		} catch (Exception e) {
			if (cameraBitMap!= null && !cameraBitMap.isRecycled()) {
				cameraBitMap.recycle();
			}
			if (offBitmap!= null && !offBitmap.isRecycled()) {
				offBitmap.recycle();
				offBitmap = null;
			}
			if (mechaBitmap != null && !mechaBitmap.isRecycled()) {
				mechaBitmap.recycle();
			}
			Log.d("CameraPreview","Exeption:" + e.getLocalizedMessage());
		}
		
		// Ownership of offBitmap passes to the activity, so it is not recycled here.
		if(offBitmap != null){
			mCameraActivity.changeConfirmMode(offBitmap);
		}else{
			Log.d("CameraPreview","offBitmap == null ");
		}
		
		Log.d("CameraPreview","onPictureTaken end");
		
		System.gc();
		
	}
	
	/**
	 * Estimates the bytes needed as width*height*4 plus 300*300*mechakunRate, adds the heap
	 * already in use and reports false once the total reaches maxMemory. For example, 2048x1536
	 * gives 12,582,912, and a rate of 3.0 adds 270,000.
	 */
	public boolean checkBitmapFitsInMemory(long bmpwidth, long bmpheight, int bmpdensity)
	{
	      long reqsize = bmpwidth * bmpheight * 4;
	      reqsize += (long)(300*300*mechakunRate);

	      long usedMemory = Runtime.getRuntime().totalMemory () - Runtime.getRuntime().freeMemory();

	      long maxMemory = Runtime.getRuntime().maxMemory();

	      
	      Log.d("CameraPreview",mechakunRate + "mechakunRate");
	      Log.d("CameraPreview",reqsize + "reqsize");
	      Log.d("CameraPreview",usedMemory + "usedMemory:");
	      Log.d("CameraPreview",maxMemory + "Runtime.maxMemory:");
	      Log.d("CameraPreview",(reqsize + usedMemory) + "all");

	      
	      if ((reqsize+usedMemory)>=maxMemory)
	      {
			  Log.d("CameraPreview","die");
	    	  return false;
	      }else{
			  Log.d("CameraPreview","alive");
	    	  return true;
	      }
	}

	/**
	 * Resumes the preview and the overlay thread and re-arms the capture guard. It needs an open
	 * camera.
	 */
	public void startCamera(){
		mCamera.startPreview();
		mCameraOverLayView.revivalThread();
		mCameraFlg = true;
	}

	public void setCameraActivity(CameraActivity cameraActivity) {
		mCameraActivity = cameraActivity;
	}
	public void setCameraOverLayView(CameraOverLayView cameraOverLayView) {
		mCameraOverLayView = cameraOverLayView;
	}
	/**
	 * Lets the activity block or re-arm capture directly.
	 */
	public void setCameraFlg(boolean mCameraFlg) {
		this.mCameraFlg = mCameraFlg;
	}
}
