package app;

import android.util.Log;

import com.facebook.applinks.b_2;

/**
 * Receives the deferred app link looked up at start. The app opens no deep links, so the answer
 * is only logged.
 */
public final class InitCallback implements b_2.a {
    public static final InitCallback INSTANCE = new InitCallback();

    @Override
    public void a(b_2 appLinkData) {
        Log.d("InitCallback", appLinkData == null ? "no deferred link" : "deferred link received");
    }
}
