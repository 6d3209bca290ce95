/*
 * Success listener for the feedback post: it shows the success toast and closes the feedback
 * screen.
 */
package app.ui.action;

import android.widget.Toast;

import com.android.volley.Response;
import com.valviza.net.request.R;
import com.valviza.net.request.act.FeedBackActivity;

public final class FeedbackSuccessListener implements Response.Listener<String> {
    public final FeedBackActivity activity;

    public FeedbackSuccessListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public final void onResponse(String response) {
        FeedBackActivity feedBackActivity = this.activity;
        Toast.makeText(feedBackActivity.context, R.string.successful, Toast.LENGTH_LONG).show();
        // Called after the toast is queued, so the toast still shows once the screen is gone.
        feedBackActivity.finish();
    }
}
