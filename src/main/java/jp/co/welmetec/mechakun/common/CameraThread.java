/*
 * Draws the main character on a transparent surface over a camera preview, reusing the GameThread
 * frame loop at 8 fps. The constructor skips the base game setup and assigns the surface, the
 * camera scale and a one-object AnimationManager itself. doDraw rotates the canvas a quarter turn,
 * and onDoubleTouchDownEvent maps touches back into that rotated space before moving the
 * character.
 */
package jp.co.welmetec.mechakun.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Iterator;

import jp.co.welmetec.mechakun.manager.AnimationManager;
import jp.co.welmetec.mechakun.object.Basic;
import jp.co.welmetec.mechakun.object.MechakunCamera;

public class CameraThread extends GameThread
{
	//デバッグモード設定
	private boolean isDebug = false;
	
	/**
	 * サーフェイスが作成された時のコンストラクタ(カメラように変更)
	 */
	public CameraThread(Context context, SurfaceHolder holder, String gameMode)
	{		
		// The four-argument base constructor only prepares mPaint, so every field that run needs
		// is assigned below.
		super(context, holder, 8, gameMode);

		// コンテキストとサーフェイスの保持
		mContext = context;
		mSurfaceHolder = holder;
		GlobalSettings global = GlobalSettings.getInstance();
		expantionRatio = global.getCameraExpantionRatio();

		// ゲームループの開始フラグをTrueに設定
		mGameLoopFlg = true;

        //AnimationManagerクラスのインスタンスを生成
		mAnimationManager = new AnimationManager();

		// 主人公クラスの更新
		if(mMechakun == null) mMechakun = new MechakunCamera(this, gameMode);
		mAnimationManager.put(mMechakun);

		fps = 8;
	}

	protected void doDraw(Canvas canvas)
	{
		// Viewをクリア
		canvas.drawColor(Color.argb(0,0, 0, 0), PorterDuff.Mode.CLEAR);
		canvas.save();
		canvas.rotate(-90.f);		
		// With this rotation and shift, a local point (x, y) lands at screen (y, H - x), where H
		// is the preview height divided by expantionRatio; onDoubleTouchDownEvent applies the
		// inverse.
		canvas.translate((float)-(GlobalSettings.getInstance().getCameraPreviewHeight()/expantionRatio), 0.f);
		
		mAnimationManager.doDraw(canvas);
		
		//デバック用、RECTを書く 
		if(isDebug && mMechakun != null)
		{
			//---paintオブジェクトを作成---
			final Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(24);
			
			canvas.drawRect(mMechakun.limitLeftUpX, mMechakun.limitLeftUpY, 
					mMechakun.limitRightDownX, mMechakun.limitRightdownY, paint);
		}
		
		// Drops the rotation and shift so only the scale applied by run remains on the canvas.
		canvas.restore();
	}
	
	public Basic getOverLayObject()
	{
		Basic focus = null;
		
		Iterator<Float> objectIterator = 
		mAnimationManager.getMObjectMap().keySet().iterator();
		
		// Returns the value under the first key the map's key set yields, or null when nothing is
		// registered.
		if(objectIterator.hasNext())
		{
			Float key = objectIterator.next();
			focus = mAnimationManager.getMObjectMap().get(key);
		}
		
		return focus;
	}

	public void surfaceChanged(){ Log.d("CameraThread", "surfaceChanged"); }
	
	// 画面がダブルタップされた時のイベント処理
	public void onDoubleTouchDownEvent(MotionEvent event)
	{
		// 歩く矢印表示
		 Log.d("MechakunCamera", "expantionRatio"+expantionRatio);
		 Log.d("MechakunCamera", "event.getX()"+event.getX());
		 Log.d("MechakunCamera", "event.getY()"+event.getY());
		// Inverse of the rotation in doDraw: with expantionRatio 2 and preview height 800, a touch
		// at (100, 300) becomes (400 - 150, 100 / 2) = (250, 50).
		mMechakun.movePointWarlk(
				(float)(GlobalSettings.getInstance().getCameraPreviewHeight()/expantionRatio)-(float)(event.getY()/expantionRatio), 
				(float)(event.getX()/expantionRatio));
	}
}
