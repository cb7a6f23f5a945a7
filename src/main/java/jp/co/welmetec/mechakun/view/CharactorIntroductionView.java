package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.welmetec.mechakun.common.ProfileThread;

/**
 * Surface that hosts a ProfileThread for one character. Horizontal drags step the character's
 * frames and lifting the finger pauses them.
 */
public class CharactorIntroductionView extends SurfaceView implements SurfaceHolder.Callback, GestureDetector.OnGestureListener {
	private ProfileThread mProfileThread;
	private GestureDetector gestureDetector;
	private String mState;

	public CharactorIntroductionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			getHolder().addCallback(this);
			setFocusable(true);
			gestureDetector = new GestureDetector(context, this);
		}
	}

	/** The profile to show; it must be set before the surface is created. */
	public void setmState(String state) {
		mState = state;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (null == mProfileThread) {
			mProfileThread = new ProfileThread(getContext(), getHolder(), mState);
		}
		if (!mProfileThread.isAlive()) {
			mProfileThread.start();
		}
		mProfileThread.surfaceCreated();
		mProfileThread.revivalThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mProfileThread.surfaceChanged();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mProfileThread.suspentThread();
	}

	public void onDestroy() {
		if (mProfileThread != null) {
			mProfileThread.setGameLoopFlag(false);
			mProfileThread.revivalThread();
			boolean retry = true;
			while (retry) {
				try {
					mProfileThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && mProfileThread != null) {
			mProfileThread.onUP();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mProfileThread != null) {
			return mProfileThread.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
