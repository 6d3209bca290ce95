/*
 * Stand-in for the Facebook SDK deferred app-link request. Nothing is fetched:
 * run() reports "no deferred link" by passing null to the listener.
 */
package com.facebook.applinks;

import android.content.Context;

public class a_2 implements Runnable {
    public final AppLinkData.CompletionHandler listener;

    public a_2(Context context, String applicationId, AppLinkData.CompletionHandler listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onDeferredAppLinkDataFetched(null);
    }
}
