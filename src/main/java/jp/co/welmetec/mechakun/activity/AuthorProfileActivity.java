/*
 * Shows the author profile in a paged scroll view that opens scrolled past the top padding of its
 * content. Two image links open the site URL and the blog URL with ACTION_VIEW. Because
 * BaseActivity treats ACTION_VIEW intents as external, the BGM pauses while the browser is in
 * front. Both the back button and the Back key play se001 and close the screen.
 */
package jp.co.welmetec.mechakun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.view.ScrollPager;

/**
 * 作者のプロフィールを表示するActivity。
 */
public class AuthorProfileActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.authorprofile);

       	final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
       	final RelativeLayout authorprofileRelativeLayout = (RelativeLayout) findViewById(R.id.authorprofileRelativeLayout);
    	final ImageButton backImageButton = (ImageButton)findViewById(R.id.backImageButton);
    	final ImageView homePageLinkImageView = (ImageView)findViewById(R.id.homePageLinkImageView);
    	final ImageView blogLinkImageView = (ImageView)findViewById(R.id.blogLinkImageView);

        // ScrollPager receives both the scroll view and its content layout to control how the
        // scroll view pages.
        scrollView.setOnTouchListener(new ScrollPager(scrollView, authorprofileRelativeLayout));
        // The scroll is posted so it runs after layout, when the scroll view can move to the
        // content's top padding offset.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, authorprofileRelativeLayout.getPaddingTop());
            }
        });

        homePageLinkImageView.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// The link URL comes from string resources, and the launch goes through the
				// BaseActivity startActivity override.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_site)));
				startActivity(intent);		// 起動するアクティビティを渡す
			}
		});

        blogLinkImageView.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_blog)));
				startActivity(intent);		// 起動するアクティビティを渡す
			}
		});

        // 終了ボタン押下のイベントを受け取るリスナ
        backImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	// 効果音を再生する
            	SoundManager.getInstance().playSe("se001");
            	// アクティビティを終了させる
            	finish();
            }
        });

    }

    /* (非 Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Only the ACTION_DOWN of Back is consumed, and returning true stops the default back
    	// handling, so the sound plays and finish runs once. Other keys and actions fall through
    	// to super.
    	switch(event.getAction()) {
    	case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            // バックキーを押した場合
            case KeyEvent.KEYCODE_BACK:
            	// SEを再生させる
            	SoundManager.getInstance().playSe("se001");

            	// アクティビティを終了させる
            	finish();

            	return true;

            }
            break;
    	}

        return super.dispatchKeyEvent(event);
    }
}
