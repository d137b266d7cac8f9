package com.elvalio.itelmobiledialer.customview;

/**
 * Told by DtmfPadPanel when the pad opens.
 */
public interface OnOpenListener {
	void showDtmfCloseState();
}
