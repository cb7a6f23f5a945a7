/*
 * Shows a menu with four character buttons, a developer-info button and a back button, each of
 * which first plays the se001 click sound. Each character button opens
 * CharactorIntroductionActivity with a "charactorMode" string extra naming that character, from
 * profile01 to profile04. The developer button opens AuthorProfileActivity. Back, from either the
 * on-screen button or the hardware key, finishes this screen. The detail screens are started
 * without finishing this one, so leaving them returns to this menu.
 */
package jp.co.welmetec.mechakun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.manager.SoundManager;

/**
 * キャラクター情報の紹介ページ。<BR>
 * 開発者情報の紹介ページ。<BR>
 *
 *
 */
public class ProfileActivity extends BaseActivity {
    /**
     * onCreate
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトルバーを非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature must come before setContentView, which is why the title is hidden
        // first.
        setContentView(R.layout.profile);

        /*
         * 各ボタンの設定
         */
        //back
        ImageButton popup_btn_3 = (ImageButton) findViewById(R.id.popup_btn_3);
        //開発者情報ボタン
        ImageButton milprofile_btn = (ImageButton) findViewById(R.id.milprofile_btn);
        //キャラクター01ボタン
        ImageButton profile01ImageButton = (ImageButton) findViewById(R.id.profile01ImageButton);
        //キャラクター02ボタン
        ImageButton profile02ImageButton = (ImageButton) findViewById(R.id.profile02ImageButton);
        //キャラクター03ボタン
        ImageButton profile03ImageButton = (ImageButton) findViewById(R.id.profile03ImageButton);
        //キャラクター04ボタン
        ImageButton profile04ImageButton = (ImageButton) findViewById(R.id.profile04ImageButton);
        //キャラクター01ボタンイベント設定
        profile01ImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ボタン音
                SoundManager.getInstance().playSe("se001");
                /*
                 * "キャラクター01"を詳細画面へ遷移
                 */
                Intent intent = new Intent (getApplicationContext(), CharactorIntroductionActivity.class);
                // The extra value is the only thing that differs between the four character
                // handlers: the first button sends profile01, the second profile02, and so on up
                // to profile04.
                intent.putExtra("charactorMode", "profile01");
                // This screen stays on the back stack, so backing out of the detail screen comes
                // back here.
                startActivity(intent);
            }
        });
        //キャラクター02ボタンイベント設定
        profile02ImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ボタン音
                SoundManager.getInstance().playSe("se001");
                /*
                 * "キャラクター02"を詳細画面へ遷移
                 */
                Intent intent = new Intent (getApplicationContext(), CharactorIntroductionActivity.class);
                intent.putExtra("charactorMode", "profile02");
                startActivity(intent);
            }
        });
        //キャラクター03ボタンイベント設定
        profile03ImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ボタン音
                SoundManager.getInstance().playSe("se001");
                /*
                 * "キャラクター03"を詳細画面へ遷移
                 */
                Intent intent = new Intent (getApplicationContext(), CharactorIntroductionActivity.class);
                intent.putExtra("charactorMode", "profile03");
                startActivity(intent);
            }
        });
        //キャラクター04ボタンイベント設定
        profile04ImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ボタン音
                SoundManager.getInstance().playSe("se001");
                /*
                 * "キャラクター04"を詳細画面へ遷移
                 */
                Intent intent = new Intent (getApplicationContext(), CharactorIntroductionActivity.class);
                intent.putExtra("charactorMode", "profile04");
                startActivity(intent);
            }
        });
        //戻るボタンイベント設定
        popup_btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ボタン音
                SoundManager.getInstance().playSe("se001");
                //終了
                finish();
            }
        });
        // 開発者情報ボタンのイベント設定
        milprofile_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //ボタン音
                SoundManager.getInstance().playSe("se001");
                //開発者情報ページへ遷移
                Intent intent = new Intent (getApplicationContext(), AuthorProfileActivity.class);
                // The developer page is started with no extras, unlike the character detail
                // screen.
                startActivity(intent);
            }
        });
    }

    /** (非 Javadoc)
     * @see Activity#dispatchKeyEvent(KeyEvent event)
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on ACTION_DOWN with the click sound and consumed by returning
        // true. Every other event, including the back key's ACTION_UP, goes to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //ボタン音
            SoundManager.getInstance().playSe("se001");
            //画面終了
            finish();
            return true;
        }
        else
            return super.dispatchKeyEvent(event);
    }
}
