package jp.co.welmetec.mechakun.activity;

import android.os.Bundle;
import android.view.Window;

import jp.co.welmetec.mechakun.R;

/**
 * クレジット画面
 */
public class CreditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 無題ウインドウ表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit);
	}
}
