/*
 * Shows a grid of shop items loaded from the database together with the player's point balance,
 * and lets the player buy one through a detail dialog. One dialog is built in onCreate and reused:
 * each grid tap fills its views from the tapped item and stores that item and its total price in
 * mShopItem and mPrice, which the buy button's handler then reads. Buying passes the price to
 * GlobalSettings, closes the dialog and floats a fading "-Np" label beside the refreshed balance.
 * The grid adapter sends its button taps back here as item clicks, with the item's drawable
 * resource ID in the view's tag.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.adapter.ShopItemAdapter;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.ShopItemData;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.manager.SoundManager;

public class ShopActivity extends BaseActivity implements OnItemClickListener {
	private ImageView mTitleImageView;

	private ImageButton mTitleBerBackButton;

	private ImageButton mTitleBerSettingButton;

	private GridView mItemGridView;

	private List<ShopItemData> mShopItemDataList;

	private ShopItemAdapter mShopItemAdapter;

	private TextView mPointTextView;

	private TextView mMinusPointTextView;

	private Dialog mDialog;

	private TextView mDialogItemNameTextView;

	private ImageView mDialogImageView;

	private TextView mDialogItemSizeTextView;

	private TextView mDialogItemPriceTextView;

	/**
	 * Total cost of the item open in the dialog (unit price times unit count), set on each grid
	 * tap and read both when buying and when animating the deduction.
	 */
	private int mPrice;

	/**
	 * Item currently shown in the dialog; it is only set once onItemClick has run.
	 */
	private ShopItemData mShopItem;

	private ImageButton mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// カスタムタイトルバーを要求
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must run before setContentView, and the custom title layout is
		// applied only after the content has been set.
		setContentView(R.layout.shop);
		// タイトルバーをカスタム表示に変更
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);

		// タイトル画像
		mTitleImageView = (ImageView) findViewById(R.id.titleImg);

		// 戻るボタン
		mTitleBerBackButton = (ImageButton) findViewById(R.id.titleBerBackButton);

		// 設定ボタン
		mTitleBerSettingButton = (ImageButton) findViewById(R.id.titleBerSettingButton);

		mItemGridView = (GridView) findViewById(R.id.itemGridView);

		mPointTextView = (TextView) findViewById(R.id.pointTextView);
		// The balance is shown as the raw point count with a "p" suffix, e.g. 120 becomes "120p";
		// startBuyAnimation refreshes it the same way after a purchase.
		mPointTextView.setText(GlobalSettings.getInstance().getPoint() + "p");
		mMinusPointTextView = (TextView) findViewById(R.id.minusPointTextView);

		mTitleImageView.setImageResource(R.drawable.title_7);

		// The title bar's own back and settings buttons are hidden; this screen closes through
		// mBackButton instead.
		mTitleBerBackButton.setVisibility(View.INVISIBLE);
		mTitleBerSettingButton.setVisibility(View.INVISIBLE);

		DBManager dbmanager = GlobalSettings.getInstance().getDBManager();
		mShopItemDataList = dbmanager.getShopItemList();

		// The adapter gets the grid so its item buttons can forward taps as grid item clicks,
		// which arrive in onItemClick.
		mShopItemAdapter = new ShopItemAdapter(this, mShopItemDataList,
				mItemGridView);

		mItemGridView.setOnItemClickListener(this);

        mItemGridView.setAdapter(mShopItemAdapter);


		mBackButton = (ImageButton) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");
				finish();
			}
		});

		// The dialog and its view references must exist before any grid tap, because onItemClick
		// writes into them directly.
		createDialog();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity.
		mDialog.dismiss();
		super.onDestroy();
	}

	private void createDialog() {
		mDialog = new Dialog(this, R.style.metchakunDialogStyle);
		mDialog.setContentView(R.layout.shop_dialog);

		// Every close of the dialog plays the sound, whether from its back button or after a
		// purchase.
		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SoundManager.getInstance().playSe("se001");
			}
		});

		mDialogItemNameTextView = (TextView) mDialog
				.findViewById(R.id.shop_item_name_text_view);
		mDialogImageView = (ImageView) mDialog
				.findViewById(R.id.shop_dialog_image_view);
		mDialogItemSizeTextView = (TextView) mDialog
				.findViewById(R.id.shop_item_size_text_view);
		mDialogItemPriceTextView = (TextView) mDialog
				.findViewById(R.id.shop_item_price_text_view);

		ImageButton backButton = (ImageButton) mDialog
				.findViewById(R.id.shop_dialog_back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		SoundManager.getInstance().playSe("se001");

		mShopItem = mShopItemAdapter.getItem(position);
		// For example a price point of 30 and an item unit of 2 give mPrice 60, shown as "60p" in
		// the dialog.
		mPrice = mShopItem.getPricePoint() * mShopItem.getItemUnit();

		mDialogItemNameTextView.setText(getShopItemDataDispName(mShopItem
				.getShopItemName()));

		// アダプタがタグに設定したリソースIDを取得
		ImageView imageView = (ImageView) v;
		// The tag holds the drawable resource ID that ShopItemAdapter set on the item's button;
		// the forwarded view is that ImageButton, which is an ImageView.
		Integer resouceId = (Integer) imageView.getTag();

		mDialogImageView.setImageResource(resouceId);
		// The localized size format string receives the unit count.
		mDialogItemSizeTextView
				.setText(String.format(
						getResources().getString(R.string.shop_popup_item_size),
						mShopItem.getItemUnit()));

		mDialogItemPriceTextView.setText(mPrice + "p");
		ImageButton buyButton = (ImageButton) mDialog
				.findViewById(R.id.shop_dialog_buy_button);

		// Buying is allowed only when the balance covers the price: with 50 points and a 60p item
		// the difference is -10, so the button is disabled, while with exactly 60 points it is
		// enabled.
		if (GlobalSettings.getInstance().getPoint() - mPrice >= 0) {
			buyButton.setEnabled(true);

			// The listener is replaced on each tap so it acts on the item just opened.
			buyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The purchase must update the stored balance before startBuyAnimation reads
					// it for the new display.
					buyShopItem();
					mDialog.dismiss();
					startBuyAnimation();
				}
			});
		} else {
			buyButton.setEnabled(false);
		}

		mDialog.show();
	}

	/**
	 * Maps the stored item name to a localized display string; any other name yields an empty
	 * string.
	 */
	private String getShopItemDataDispName(String itemName) {
		String result = "";

		if ("Sandwich".equals(itemName)) {
			result = getResources().getString(R.string.shop_popup_item_name_sandwich);
		} else if ("Juice".equals(itemName)) {
			result = getResources().getString(R.string.shop_popup_item_name_juice);
		} else if ("Lollipop".equals(itemName)) {
			result = getResources().getString(R.string.shop_popup_item_name_lollipop);
		} else if ("Soup".equals(itemName)) {
			result = getResources().getString(R.string.shop_popup_item_name_soup);
		} else if ("YummyDonuts".equals(itemName)) {
			result = getResources().getString(R.string.shop_popup_item_name_yummy_donuts);
		}

		return result;
	}

	private void buyShopItem() {
		// The price is passed as a negative amount together with the purchased item.
		GlobalSettings.getInstance().buyShopItem(-mPrice, mShopItem);
	}

	private void startBuyAnimation() {
		// For a 60-point purchase this shows "-60p" and the already reduced balance, then fades
		// the label from 70% opacity to transparent over 700 ms while moving it 10 pixels up over
		// 1000 ms.
		mMinusPointTextView.setVisibility(View.VISIBLE);
		mMinusPointTextView.setText("-" + String.valueOf(mPrice) + "p");
		mPointTextView.setText(GlobalSettings.getInstance().getPoint() + "p");

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
		alphaAnimation.setDuration(700);

		TranslateAnimation transrateAnimation = new TranslateAnimation(0, 0, 0,
				-10);
		transrateAnimation.setDuration(1000);

		// true makes both animations share the set's interpolator.
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(alphaAnimation);
		animSet.addAnimation(transrateAnimation);

		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Without fillAfter the label would return to full opacity once the set ends, so it is
			// removed from layout here until the next purchase.
			@Override
			public void onAnimationEnd(Animation animation) {
				// 終わったら非表示にする
				mMinusPointTextView.setVisibility(View.GONE);
			}

		});
		mMinusPointTextView.startAnimation(animSet);
	}
}
