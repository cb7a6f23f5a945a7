/*
 * Game view that runs a GameThread on its surface and routes touches to it according to the game
 * mode in GlobalSettings. The surface callbacks create, start or resume the thread and suspend it
 * again, and onDestroy ends the loop and joins the thread. Most public action methods forward to
 * the thread, and first create it through surfaceCreated if it does not exist yet.
 * dispatchTouchEvent drops every touch while loading and sends raw events to the thread in "bath"
 * mode. In other modes it feeds the GestureDetector and its own drag check, so taps, double taps
 * and downs reach the thread only through the listener callbacks.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

public class GameView extends SurfaceView implements SurfaceHolder.Callback , GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {
	private GameThread mGameThread;
    private GestureDetector gestureDetector;
    private float actionDownX;
    private float actionDownY;
    /**
     * True from ACTION_DOWN until a drag fires or ACTION_UP arrives, so one press yields at most
     * one onFling call.
     */
    private boolean mKyaMotion;
    /**
     * Drag threshold in pixels along either axis.
     */
    private static final float KYA_MOTION_DISTANCE=25.0f;
    
	public GameView(Context context, AttributeSet attrs) {
		super(context,attrs);
		Log.d("GameView" ,"construct");
		// In the layout editor no callback or gesture detector is set up.
		if (!isInEditMode()) {
			getHolder().addCallback(this);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);
			// Because this class also implements OnDoubleTapListener, this constructor registers
			// it for double-tap callbacks as well.
			gestureDetector = new GestureDetector(this);
			mKyaMotion = false;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("GameView","surfaceCreated");
		// The thread is created once per view and then reused across surface recreation.
		if(null == mGameThread) {
			mGameThread = new GameThread(getContext(), getHolder(), 10);
		}
		// A Java thread can be started only once, so a thread that is already running is not
		// started again.
		if(!mGameThread.isAlive()){
			mGameThread.start();
		}
		// Every surfaceCreated resumes the thread, pairing with the suspend in surfaceDestroyed.
		mGameThread.surfaceCreated();
		mGameThread.revivalThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("GameView","surfaceChanged");
		mGameThread.surfaceChanged();

	}

	public void suspendThread() {
		if(mGameThread!=null){
			mGameThread.suspentThread();
		}
	}
	
	public void revivalThread(){
		if(mGameThread!=null){
			mGameThread.revivalThread();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("GameView","surfaceDestroyed");
		// The thread is suspended rather than stopped, so it can resume when the surface returns.
		mGameThread.suspentThread();		
	}

	public void onDestroy(){
		if(mGameThread==null){
			Log.e("GameView","gameview is null");
		}else{
			Log.d("GameView","onDestroy!!!!!!!!");
			// The end is scheduled and the loop flag cleared before the thread is revived, so the
			// join below is not waiting on a suspended thread.
			mGameThread.scheduleEnd();
			mGameThread.setGameLoopFlag(false);
			mGameThread.revivalThread();
			boolean retry = true;
			// The join is retried after each interrupt, so onDestroy returns only once the thread
			// has ended.
			while(retry){
				try{
					mGameThread.join();
					retry = false;
				}catch(InterruptedException e){

				}
			}
		}
	}

	
	public void scheduleEnd() {
		if(mGameThread==null){
			// Calling surfaceCreated directly builds and starts the thread when an action arrives
			// before the surface callback.
			surfaceCreated(this.getHolder());
		}
		mGameThread.scheduleEnd();
	}
	
	public void leaveingHouseMechakun(){
		if(mGameThread==null){
			surfaceCreated(this.getHolder());
		}
		mGameThread.leaveingHouseMechakun();
	}

	public void sleepInMechakun(){
		if(mGameThread==null){
			surfaceCreated(this.getHolder());
		}
		mGameThread.sleepInMechakun();
	}

	public void iyaiyaMechaKun(){
		Log.d("GameView","iyaiyaMechaKun");
		if(mGameThread==null){
			surfaceCreated(this.getHolder());
		}
		mGameThread.iyaiyaMachaKun();
	}
	
	public void foodMinMachaKun(){
		Log.d("GameView","iyaiyaMechaKun");
		if(mGameThread==null){
			surfaceCreated(this.getHolder());
		}
		mGameThread.foodMinMachaKun();
	}

	public void mogumoguMechaKun(String imageName){
		Log.d("GameView","mogumoguMechaKun");
		if(mGameThread==null){
			surfaceCreated(this.getHolder());
		}
		mGameThread.mogumoguMechaKun(imageName);
	}
	
	public void changeGameMode(){
		if(mGameThread==null){
			surfaceCreated(this.getHolder());
		}
		mGameThread.changeGameMode();
	}
	
	/**
	 * This method and setPlusScore call the thread without a null check, so surfaceCreated must
	 * already have run.
	 */
	public void leaveingHouseMechakunByTime(){
		mGameThread.leaveingHouseMechakunByTime();
	}
	
	public void setPlusScore(int score){
		mGameThread.setPlusScore(score);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Returning false while loading refuses the whole gesture.
		if(GlobalSettings.getInstance().isLoading()){
			return false;
		}else if("bath".equals(GlobalSettings.getInstance().getGameMode())){
			//お風呂モードの場合
			if(mGameThread==null){
				surfaceCreated(this.getHolder());
			}
			mGameThread.dispatchTouchBathEvent(ev);
		}else{
			gestureDetector.onTouchEvent(ev);
			// ACTION_DOWN records the start point and arms the drag check, and ACTION_UP clears
			// both.
			if(ev.getAction()==MotionEvent.ACTION_UP){
				actionDownX = 0f;
				actionDownY = 0f;
				mKyaMotion =false;
			}else if(ev.getAction()==MotionEvent.ACTION_DOWN){
				actionDownX = ev.getX();
				actionDownY = ev.getY();
				mKyaMotion =true;
			}
			if(!GlobalSettings.getInstance().isLoading()){
				if("room".equals(GlobalSettings.getInstance().getGameMode())){	
					if(ev.getAction()==MotionEvent.ACTION_MOVE && mKyaMotion){
						float distanceX = ev.getX() - actionDownX;
						float distanceY = ev.getY() - actionDownY;
						//キャ～は上下左右いずれかに25pxを超えて動いたら発生
						if(distanceX>KYA_MOTION_DISTANCE  || distanceY > KYA_MOTION_DISTANCE ||  distanceX<-KYA_MOTION_DISTANCE  || distanceY < -KYA_MOTION_DISTANCE){
							if(mGameThread==null){
								surfaceCreated(this.getHolder());
							}
							mKyaMotion =false;
							mGameThread.onFling(actionDownX,actionDownY);
						}
					}
				}
			}
		}
		
		// Every event outside loading returns true, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}
	
	
	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// Only sleep mode reacts to a touch-down.
		if(!GlobalSettings.getInstance().isLoading()){
			if("sleep".equals(GlobalSettings.getInstance().getGameMode())){
				mGameThread.onTouchEventBySleep(e);
			}
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Does nothing. Flicks in room mode are detected by the drag check in dispatchTouchEvent.
		if(!GlobalSettings.getInstance().isLoading()){
			if("room".equals(GlobalSettings.getInstance().getGameMode())){	
			}
			
		}
		return false;
	}


	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Double taps reach the thread only in room mode.
		if(!GlobalSettings.getInstance().isLoading()){
			if("room".equals(GlobalSettings.getInstance().getGameMode())){
				mGameThread.onDoubleTouchDownEvent(e);
			}
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/* (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// This callback fires only after the double-tap timeout, so a double tap is not also
		// counted as a single tap. Room and walk modes use different handlers on the thread.
		if(!GlobalSettings.getInstance().isLoading()){
			if("room".equals(GlobalSettings.getInstance().getGameMode())){
				mGameThread.onTouchDownEvent(e);
			}else if("walk".equals(GlobalSettings.getInstance().getGameMode())){
				mGameThread.onTouch4Walk(e);
			}
		}
		return false;
	}

}
