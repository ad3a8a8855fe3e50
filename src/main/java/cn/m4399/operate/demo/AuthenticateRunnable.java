/*
 * Starts login on behalf of the web page once it is posted to the UI thread. It passes itself to a
 * new AuthenticateCallback so that a later error can reach the same fragment and payload.
 */
package cn.m4399.operate.demo;

import app.protocol.EaDemoActions;

final class AuthenticateRunnable implements Runnable {
    final TestUCFragment fragment;
    final String payload;

    AuthenticateRunnable(TestUCFragment f, String p) {
        fragment = f;
        payload = p;
    }

    @Override
    public void run() {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // this runs.
        EaDemoActions.login(fragment.requireActivity(), new AuthenticateCallback(this));
    }
}
