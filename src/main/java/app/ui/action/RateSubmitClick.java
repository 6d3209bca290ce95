/*
 * Sends the star rating as JSON. A click checks that a rating above zero is set. It then shows the
 * loading dialog and posts {"stars": rating}. Both listeners created here hold the same
 * RateActivity.
 */
package app.ui.action;

import android.view.View;
import android.widget.Toast;

import app.net.RequestHelper;

import com.valviza.net.request.R;
import com.valviza.net.request.act.RateActivity;

import org.json.JSONObject;

public final class RateSubmitClick implements View.OnClickListener {
    public final RateActivity activity;

    public RateSubmitClick(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RateActivity rateActivity = this.activity;
        // With no stars chosen, a short tip toast replaces the request and no loading dialog is
        // shown.
        if (rateActivity.ratingBar.getRating() <= 0.0f) {
            Toast.makeText(rateActivity, R.string.submit_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        float rating = rateActivity.ratingBar.getRating();
        rateActivity.showLoadingDialog();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("stars", rating);
            // Success shows the success toast and closes the screen; a failure shows the error
            // toast and keeps the screen.
            RequestHelper.postJson(rateActivity, "https://backend.example/api?act=feedback", jSONObject, new RateResponseListener(rateActivity), new RateSuccessListener(rateActivity));
        } catch (Exception e) {
            // A failure building the JSON or starting the post is only logged, and neither
            // listener runs.
            e.printStackTrace();
        }
    }
}
