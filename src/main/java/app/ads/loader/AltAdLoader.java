/*
 * Rewarded-ad loader that fetches nothing. showAltInterstitial ignores the slot and posts one
 * main-thread task that reports the reward as earned and then the close, always in that order.
 */
package app.ads.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network's rewarded-ad loader; no ad is fetched or drawn. Slot n is entry n
 * of the saved rewarded list (ProxySession.rewardedIds), and callers show it only while r_(n+1) is
 * on. Showing reports, on the main thread, that the reward was earned and then that the ad closed.
 */
public class AltAdLoader {
    public final SessionListener listener;

    public AltAdLoader(Activity activity, boolean preload, boolean showLoading, SessionListener listener) {
        this.listener = listener;
    }

    public void showAltInterstitial(int slot) {
        // Both callbacks run inside one posted task, so no other main-thread work runs between the
        // reward report and the close report.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onSessionUpdated(this, true);
            listener.onSessionEnded(this);
        });
    }

    /**
     * Releases the shown ad; the stand-in holds none.
     */
    public void saveAndCloseAlt() {
    }
}
