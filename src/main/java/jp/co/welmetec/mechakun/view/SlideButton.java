/*
 * Draws an on/off slide switch from an ON background, an OFF background and a knob, positioned by
 * switchPosX in image pixels and scaled to the layout width. A drag moves the knob between 0 and
 * switchEndPosX; on release the side of the midpoint picks the state, and a single tap toggles it.
 * changeOnOffSwitch notifies the listener only on a real change and starts an animation that
 * onDraw advances through moveSwitch, which keeps invalidating until the knob reaches its end.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import jp.co.welmetec.mechakun.R;

public class SlideButton extends View {
	/**
	 * Image pixels the knob advances per animation frame.
	 */
	private final static int SWITCH_MOVE_SPEED = 24;

	private GestureDetector gestureDetector;
	private boolean onOffFlg = false;
	private boolean moveSwitchFlg = false;
	private float switchPosX = 0;
	/**
	 * Rightmost knob position: ON background width minus knob width, measured from the decoded
	 * images.
	 */
	private int switchEndPosX;
	private float lastPosX;
	private boolean touchFlg;
	/**
	 * Layout width over ON image width, refreshed on each draw; e.g. a 200-wide layout over a
	 * 100-wide image gives 2.0, doubling every image x.
	 */
	private float scaleWidth = 1.0f;

	private SlideButton.OnCheckedChangeListener onCheckedChangeListener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		Bitmap imgOn = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.slide_button_back_on);
		Bitmap imgSwitch = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.slide_button_switch);

		// スライドボタンの移動限界値をセット
		setSwitchEndPosX(imgOn.getWidth() - imgSwitch.getWidth());

	}

	/**
	 * 画面を初期化する
	 * @param initOnOffFlg
	 */
	public void initOnOffSwitch(boolean initOnOffFlg) {
		setOnOffFlg(initOnOffFlg);
		setMoveSwitchFlg(false);
		if (initOnOffFlg) {
			// Places the knob at its end without animation or listener call, for setting the
			// initial state.
			setSwitchPosX(getSwitchEndPosX());
		} else {
			setSwitchPosX(0);

		}
		invalidate();
	}

	/**
	 * スイッチの値を切替
	 * @param changeOnOffFlg
	 */
	public void changeOnOffSwitch(boolean changeOnOffFlg) {
		// The listener fires before the state is stored, so inside the callback isOnOffFlg still
		// returns the old value.
		if (isOnOffFlg() != changeOnOffFlg) {
			if (onCheckedChangeListener!=null) {
				onCheckedChangeListener.onCheckedChanged(this, changeOnOffFlg);
			}
		}
		setOnOffFlg(changeOnOffFlg);
		setMoveSwitchFlg(true);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// スライドボタンを移動させる
		moveSwitch();

		// Images are decoded again on every frame, and scaleWidth uses getLayoutParams().width, so
		// the layout needs an explicit pixel width.
		Bitmap imgOn = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.slide_button_back_on);
		Bitmap imgOff = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.slide_button_back_off);
		Bitmap imgSwitch;
		if (isTouchFlg()) {
			imgSwitch = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.slide_button_switch_on);
		} else {
			imgSwitch = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.slide_button_switch);
		}
		// viewの横幅とimgOnの横幅の比率
		setScaleWidth((float) getLayoutParams().width / imgOn.getWidth());

		// ON画像の描画開始位置（スイッチ位置から移動限界値分だけ左）
		float startPosX = getSwitchPosX() - getSwitchEndPosX();

		// 読み込み元のRect作成
		Rect srcOn = new Rect(0, 0, imgOn.getWidth(), imgOn.getHeight());
		// 書き込み先のRect作成
		RectF dstOn = new RectF(startPosX * getScaleWidth(), 0,
				(startPosX + imgOn.getWidth()) * getScaleWidth(), getLayoutParams().height);
		// 描画
		if (isTouchFlg() || isMoveSwitchFlg() || isOnOffFlg()) {
			// Drawn only while touching, animating or ON; its destination starts at switchPosX
			// minus switchEndPosX, so with end 60 and knob at 20 it starts 40 image pixels left of
			// the view and slides in as the knob moves right.
			canvas.drawBitmap(imgOn, srcOn, dstOn, paint);
		}

		// 読み込み元のRect作成
		Rect srcOff = new Rect(0, 0, imgOff.getWidth(), imgOff.getHeight());
		// 書き込み先のRect作成
		RectF dstOff = new RectF(getSwitchPosX() * getScaleWidth(), 0,
				(getSwitchPosX() + imgOff.getWidth()) * getScaleWidth(), getLayoutParams().height);
		// 描画
		if (isTouchFlg() || isMoveSwitchFlg() || !isOnOffFlg()) {
			// Starts at the knob and extends right; drawn while touching, animating or OFF.
			canvas.drawBitmap(imgOff, srcOff, dstOff, paint);
		}

		Rect srcSwitch = new Rect(0, 0, imgSwitch.getWidth(), imgSwitch.getHeight());
		RectF dstSwitch = new RectF(getSwitchPosX() * getScaleWidth(), 0,
				(getSwitchPosX() + imgSwitch.getWidth()) * getScaleWidth(), getLayoutParams().height);
		// The knob is drawn last so it sits above both backgrounds.
		canvas.drawBitmap(imgSwitch, srcSwitch, dstSwitch, paint);
	}

	/**
	 * スライドボタンを移動させる
	 */
	protected void moveSwitch() {
		// Each frame moves the knob 24 pixels toward the end matching the state and invalidates to
		// schedule the next; on reaching or passing the end it snaps and stops, e.g. from 50 with
		// end 60 the step to 74 snaps to 60.
		if (isMoveSwitchFlg()) {
			if (isOnOffFlg()) {
				float nextPos = getSwitchPosX() + SWITCH_MOVE_SPEED;
				if (nextPos >= getSwitchEndPosX()) {
					setSwitchPosX(getSwitchEndPosX());
					setMoveSwitchFlg(false);
				} else {
					setSwitchPosX(nextPos);
					invalidate();
				}
			} else {
				float nextPos = getSwitchPosX() - SWITCH_MOVE_SPEED;
				if (nextPos <= 0) {
					setSwitchPosX(0);
					setMoveSwitchFlg(false);
				} else {
					setSwitchPosX(nextPos);
					invalidate();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// The detector sees every event first, so a tap's onSingleTapUp toggles and sets the move
		// flag before the ACTION_UP branch below, which then skips its midpoint test.
		getGestureDetector().onTouchEvent(me);

		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			setTouchFlg(true);
			setLastPosX(me.getX());
			// Stops any running animation so the finger takes over the knob.
			setMoveSwitchFlg(false);
			invalidate();
		}
		if (me.getAction() == MotionEvent.ACTION_MOVE) {
			float moveX = me.getX() - getLastPosX();
			if (moveX != 0) {
				// Finger movement is divided by scaleWidth to turn view pixels into image pixels,
				// then clamped to 0..switchEndPosX.
				float nextPos = getSwitchPosX() + (moveX / getScaleWidth());
				if (nextPos >= getSwitchEndPosX()) {
					nextPos = getSwitchEndPosX();
				} else if (nextPos <= 0) {
					nextPos = 0;
				}
				setSwitchPosX(nextPos);
				setLastPosX(me.getX());
				invalidate();
			}
		}
		if (me.getAction() == MotionEvent.ACTION_UP) {
			setTouchFlg(false);
			if (!isMoveSwitchFlg()) {
				// Integer division: with end 61 the border is 30, and the knob must be strictly
				// past it to turn ON.
				int onOffBorder = getSwitchEndPosX() / 2;
				if (getSwitchPosX() > onOffBorder) {
					changeOnOffSwitch(true);
				} else {
					changeOnOffSwitch(false);
				}
			}
		}

		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	protected GestureDetector getGestureDetector() {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					changeOnOffSwitch(!isOnOffFlg());
					return super.onSingleTapUp(e);
				}
			});
		}
		return gestureDetector;
	}

	public boolean isOnOffFlg() {
		return onOffFlg;
	}

	protected void setOnOffFlg(boolean onOffFlg) {
		this.onOffFlg = onOffFlg;
	}

	protected boolean isMoveSwitchFlg() {
		return moveSwitchFlg;
	}

	protected void setMoveSwitchFlg(boolean changeFlg) {
		this.moveSwitchFlg = changeFlg;
	}

	protected float getSwitchPosX() {
		return switchPosX;
	}

	protected void setSwitchPosX(float switchPosX) {
		this.switchPosX = switchPosX;
	}

	protected int getSwitchEndPosX() {
		return switchEndPosX;
	}

	protected void setSwitchEndPosX(int switchEndPosX) {
		this.switchEndPosX = switchEndPosX;
	}

	protected float getLastPosX() {
		return lastPosX;
	}

	protected void setLastPosX(float lastPosX) {
		this.lastPosX = lastPosX;
	}

	protected boolean isTouchFlg() {
		return touchFlg;
	}

	protected void setTouchFlg(boolean touchFlg) {
		this.touchFlg = touchFlg;
	}

	protected float getScaleWidth() {
		return scaleWidth;
	}

	protected void setScaleWidth(float scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.onCheckedChangeListener = listener;
	}

	//リスナー
	public interface OnCheckedChangeListener {
		/**
		 * Called with the new state before the button stores it.
		 */
		void onCheckedChanged(SlideButton buttonView, boolean isChecked);
	}

}
