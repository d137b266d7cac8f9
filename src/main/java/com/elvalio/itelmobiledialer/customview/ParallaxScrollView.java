package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose header image moves at half the scroll speed, so the content slides over it.
 */
public class ParallaxScrollView extends ScrollView {

	private ImageView parallaxImage;

	public ParallaxScrollView(final Context context) {
		super(context);
	}

	public ParallaxScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setParallaxImage(final ImageView image) {
		parallaxImage = image;
	}

	/** A view that cannot scroll leaves the touch to the screen, such as its pull-down. */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return (canScrollVertically(1) || canScrollVertically(-1)) && super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (parallaxImage != null)
			parallaxImage.setTranslationY(t / 2f);
	}
}
