package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons the messages know, in the order of the emoticon pad, and the turning of their
 * codes into pictures.
 */
public final class EmoticonList {

	public static final List<Emoticon> items = new ArrayList<Emoticon>();

	static {
		items.add(new Emoticon(":)", R.drawable.emo_smile));
		items.add(new Emoticon(":(", R.drawable.emo_sad));
		items.add(new Emoticon(";)", R.drawable.emo_wink));
		items.add(new Emoticon(":D", R.drawable.emo_laugh));
		items.add(new Emoticon(":P", R.drawable.emo_tongue));
		items.add(new Emoticon(":O", R.drawable.emo_surprised));
		items.add(new Emoticon(":'(", R.drawable.emo_cry));
		items.add(new Emoticon("<3", R.drawable.emo_heart));
		items.add(new Emoticon(">:(", R.drawable.emo_angry));
		items.add(new Emoticon("8)", R.drawable.emo_cool));
	}

	private EmoticonList() {
	}

	/** The text with each emoticon code shown as its picture; null gives empty text. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return parseEmoticons(context, text);
	}

	/**
	 * Puts an image span over every emoticon code in text. Where codes overlap at one place the
	 * longest wins, so ">:(" is one angry face and not ">" and a sad face.
	 */
	public static Spannable parseEmoticons(Context context, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		String plain = builder.toString();
		int index = 0;
		while (index < plain.length()) {
			Emoticon found = null;
			for (Emoticon emoticon : items) {
				if (plain.startsWith(emoticon.code, index)
						&& (found == null || emoticon.code.length() > found.code.length())) {
					found = emoticon;
				}
			}
			if (found == null) {
				index++;
			} else {
				builder.setSpan(new ImageSpan(context, found.drawableId), index,
						index + found.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				index += found.code.length();
			}
		}
		return builder;
	}
}
