/*
 * Runs a two-stage framed-photo capture: a camera stage with a live preview and overlay, and a
 * confirm stage that shows the shot. Two ViewFlippers switch between the stages and are kept in
 * step, one for the screen and one for its buttons. The shutter disables itself and asks the
 * preview to take a picture; changeConfirmMode receives the Bitmap, stores it in mPhoto and moves
 * both flippers forward. From the confirm stage, retake flips back, releases the bitmap and
 * restarts the camera, while save writes the bitmap as a JPEG under
 * GlobalSettings.EXTERNAL_STRAGE_PATH and finishes, returning the path only when writing
 * succeeded. mPhoto and the shutter's enabled state are the shared state that onPause consults.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.PhotoFrameOverLayView;
import jp.co.welmetec.mechakun.view.PhotoFramePreview;

/**
 * 「写真フレーム撮影」Activity</br>
 */
public class PhotoFrameActivity extends BaseActivity {

    /** カメラプレビュ画面 */
    private PhotoFramePreview mPhotoFramePreview;

    /** オーバレイ */
    private PhotoFrameOverLayView mPhotoFrameOverLayView;

    /** カメラ画面とフォト画面の切り替え */
    private ViewFlipper mCameraViewFlipper;

    /** カメラ画面とフォト画面のボタン切り替え */
    private ViewFlipper mCameraButtonFlipper;

    /** 保存ボタン */
    private ImageButton mSaveButton;

    /** シャッターボタン */
    private ImageButton mShootButton;

    /** 撮影したビットマップ */
    private Bitmap mPhoto;

    /** 撮影した写真の表示画面 */
    private ImageView mPhotoView;

    /** 重複保存フラグ */
    private boolean mSaveFlg = true;

    /** 写真の保存パス */
    private String mPhotoPath;

    /** SimpleDateFormat */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMddHHmmss");

    /** (非 Javadoc)
     * @see BaseActivity#onCreate(Bundle savedInstanceState)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //フルスクリーン設定
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // setTheme has to run before setContentView so that the inflated views use the
        // full-screen, no-title theme.
        setContentView(R.layout.photo_frame);
        //画面のサイズ設定
        int previewWidth =GlobalSettings.getInstance().getCameraPreviewWidth();
        // The overlay, the preview and the confirm image all get the same width and height from
        // GlobalSettings, so the frame overlay lines up with both the live preview and the
        // captured photo.
        int previewHeight = GlobalSettings.getInstance().getCameraPreviewHeight();
        //両画面の切り替えエリア
        mCameraViewFlipper = (ViewFlipper) findViewById(R.id.photo_frame_view_flipper);
        mPhotoFrameOverLayView = (PhotoFrameOverLayView) findViewById(R.id.photo_frame_overlay);
        mPhotoFrameOverLayView.getLayoutParams().width = previewWidth;
        mPhotoFrameOverLayView.getLayoutParams().height = previewHeight;
        //カメラ画面
        mPhotoFramePreview = (PhotoFramePreview) findViewById(R.id.photo_frame_preview);
        // The preview gets the overlay and this activity; changeConfirmMode and setShutterButton
        // are public, so a holder of this activity can hand over a finished shot or set the
        // shutter state.
        mPhotoFramePreview.setCameraOverLayView(mPhotoFrameOverLayView);
        mPhotoFramePreview.setCameraActivity(this);
        mPhotoFramePreview.getLayoutParams().width = previewWidth;
        mPhotoFramePreview.getLayoutParams().height = previewHeight;
        //写真の表示画面
        mPhotoView = (ImageView)findViewById(R.id.photo_frame_confirm_view);
        mPhotoView.getLayoutParams().width = previewWidth;
        mPhotoView.getLayoutParams().height = previewHeight;
        //両画面のボタン切り替えエリア
        mCameraButtonFlipper = (ViewFlipper) findViewById(R.id.photo_frame_button_flipper);
        //戻るボタン
        ImageButton backButton = (ImageButton) findViewById(R.id.photo_frame_back_button);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes without calling setResult here, so no image path is returned to the
                // caller.
                SoundManager.getInstance().playSe("se001");
                finish();
            }
        });
        //シャッターボタン
        mShootButton = (ImageButton) findViewById(R.id.photo_frame_shoot_button);
        mShootButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The shutter is disabled before takePicture, so repeated taps cannot start a
                // second capture. It is enabled again by retake, by onPause when no photo arrived,
                // or through setShutterButton.
                mShootButton.setEnabled(false);
                mPhotoFramePreview.takePicture();

            }
        });

        //カメラの再起動ボタン
        ImageButton confirmBackButton = (ImageButton) findViewById(R.id.photo_frame_confirm_back_button);
        confirmBackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // For a retake, both flippers step back together to the camera screen and its
                // buttons, the captured bitmap is released, and then the shutter is re-enabled and
                // the camera restarted.
                SoundManager.getInstance().playSe("se001");
                //画面とボタンの切り替え
                mCameraViewFlipper.showPrevious();
                mCameraButtonFlipper.showPrevious();
                //Bitmapの破棄
                clearBitmap();
                //シャッターボタンの有効化
                mShootButton.setEnabled(true);
                //カメラの再起動
                mPhotoFramePreview.startCamera();
            }
        });

        //保存ボタン
        mSaveButton = (ImageButton) findViewById(R.id.photo_frame_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playSe("se001");
                //save処理には時間がかかるので、ボタン操作を制限
                mSaveButton.setEnabled(false);
                //重複保存を防ぐ
                if(mSaveFlg){
                    //フラグを設定
                    mSaveFlg = false;
                    //写真の保存
                    boolean saved = savePhoto(mPhoto);
                    //Bitmapの破棄
                    clearBitmap();
                    // Only a written photo is handed on: callers receive result code 9999 with
                    // the path in the "IMAGE_PATH" extra.
                    if (saved) {
                        Intent intent = new Intent();
                        intent.putExtra("IMAGE_PATH", mPhotoPath);
                        setResult(GlobalSettings.CAMERA_ACTIVITY_RESULT, intent);
                    }
                    // finish runs whether or not the save worked. On failure no result is set, and
                    // mSaveFlg stays false, so a later tap cannot start a second save.
                    finish();
                }
            }
        });


    }

    /**
     * 写真撮影完了後、表示モードに変更する
     * @param photo 撮影した写真
     */
    public void changeConfirmMode(Bitmap photo){
        Log.d(PhotoFrameActivity.class.getSimpleName(), "changeConfirmMode start");
        // A null photo means the capture produced nothing. The user sees the save-error message
        // and the screen closes instead of entering confirm mode.
        if(null == photo){
            Toast.makeText(PhotoFrameActivity.this, getResources().getString(R.string.msg_save_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The bitmap is kept in mPhoto so that save can write it and clearBitmap can recycle it;
        // onPause treats a non-null mPhoto as being in confirm mode.
        mPhoto = photo;
        mPhotoView.setImageBitmap(photo);

        //画面の切り替え
        mCameraViewFlipper.showNext();
        // showNext moves both flippers from the camera child to the confirm child; the retake
        // handler's showPrevious undoes exactly this step.
        mCameraButtonFlipper.showNext();
        Log.d(PhotoFrameActivity.class.getSimpleName(), "changeConfirmMode end");
    }

    /**
     * 写真の保存
     * @param photo 写真
     * @return 保存できた場合true
     */
    private boolean savePhoto(Bitmap photo) {
        FileOutputStream out = null;
        // The path is stored in the field before writing so the save handler can put it into the
        // result Intent. The file name is frame_ followed by 14 digits, running from year down to
        // second.
        mPhotoPath = GlobalSettings.EXTERNAL_STRAGE_PATH + getPhotoFileName();

        File file = new File(mPhotoPath);
        // If the parent folder is missing and cannot be created, an error toast is shown and the
        // method falls through to return false without opening the file.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            Toast.makeText(PhotoFrameActivity.this, getResources().getString(R.string.msg_sd_card_error), Toast.LENGTH_LONG).show();
        }else{
            try {
                out = new FileOutputStream(mPhotoPath);
                //精度、保存写真の質を100にする
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // On success the stream is closed and then set to null, so the catch block only
                // closes a stream that a failure left open.
                out.close();
                out = null;
                Toast.makeText(PhotoFrameActivity.this, getResources().getString(R.string.msg_save_pictures), Toast.LENGTH_LONG).show();
                return true;
            } catch (Exception e) {
                // Any failure while opening, compressing or closing ends up here. The stream is
                // closed if it was opened, the storage-error toast is shown, and the method
                // returns false.
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                Toast.makeText(PhotoFrameActivity.this, getResources().getString(R.string.msg_sd_card_error), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * 写真の保存時の命名。
     * 命名ルールは「frame_時間.jpg」
     * @return 写真の保存名
     */
    private String getPhotoFileName() {
        // With the pattern yyyyMMddHHmmss, names differ only down to the second, so two calls
        // within the same second yield the same path.
        return String.format("frame_%s.jpg",  mSdf.format(new Date()));
    }

    /**
     * Bitmapのリリース
     */
    private void clearBitmap(){
        // The ImageView drops the bitmap before it is recycled, so the view never draws a recycled
        // bitmap. The isRecycled check and the nulling of mPhoto let this run more than once, e.g.
        // after a save and again in onDestroy.
        mPhotoView.setImageDrawable(null);
        if(null != mPhoto && !mPhoto.isRecycled()){
            mPhoto.recycle();
        }
        mPhoto = null;
    }

    /** (非 Javadoc)
     * @see Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        Log.d(PhotoFrameActivity.class.getSimpleName(), "onDestroy");
        // clearBitmap runs before mPhotoView is nulled because clearBitmap calls setImageDrawable
        // on that view.
        clearBitmap();
        mPhotoView = null;
        if(mPhotoFrameOverLayView != null){
            // The overlay is destroyed only if it was found in onCreate, and this happens before
            // the superclass teardown.
            mPhotoFrameOverLayView.destroy();
        }
        super.onDestroy();
    }

    /** (非 Javadoc)
     * @see Activity#onPause()
     */
    @Override
    protected void onPause() {
        Log.d(PhotoFrameActivity.class.getSimpleName(), "onPause");
        super.onPause();
        //表示モードでのキャンセルは再起動しないので、ここで処理する。
        if(!mShootButton.isEnabled() && mPhoto == null){
            // Reached when the shutter was pressed but no bitmap is held (mPhoto is null). The
            // shutter is re-enabled and the preview's camera flag is set to true. In confirm mode
            // mPhoto is non-null, so nothing changes.
            mShootButton.setEnabled(true);
            mPhotoFramePreview.setCameraFlg(true);
        }
    }

    /** (非 Javadoc)
     * @see Activity#dispatchKeyEvent(KeyEvent event)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on ACTION_DOWN with the click sound and consumed by returning
        // true. Every other event, including the back key's ACTION_UP, goes to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SoundManager.getInstance().playSe("se001");
            finish();
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    /**
     * シャッターボタンの有効・無効を設定する
     * @param active 有効にする場合true
     */
    public void setShutterButton(boolean active){
        // Lets callers that hold this activity enable or disable the shutter without touching its
        // fields.
        mShootButton.setEnabled(active);
    }

    /**
     * TEST
     */
    private void showMemory(){
        //デバッグ用
        ActivityManager am = (ActivityManager) this
             .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rapis = am
             .getRunningAppProcesses();
        int pid = 0;
        for(ActivityManager.RunningAppProcessInfo rapi : rapis){
         if("jp.co.welmetec.mechakun".equals(rapi.processName)){
             pid = rapi.pid;
         }
        }
        Log.d(PhotoFrameActivity.class.getSimpleName(), "------------start------------");
        Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{pid});
        for(Debug.MemoryInfo memo:memoryInfos){
         Log.d(PhotoFrameActivity.class.getSimpleName(), "TotalPrivateDirty: " + memo.getTotalPrivateDirty());
         Log.d(PhotoFrameActivity.class.getSimpleName(), "TotalPss: " + memo.getTotalPss());
         Log.d(PhotoFrameActivity.class.getSimpleName(), "TotalSharedDirty: " + memo.getTotalSharedDirty());
         Log.d(PhotoFrameActivity.class.getSimpleName(), "dalvikPrivateDirty: " + memo.dalvikPrivateDirty);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "dalvikPss: " + memo.dalvikPss);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "dalvikShareDirty: " + memo.dalvikSharedDirty);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "nativePrivateDirty: " + memo.nativePrivateDirty);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "nativePss: " + memo.nativePss);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "nativeShareDirty: " + memo.nativeSharedDirty);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "ohterPrivateDirty: " + memo.otherPrivateDirty);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "ohterPss: " + memo.otherPss);
         Log.d(PhotoFrameActivity.class.getSimpleName(), "ohterShareDirty: " + memo.otherSharedDirty);
            }

        Runtime runtime = Runtime.getRuntime();
        Log.v(PhotoFrameActivity.class.getSimpleName(), "totalMemory[MB] = " + String.format("%.3f", runtime.totalMemory() / 1024f / 1024f));
        Log.v(PhotoFrameActivity.class.getSimpleName(), "freeMemory[MB] = " + String.format("%.3f", runtime.freeMemory() / 1024f / 1024f));
        Log.v(PhotoFrameActivity.class.getSimpleName(), "usedMemory[MB] = " + String.format("%.3f",(runtime.totalMemory() - runtime.freeMemory()) / 1024f / 1024f));
        Log.v(PhotoFrameActivity.class.getSimpleName(), "maxMemory[MB] = " + String.format("%.3f", runtime.maxMemory() / 1024f / 1024f));
        Log.d(PhotoFrameActivity.class.getSimpleName(), "------------end------------");
    }
}
