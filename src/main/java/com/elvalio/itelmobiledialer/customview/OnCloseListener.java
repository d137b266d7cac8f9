package com.elvalio.itelmobiledialer.customview;

/**
 * Told by DtmfPadPanel when the pad closes.
 */
public interface OnCloseListener {
	void hideDtmfButton();
}
