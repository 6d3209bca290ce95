/*
 * Stand-in for the Facebook SDK deferred app-link data (AppLinkData). No link
 * is ever delivered, so it carries nothing but the state field the caller reads and the listener
 * type.
 */
package com.facebook.applinks;

public class AppLinkData {
    public static int d;

    /** Receives the deferred app link, or null when there is none. */
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
