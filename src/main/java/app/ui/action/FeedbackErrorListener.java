package app.ui.action;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valviza.net.request.R;
import com.valviza.net.request.act.FeedBackActivity;

/**
 * Last listener given to the feedback post, called when it fails: it dismisses the loading dialog and
 * shows the error toast, and the screen stays open so the user can send it again.
 */
public final class FeedbackErrorListener implements Response.ErrorListener {
    public final FeedBackActivity activity;

    public FeedbackErrorListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        FeedBackActivity feedBackActivity = this.activity;
        feedBackActivity.dismissLoadingDialog();
        Toast.makeText(feedBackActivity.context, R.string.err_tip, Toast.LENGTH_LONG).show();
    }
}
