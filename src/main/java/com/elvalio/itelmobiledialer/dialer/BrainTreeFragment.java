/*
 * Fragment whose view is a single inflated layout; its create, resume and pause callbacks add
 * nothing beyond the superclass calls.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

public final class BrainTreeFragment extends Fragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// With a null parent, the container's layout parameters are not applied to the root view.
		return inflater.inflate(R.layout.activity_brain_tree_new_design, null);

	}
	
	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final void onResume() {
		super.onResume();

	}


	@Override
	public final void onPause() {
		super.onPause();

	}

}
