package app.ads.loader;

/**
 * Stand-in for the ad network's callbacks: the hooks an ad session reports through. Each is empty,
 * so a listener overrides only the ones it needs.
 */
public abstract class SessionListener {

    /**
     * An interstitial was shown and closed.
     */
    public void onSessionStarted(AdLoader loader) {
    }

    /**
     * A rewarded ad ran; rewarded says whether the reward was earned.
     */
    public void onSessionUpdated(AltAdLoader loader, boolean rewarded) {
    }

    /**
     * A rewarded ad was closed.
     */
    public void onSessionEnded(AltAdLoader loader) {
    }
}
