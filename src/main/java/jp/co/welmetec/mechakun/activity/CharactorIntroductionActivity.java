/*
 * Shows one of four character profiles and the actions that leave this screen. onCreate reads the
 * "charactorMode" extra, sets the matching profile image on the description view and passes the
 * same mode string to the custom view through setmState. The close button and the back key both
 * play "se001" and finish. The other button opens AuthorProfileActivity and finishes this screen,
 * and onDestroy lets the custom view clean up before the base teardown.
 */
package jp.co.welmetec.mechakun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.CharactorIntroductionView;

public class CharactorIntroductionActivity extends BaseActivity {
	private CharactorIntroductionView charactorIntroductionView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//アクティビティ全体でタイトルバー不使用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Must come after requestWindowFeature, because Android rejects window features requested
		// once content has been set.
		setContentView(R.layout.charactor_introduction);
		ImageButton popup_btn_3 = (ImageButton)findViewById(R.id.popup_btn_3);
		ImageButton milprofile_btn = (ImageButton)findViewById(R.id.milprofile_btn);
		ImageView charactorDescription = (ImageView)findViewById(R.id.charactorDescription);
		charactorIntroductionView = (CharactorIntroductionView)findViewById(R.id.charactorIntroductionView);
		
		// 戻るボタンが押された時の動作
		popup_btn_3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				CharactorIntroductionActivity.this.finish();	
			}

		});
		
		Intent intent = getIntent();
		// キャラクターモードによって画像を表示する
		String charaMode = intent.getStringExtra("charactorMode");
		// Calling equals on the literal keeps a missing extra from throwing. A missing or unknown
		// mode sets neither the image nor the view state, so the layout defaults stay.
		if("profile01".equals(charaMode)){
			charactorDescription.setImageResource(R.drawable.profile_01);
			charactorIntroductionView.setmState("profile01");
			

			
		}else if("profile02".equals(charaMode)){
			charactorDescription.setImageResource(R.drawable.profile_02);
			charactorIntroductionView.setmState("profile02");
			
			
		}else if("profile03".equals(charaMode)){
			charactorDescription.setImageResource(R.drawable.profile_03);
			charactorIntroductionView.setmState("profile03");
			
		}else if("profile04".equals(charaMode)){
			charactorDescription.setImageResource(R.drawable.profile_04);
			charactorIntroductionView.setmState("profile04");
		} 
		
		// milkunのprofileボタンが押された時の動作
		milprofile_btn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				// 作者プロフィール画面を開く
				Intent intent = new Intent(getApplicationContext(),AuthorProfileActivity.class);
				CharactorIntroductionActivity.this.startActivity(intent);
				// Finishing here means leaving the author profile does not return to this screen.
				CharactorIntroductionActivity.this.finish();	
			}
		});
	}
	
	
	
	@Override
	protected void onDestroy() {
		// The null check keeps teardown from failing if onCreate never reached the lookup.
		if(charactorIntroductionView!=null){
			charactorIntroductionView.onDestroy();
		}
		super.onDestroy();
	}

	// 戻るボタンを押された（物理ボタンも含む）場合の処理
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key is consumed, so the sound plays once per press.
		// Returning true stops the default back handling from running as well.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				this.finish();
		        return true;
			}
		}
		return super.dispatchKeyEvent(event);
		
	}	

	

}
