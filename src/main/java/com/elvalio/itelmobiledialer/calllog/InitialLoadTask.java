/*
 * Run as a task, it calls initLoader with id 0, which reuses an existing loader or asks the
 * fragment, as callbacks, to create one.
 */
package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's call log loader.
 */
final class InitialLoadTask implements Runnable {

	final CallLogFragment fragment;

	InitialLoadTask(CallLogFragment fragment) {
		this.fragment = fragment;
	}

	public final void run() {
		fragment.getLoaderManager().initLoader(0, null, fragment);
	}
}
