/*
 * Puts a grid of sharing icons on screen through MultimediaShareAdapter and keeps the host
 * activity as the listener for the chosen option.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

/**
 * Shows the sharing options grid. The attaching activity receives events as an
 * AttachmentOptionListener.
 */
public final class MultimediaShareFragment extends Fragment {
    /**
     * Set from the host activity in onAttach; null until then.
     */
    AttachmentOptionListener listener;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // viewGroup itself.
        View v = layoutInflater.inflate(R.layout.fragment_multimedia_share, viewGroup, false);
        GridView sharingGridView = (GridView) v.findViewById(R.id.multimedia_share_grid_view);
        // The adapter keeps a reference to this fragment as well as to the activity context.
        sharingGridView.setAdapter(new MultimediaShareAdapter(this, getActivity()));
        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities that do not implement AttachmentOptionListener fail here with a
        // ClassCastException.
        try {
            listener = (AttachmentOptionListener) activity;
        } catch (ClassCastException cce) {
            // The rethrown exception names the activity in its message.
            throw new ClassCastException(getActivity().toString() + " must implement AttachmentOptionListener");
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

}
