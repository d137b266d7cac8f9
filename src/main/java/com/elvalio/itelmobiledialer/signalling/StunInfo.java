package com.elvalio.itelmobiledialer.signalling;

import java.util.ArrayList;
import java.util.List;

/**
 * What the operator hands the dialer at registration: voice gains and the operator's websites.
 */
public final class StunInfo {
	/** Gain set on the call screen's microphone bar, 1 to 10. */
	public int terVoiceGain = 1;
	/** Gain set on the call screen's speaker bar, 1 to 10. */
	public int orgVoiceGain = 1;
	public final List<String> operatorWebsite = new ArrayList<String>();
}
