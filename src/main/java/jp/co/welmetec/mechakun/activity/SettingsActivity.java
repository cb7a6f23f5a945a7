/*
 * Loads four game-status values from the application's DBManager into a sound switch, a
 * food-notification switch and two radio groups for wake-up and sleep time. Each change is written
 * straight back with updateGameStatus. Switches are stored as "1" or "0". The radio groups map a
 * stored value to the button whose resource name is the prefix wakeup or sleep followed by that
 * value. Toggling sound also starts or pauses the BGM through SoundManager. The two title-bar
 * buttons, the on-screen back button, the hardware back key and preparing the options menu all
 * play the click sound and close the screen.
 */
package jp.co.welmetec.mechakun.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.co.welmetec.mechakun.MechakunApplication;
import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.SlideButton;

/**
 * 設定画面Activity</br>
 */
public class SettingsActivity extends BaseActivity{

    /** 起床時間 */
    private final static String RADIOBTN_ID_WAKEUP = "wakeup";
    /** 就寝時間 */
    private final static String RADIOBTN_ID_SLEEP = "sleep";
    /** DBManager */
    private DBManager dbmanager;

    /** (非 Javadoc)
     * @see BaseActivity#onCreate(Bundle savedInstanceState)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before the first setContentView, and
        // setFeatureInt then installs the custom title layout whose buttons createTitleBar wires.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);       // タイトルバーを表示

        setContentView(R.layout.main);
        getWindow().setFeatureInt(
        Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);

        //タイトルの設定
        createTitleBar();

        //DBManager
        dbmanager = ((MechakunApplication)getApplication()).getDbmanager();
        //画面の設定
        setContentView(R.layout.settings);

        //ボタンの設定
        final SlideButton slideButton = (SlideButton) findViewById(R.id.slideButton1);
        // These views are looked up after the settings layout is set, so the ids resolve against
        // that layout.
        ImageButton popup_btn_3 = (ImageButton) findViewById(R.id.popup_btn_3);
        final RadioGroup wakeUpRadioGroup = (RadioGroup) findViewById(R.id.wakeUpRadioGroup);
        final RadioGroup sleepRadioGroup = (RadioGroup) findViewById(R.id.sleepRadioGroup);
        // The initial values below are applied before any listener is attached, so loading them
        // writes nothing back to the database. A stored value other than exactly "1" reads as off.
        final SlideButton foodStatusSlideButton = (SlideButton) findViewById(R.id.foodStatusSlideButton);

        //DBから各データを取得
        //音
        slideButton.initOnOffSwitch("1".equals(dbmanager.getGameStatusValue("soundSettings")));
        //起床時間
        wakeUpRadioGroup.check(getResources().getIdentifier(RADIOBTN_ID_WAKEUP+dbmanager.getGameStatusValue("wakeUpTime"), "id", getPackageName()));
        //就寝時間
        sleepRadioGroup.check(getResources().getIdentifier(RADIOBTN_ID_SLEEP+dbmanager.getGameStatusValue("sleepTime"), "id", getPackageName()));
        //エサのお知らせ
        foodStatusSlideButton.initOnOffSwitch("1".equals(dbmanager.getGameStatusValue("foodNotifications")));

        //各設定のリスナー設定

        //音の設定
        slideButton.setOnCheckedChangeListener(new SlideButton.OnCheckedChangeListener(){
            public void onCheckedChanged(SlideButton obj, boolean isChecked){
                // The switch state is saved as "1" for on and "0" for off, the same strings the
                // load step compares against.
                if(isChecked){
                    dbmanager.updateGameStatus("soundSettings","1");
                }else{
                    dbmanager.updateGameStatus("soundSettings","0");
                }
                // Besides saving the flag, the BGM is switched at once: it is started when sound
                // is turned on and paused when it is turned off.
                if (isChecked){
                    SoundManager soundManager = SoundManager.getInstance();
                    soundManager.playBgm();
                }else{
                    SoundManager soundManager = SoundManager.getInstance();
                    //BGMは一時停止するだけ
                    soundManager.pauseBgm();
                }
            }});
        //エサのお知らせの設定
        foodStatusSlideButton.setOnCheckedChangeListener(new SlideButton.OnCheckedChangeListener(){
            public void onCheckedChanged(SlideButton obj, boolean isChecked){
                if (isChecked){
                    dbmanager.updateGameStatus("foodNotifications","1");
                } else {
                    dbmanager.updateGameStatus("foodNotifications","0");
                }
            }});
        //起床時間の設定
        wakeUpRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored value is the checked button's resource name after the "wakeup"
                // prefix. For example, wakeup7 gives indexOf 0 plus length 6, so substring(6)
                // stores "7". At load, "wakeup" + "7" is turned back into that button's id through
                // getIdentifier.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                String radiobtnName = getResources().getResourceEntryName(radioButton.getId());
                dbmanager.updateGameStatus("wakeUpTime",String.valueOf(radiobtnName.substring(radiobtnName.indexOf(RADIOBTN_ID_WAKEUP)+RADIOBTN_ID_WAKEUP.length())));
            }
          });
        //就寝時間の設定
        sleepRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same mapping with the "sleep" prefix: sleep22 gives indexOf 0 plus length 5, so
                // "22" is stored.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                String radiobtnName = getResources().getResourceEntryName(radioButton.getId());
                dbmanager.updateGameStatus("sleepTime",String.valueOf(radiobtnName.substring(radiobtnName.indexOf(RADIOBTN_ID_SLEEP)+RADIOBTN_ID_SLEEP.length())));
            }
          });
        //戻るボタンイベントロジックを設定
        popup_btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance().playSe("se001");
                finish();
            }
        });

    }

    /**
     * タイトルの設定
     */
    public void createTitleBar(){
        //タイトルの画像
        ImageView titleImg = (ImageView) findViewById( R.id.titleImg );
        //「戻る」ボタン
        ImageButton titleBerBackButton = (ImageButton) findViewById( R.id.titleBerBackButton ) ;
        //「ホーム」ボタン
        ImageButton titleBerSettingButton = (ImageButton) findViewById( R.id.titleBerSettingButton ) ;

        //「戻る」ボタンのイベントロジックを設定
        titleBerBackButton.setOnClickListener(new View.OnClickListener() {
            // Both title-bar buttons do the same thing: play the click sound and close this
            // screen.
            public void onClick(View v) {
                SoundManager.getInstance().playSe("se001");
                finish();
            }
        });
        //「終了」ボタンのイベントロジックを設定
        titleBerSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.getInstance().playSe("se001");
                finish();
            }
        });
        //タイトルの画像を設定
        titleImg.setImageResource( R.drawable.title_6);
    }

    /**
     *
     * (非 Javadoc)
     * @see Activity#onPause()
     *
     */
    protected void onPause() {
        super.onPause();
    }

    /**
     *
     * ( 非 Javadoc)
     * @see Activity#onPrepareOptionsMenu(Menu menu)
     *
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Preparing the options menu plays the click sound and finishes this screen, so the menu
        // key closes settings like back.
        super.onPrepareOptionsMenu(menu);
        SoundManager.getInstance().playSe("se001");
        finish();
        return true;
    }

    /**
     *
     * ( 非 Javadoc)
     * @see Activity#dispatchKeyEvent(KeyEvent event)
     *
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on ACTION_DOWN, closes the screen and is consumed; every other
        // event uses the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SoundManager.getInstance().playSe("se001");
            finish();
            return true;
        }
        else
            return super.dispatchKeyEvent(event);
    }
}
