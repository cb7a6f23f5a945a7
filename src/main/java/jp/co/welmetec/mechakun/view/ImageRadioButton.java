/*
 * Radio button that stretches its android:button drawable to the view's size. The constructor
 * reads the resource id from the XML attributes and records the drawable's intrinsic size. onDraw
 * then scales the canvas by view size over that size before the RadioButton draws itself.
 */
package jp.co.welmetec.mechakun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

public class ImageRadioButton extends RadioButton {
	private int drawableId = 0;
	private float intrinsicHeight = 0;
	private float intrinsicWidth = 0;
	static private final String androidns="http://schemas.android.com/apk/res/android";

	public ImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Returns 0 when the attribute is absent or is not a resource reference, and 0 turns
		// scaling off.
		drawableId = attrs.getAttributeResourceValue(androidns, "button", 0);
		Log.d("ImageRadioButton","drawableId:"+drawableId);
		
		// 描画時に拡大縮小するため元の画像サイズを取得する
		if(drawableId !=0){
			Drawable d = getResources().getDrawable(drawableId);
			intrinsicWidth = d.getIntrinsicWidth();
			intrinsicHeight = d.getIntrinsicHeight();
			Log.d("ImageRadioButton","getIntrinsicWidth:" + d.getIntrinsicWidth());
			Log.d("ImageRadioButton","getIntrinsicHeight:" + d.getIntrinsicHeight());
			// Layout has not run yet during construction, so getWidth and getHeight are still 0
			// here.
			d.setBounds(0,0,getWidth(),getHeight());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(drawableId !=0){
			// Example: a 60x40 view with a 120x80 drawable scales by 0.5 on both axes. translateY
			// = (80-40)/2 = 20 is applied after scaling, so the content moves by 10 view pixels.
			float scaleX = getWidth()/intrinsicWidth;
			float scaleY = getHeight()/intrinsicHeight;
			canvas.scale(scaleX, scaleY);
			float translateY = (intrinsicHeight - getHeight())/2;
			canvas.translate(0,translateY);
			Log.d("ImageRadioButton","getWidth:" + getWidth());
			Log.d("ImageRadioButton","getHeight:" + getHeight());
			Log.d("ImageRadioButton","scaleX:" + scaleX);
			Log.d("ImageRadioButton","scaleY:" + scaleY);
			Log.d("ImageRadioButton","translateY:" + translateY);
		}
		super.onDraw(canvas);
	}
	
}
