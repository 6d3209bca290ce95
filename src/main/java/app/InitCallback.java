/*
 * Shared handler for the deferred app-link lookup made at start; it only writes to the debug log
 * whether link data arrived and changes no app state.
 */
package app;

import android.util.Log;

import com.facebook.applinks.AppLinkData;

/**
 * Receives the deferred app link looked up at start. The app opens no deep links, so the answer
 * is only logged.
 */
public final class InitCallback implements AppLinkData.CompletionHandler {
    public static final InitCallback INSTANCE = new InitCallback();

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        Log.d("InitCallback", appLinkData == null ? "no deferred link" : "deferred link received");
    }
}
