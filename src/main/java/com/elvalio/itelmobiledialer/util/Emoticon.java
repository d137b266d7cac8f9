package com.elvalio.itelmobiledialer.util;

/**
 * One emoticon: the text code typed in a message and the picture shown for it.
 */
public final class Emoticon {

	public final String code;
	public final int drawableId;

	public Emoticon(String code, int drawableId) {
		this.code = code;
		this.drawableId = drawableId;
	}
}
