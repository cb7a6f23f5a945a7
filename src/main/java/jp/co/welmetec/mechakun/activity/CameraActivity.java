/*
 * Camera screen with two states, each a pair of ViewFlipper children: live preview with shutter,
 * and a still preview with back and save. The shutter disables itself and asks CameraPreview for a
 * picture. changeConfirmMode receives the bitmap and flips both flippers forward, and the confirm
 * back button flips them back and restarts the camera. Save writes a JPEG under external storage
 * with a timestamped name and sets an Exif orientation. It recycles the bitmap and, on success,
 * returns the path as IMAGE_PATH with GlobalSettings.CAMERA_ACTIVITY_RESULT before finishing.
 * Preview, overlay and confirm view are all sized to the preview dimensions held by
 * GlobalSettings.
 */
package jp.co.welmetec.mechakun.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.CameraOverLayView;
import jp.co.welmetec.mechakun.view.CameraPreview;

/**
 * カメラのUIを操作するActivity。
 */
public class CameraActivity extends BaseActivity {
	/** カメラプレビュー起動後に重ねるレイアウト */
	private CameraOverLayView mCameraOverLayView;
	/** カメラプレビュー */
	private CameraPreview mCameraPreview;
	/** カメラプレビューと確認画面の切り替え用フリッパー */
	private ViewFlipper mCameraViewFlipper;
	/** ボタンの切り替え用フリッパー */
	private ViewFlipper mCameraButtonFlipper;
	/** 保存ボタン */
	private ImageButton mSaveButton;
	/** カメラのシャッター押下ボタン */
	private ImageButton mShootButton;
	/** 確認用Bitmapの保持View */
	private ImageView mPhotoView;
	/** 確認用Bitmap */
	private Bitmap mPhoto;
	/** 保存フラグ 連続タップの抑制 */
	private boolean mSaveFlg = true;
	/**
	 * True from changeConfirmMode until the confirm back button is pressed; read by others through
	 * isConfirmFlg.
	 */
	private boolean mConfirmFlg;
	/** 保存パス */
	private String mPhotoPath;
	/** 保存用フォーマッター */
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.camera);

		// カメラの画像が表示される部分
		mCameraViewFlipper = (ViewFlipper) findViewById(R.id.camera_view_flipper);

		// カメラプレビュー起動後に重ねる画像
		mCameraOverLayView = (CameraOverLayView) findViewById(R.id.camera_overlay);
		// The overlay and the preview receive this activity, and the preview receives the overlay,
		// so they can call back into it.
		mCameraOverLayView.setCameraActivity(this);
		((RelativeLayout.LayoutParams)mCameraOverLayView.getLayoutParams()).width = GlobalSettings.getInstance().getCameraPreviewWidth();
		((RelativeLayout.LayoutParams)mCameraOverLayView.getLayoutParams()).height = GlobalSettings.getInstance().getCameraPreviewHeight();

		// カメラプレビュー
		mCameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
		mCameraPreview.setCameraOverLayView(mCameraOverLayView);
		mCameraPreview.setCameraActivity(this);
		((RelativeLayout.LayoutParams)mCameraPreview.getLayoutParams()).width = GlobalSettings.getInstance().getCameraPreviewWidth();
		((RelativeLayout.LayoutParams)mCameraPreview.getLayoutParams()).height = GlobalSettings.getInstance().getCameraPreviewHeight();

		// 確認用Bitmap User用
		mPhotoView = (ImageView) findViewById(R.id.camera_confirm_view);
		((RelativeLayout.LayoutParams)mPhotoView.getLayoutParams()).width = GlobalSettings.getInstance().getCameraPreviewWidth();
		((RelativeLayout.LayoutParams)mPhotoView.getLayoutParams()).height = GlobalSettings.getInstance().getCameraPreviewHeight();

		mCameraButtonFlipper = (ViewFlipper) findViewById(R.id.camera_button_flipper);

		// 戻るボタン
		ImageButton backButton = (ImageButton) findViewById(R.id.camera_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// SEを再生させる
				SoundManager.getInstance().playSe("se001");
				finish();
			}
		});

		// シャッターボタン
		mShootButton = (ImageButton) findViewById(R.id.camera_shoot_button);
		mShootButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shutter stays disabled until the photo arrives or the shot fails, so
				// takePicture is not called twice.
				mShootButton.setEnabled(false);
				mCameraPreview.takePicture();
			}
		});

		// 確認用戻るボタン
		ImageButton confirmBackButton = (ImageButton) findViewById(R.id.camera_confirm_back_button);
		confirmBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance().playSe("se001");
				// Both flippers go back together so the view and the button set stay paired; the
				// shutter is re-enabled before the camera restarts.
				mCameraViewFlipper.showPrevious();
				mCameraButtonFlipper.showPrevious();
				mConfirmFlg = false;
				clearBitmap();
				mShootButton.setEnabled(true);
				mCameraPreview.startCamera();
			}
		});

		// 保存ボタン
		mSaveButton = (ImageButton) findViewById(R.id.camera_save_button);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SoundManager.getInstance().playSe("se001");
				mSaveButton.setEnabled(false);
				// mSaveFlg is never set back to true, so saving runs at most once per activity
				// instance even if taps arrive before the button disables.
				if (mSaveFlg) {
					mSaveFlg = false;
					// The bitmap is recycled after saving; the caller gets only the file path in
					// IMAGE_PATH, and only when the photo was written.
					boolean saved = savePhoto(mPhoto);
					clearBitmap();
					if (saved) {
						Intent intent = new Intent();
						intent.putExtra("IMAGE_PATH", mPhotoPath);
						// When saving fails no result is set, so the caller receives the default
						// cancelled result with no path.
						setResult(GlobalSettings.CAMERA_ACTIVITY_RESULT,intent);
					}
					finish();
				}
			}
		});
	}

	/**
	 * カメラ画像確認モードに変更する。
	 */
	public void changeConfirmMode(Bitmap photo) {
		Log.d("CameraActivity", "changeConfirmMode start");
		// A null photo means the capture failed; the user is told and the screen closes without a
		// result.
		if (photo == null) {
			Toast.makeText(this, getResources().getString(R.string.msg_save_error), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mPhoto = photo;
		mPhotoView.setImageBitmap(photo);
		mCameraViewFlipper.showNext();
		mCameraButtonFlipper.showNext();
		mConfirmFlg = true;
		Log.d("CameraActivity", "changeConfirmMode start");
	}

	/**
	 * Bitmapを保存する。
	 * @return 保存できた場合true
	 */
	private boolean savePhoto(Bitmap photo) {
		// The name is "camera_" plus 14 digits in yyyyMMddHHmmss form plus ".jpg", so names are
		// distinct only to the second.
		mPhotoPath = GlobalSettings.EXTERNAL_STRAGE_PATH + getPhotoFileName();
		File file = new File(mPhotoPath);
		// A missing folder is created. If that fails, the method returns false before writing,
		// leaving mPhotoPath set but no file.
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				Toast.makeText(this, getResources().getString(R.string.msg_sd_card_error), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mPhotoPath);
			// JPEG at quality 100; the stream is closed before ExifInterface reopens the same
			// file.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			ExifInterface ei = new ExifInterface(mPhotoPath);
			// Only the orientation tag is set to rotate 90; the pixels are saved unrotated and
			// viewers rotate them on display.
			ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
			ei.saveAttributes();
			Toast.makeText(this, getResources().getString(R.string.msg_save_pictures), Toast.LENGTH_LONG).show();
			return true;
		} catch (Exception e) {
			// The stream is closed here too when compress, Exif or the toast throws partway.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			Toast.makeText(this, getResources().getString(R.string.msg_sd_card_error), Toast.LENGTH_LONG).show();
		}
		return false;
	}

	private String getPhotoFileName() {
		return String.format("camera_%s.jpg", mSdf.format(new Date()));
	}

	/**
	 * Bitmapを破棄する。
	 */
	private void clearBitmap() {
		mPhotoView.setImageDrawable(null);
		// The recycled check lets clearBitmap run again from back, save and onDestroy without
		// recycling twice.
		if (mPhoto != null && !mPhoto.isRecycled()) {
			mPhoto.recycle();
		}
		mPhoto = null;
	}

	/**
	 * Activity破棄時に呼ばれる。
	 */
	@Override
	protected void onDestroy() {
		Log.d("CameraActivity", "onDestroy");
		clearBitmap();
		mPhotoView = null;
		if (mCameraOverLayView != null) {
			mCameraOverLayView.onDestroy();
		}
		// Requests a collection so the recycled bitmap and released views can be reclaimed sooner.
		System.gc();
		super.onDestroy();
	}

	/**
	 * Activityが非アクティブになった時に呼ばれる。
	 */
	@Override
	protected void onPause() {
		Log.d("CameraActivity","onPause");
		super.onPause();
		// シャッター押下後に写真が無い場合は状態を戻す
		if (!mShootButton.isEnabled() && mPhoto == null) {
			mShootButton.setEnabled(true);
			mCameraPreview.setCameraFlg(true);
		}
		if (mCameraOverLayView != null) {
			// The overlay's thread is suspended while the activity is paused.
			mCameraOverLayView.suspentThread();
		}
	}

	public boolean isConfirmFlg() {
		return mConfirmFlg;
	}

	public void setShutterButton(boolean b) {
		mShootButton.setEnabled(b);
	}

	/**
	 * キー押下のイベントを受け取る。
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back finishes from either state with no result set, so an unsaved photo is discarded by
		// onDestroy.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					SoundManager.getInstance().playSe("se001");
					finish();
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
