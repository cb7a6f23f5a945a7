/*
 * Shows the score icon with the current point total beside it, plus a floating text that rises and
 * fades after startAnim. Each text is drawn twice, a white copy offset 4 pixels right and down
 * under a brown copy, which gives a shadow. startAnim resets the float; each doMove lifts it 4
 * pixels and lowers its alpha by 25 until it has risen past 40 pixels. Moving, animation and text
 * drawing run only in bath, room and walk modes.
 */
package jp.co.welmetec.mechakun.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import jp.co.welmetec.mechakun.R;
import jp.co.welmetec.mechakun.common.GameThread;
import jp.co.welmetec.mechakun.common.GlobalSettings;

/**
 * スコアアイコン
 */
public class ScoreIcon extends Basic {
	private static final float CNTER_X = 25;
	private static final float CNTER_Y = 600;

	private static final float FOREGROUNDTEXT_X = 50;
	private static final float FOREGROUNDTEXT_Y = 610;
	/**
	 * The shadow copy sits 4 pixels right of and below the main text.
	 */
	private static final float BACKGROUNDTEXT_X = FOREGROUNDTEXT_X + 4;
	private static final float BACKGROUNDTEXT_Y = FOREGROUNDTEXT_Y + 4;
	
	/**
	 * Baseline of the floating text before it rises; textPos is added to it.
	 */
	private static final float ANIM_FOREGROUNDTEXT_Y = 580;
	
	private Paint mScoreForeGroundTextPaint;
	private Paint mScoreBackGroundTextPaint;
	
	private Paint mAnimScoreForeGroundTextPaint;
	private Paint mAnimScoreBackGroundTextPaint;
	
	private static final int ANIMCOLORARFAVAL = 255;
	/**
	 * Alpha of the floating text, reset to 255 by startAnim.
	 */
	private int animColorArfa = ANIMCOLORARFAVAL;
	
	private boolean animFlag = false;
	/**
	 * textPos is the float's vertical offset: 0 at the start, and negative as the text rises.
	 */
	private float textPos = 0;
	private String pointString = "";
	
	public ScoreIcon(GameThread gameThread) {
		super(gameThread);
		
		setIconImage();
		width = mDrawBitmap.getWidth();
		height = mDrawBitmap.getHeight();
		
		x = CNTER_X;
		y = CNTER_Y;
		
		mScoreForeGroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScoreForeGroundTextPaint.setTextSize(35);
		mScoreForeGroundTextPaint.setARGB(255, 153, 76, 0);
		mScoreForeGroundTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		mScoreBackGroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScoreBackGroundTextPaint.setTextSize(35);
		mScoreBackGroundTextPaint.setColor(Color.WHITE);
		mScoreBackGroundTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		mAnimScoreForeGroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnimScoreForeGroundTextPaint.setTextSize(35);
		mAnimScoreForeGroundTextPaint.setARGB(animColorArfa, 153, 76, 0);
		mAnimScoreForeGroundTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		mAnimScoreBackGroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAnimScoreBackGroundTextPaint.setTextSize(35);
		mAnimScoreBackGroundTextPaint.setARGB(animColorArfa, 255, 255, 255);
		mAnimScoreBackGroundTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	@Override
	public Bitmap getDrawBitmap() {
		// The icon is re-decoded for the current mode when it is missing or recycled, so a switch
		// to or from sleep shows only after such a reload or a call to setIconImage.
		if(mDrawBitmap == null || mDrawBitmap.isRecycled()) {
			setIconImage();
		}		
		return super.getDrawBitmap();
	}
	
	@Override
	public void doDrowText(Canvas c) {
		// The total is read from GlobalSettings on every draw; for example, 120 points draws
		// "120p".
		String point = String.valueOf(GlobalSettings.getInstance().getPoint()) + "p";
		c.drawText(point, BACKGROUNDTEXT_X, BACKGROUNDTEXT_Y, mScoreBackGroundTextPaint);
		c.drawText(point, FOREGROUNDTEXT_X, FOREGROUNDTEXT_Y, mScoreForeGroundTextPaint);
		
		if (animFlag) {
			// The shadow's y adds the same 4-pixel offset (614 − 610) to the rising baseline of
			// 580 + textPos.
			c.drawText(pointString, BACKGROUNDTEXT_X, ANIM_FOREGROUNDTEXT_Y + BACKGROUNDTEXT_Y - FOREGROUNDTEXT_Y + textPos, mAnimScoreBackGroundTextPaint);
			c.drawText(pointString, FOREGROUNDTEXT_X, ANIM_FOREGROUNDTEXT_Y + textPos, mAnimScoreForeGroundTextPaint);
		}	
	}
	
	public void setIconImage() {
		Resources resources = mContext.getResources();
		String mode = GlobalSettings.getInstance().getGameMode();
		// Sleep mode swaps the icon for the empty image.
		if ("sleep".equals(mode)) { //sleepモード
			mDrawBitmap = BitmapFactory.decodeResource(resources, R.drawable.empty_image_0001, GlobalSettings.getInstance().getOptions());
		} else {
			mDrawBitmap = BitmapFactory.decodeResource(resources, R.drawable.score_icon, GlobalSettings.getInstance().getOptions());
		}
	}

	@Override
	public void doMove() {
		if (animFlag) {
			Log.d("ScoreIcon", "doMove");
			textPos -= 4;
			animColorArfa -= 25;
			mAnimScoreForeGroundTextPaint.setARGB(animColorArfa, 153, 76, 0);
			mAnimScoreBackGroundTextPaint.setARGB(animColorArfa, 255, 255, 255);
			// Ten calls bring textPos to -40 and alpha to 5; the eleventh call reaches -44 and
			// ends the float.
			if (textPos < -40) {
				animFlag = false;
			}
		}
	}

	@Override
	public boolean isDoMove() {
		return "bath".equals(GlobalSettings.getInstance().getGameMode()) 
			|| "room".equals(GlobalSettings.getInstance().getGameMode()) 
			|| "walk".equals(GlobalSettings.getInstance().getGameMode());
	}

	@Override
	public void doAnimation() {
	}

	@Override
	public boolean isDoAnimation() {
		return "bath".equals(GlobalSettings.getInstance().getGameMode()) 
			|| "room".equals(GlobalSettings.getInstance().getGameMode()) 
			|| "walk".equals(GlobalSettings.getInstance().getGameMode());
	}

	@Override
	public boolean isDoDrowText() {
		return "bath".equals(GlobalSettings.getInstance().getGameMode()) 
			|| "room".equals(GlobalSettings.getInstance().getGameMode()) 
			|| "walk".equals(GlobalSettings.getInstance().getGameMode());
	}

	/**
	 * Calling this while a float is running restarts it; the string is drawn as given, with no "p"
	 * suffix added.
	 */
	public void startAnim(String string) {
		Log.d("ScoreIcon", "flag true");
		animFlag = true;
		textPos = 0;
		animColorArfa = ANIMCOLORARFAVAL;
		pointString = string;
	}
}
