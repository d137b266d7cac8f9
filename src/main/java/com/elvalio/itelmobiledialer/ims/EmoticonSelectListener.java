package com.elvalio.itelmobiledialer.ims;

/**
 * Told the position in EmoticonList.items of the emoticon picked on the pad.
 */
public interface EmoticonSelectListener {
	void onEmoticonSelected(int position);
}
