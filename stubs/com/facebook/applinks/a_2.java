/*
 * Stand-in for the Facebook SDK deferred app-link request of the shrunk build. Nothing is fetched:
 * run() reports "no deferred link" by passing null to the listener.
 */
package com.facebook.applinks;

import android.content.Context;

public class a_2 implements Runnable {
    public final b_2.a listener;

    public a_2(Context context, String applicationId, b_2.a listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(null);
    }
}
