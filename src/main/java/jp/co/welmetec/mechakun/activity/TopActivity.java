/*
 * Runs the main game screen: a GameView, a ViewFlipper of menu buttons and a custom title bar.
 * Menu buttons either start sub-activities for a result or show confirmation dialogs. Those
 * dialogs store a mode string ("room", "bath", "walk", "sleep") in GlobalSettings and then tell
 * the GameView to change mode. Broadcasts received while the activity is resumed enable or disable
 * buttons and title-bar controls as loading, eating, walks and presents begin and end. The flag
 * mIsHardwareKeyEnabled and the visibility of the title-bar back button together gate the back
 * key, the menu key and both title-bar buttons.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.MediaScan;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.GameView;

public class TopActivity extends BaseActivity {

	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult. The camera
	 * launch passes 0, which matches none of these, so its result is recognised only by its result
	 * code.
	 */
	private static final int FOOD_ACTIVITY_REQUEST_CODE = 2;
	private static final int IMAGE_SELECT_ACTIVITY_REQUEST_CODE = 1;
	private static final int SETTINGS_ACTIVITY_REQUEST_CODE = 3;
	private static final int SHOP_ACTIVITY_REQUEST_CODE = 4;

	/**
	 * メニューボタン群
	 */
    private ImageButton mFoodButton;
	private ImageButton mBathButton;
	private ImageButton mWalkButton;
	private ImageButton mPhotoButton;
	private ImageButton mGiftButton;
	private ImageButton mShopButton;
	private ImageButton mPhotoFrameButton;
	private ImageButton mWallpaperButton;
	private ImageButton mBackButton;
	/**
	 * メニューボタン群 テキスト部分
	 */
    private ImageView mFoodTextView;
	private ImageView mBathTextView;
	private ImageView mWalkTextView;
	private ImageView mPhotoTextView;
	private ImageView mGiftTextView;
	private ImageView mShopTextView;
	/**
	 * ゲーム画面表示View
	 */
	private GameView mGameView;
	/**
	 * メニュー切り替え用
	 */
	private ViewFlipper mMenuViewFlipper;
	/**
	 * タイトル画像
	 */
    private ImageView titleImg;
    /**
     * タイトル画像バックボタン
     */
    private ImageButton titleBerBackButton;
    /**
     * タイトルバー設定ボタン
     */
    private ImageButton titleBerSettingButton;
    /**
     * ハードウェアキー・タイトルバーボタンの有効フラグ
     */
    private boolean mIsHardwareKeyEnabled;

	/**
	 * Setup runs in a fixed order. GlobalSettings is first prepared from the launching intent. The
	 * custom title feature is requested before setContentView, and its layout is set after it. The
	 * title bar is built, listeners are attached, and finally the enabled state of the buttons is
	 * chosen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("TopActivity", "onCreate");
		Log.d("TopActivity", "" + GlobalSettings.getInstance().isLeaveupMetcha());

		GlobalSettings.getInstance().setExpantionRatio(this.getApplicationContext());
		GlobalSettings.getInstance().setStartGameStatus(getIntent());

		// Android only accepts window feature requests before setContentView, so this line must
		// stay above the next one.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);

		// Every creation starts in room mode. The walk button handler and nowLoading both branch
		// on this string.
		GlobalSettings.getInstance().setGameMode("room");

		// titleImg and the two title buttons are assigned only here. isHardwareKeyEnabled and the
		// food branch of onActivityResult use them, so this call must come before any of those
		// run.
		createTitleBar();

        mGameView = (GameView)findViewById(R.id.game_view);

        /**
         * メニューボタン群 テキスト部分
         */
        mFoodTextView = (ImageView)findViewById(R.id.menu_food_button_text);
        mBathTextView = (ImageView)findViewById(R.id.menu_bath_button_text);
        mWalkTextView = (ImageView)findViewById(R.id.menu_walk_button_text);
        mPhotoTextView = (ImageView)findViewById(R.id.menu_photo_button_text);
        mGiftTextView = (ImageView)findViewById(R.id.menu_gift_button_text);
        mShopTextView = (ImageView)findViewById(R.id.menu_shop_button_text);

        /**
         * メニュー切り替え用
         */
        mMenuViewFlipper = (ViewFlipper)findViewById(R.id.menu_flipper);

		/**
		 * メニューボタン群
		 */
        mFoodButton = (ImageButton)findViewById(R.id.food_button);
        // The food choice is made in FoodActivity. onActivityResult acts on it only when that
        // activity returns RESULT_OK.
        mFoodButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");
            	Intent intent = new Intent(getApplicationContext(), FoodActivity.class);
            	TopActivity.this.startActivityForResult(intent, FOOD_ACTIVITY_REQUEST_CODE);
        	}
        });

        mBathButton = (ImageButton)findViewById(R.id.bath_button);
        mBathButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

    			// createOfuroDialog returns a dialog that already has its images set. Click
    			// handlers are attached here after show, and each handler is bound to this one
    			// dialog instance.
    			final Dialog ofuroDialog = createOfuroDialog();
    			ofuroDialog.show();

    			ImageButton saveButton = (ImageButton)ofuroDialog.findViewById(R.id.dialog_save_button);
    			saveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Dismissing first means the dialog's dismiss listener plays its sound
						// whether the bath is refused or accepted.
						ofuroDialog.dismiss();

						// ステータスチェック
						if(GlobalSettings.MECHA_STATUS_BATH_IN < GlobalSettings.getInstance().getBathStatus()) {
							// A bath status above MECHA_STATUS_BATH_IN refuses the bath. The game
							// view plays its refusal and the mode stays unchanged.
							TopActivity.this.mGameView.iyaiyaMechaKun();
							return;
						}
						
						// changeGameMode takes no argument, so the new mode must already be stored
						// in GlobalSettings when it is called.
						GlobalSettings.getInstance().setGameMode("bath");
						TopActivity.this.mGameView.changeGameMode();
					}
				});
    			ImageButton backButton = (ImageButton)ofuroDialog.findViewById(R.id.dialog_back_button);
    			backButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ofuroDialog.dismiss();
					}
				});


        	}
        });

        mWalkButton = (ImageButton)findViewById(R.id.walk_button);
        mWalkButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

        		// This button serves as both walk and go-home. In room mode it offers a walk, in
        		// walk mode a return. In any other mode, such as bath or sleep, a press only plays
        		// the sound.
        		if("room".equals(GlobalSettings.getInstance().getGameMode())) {
        			pushWalkButton();
        		} else if("walk".equals(GlobalSettings.getInstance().getGameMode())) {
            		pushHomeButton();
        		}
        	}
        });

        mPhotoButton = (ImageButton)findViewById(R.id.photo_button);
        mPhotoButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

    			if(GlobalSettings.getInstance().isCameraSupport()) {
                	Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                	// Request code 0 matches no constant. The camera's result is picked up in
                	// onActivityResult by GlobalSettings.CAMERA_ACTIVITY_RESULT, which is tested
                	// as a result code.
                	TopActivity.this.startActivityForResult(intent, 0);
        		} else {
        			Toast toast = Toast.makeText(TopActivity.this, getResources().getString(R.string.msg_camera_error), Toast.LENGTH_LONG);
        			toast.show();
        		}
        	}
        });

        mGiftButton = (ImageButton)findViewById(R.id.gift_button);
        mGiftButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

            	// This steps the flipper back one child, and ViewFlipper wraps from the first
            	// child to the last. The back-key handler treats the child menuPresentLinearLayout
            	// as the present menu and steps back the same way.
            	mMenuViewFlipper.showPrevious();
        	}
        });

        mPhotoFrameButton = (ImageButton)findViewById(R.id.photo_frame_button);
        mPhotoFrameButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

            	Intent intent = new Intent(getApplicationContext(), ImageSelectActivity.class);
            	// Both image-select launches share one request code, so onActivityResult cannot
            	// tell a photo-frame return from a wallpaper return.
            	intent.putExtra("MODE", ImageSelectActivity.MODE_PHOTO_FRAME); // フォトフレームを開く
            	TopActivity.this.startActivityForResult(intent, IMAGE_SELECT_ACTIVITY_REQUEST_CODE);
        	}
        });

        mWallpaperButton = (ImageButton)findViewById(R.id.wallpaper_button);
        mWallpaperButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

            	Intent intent = new Intent(getApplicationContext(), ImageSelectActivity.class);
            	intent.putExtra("MODE", ImageSelectActivity.MODE_WALLPAPER); // 壁紙を開く
            	TopActivity.this.startActivityForResult(intent, IMAGE_SELECT_ACTIVITY_REQUEST_CODE);
        	}
        });

        mBackButton = (ImageButton)findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

            	mMenuViewFlipper.showPrevious();
        	}
        });

        mShopButton = (ImageButton)findViewById(R.id.shop_button);
        mShopButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			SoundManager.getInstance().playSe("se001");

            	Intent intent = new Intent(getApplicationContext(), ShopActivity.class);
            	TopActivity.this.startActivityForResult(intent, SHOP_ACTIVITY_REQUEST_CODE);
        	}
        });

		// 以下ステータス判定
		if(GlobalSettings.getInstance().isLeaveupMetcha()) {
			// 全ボタン活性化
			activatingAllMenuButton();
		} else {
	        // When isLeaveupMetcha is false, only photo and gift stay enabled, along with their
	        // text images. activityResultGameState repeats this exact pattern, so the two places
	        // must be changed together.
	        mFoodButton.setEnabled(false);
	        mFoodTextView.setEnabled(false);
	        mBathButton.setEnabled(false);
	        mBathTextView.setEnabled(false);
	        mWalkButton.setEnabled(false);
	        mWalkTextView.setEnabled(false);
	        mPhotoButton.setEnabled(true);
	        mPhotoTextView.setEnabled(true);
	        mGiftButton.setEnabled(true);
	        mGiftTextView.setEnabled(true);
	        mShopButton.setEnabled(false);
	        mShopTextView.setEnabled(false);
		}
		// プレゼントが有れば、ハードウェアキーを無効にする
		mIsHardwareKeyEnabled = "".equals(GlobalSettings.getInstance().getPresentName());

	}
	
	/**
	 * 散歩ボタン押下時の処理
	 */
	private void pushWalkButton() {
		// The walk starts only when food status is strictly above MECHA_STATUS_FOOD_MIN. Otherwise
		// the game view plays foodMinMachaKun and the mode stays "room".
		final Dialog mDialog = createSanpoDialog();
		mDialog.show();

		ImageButton saveButton = (ImageButton)mDialog.findViewById(R.id.dialog_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();

				if(GlobalSettings.MECHA_STATUS_FOOD_MIN < GlobalSettings.getInstance().getFoodStatus()) {

					// お散歩時に「解凍」
					DBManager dbmanager = GlobalSettings.getInstance().getDBManager();
					// The returned name is stored even when it is empty. An empty string means no
					// present: onCreate tests the same value to set mIsHardwareKeyEnabled, and the
					// present dialog's dismiss listener resets it to "".
					String presentName = dbmanager.getPresentFilenameStartWalk();
					GlobalSettings.getInstance().setPresentName(presentName);
					// プレゼントが有るなら、取得フラグを更新
					if(!"".equals(presentName)) {
						// The pick-up time is written to minute precision in the device's default
						// time zone, and a new formatter is created for each confirmation.
						SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						dbmanager.updatePresentGetflagTrue(presentName, date.format(new Date()));
					}

					// The mode is stored before changeGameMode, which reads no argument.
					GlobalSettings.getInstance().setGameMode("walk");
					TopActivity.this.mGameView.changeGameMode();
				} else {
					TopActivity.this.mGameView.foodMinMachaKun();
				}
			}
		});
		ImageButton backButton = (ImageButton)mDialog.findViewById(R.id.dialog_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * 帰宅ボタン押下時の処理
	 */
	private void pushHomeButton() {
		// Confirms the return home. The dismiss listener set in createRoomDialog supplies the
		// sound for both buttons.
		final Dialog mDialog = createRoomDialog();
		mDialog.show();
		
		ImageButton saveButton = (ImageButton)mDialog.findViewById(R.id.dialog_save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
				// The game view thread is resumed first. The mode is set to "room" before
				// scheduleEnd and changeGameMode run, so keep this order when editing.
				TopActivity.this.mGameView.revivalThread();
				GlobalSettings.getInstance().setGameMode("room");
				TopActivity.this.mGameView.scheduleEnd();
				TopActivity.this.mGameView.changeGameMode();
			}
		});
		ImageButton backButton = (ImageButton)mDialog.findViewById(R.id.dialog_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}
	
	 /**
	  * Checks run by request code first. The camera branch is last and tests only the result code,
	  * so it can also run for other requests: for example, a FoodActivity return that is not
	  * RESULT_OK still reaches it.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == IMAGE_SELECT_ACTIVITY_REQUEST_CODE) {				// ImageSelectActivity

			// The photo-frame and wallpaper launches come from the flipped menu. This steps it
			// back whatever the result code was, then re-checks the game state.
			mMenuViewFlipper.showPrevious();
			activityResultGameState();

		} else if(requestCode == FOOD_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {		// FoodActivity

			// Eating goes ahead only when food status is strictly below MECHA_STATUS_FOOD_EAT. A
			// status one below the threshold eats; a status equal to it gets iyaiyaMechaKun.
			if(GlobalSettings.MECHA_STATUS_FOOD_EAT > GlobalSettings.getInstance().getFoodStatus()) {

				// ボタン全非活性化
				toDeactivateAllMenuButtons();
				// バックボタン
				titleImg.setImageResource(R.drawable.title_1);
				// Hiding the title back button also makes isHardwareKeyEnabled false. It stays
				// false until the food-end broadcast makes the button visible again.
				titleBerBackButton.setVisibility(View.INVISIBLE);
				titleBerSettingButton.setVisibility(View.INVISIBLE);

				// インベントリー使ったらstockを更新
				if(data.hasExtra("food_select")) {
					// The stock is written to the database only when "food_select" is present. A
					// missing "food_stock" is stored as 0.
					String item = data.getStringExtra("food_select");
					Integer stock = data.getIntExtra("food_stock", 0);

					// ショップのデータベース更新
					DBManager dbmanager = GlobalSettings.getInstance().getDBManager();
					dbmanager.updateShopItemStock(item, stock);
				}
				// The "food" extra is passed through as is. getStringExtra gives null when it is
				// absent.
				mGameView.mogumoguMechaKun(data.getStringExtra("food"));
			} else {
				mGameView.iyaiyaMechaKun();
			}

		} else if(requestCode == SETTINGS_ACTIVITY_REQUEST_CODE) { // SettingsActivity

			// Returning from settings re-runs the same state check used after image selection.
			activityResultGameState();

		} else if(resultCode == GlobalSettings.CAMERA_ACTIVITY_RESULT) {		// CameraのResult

        	// 画像をメディアにスキャンしておく。
    		MediaScan mediaScan = new MediaScan(this, data.getStringExtra("IMAGE_PATH"), "image/jpg");
    		// The saved image path comes from the "IMAGE_PATH" extra and is scanned as image/jpg.
    		mediaScan.start();

        }
	 }
	 
	 /**
	  * ゲーム状態を確認する。
	  */
	 private void activityResultGameState() {

		// Chooses between two states. If isLeaveupMetcha is true, the mode becomes "room", all
		// buttons are enabled and leaveingHouseMechakun runs. Otherwise the mode becomes "sleep",
		// only photo and gift are enabled, and sleepInMechakun runs. The current hour is only
		// logged.
		Date nowDate = new Date();
		Log.d("TopActivity", "現在時刻:" + nowDate.getHours());

		// 以下ステータス判定
		if(GlobalSettings.getInstance().isLeaveupMetcha()) {
			GlobalSettings.getInstance().setGameMode("room");
			// 全ボタン活性化
			activatingAllMenuButton();
			mGameView.leaveingHouseMechakun();
		} else {
			GlobalSettings.getInstance().setGameMode("sleep");
	        mFoodButton.setEnabled(false);
	        mFoodTextView.setEnabled(false);
	        mBathButton.setEnabled(false);
	        mBathTextView.setEnabled(false);
	        mWalkButton.setEnabled(false);
	        mWalkTextView.setEnabled(false);
	        mPhotoButton.setEnabled(true);
	        mPhotoTextView.setEnabled(true);
	        mGiftButton.setEnabled(true);
	        mGiftTextView.setEnabled(true);
	        mShopButton.setEnabled(false);
	        mShopTextView.setEnabled(false);

			mGameView.sleepInMechakun();
		}
	 }

	/**
	 * タイトルバーを作成する
	 */
	public void createTitleBar() {

		// These views come from custom_title_bar, which onCreate sets after setContentView. Both
		// listeners check isHardwareKeyEnabled, so clicks are ignored while a broadcast or a
		// hidden back button has disabled the keys.
		titleImg = (ImageView)findViewById(R.id.titleImg);
		titleBerBackButton = (ImageButton)findViewById(R.id.titleBerBackButton);
		titleBerSettingButton = (ImageButton) findViewById(R.id.titleBerSettingButton);

		titleBerBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isHardwareKeyEnabled()) {
	                SoundManager.getInstance().playSe("se001");
	                TopActivity.this.finish();
				}
			}
		});

		titleBerSettingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isHardwareKeyEnabled()) {
					SoundManager.getInstance().playSe("se001");
					Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
					startActivityForResult(intent, SETTINGS_ACTIVITY_REQUEST_CODE);
				}
			}
		});

		// Starts in the room look, with title_0 shown and both title buttons visible, so
		// isHardwareKeyEnabled depends only on the flag.
		titleImg.setImageResource(R.drawable.title_0);
		titleBerBackButton.setVisibility(View.VISIBLE);
		titleBerSettingButton.setVisibility(View.VISIBLE);
	}
	 
	/**
	 * タイトルバーの表示復帰
	 */
	private void nowLoading() {
		// Runs on "loading_down_action" and picks the title art from the current mode. Room shows
		// title_0, keeps the title buttons visible and gives the walk button its walk art. Bath
		// and walk hide the title buttons, and walk also gives the walk button its home art. Any
		// other mode, such as "sleep", changes nothing.
		if("room".equals(GlobalSettings.getInstance().getGameMode())) {
			titleImg.setImageResource(R.drawable.title_0);
			titleBerBackButton.setVisibility(View.VISIBLE);
			titleBerSettingButton.setVisibility(View.VISIBLE);
			
			mWalkButton.setBackgroundResource(R.drawable.menu_walk_button);
	        mWalkTextView.setBackgroundResource(R.drawable.menu_walk_button_text);

		} else if("bath".equals(GlobalSettings.getInstance().getGameMode())) {
			titleImg.setImageResource(R.drawable.title_2);
			titleBerBackButton.setVisibility(View.INVISIBLE);
			titleBerSettingButton.setVisibility(View.INVISIBLE);
		} else if("walk".equals(GlobalSettings.getInstance().getGameMode())) {
			titleImg.setImageResource(R.drawable.title_3);
			titleBerBackButton.setVisibility(View.INVISIBLE);
			titleBerSettingButton.setVisibility(View.INVISIBLE);

			mWalkButton.setBackgroundResource(R.drawable.menu_home_button);
	        mWalkTextView.setBackgroundResource(R.drawable.menu_home_button_text);
			
		}
	}
	
	/**
	 * 全てのボタンを非活性化
	 */
	private void toDeactivateAllMenuButtons() {
        // Disables the six main buttons and their text images. The photo-frame, wallpaper and
        // flipper back buttons are not included in this set or in activatingAllMenuButton.
        mFoodButton.setEnabled(false);
        mFoodTextView.setEnabled(false);
        mBathButton.setEnabled(false);
        mBathTextView.setEnabled(false);
        mWalkButton.setEnabled(false);
        mWalkTextView.setEnabled(false);
        mPhotoButton.setEnabled(false);
        mPhotoTextView.setEnabled(false);
        mGiftButton.setEnabled(false);
        mGiftTextView.setEnabled(false);
        mShopButton.setEnabled(false);
        mShopTextView.setEnabled(false);
	}
	
	/**
	 * 全てのボタンを活性化
	 */
	private void activatingAllMenuButton() {
        // Enables the same six buttons and text images that toDeactivateAllMenuButtons disables.
        mFoodButton.setEnabled(true);
        mFoodTextView.setEnabled(true);
        mBathButton.setEnabled(true);
        mBathTextView.setEnabled(true);
        mWalkButton.setEnabled(true);
        mWalkTextView.setEnabled(true);
        mPhotoButton.setEnabled(true);
        mPhotoTextView.setEnabled(true);
        mGiftButton.setEnabled(true);
        mGiftTextView.setEnabled(true);
        mShopButton.setEnabled(true);
        mShopTextView.setEnabled(true);
	}

	/**
	 * お風呂用のダイアログ作成
	 */
	private Dialog createOfuroDialog() {
		// The bath, walk and room dialogs share the confirmation_dialog layout and the dismiss
		// sound; only the image and button backgrounds differ. Callers attach the click handlers,
		// and both handlers dismiss, so the sound plays once per choice.
		Dialog mDialog = new Dialog(this, R.style.metchakunDialogStyle);

		mDialog.setContentView(R.layout.confirmation_dialog);

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				SoundManager.getInstance().playSe("se001");
			}
		});

	    ImageView mDialogImageView = (ImageView)mDialog.findViewById(R.id.dialog_image_view);
	    ImageButton mDialogSaveButton = (ImageButton)mDialog.findViewById(R.id.dialog_save_button);
	    ImageButton mDialogBackButton = (ImageButton)mDialog.findViewById(R.id.dialog_back_button);

	    mDialogImageView.setImageResource(R.drawable.bath_s);
	    mDialogSaveButton.setBackgroundResource(R.drawable.popup_btn_4);
	    mDialogBackButton.setBackgroundResource(R.drawable.popup_btn_5);

	    return mDialog;
	}

	/**
	 * 散歩用のダイアログ作成
	 */
	private Dialog createSanpoDialog() {
		// Walk confirmation dialog. It differs from the bath one only in its image and button art.
		Dialog mDialog = new Dialog(this, R.style.metchakunDialogStyle);

    	mDialog.setContentView(R.layout.confirmation_dialog);

    	mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				SoundManager.getInstance().playSe("se001");
			}
		});

	    ImageView mDialogImageView = (ImageView)mDialog.findViewById(R.id.dialog_image_view);
        ImageButton mDialogSaveButton = (ImageButton)mDialog.findViewById(R.id.dialog_save_button);
        ImageButton mDialogBackButton = (ImageButton)mDialog.findViewById(R.id.dialog_back_button);

        mDialogImageView.setImageResource(R.drawable.sanpo1_s);
        mDialogSaveButton.setBackgroundResource(R.drawable.popup_s_btn_2);
        mDialogBackButton.setBackgroundResource(R.drawable.popup_s_btn_1);

	    return mDialog;
	}

	/**
	 * 部屋用のダイアログ作成
	 */
	private Dialog createRoomDialog() {
		// Return-home confirmation dialog, built in the same way with room art.
		Dialog mDialog = new Dialog(this, R.style.metchakunDialogStyle);

    	mDialog.setContentView(R.layout.confirmation_dialog);

    	mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				SoundManager.getInstance().playSe("se001");
			}
		});

	    ImageView mDialogImageView = (ImageView)mDialog.findViewById(R.id.dialog_image_view);
        ImageButton mDialogSaveButton = (ImageButton)mDialog.findViewById(R.id.dialog_save_button);
        ImageButton mDialogBackButton = (ImageButton)mDialog.findViewById(R.id.dialog_back_button);

        mDialogImageView.setImageResource(R.drawable.room001_s);
        mDialogSaveButton.setBackgroundResource(R.drawable.popup_s_btn_4);
        mDialogBackButton.setBackgroundResource(R.drawable.popup_s_btn_3);

	    return mDialog;
	}

	/**
	 * プレゼント用のダイアログ作成
	 */
	private Dialog createPresentDialog() {

		// Both the background and the image are read from the present name while the dialog is
		// being built, so it must be created before the name is cleared. On dismiss the name is
		// reset to "" and buttons are restored for the mode: all in room, only walk in walk mode.
		// POINT_UP_PRESENT is then added to the score and the thread is resumed; these two steps
		// run in every mode.
		Dialog mDialog = new Dialog(this, R.style.metchakunDialogStyle);

    	mDialog.setContentView(R.layout.present_dialog);

    	mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				SoundManager.getInstance().playSe("se001");

				// プレゼント名に空文字を入れる
				GlobalSettings.getInstance().setPresentName("");
				// ゲームモードに応じたボタンに戻す
				if("room".equals(GlobalSettings.getInstance().getGameMode())) {
					activatingAllMenuButton();
				} else if("walk".equals(GlobalSettings.getInstance().getGameMode())) {
			        mWalkButton.setEnabled(true);
			        mWalkTextView.setEnabled(true);
				}

				TopActivity.this.mGameView.setPlusScore(GlobalSettings.POINT_UP_PRESENT);
				TopActivity.this.mGameView.revivalThread();

			}
		});

	    RelativeLayout presentRelativeLayout = (RelativeLayout)mDialog.findViewById(R.id.present_dialog_relative_layout);

	    // A name starting with "wallpaper" gets the wallpaper background. Every other name,
	    // including "", gets the photo-frame background.
	    if(GlobalSettings.getInstance().getPresentName().startsWith("wallpaper")) {
		    presentRelativeLayout.setBackgroundResource(R.drawable.popup_pw_back);
	    } else {
	    	presentRelativeLayout.setBackgroundResource(R.drawable.popup_pf_back);
	    }

	    ImageView presentImageView = (ImageView)mDialog.findViewById(R.id.present_dialog_image_view);
	    
		// The drawable is found at runtime by resource name, so the present name must exactly
		// match the name of a drawable resource in this package.
		presentImageView.setImageResource(
	   			this.getApplicationContext().getResources().getIdentifier(
	   					GlobalSettings.getInstance().getPresentName(),
	   					"drawable",
	   					this.getApplicationContext().getPackageName()
	   			)
		);

	    return mDialog;
	}
	 
	@Override
	protected void onResume() {
		// The same string is both the filter action and the extra key read in onReceive.
		// Registration here pairs with the unregister in onPause.
		super.onResume();

		GlobalSettings.getInstance().setExpantionRatio(this.getApplicationContext());
		
		// レシーバー登録
		IntentFilter filter = new IntentFilter("mechakun_broadcast_intent_key");
		registerReceiver(mReceiver, filter);

		if(mGameView != null) {
			mGameView.revivalThread();
		}
	}

	@Override
	protected void onPause() {

		// Game status is saved only when a GlobalSettings instance already exists. The receiver is
		// then unregistered and the game view thread suspended, mirroring onResume.
		if(GlobalSettings.existInstance()) {
			GlobalSettings.getInstance().setGameStatus();
		}

		// レシーバー解除
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		if(mGameView != null) {
			mGameView.suspendThread();
		}

		super.onPause();
	}
	
	/**
	 * 破棄時処理
	 */
	@Override
	protected void onDestroy() {
		// The game view is released before the superclass tears down the activity.
		Log.d("TopActivity", "onDestroy");

		if(mGameView != null) {
			mGameView.onDestroy();
		}
		
		super.onDestroy();
	}
	
	/**
	 * BroadcastReceiverを継承したメンバクラス
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    // Each broadcast carries a sub-action under the same key. Unknown sub-actions, or a
	    // missing key, fall through every branch and do nothing.
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getStringExtra("mechakun_broadcast_intent_key");

	        // At the start of a present in the room, keys and all menu buttons are disabled until
	        // a later broadcast restores them.
	        if("mechakun_room_strat_present_action".equals(action)) {
	        	// メニューボタンをすべて非活性化
	        	mIsHardwareKeyEnabled = false;
	        	toDeactivateAllMenuButtons();

	        } else if("mechakun_present_action".equals(action)) {
	            // プレゼントダイアログ表示
	        	final Dialog dialog = TopActivity.this.createPresentDialog();
	        	dialog.show();

				SoundManager.getInstance().playSe("se002");

				ImageButton buttonOk = (ImageButton)dialog.findViewById(R.id.present_dialog_ok_button);
				buttonOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Keys come back as soon as the dialog is shown. Buttons come back only through
				// the dismiss listener in createPresentDialog.
				mIsHardwareKeyEnabled = true;

	        } else if("mechakun_walk_end_action".equals(action)) {
	        	
	        	// Only the walk button, which now shows the home art, is re-enabled, so the user
	        	// can return. The other buttons stay as loading left them.
	        	mWalkButton.setEnabled(true);
	        	mWalkTextView.setEnabled(true);

				mIsHardwareKeyEnabled = true;

	        } else if("mechakun_food_end_action".equals(action)) {

	        	// アクティブに
	        	activatingAllMenuButton();
				// When eating ends, the title art and buttons return to the room look, which makes
				// isHardwareKeyEnabled able to pass again.
				titleImg.setImageResource(R.drawable.title_0);
				titleBerBackButton.setVisibility(View.VISIBLE);
				titleBerSettingButton.setVisibility(View.VISIBLE);
				mIsHardwareKeyEnabled = true;

	        } else if("loading_start_action".equals(action)) {
	        	// Loading proceeds through start, then down, then up. Start disables keys and all
	        	// menu buttons.
	        	mIsHardwareKeyEnabled = false;
	        	toDeactivateAllMenuButtons();

	        } else if("loading_down_action".equals(action)) {
	        	mIsHardwareKeyEnabled = false;
	        	// The title bar is switched to the new mode while keys stay disabled.
	        	nowLoading();

	        } else if("loading_up_action".equals(action)) {
	    		// Buttons and keys are restored only in room mode. After loading into walk mode
	    		// they stay off until the walk-end or present broadcast arrives.
	    		if("room".equals(GlobalSettings.getInstance().getGameMode())) {
	    			activatingAllMenuButton();
	    			mIsHardwareKeyEnabled = true;
	    		}

	        }
	    }
	};
	

	/**
	 * メニューキーで設定画面を開く
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Settings opens each time the options menu is about to be prepared, for example on a menu
		// key press, but only when the keys are enabled. Returning true always lets the menu show.
		super.onPrepareOptionsMenu(menu);
		
		if(isHardwareKeyEnabled()) {
			SoundManager.getInstance().playSe("se001");

			Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivityForResult(intent, SETTINGS_ACTIVITY_REQUEST_CODE);
		}

		return true;
	}
	

	/**
	 * バックキーの処理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key press-down is consumed, even while keys are disabled, so it never reaches
		// the default handling. Back key releases and all other keys go to the superclass.
		boolean dispatched = false;

		if(event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_BACK:
				if(isHardwareKeyEnabled()) {
	    			SoundManager.getInstance().playSe("se001");

					// プレゼントメニューを表示している場合、先にメニューを戻す
					if(mMenuViewFlipper.getDisplayedChild() == mMenuViewFlipper.indexOfChild(findViewById(R.id.menuPresentLinearLayout))) {
			        	mMenuViewFlipper.showPrevious();
					} else {
			        	TopActivity.this.finish();
					}
				}
				dispatched = true;
	            break;
	        }
		}

		return dispatched ? true : super.dispatchKeyEvent(event);
	}

	/**
	 * ハードウェアキーが有効か
	 */
	private boolean isHardwareKeyEnabled() {
		// All three conditions must hold. Any mode that hides the title back button therefore
		// disables the keys even when the flag is true, and a null button (before createTitleBar
		// runs) reads as disabled.
		return (
				titleBerBackButton != null &&
				titleBerBackButton.getVisibility() == View.VISIBLE &&
				mIsHardwareKeyEnabled
		);
	}

}
