package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * Implemented by the activity hosting the contact lists: shows the contact whose "_id", "name"
 * and "lookup" are in the bundle.
 */
public interface DetailsCallback {

	void showDetails(Bundle dataBundle);
}
