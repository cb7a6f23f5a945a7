package jp.co.welmetec.mechakun.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Touch listener that makes a ScrollView stop on whole pages. A page is the scroll view's height,
 * and the first page starts at the content's top padding.
 */
public class ScrollPager implements View.OnTouchListener {

	private ScrollView mScrollView;
	private ViewGroup mContentView;

	public ScrollPager(ScrollView scrollView, ViewGroup contentView) {
		mScrollView = scrollView;
		mContentView = contentView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		int pageHeight = mScrollView.getHeight();
		if (pageHeight <= 0) {
			return false;
		}
		int start = mContentView.getPaddingTop();
		// The nearest page to where the finger left the content.
		int page = Math.round((float) (mScrollView.getScrollY() - start) / pageHeight);
		mScrollView.smoothScrollTo(0, start + Math.max(page, 0) * pageHeight);
		return true;
	}
}
