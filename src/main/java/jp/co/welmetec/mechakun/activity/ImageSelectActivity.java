/*
 * Shows wallpapers and photo frames in one grid and lets the user switch between them. onCreate
 * loads two resource filename arrays and two database filename lists, and reads the starting mode
 * from the "MODE" extra. getImageGridAdapter builds and caches one adapter per mode, padding the
 * database list with "no_thumb" entries. Tapping a cell opens a shared dialog: in wallpaper mode
 * it saves the image as a JPEG on external storage, and in photo-frame mode it starts
 * PhotoFrameActivity and releases the adapters. onResume rebuilds the adapter if needed, and
 * onDestroy releases the adapters and typed arrays.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.adapter.ImageGridAdapter;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.MediaScan;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.manager.MotionManager;
import jp.co.welmetec.mechakun.manager.SoundManager;

/**
 * 画像を選択するActivity
 */
public class ImageSelectActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Values of the "MODE" extra and of mMode.
	 */
	public static final int MODE_WALLPAPER = 0;

	public static final int MODE_PHOTO_FRAME = 1;

	private static final String NO_IMAGE = "no_thumb";

	/**
	 * Current mode. It selects the title image, the adapter and the list that getFileNameList
	 * pads, and the two mode buttons change it.
	 */
	private int mMode;

	private GridView mImageSelectGridView;

	/**
	 * Cached adapters, one per mode. clearImageGridAdapter sets them to null, and
	 * getImageGridAdapter rebuilds them when next needed.
	 */
	private ImageGridAdapter mWallPaperAdapter;

	private ImageGridAdapter mPhotoFrameAdapter;

	private ImageButton mWallpaperButton;

	private ImageButton mPhotoFrameButton;

	private ImageButton mBackButton;

	/**
	 * One dialog serves both modes, and onItemClick replaces its save-button listener on every
	 * tap.
	 */
	private Dialog mDialog;

	private ImageView mDialogImageView;

	/**
	 * Drawable id taken from the tapped cell's tag and read later by the save listeners.
	 */
	private int mSelectedResouceId;

	/**
	 * Grid position that saveWallpapaer uses to look up the file name. It is set only in wallpaper
	 * mode.
	 */
	private int mSelectedIndex;

	private String mImagePath;

	/**
	 * Typed arrays obtained from resources; onDestroy must recycle them.
	 */
	private TypedArray mWallpaperFilenameList;

	/**
	 * Database filename list that getFileNameList pads in place with placeholders.
	 */
	private ArrayList<String> mWallpaperDBFilenameList;

	private TypedArray mPhotoFrameFilenameList;

	private ArrayList<String> mPhotoFrameDBFilenameList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("ImageSelectActivity", "onCreate");
		super.onCreate(savedInstanceState);
		DBManager dbManager = GlobalSettings.getInstance().getDBManager();

		mWallpaperFilenameList = getApplicationContext().getResources().obtainTypedArray(R.array.wallpaper_filenames);
		mWallpaperDBFilenameList = dbManager.getPresentWallpaperFilenameList();

		mPhotoFrameFilenameList = getApplicationContext().getResources().obtainTypedArray(
				R.array.photoframe_filenames);
		mPhotoFrameDBFilenameList = dbManager.getPresentPhotoframeFilenameList();

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.image_select);

		// custom title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);

		Intent intent = getIntent();
		// Falls back to wallpaper mode when the extra is absent.
		mMode = intent.getIntExtra("MODE", MODE_WALLPAPER);

		changeActivityTitle();

		mImageSelectGridView = (GridView) findViewById(R.id.gridview);
		mImageSelectGridView.setOnItemClickListener(this);
		// Returns null if mMode is neither mode, which leaves the grid empty.
		mImageSelectGridView.setAdapter(getImageGridAdapter());

		createDialog();
		setListener();
	}

	private ImageGridAdapter getImageGridAdapter() {
		final ImageGridAdapter adapter;
		// Reusing the cached adapter lets switching modes skip getFileNameList.
		if (mMode == MODE_WALLPAPER) {
			if (mWallPaperAdapter == null) {
				mWallPaperAdapter = new ImageGridAdapter(this, getFileNameList());
			}
			adapter = mWallPaperAdapter;
		} else if (mMode == MODE_PHOTO_FRAME) {
			if (mPhotoFrameAdapter == null) {
				mPhotoFrameAdapter = new ImageGridAdapter(this, getFileNameList());
			}
			adapter = mPhotoFrameAdapter;
		} else {
			adapter = null;
		}
		return adapter;
	}

	private void changeActivityTitle() {
		ImageView titleImg = (ImageView) findViewById(R.id.titleImg);
		ImageButton titleBerBackButton = (ImageButton) findViewById(R.id.titleBerBackButton);
		ImageButton titleBerSettingButton = (ImageButton) findViewById(R.id.titleBerSettingButton);

		titleBerBackButton.setVisibility(View.INVISIBLE);
		titleBerSettingButton.setVisibility(View.INVISIBLE);

		if (mMode == MODE_WALLPAPER) {
			titleImg.setImageResource(R.drawable.title_5);
		} else if (mMode == MODE_PHOTO_FRAME) {
			titleImg.setImageResource(R.drawable.title_4);
		}
	}

	private void setListener() {
		mWallpaperButton = (ImageButton) findViewById(R.id.grid_view_wallpaper_button);
		mWallpaperButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");
				if (mMode == MODE_PHOTO_FRAME) {
					mMode = MODE_WALLPAPER;
					changeActivityTitle();
					mImageSelectGridView.setAdapter(getImageGridAdapter());
				}
			}

		});
		mPhotoFrameButton = (ImageButton) findViewById(R.id.grid_view_photo_frame_button);
		mPhotoFrameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");
				if (mMode == MODE_WALLPAPER) {
					mMode = MODE_PHOTO_FRAME;
					changeActivityTitle();
					mImageSelectGridView.setAdapter(getImageGridAdapter());
				}
			}

		});

		mBackButton = (ImageButton) findViewById(R.id.grid_view_back_button);
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");
				finish();
			}
		});
	}

	/**
	 * Pads the current mode's database list with "no_thumb" until its size matches the resource
	 * array, so the grid shows one cell per resource entry. For example, 10 resource names and 3
	 * database entries give 7 placeholders and 10 entries. The padding is appended to the field
	 * itself, so a later call finds the sizes equal and adds nothing. A list longer than the array
	 * gives a negative count, and the loop adds nothing.
	 */
	private ArrayList<String> getFileNameList() {
		TypedArray fileNames = null; // イメージファイル名が格納されている配列
		ArrayList<String> fileNameList = null; // 表示可能に対するイメージファイル名が格納されているリスト

		if (mMode == MODE_WALLPAPER) {
			fileNames = mWallpaperFilenameList;
			fileNameList = mWallpaperDBFilenameList;
		} else if (mMode == MODE_PHOTO_FRAME) {
			fileNames = mPhotoFrameFilenameList;
			fileNameList = mPhotoFrameDBFilenameList;
		}

		int separator; // リストに追加する no_thumb の数
		// An empty list is filled entirely with placeholders, one per resource entry.
		if (fileNameList != null && 0 < fileNameList.size()) {
			separator = fileNames.length() - fileNameList.size();
		} else {
			separator = fileNames.length();
		}

		for (int i = 0; i < separator; i++) {
			fileNameList.add("no_thumb");
		}
		return fileNameList;
	}

	private void saveWallpapaer(Bitmap wallpaper) {
		Log.d("ImageSelectActivity", "saveWallpapaer");
		// The adapter item at the tapped position is cast to String and used as the output file's
		// base name.
		final String fileName = (String) mImageSelectGridView.getAdapter().getItem(mSelectedIndex);
		mImagePath = GlobalSettings.EXTERNAL_STRAGE_PATH + fileName + ".jpg";

		File file = new File(mImagePath);
		// If the parent directory is missing and cannot be created, only the error toast is shown;
		// no file is written and no scan is started.
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			Toast
					.makeText(this, getResources().getString(R.string.msg_sd_card_error), Toast.LENGTH_LONG)
					.show();
		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(mImagePath);
				// JPEG at quality 100, the highest. A false return from compress becomes an
				// IOException, so failure reaches the same error toast as other exceptions.
				if (!wallpaper.compress(CompressFormat.JPEG, 100 /* ignored for PNG */, fos)) {
					throw new IOException();
				}
				Toast.makeText(this, getResources().getString(R.string.msg_save_wallpaper),
						Toast.LENGTH_LONG).show();
				// The stream is closed here on success and in the catch block after any exception.
				fos.close();
			} catch (Exception e) {
				Toast.makeText(this, getResources().getString(R.string.msg_sd_card_error), Toast.LENGTH_LONG)
						.show();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// The scan starts whenever the directory exists, whether or not the write succeeded.
			MediaScan mediaScan = new MediaScan(this, mImagePath, "image/jpg");
			mediaScan.start();
		}
	}

	private void createDialog() {
		mDialog = new Dialog(this, R.style.metchakunDialogStyle);
		mDialog.setContentView(R.layout.select_dialog);

		// Every dismissal plays the sound, including those triggered by the dialog's back and save
		// buttons.
		mDialog.setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				SoundManager.getInstance().playSe("se001");
			}
		});

		mDialogImageView = (ImageView) mDialog.findViewById(R.id.select_dialog_image_view);
		ImageButton backButton = (ImageButton) mDialog.findViewById(R.id.dialog_back_button);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
		// The cell's tag must hold the drawable id as an Integer. Placeholder cells carry no_thumb
		// and are ignored without sound or dialog.
		mSelectedResouceId = (Integer) imageView.getTag();
		if (R.drawable.no_thumb == mSelectedResouceId) {
			// 何もしない
			return;
		}
		SoundManager.getInstance().playSe("se001");
		mDialogImageView.setImageResource(mSelectedResouceId);
		if (mMode == MODE_WALLPAPER) {
			mSelectedIndex = position;
			mDialog.show();
			ImageButton saveButton = (ImageButton) mDialog.findViewById(R.id.dialog_save_button);
			saveButton.setBackgroundResource(R.drawable.popup_btn_2);
			// A new listener is set on each tap, so saving always uses the latest selection.
			saveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
					Resources res = getApplicationContext().getResources();
					Bitmap wallpaper = BitmapFactory.decodeResource(res, mSelectedResouceId, GlobalSettings
							.getInstance().getOptions());
					saveWallpapaer(wallpaper);
					// The bitmap is recycled right after saving to free memory, so saveWallpapaer
					// must not keep a reference to it.
					wallpaper.recycle();
				}
			});
		} else if (mMode == MODE_PHOTO_FRAME) {
			mDialog.show();
			ImageButton saveButton = (ImageButton) mDialog.findViewById(R.id.dialog_save_button);
			saveButton.setBackgroundResource(R.drawable.popup_btn_1);
			saveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
					if (GlobalSettings.getInstance().isCameraSupport()) {
						Intent intent = new Intent(getApplicationContext(), PhotoFrameActivity.class);
						intent.putExtra("RESOURCE_ID", mSelectedResouceId);
						// Request code 0. The result comes back through onActivityResult.
						startActivityForResult(intent, 0);
						Log.d("ImageSelectActivity", "PhotoFrame OnClick GridAdapter Destroy start");
						// The adapters and "gift" motions are released while PhotoFrameActivity
						// runs, and onResume puts the grid's adapter back.
						clearImageGridAdapter();
						Log.d("ImageSelectActivity", "PhotoFrame OnClick GridAdapter Destroy end");
						MotionManager motionManager = MotionManager.getInstance();
						motionManager.freeMotions("gift");
					} else {
						Toast.makeText(ImageSelectActivity.this,
								getResources().getString(R.string.msg_camera_error), Toast.LENGTH_LONG).show();
					}

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ImageSelectActivity", "onActivityResult");
		// Only CAMERA_ACTIVITY_RESULT starts a scan of the returned "IMAGE_PATH"; other result
		// codes are ignored.
		if (resultCode == GlobalSettings.CAMERA_ACTIVITY_RESULT) {
			MediaScan mediaScan = new MediaScan(this, data.getStringExtra("IMAGE_PATH"),
					"image/jpg");
			mediaScan.start();
		}
	}

	// 戻るボタンを押された（物理ボタンも含む）場合の処理
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 押された時
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				this.finish();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		// Rebuilds the current mode's adapter after clearImageGridAdapter. The list is already
		// padded, so no further placeholders are added.
		if (mImageSelectGridView.getAdapter() == null) {
			mImageSelectGridView.setAdapter(getImageGridAdapter());
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d("ImageSelectActivity", "onDestroy");
		clearImageGridAdapter();
		// After recycling, the typed arrays must not be read again.
		mWallpaperFilenameList.recycle();
		mPhotoFrameFilenameList.recycle();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Destroys both cached adapters, sets them to null so the next getImageGridAdapter builds
	 * fresh ones, and detaches the grid from any adapter.
	 */
	private void clearImageGridAdapter() {
		Log.d("ImageSelectActivity", "clearImageGridAdapter");
		if (mWallPaperAdapter != null) {
			mWallPaperAdapter.destroy();
		}
		mWallPaperAdapter = null;
		if (mPhotoFrameAdapter != null) {
			mPhotoFrameAdapter.destroy();
		}
		mPhotoFrameAdapter = null;
		mImageSelectGridView.setAdapter(null);
	}

}
