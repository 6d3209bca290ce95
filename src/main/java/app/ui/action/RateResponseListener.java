/*
 * Success listener for the rating post: it shows the success toast and closes the rating screen.
 */
package app.ui.action;

import android.widget.Toast;

import com.android.volley.Response;
import com.valviza.net.request.R;
import com.valviza.net.request.act.RateActivity;

public final class RateResponseListener implements Response.Listener<String> {
    public final RateActivity activity;

    public RateResponseListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void onResponse(String response) {
        RateActivity rateActivity = this.activity;
        Toast.makeText(rateActivity.context, R.string.successful, Toast.LENGTH_LONG).show();
        // Called after the toast is queued, so the toast still shows once the screen is gone.
        rateActivity.finish();
    }
}
