/*
 * Draws the belly (food) meter and animates it toward a new value. The meter is composed in
 * mDrawBitmap by painting the empty-meter image, then the full-meter image clipped to a width of
 * parameter × 0.86 pixels. setFoodStatus clamps a target, writes it to GlobalSettings at once and
 * starts a move; doMove then steps the shown value by 4 per call, redrawing each time, until it
 * reaches the target. doAnimation lowers the food status by 1 every two minutes through
 * setFoodStatus, and both stop in sleep mode.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

/**
 * お腹のメータ
 *
 */
public class ParameterOnaka extends Basic {
	/**
	 * mStatus holds MOVE_STATUS while doMove is stepping toward settingParameter and NOMAL_STATUS
	 * otherwise; setFoodStatus does nothing during MOVE_STATUS.
	 */
	private static final String MOVE_STATUS = "move_status";
	private static final String NOMAL_STATUS = "nomal_status";

	private Bitmap backGroundBitmap; //mDrawBitmapとは別
	private Bitmap forGroundBitmap;

	/**
	 * Value currently drawn, which lags the stored food status while a move is running.
	 */
	private int parameter;

	private String mStatus;

	/**
	 * settingParameter is the clamped target, and distance is the signed step (+4 or -4) applied
	 * by each doMove call.
	 */
	private int settingParameter;
	private int distance;

	private Rect rect;
	private Canvas canvas;

	/**
	 * Time of the last automatic decrease, in milliseconds.
	 */
	private long timeCount;

	private final static int FOOD_X = 190;
	private final static int FOOD_Y = 29;

	private final static float dx = 0.86F; //メータの表示倍率

	public ParameterOnaka(GameThread gameThread, int parameter) {
		super(gameThread);

		Resources resources = mContext.getResources();
		backGroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.parameter_food_min, GlobalSettings.getInstance().getOptions());
		forGroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.parameter_food_max, GlobalSettings.getInstance().getOptions());
		mDrawBitmap = Bitmap.createBitmap(backGroundBitmap.getWidth(), backGroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		canvas = new Canvas(mDrawBitmap);
		rect = new Rect();

		//初期値設定
		canvas.drawColor(0);
		canvas.drawBitmap(backGroundBitmap, 0, 0, null);
		// Only the first parameter × 0.86 pixels of the full image, 30 pixels high, are copied
		// over the empty image; for example, parameter 100 gives an 86-pixel filled part.
		rect.set(0, 0, (int)(parameter * dx), 30);
		canvas.drawBitmap(forGroundBitmap, rect, rect, null);

		this.width = mDrawBitmap.getWidth();
		this.height = mDrawBitmap.getHeight();

		this.x = FOOD_X;
		this.y = FOOD_Y;

		this.parameter = parameter;
		this.mStatus = NOMAL_STATUS;

		timeCount = System.currentTimeMillis();
	}

	@Override
	public void doMove() {
		// The range check stops stepping if the value ever leaves 0 to MECHA_STATUS_FOOD_MAX.
		if (MOVE_STATUS.equals(mStatus) && parameter >= 0 && parameter <= GlobalSettings.MECHA_STATUS_FOOD_MAX) {
			parameter += distance;

			canvas.drawColor(0);
			canvas.drawBitmap(backGroundBitmap, 0, 0, null);
			rect.set(0, 0, (int)(parameter * dx), 30);
			canvas.drawBitmap(forGroundBitmap, rect, rect, null);

			if (distance < 0) { //下がるとき
				// Once a step meets or passes the target, the value snaps to it and the move ends;
				// for example, 12 toward 20 goes 16, then 20, then stops.
				if (parameter <= settingParameter) {
					mStatus = NOMAL_STATUS;
					parameter = settingParameter;
				}
			} else if (distance > 0){ //上がるとき
				if (parameter >= settingParameter) {
					mStatus = NOMAL_STATUS;
					parameter = settingParameter;
				}
			}
		}
 	}

	@Override
	public boolean isDoMove() {
		return (!"sleep".equals(GlobalSettings.getInstance().getGameMode()));
	}

	@Override
	public void doAnimation() {
		if (System.currentTimeMillis() - timeCount >= 120000) { //2分ごとにお腹を1減らす
			if (GlobalSettings.getInstance().getFoodStatus() > 0) {
				setFoodStatus(GlobalSettings.getInstance().getFoodStatus() -1);
			}
			// The timer restarts even when the status is already 0, so the next decrease is two
			// minutes after this check.
			timeCount = System.currentTimeMillis();
		}
	}

	@Override
	public boolean isDoAnimation() {
		return (!"sleep".equals(GlobalSettings.getInstance().getGameMode()));
	}

	@Override
	public Bitmap getDrawBitmap() {
		// When the composed bitmap has been recycled, the sources are re-decoded if needed and a
		// new bitmap is bound to the same canvas; only the foreground slice in the last rect is
		// painted onto it.
		if(mDrawBitmap.isRecycled()) {
			Resources resources = mContext.getResources();
			if(backGroundBitmap.isRecycled()) {
				backGroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.parameter_food_min, GlobalSettings.getInstance().getOptions());
			}
			if(forGroundBitmap.isRecycled()) {
				forGroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.parameter_food_max, GlobalSettings.getInstance().getOptions());
			}
			mDrawBitmap = Bitmap.createBitmap(backGroundBitmap.getWidth(), backGroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);
			canvas.setBitmap(mDrawBitmap);
			canvas.drawBitmap(forGroundBitmap, rect, rect, null);
		}
		return mDrawBitmap;
	}

	/**
	 * お腹の状態をセット
	 * @param nowParameter 0～200の範囲に丸められる値
	 */
	public void setFoodStatus(int nowParameter) {
		if (!MOVE_STATUS.equals(mStatus)) {
			Log.d("setFoodStatus","ok");

			if (nowParameter > GlobalSettings.MECHA_STATUS_FOOD_MAX) {
				settingParameter = GlobalSettings.MECHA_STATUS_FOOD_MAX;
				nowParameter = GlobalSettings.MECHA_STATUS_FOOD_MAX;
			} else if (nowParameter < 0) {
				settingParameter = 0;
				nowParameter = 0;
			} else {
				settingParameter = nowParameter;
			}
			// The move starts from the stored food status, not the value on screen, and the stored
			// status is overwritten with the target before any step is drawn.
			parameter = GlobalSettings.getInstance().getFoodStatus();
			if(parameter < nowParameter) {
				distance = 4;
			} else if(parameter > nowParameter){
				distance = -4;
			} else { //同じ値
				//そのまま
				Log.d("setFoodStatus","onaji");
				// Equal values leave mStatus and the stored status untouched.
				return;
			}
			mStatus = MOVE_STATUS;

			GlobalSettings.getInstance().setFoodStatus(nowParameter);
			Log.d("setFoodStatus",mStatus);
		}
	}
}
