/*
 * Lets the user pick a food and returns the choice to the calling screen through setResult.
 * onCreate loads the shop item list from the shared DBManager and matches each item to a layout
 * cell by tag. Out-of-stock cells are hidden, and the rest show their count and return the item's
 * drawable name, item name and reduced stock when tapped. Four fixed cells return only a
 * hard-coded food name. The back button and back key finish without setting a result.
 */
package jp.co.welmetec.mechakun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GlobalSettings;
import jp.co.welmetec.mechakun.common.ShopItemData;
import jp.co.welmetec.mechakun.db.DBManager;
import jp.co.welmetec.mechakun.manager.SoundManager;

public class FoodActivity extends BaseActivity {
	/**
	 * Extra keys of the result intent; the caller must read the result with these same keys.
	 */
	public static final String INTENT_KEY_FOOD = "food";
	public static final String INTENT_KEY_FOOD_SELECT = "food_select";
	public static final String INTENT_KEY_FOOD_STOCK = "food_stock";

	private ImageView titleImg;
    private ImageButton titleBerBackButton;
    private ImageButton titleBerSettingButton;
    private ImageButton mBackButton;
    private ImageButton foodCell1;
    private ImageButton foodCell2;
    private ImageButton foodCell3;
    private ImageButton foodCell4;
    private List<ShopItemData> shopItemDataList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        // A custom title must be requested before setContentView, and its layout is applied by
        // setFeatureInt only after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.food_select);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        
        titleImg = (ImageView) findViewById(R.id.titleImg);
        titleBerBackButton = (ImageButton) findViewById(R.id.titleBerBackButton);
        titleBerSettingButton = (ImageButton) findViewById(R.id.titleBerSettingButton);
        
        titleImg.setImageResource(R.drawable.title_1);
        // This screen uses neither title bar button, so both are hidden but still take up their
        // space.
        titleBerBackButton.setVisibility(View.INVISIBLE);
        titleBerSettingButton.setVisibility(View.INVISIBLE);

        DBManager dbmanager = GlobalSettings.getInstance().getDBManager();
        shopItemDataList = dbmanager.getShopItemList();
        LinearLayout foodClipLinearLayout = (LinearLayout)findViewById(R.id.foodClipLinearLayout);
        for(final ShopItemData shopItemData:shopItemDataList){
        	// Relies on each item's drawable name matching a tag string set on a cell in the
        	// food_select layout.
        	LinearLayout imageLinearLayout = (LinearLayout)foodClipLinearLayout.findViewWithTag(shopItemData.getDrowableName());
        	// Stock is a boxed value, and both null and zero count as out of stock. GONE removes
        	// the cell from the layout, so the remaining cells close the gap.
        	if(shopItemData.getStock()==null || shopItemData.getStock().equals(0)){
        		imageLinearLayout.setVisibility(View.GONE);
        		continue;
        	}
        	imageLinearLayout.setVisibility(View.VISIBLE);
        	TextView stockTextView = (TextView)imageLinearLayout.findViewById(R.id.stockTextView);
            stockTextView.setText(shopItemData.getStock().toString());
            // shopItemData is final, so each listener captures its own item rather than the last
            // one in the loop.
            imageLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SoundManager.getInstance().playSe("se001");// 戻るのSE
					Intent data = new Intent();
					data.putExtra(INTENT_KEY_FOOD, shopItemData.getDrowableName());
					data.putExtra(INTENT_KEY_FOOD_SELECT, shopItemData.getShopItemName());
					// Returns one less than the count shown, for example a stock of 3 is sent back
					// as 2. Nothing is written to the database here, so the caller must store the
					// new count.
					data.putExtra(INTENT_KEY_FOOD_STOCK, shopItemData.getStock()-1);
					setResult(Activity.RESULT_OK, data); 
			        finish(); 
				}
			});
        }

        // The fixed cells send only INTENT_KEY_FOOD, without the item name or stock extras that
        // the list cells add.
        foodCell1 = (ImageButton)findViewById(R.id.foodCell1);
        foodCell1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				Intent data = new Intent();
				data.putExtra(INTENT_KEY_FOOD, "Onigiri");
				setResult(Activity.RESULT_OK, data); 
		        finish(); 
			}
		});
        
        foodCell2 = (ImageButton)findViewById(R.id.foodCell2);
        foodCell2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				Intent data = new Intent();
				data.putExtra(INTENT_KEY_FOOD, "Donut");
				setResult(Activity.RESULT_OK, data); 
		        finish(); 
			}
		});
        
        foodCell3 = (ImageButton)findViewById(R.id.foodCell3);
        foodCell3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				Intent data = new Intent();
				data.putExtra(INTENT_KEY_FOOD, "Nut");
				setResult(Activity.RESULT_OK, data); 
		        finish(); 
			}
		});
        
        foodCell4 = (ImageButton)findViewById(R.id.foodCell4);
        foodCell4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				Intent data = new Intent();
				data.putExtra(INTENT_KEY_FOOD, "Milk");
				setResult(Activity.RESULT_OK, data); 
		        finish();
 
			}
		});
		
        // Finishes without setResult, so the caller receives Android's default RESULT_CANCELED.
        mBackButton = (ImageButton)findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				finish();
			}
		});

    }
	// 戻るボタンを押された（物理ボタンも含む）場合の処理
	public boolean dispatchKeyEvent(KeyEvent event) {
		//押された時
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			// As with the back button, a back key press finishes without a result and the down
			// event is consumed.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				SoundManager.getInstance().playSe("se001");// 戻るのSE
				this.finish();
		        return true;
			}
		}
		return super.dispatchKeyEvent(event);
		
	}
}
