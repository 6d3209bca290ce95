/*
 * Error side of a line-list request: any failure passes null to updateLines, the same value
 * ItemsResponseListener passes for an unreadable reply.
 */
package app.api;

import app.ui.action.LineListUpdater;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed line request keeps the current list and only closes the loading dialog.
 */
public final class CallbackErrorListener implements Response.ErrorListener {
    public final LineListUpdater updater;

    public CallbackErrorListener(LineListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        updater.updateLines(null);
    }
}
