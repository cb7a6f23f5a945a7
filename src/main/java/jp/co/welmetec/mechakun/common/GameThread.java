/*
 * Runs the game's frame loop on its own thread. Each pass locks the SurfaceHolder canvas, advances
 * and draws every object held by an AnimationManager, posts the frame, sleeps for the FpsManager
 * interval, then blocks while suspended. The room, sleep, walk and bath methods pause the loop,
 * create or reset that mode's objects, record the mode in GlobalSettings, refill the
 * AnimationManager and start that mode's BGM before resuming. Touch handlers divide screen
 * coordinates by expantionRatio and forward them to the current character. A one-second scheduler
 * can make the lucky fish appear during walks.
 */
package jp.co.welmetec.mechakun.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.welmetec.mechakun.manager.AnimationManager;
import jp.co.welmetec.mechakun.manager.FpsManager;
import jp.co.welmetec.mechakun.manager.MotionManager;
import jp.co.welmetec.mechakun.manager.SoundManager;
import jp.co.welmetec.mechakun.object.BackGroundWalk;
import jp.co.welmetec.mechakun.object.Background;
import jp.co.welmetec.mechakun.object.Blanket;
import jp.co.welmetec.mechakun.object.Bubble;
import jp.co.welmetec.mechakun.object.ForeGroundWalk;
import jp.co.welmetec.mechakun.object.FriendWalk;
import jp.co.welmetec.mechakun.object.Loading;
import jp.co.welmetec.mechakun.object.LuckFish;
import jp.co.welmetec.mechakun.object.Mechakun;
import jp.co.welmetec.mechakun.object.MechakunBath;
import jp.co.welmetec.mechakun.object.MechakunSleep;
import jp.co.welmetec.mechakun.object.MechakunWalk;
import jp.co.welmetec.mechakun.object.ParameterBack;
import jp.co.welmetec.mechakun.object.ParameterOfuro;
import jp.co.welmetec.mechakun.object.ParameterOnaka;
import jp.co.welmetec.mechakun.object.ScoreIcon;
import jp.co.welmetec.mechakun.object.Sponge;

public class GameThread extends Thread
{
	protected Context mContext;
	protected SurfaceHolder mSurfaceHolder;
	/**
	 * run scales the canvas by this factor, and the touch handlers divide incoming coordinates by
	 * it to get unscaled positions.
	 */
	protected double expantionRatio;
	/**
	 * run keeps looping while this is true. Setting it false through setGameLoopFlag ends run
	 * after the current pass and frees the animation objects.
	 */
	protected boolean mGameLoopFlg;
	/**
	 * While this is true, run waits after each sleep until revivalThread clears it and calls
	 * notify. The lucky-fish task also skips its ticks.
	 */
	protected boolean suspendFlg = false;
	protected Loading loading;
	protected Paint mPaint;
	protected ParameterOnaka mParameterOnaka;
	protected ParameterOfuro mParameterOfuro;
	protected ParameterBack mParameterBack;
	protected ScoreIcon mScoreIcon;
	/**
	 * Holds only the current mode's objects: every frame calls its doMove and doDraw, and each
	 * mode method clears and refills it.
	 */
	protected AnimationManager mAnimationManager;
	protected BackGroundWalk mBackGroundWalk;
	protected ForeGroundWalk mForeGroundWalk;
	protected Background mBackground;
	protected MechakunWalk mMechakunWalk;
	protected Mechakun mMechakun;
	protected MechakunBath mMechakunBath;
	protected MechakunSleep mMechakunSleep;
	protected FriendWalk mFriendWalk;
	protected LuckFish mLuckFish;
	protected Bubble bubble;
	protected Sponge sponge;
	protected Blanket mBlanket;
	protected FpsManager mFpsManager;
	/**
	 * Frame rate handed to the FpsManager that run creates when it starts.
	 */
	protected int fps;
	
	/**
	 * サーフェイスが作成された時のコンストラクタ
	 */
	public GameThread(Context context, SurfaceHolder holder, int passedfps)
	{
		// The order below matters: the status bars, score icon, loading screen and
		// AnimationManager must exist before leaveingHouseMechakunByTime, because the mode methods
		// it calls register those objects.
		super();
		
		// コンテキストとサーフェイスの保持
		mContext = context;
		mSurfaceHolder = holder;
		GlobalSettings global = GlobalSettings.getInstance();
		expantionRatio = global.getExpantionRatio();

		// ゲームループの開始フラグをTrueに設定
		mGameLoopFlg = true;
		
		//ロード画面の準備
		loading = new Loading(this);

		// ステータスクラスの生成
		if(mParameterOnaka == null) mParameterOnaka = new ParameterOnaka(this, global.getFoodStatus()); //スタータスバーの登録
		if(mParameterOfuro == null) mParameterOfuro = new ParameterOfuro(this, global.getBathStatus()); //スタータスバーの登録
		if(mScoreIcon == null) mScoreIcon = new ScoreIcon(this);
		
        //AnimationManagerクラスのインスタンスを生成
		mAnimationManager = new AnimationManager();
		this.fps = passedfps;

		// 時間によってメチャ君の状態を決める
		leaveingHouseMechakunByTime();
		
		// 絵フデ
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(24);
	}
	
	/**
	 * Prepares only mPaint and leaves every other field unset, so a subclass that uses it must
	 * assign the surface, scale, loop flag and AnimationManager itself, as CameraThread does.
	 */
	public GameThread(Context context, SurfaceHolder holder, int passedfps,
			String nullGameMode) {
		// 絵フデ
		mPaint = new Paint();
		mPaint.setColor(Color.BLUE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(24);
	}
	
	@Override
	public void run()
	{
		Canvas lockCanvas = null;
		// Built here from fps, so a changeFps call made before the thread starts is overwritten.
		mFpsManager = new FpsManager(fps);

		//---無限ループ---
		while(mGameLoopFlg)
		{
			lockCanvas = null;
			try
			{			
				//---ロックするキャンパスを取得---
				lockCanvas = mSurfaceHolder.lockCanvas(null);

				// When lockCanvas returns null, the pass skips moving and drawing but still sleeps
				// and checks for suspension.
				if(lockCanvas != null)
				{
					// アニメーション処理
					doMove();
					
					// The scale is applied after doMove and before doDraw, so objects draw in
					// unscaled coordinates and the canvas enlarges them.
					lockCanvas.scale((float)expantionRatio, (float)expantionRatio);
					// キャンパスの描画
					doDraw(lockCanvas);
				}
			} finally
			{
				// Posting in finally releases the surface even if moving or drawing throws.
				if(lockCanvas != null) mSurfaceHolder.unlockCanvasAndPost(lockCanvas);
			}

			try
			{
				//---FPSに合わせてスリープ---
				TimeUnit.NANOSECONDS.sleep(mFpsManager.state());
				// The pause check comes after the sleep, so a suspend request takes effect only
				// once the current frame has been posted.
				synchronized (this) { // スレッドの一時停止
					while(suspendFlg) {
						wait();
					}
				}

			} catch (InterruptedException e)
			{
				// An interrupt during the sleep or the wait is only printed, and the loop goes on
				// while mGameLoopFlg stays true.
				e.printStackTrace();
			}
		}//while end
		
		mAnimationManager.Free();
		// An exact class check, so subclasses such as CameraThread free their animation objects
		// but never the "gift" motions.
		if(getClass() == GameThread.class) {
			MotionManager.getInstance().freeMotions("gift");
			Log.d("GameTread", "freeMotions!");
		}
	}
	
	/**
	 * Only raises the flag; the running loop notices it at its next pause check.
	 */
	public void suspentThread() {
		suspendFlg = true;
		Log.d("GameTread", "suspend");
	}
	
	/**
	 * Synchronized so that notify holds the monitor run waits on. When the thread is not
	 * suspended, this does nothing.
	 */
	public synchronized void revivalThread() {
		if(suspendFlg) {
			Log.d("GameTread", "revival");
			suspendFlg = false;
			notify();
		}
	}
	
	/**
	 * 描画処理
	 */
	protected void doDraw(Canvas canvas)
	{
		// Viewをクリア
		canvas.drawColor(Color.WHITE);
		mAnimationManager.doDraw(canvas);
	}
	
	/**
	 * 移動処理
	 */
	private void doMove()
	{
		mAnimationManager.doMove();
	}
	
	//サーフェイスのライフサイクル
	public void surfaceCreated(){ Log.d("GameThread", "surfaceCreated"); }
	public void surfaceChanged(){ Log.d("GameThread", "surfaceChanged"); }
	
	//ごはんステータスをセットする
	public void setFoodStatus(int num){ mParameterOnaka.setFoodStatus(num); }
	//おふろステータスをセットする
	public void setBathStatus(int num){ mParameterOfuro.setBathStatus(num); }
	
	// ゲームモードを変更された時のイベント処理
	public void changeGameMode(){ loading.startSlide(); } // スライドインを始める
	
	// メチャ君がイヤイヤした時のイベント処理
	public void iyaiyaMachaKun(){ mMechakun.doActionIyaiya(); }
	
	// メチャ君がタマゴの餌を食べた時のイベント処理
	public void foodMinMachaKun(){ mMechakun.doActionFoodMin(); }
	
	// メチャ君がもぐもぐする
	public void mogumoguMechaKun(String path)
	{
		Log.d("moguomgu", "moguomgu");
		mMechakun.mogumoguMechaKun(path); 
	}

	// 時間によるメチャ君がお庭に出入りする
	public void leaveingHouseMechakunByTime()
	{
		// 時間の取得
		Date nowDate = new Date();
		int hour = nowDate.getHours();
		Log.d("GameThread", "現在時刻:"+hour);

		// The hour is only logged; the choice between room and sleep rests solely on
		// GlobalSettings.isLeaveupMetcha.
		if(GlobalSettings.getInstance().isLeaveupMetcha())
		{
			leaveingHouseMechakun();
		}else
		{
			//GameModeを変える
			GlobalSettings.getInstance().setGameMode("sleep");
			sleepInMechakun();
		}
	}

	// メチャ君がお庭に出入りする
	public void leaveingHouseMechakun()
	{
		// Each mode switch is bracketed by suspentThread and revivalThread, so the loop is asked
		// to pause while the manager is refilled. Objects are created on first use and reset or
		// re-pointed after that.
		this.suspentThread();
		// 背景の更新
		if(mBackground == null) mBackground = new Background(this, "room");
		else mBackground.changedBackdround("room");
		
		// ステータスバー登録
		if(mParameterBack == null) mParameterBack = new ParameterBack(this);
		
		// 主人公クラスの更新
		if(mMechakun == null) mMechakun = new Mechakun(this, "Default");
		else mMechakun.setFirstPos();	
		
		// Set before freeMotions below, which therefore receives "room".
		GlobalSettings.getInstance().setGameMode("room");
		
		// アニメーションオブジェクトの登録
		mAnimationManager.clear();
		// Clearing first leaves only this mode's objects in the manager. Every mode method
		// registers loading last.
		mAnimationManager.put(mBackground);
		mAnimationManager.put(mParameterBack);
		mAnimationManager.put(mMechakun);
		mAnimationManager.put(mParameterOnaka);
		mAnimationManager.put(mParameterOfuro);
		mAnimationManager.put(mScoreIcon);
		mAnimationManager.put(loading);
		
		//BGM
		if(mBackground.isEvening())SoundManager.getInstance().playBgm("bgm002");
		else SoundManager.getInstance().playBgm("bgm001");
		
		MotionManager.getInstance().freeMotions(GlobalSettings.getInstance().getGameMode());
		
		this.revivalThread();
	}
	
	// メチャ君を寝かせる
	public void sleepInMechakun()
	{
		// Unlike the other modes, sleep registers no ParameterBack and calls no freeMotions.
		this.suspentThread();
		// 背景の更新
		if(mBackground == null) mBackground = new Background(this, "sleep");
		else mBackground.changedBackdround("sleep");
		
		// 主人公クラスの更新
		if(mMechakunSleep == null) mMechakunSleep = new MechakunSleep(this);
		else mMechakunSleep.setFirstPos();
		if(mBlanket == null) mBlanket = new Blanket(this);
		
		GlobalSettings.getInstance().setGameMode("sleep");
		
		// アニメーションオブジェクトの登録
		mAnimationManager.clear();
		mAnimationManager.put(mBackground);
		mAnimationManager.put(mMechakunSleep);
		mAnimationManager.put(mBlanket);
		mAnimationManager.put(mParameterOnaka);
		mAnimationManager.put(mParameterOfuro);
		mAnimationManager.put(mScoreIcon);
		mAnimationManager.put(loading);
		
		//寝る時の音楽
		SoundManager.getInstance().playBgm("bgm003");
		
		this.revivalThread();
	}

	// メチャ君が散歩する
	public void walkInMechakun()
	{
		this.suspentThread();
		// 背景の更新
		if(mBackGroundWalk == null) mBackGroundWalk = new BackGroundWalk(this);
		// Both walk layers and the friend must exist before MechakunWalk is built on first use,
		// since its constructor takes them.
		if(mForeGroundWalk == null) mForeGroundWalk = new ForeGroundWalk(this);
		if(mFriendWalk == null) mFriendWalk = new FriendWalk(this);
		
		// 主人公クラスの更新
		if(mMechakunWalk == null) mMechakunWalk = new MechakunWalk(this, mBackGroundWalk, mForeGroundWalk, mFriendWalk);
		else mMechakunWalk.setFirstPos();
	
		// ラッキー魚登録
		if(mLuckFish == null) mLuckFish = new LuckFish(this);
		else mLuckFish.setFirstPos();

		// ステータスバー登録
		if(mParameterBack == null) mParameterBack = new ParameterBack(this);
		GlobalSettings.getInstance().setGameMode("walk");
		
		// アニメーションオブジェクトの登録
		mAnimationManager.clear();
		mAnimationManager.put(mBackGroundWalk);
		mAnimationManager.put(mForeGroundWalk);
		mAnimationManager.put(mParameterBack);
		mAnimationManager.put(mMechakunWalk);
		mAnimationManager.put(mFriendWalk);
		mAnimationManager.put(mLuckFish);
		mAnimationManager.put(mParameterOnaka);
		mAnimationManager.put(mParameterOfuro);
		mAnimationManager.put(mScoreIcon);
		mAnimationManager.put(loading);

		SoundManager.getInstance().playBgm("bgm004");
		
		MotionManager.getInstance().freeMotions(GlobalSettings.getInstance().getGameMode());
		
		this.revivalThread();
	}
	
	// メチャ君がお風呂に入る
	public void bathInMechaKun()
	{
		this.suspentThread();
		
		// 背景の更新
		if(mBackground == null) mBackground = new Background(this, "bath");
		else mBackground.changedBackdround("bath");
		
		// ステータスバー登録
		if(mParameterBack == null) mParameterBack = new ParameterBack(this);
		
		// 泡クラス登録
		if(bubble == null) bubble = new Bubble(this);
		// Bubble and Sponge come first because MechakunBath is built with them on first use.
		if(sponge == null) sponge = new Sponge(this);
		
		// 主人公クラスの更新
		if(mMechakunBath == null) mMechakunBath = new MechakunBath(this, sponge, bubble);
		else mMechakunBath.setFirstPos();
		GlobalSettings.getInstance().setGameMode("bath");
		
		// アニメーションオブジェクトの登録
		mAnimationManager.clear();
		mAnimationManager.put(mBackground);
		mAnimationManager.put(mParameterBack);
		mAnimationManager.put(mMechakunBath);
		mAnimationManager.put(bubble);
		mAnimationManager.put(sponge);
		mAnimationManager.put(mParameterOnaka);
		mAnimationManager.put(mParameterOfuro);
		mAnimationManager.put(mScoreIcon);
		mAnimationManager.put(loading);

		SoundManager.getInstance().playBgm("bgm005");
		
		MotionManager.getInstance().freeMotions(GlobalSettings.getInstance().getGameMode());
		
		this.revivalThread();
	}
	
	// 寝ている時に画面がタッチされた時のイベント処理
	public void onTouchEventBySleep(MotionEvent event){ mMechakunSleep.doActionTouch(event); }
	
	// 画面がダブルタップされた時のイベント処理
	public void onDoubleTouchDownEvent(MotionEvent event)
	{
		// 歩く矢印表示
		mMechakun.movePointWarlk((float)(event.getX()/expantionRatio), (float)(event.getY()/expantionRatio), true);
	}
	
	// スコア表示する処理
	public void setPlusScore(int addPoint)
	{
		// Adds points up to MAX_POINT. For example, if the cap were 100 with 95 points held,
		// adding 10 is cut to 10 - (105 - 100) = 5. At or above the cap, nothing happens.
		int nowPoint = GlobalSettings.getInstance().getPoint();
	
		if(nowPoint < GlobalSettings.MAX_POINT)//ポイントが上限に達していたら何もしない
		{
			if((nowPoint+addPoint) > GlobalSettings.MAX_POINT)
			{
				// 上限を超える分を差し引く
				addPoint = addPoint - ((nowPoint+addPoint)-GlobalSettings.MAX_POINT);
			}

			//デイポイント確認
			addPoint = GlobalSettings.getInstance().setCalcDayPoint(addPoint);
			
			// The value returned by setCalcDayPoint replaces addPoint. Only a positive result is
			// added to the total and shown as "+Np".
			if(addPoint > 0)
			{
				GlobalSettings.getInstance().setCalcPoint(addPoint);
				mScoreIcon.startAnim("+"+addPoint+"p"); //アニメーションを開始
			}
		}
	}
	
	public void onTouchDownEvent(MotionEvent event){}
	
	// ふろ時にディスパッチタッチイベント処理
	public void dispatchTouchBathEvent(MotionEvent event)
	{
		// Null events are dropped; mMechakunBath exists only after bathInMechaKun has run.
		if(event != null) mMechakunBath.dispatchTouchBathEvent(event);
	}
	
	// フリック時のイベント処理
	public void onFling(float x, float y){ mMechakun.doActionKya(x/expantionRatio, y/expantionRatio);}
	
	// ラッキーフィッシュ4 散歩中のイベントを処理
	public void onTouch4Walk(MotionEvent event)
	{
		// mLuckFish is created only by walkInMechakun, so this handler relies on walk mode having
		// been entered.
		mLuckFish.doActionTauch((float)(event.getX()/expantionRatio), (float)(event.getY()/expantionRatio));
	}
	
	//ゲームループのフラグを設定する
	public void setGameLoopFlag(boolean flg){mGameLoopFlg = flg;}
	
	/**
	 * Swaps the pacing object used by the running loop without changing the fps field.
	 */
	public void changeFps(int fps){ mFpsManager = new FpsManager(fps);}
	
	//auto用
	private ScheduledExecutorService mScheduler;
	/**
	 * Handle of the repeating lucky-fish task, kept so scheduleEnd can cancel it.
	 */
	private ScheduledFuture<?> mFuture;
	
	/**
	 * Starts the walk animation and, if no scheduler is running yet, the once-per-second
	 * lucky-fish check.
	 */
	public void stratWarking()
	{
		mMechakunWalk.start();
		mMechakunWalk.setState("S_walk");
		scheduleStart();
	}
	
	//スケジューラを停止する(auto用)
	public void scheduleEnd()
	{
		if (mFuture != null) {
            Log.d("GameThread", "schedule cancel");
            // cancel(true) interrupts a tick already in progress. Both references are then cleared
            // so the next stratWarking creates a fresh scheduler.
            mFuture.cancel(true);
        }
		mFuture = null;
		if (mScheduler != null) {
            Log.d("Timer", "schedule shutdown");
            mScheduler.shutdown();
        }
		mScheduler = null;
	}
	
	//スケジューラスタート(auto用)
	private void scheduleStart()
	{
        //実行中のスケジューラがなければ開始する
        if (mScheduler == null) {
            Log.d("GameThread", "schedule start");
            // A single worker thread runs the check at once, then every second.
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            mFuture = mScheduler.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            // Ticks do nothing while the game loop is suspended, for example
                            // during a mode switch.
                            if(suspendFlg)return;

                    		//ランダムでタイミングをとって、fishを起動する
							if(mLuckFish != null && mLuckFish.isDisp())
                    		{
                    			// Math.random() lies in [0, 1), so this gives an int from 0 to
                    			// LUCK_FISH_RANDOM_SIZE - 1. The fish shows only when it equals
                    			// LUCK_FISH_RANDOM_NUMBER; if the size were 50, that would be one
                    			// chance in 50 each second.
                    			int LuckFishAppRandom = (int)(Math.random()*GlobalSettings.LUCK_FISH_RANDOM_SIZE);
                    			if(LuckFishAppRandom == GlobalSettings.LUCK_FISH_RANDOM_NUMBER)
                    			{
                    				mLuckFish.show();
                    			}
                    		}
                        }
                    }, 0, 1, TimeUnit.SECONDS);
        }
	}

	public Context getmContext() { return mContext;}

}
