/*
 * Interstitial loader that fetches nothing. showInterstitial ignores the slot and posts one
 * onSessionStarted call to the main looper, so callers get the shown-and-closed report after
 * showInterstitial has returned.
 */
package app.ads.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network's interstitial loader; no ad is fetched or drawn. Slot n is entry n
 * of the saved interstitial list (ProxySession.interstitialIds), and callers show it only while
 * cy_(n+1) is on. Showing reports, on the main thread, that the ad was shown and closed.
 */
public class AdLoader {
    public final SessionListener listener;

    /**
     * Only the listener is kept; the activity and both flags are ignored.
     */
    public AdLoader(Activity activity, boolean preload, boolean showLoading, SessionListener listener) {
        this.listener = listener;
    }

    public void showInterstitial(int slot) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSessionStarted(this));
    }

    /**
     * Releases the shown ad; the stand-in holds none.
     */
    public void saveAndClose() {
    }
}
