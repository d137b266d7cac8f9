package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The DTMF key pad of the video call screen: a panel over the video that opens and closes, telling
 * its listeners each time. The keys are its children in the layout.
 */
public class DtmfPadPanel extends LinearLayout {
	private OnOpenListener onOpenListener;
	private OnCloseListener onCloseListener;

	public DtmfPadPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public final void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	/** Opens the pad when it is closed and closes it when it is open. */
	public final void toggle() {
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
			onCloseListener.hideDtmfButton();
		} else {
			setVisibility(VISIBLE);
			onOpenListener.showDtmfCloseState();
		}
	}
}
