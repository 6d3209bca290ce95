package app.ui.action;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valviza.net.request.act.IndexActivity;

import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;

import java.net.HttpURLConnection;
import java.util.Objects;

/**
 * Chooses which error dialog to show when the startup request fails.
 */
public final class IndexErrorListener implements Response.ErrorListener {
    public final IndexActivity activity;

    public IndexErrorListener(IndexActivity indexActivity) {
        this.activity = indexActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        IndexActivity indexActivity = this.activity;
        Objects.requireNonNull(indexActivity);
        // error.networkResponse may be null; then the generic dialog is shown, as for any status other than 404.
        NetworkResponse response = error.networkResponse;
        // A 404 gets its own dialog; every other failure the generic one
        (response != null && response.statusCode == HttpURLConnection.HTTP_NOT_FOUND ? new ErrorTipDialog(indexActivity) : new ErrorDialog(indexActivity)).show();
    }
}
