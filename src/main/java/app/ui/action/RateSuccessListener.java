package app.ui.action;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valviza.net.request.R;
import com.valviza.net.request.act.RateActivity;

/**
 * Last listener given to the rating post, called when it fails: it dismisses the loading dialog and
 * shows the error toast, and the screen stays open so the user can send it again.
 */
public final class RateSuccessListener implements Response.ErrorListener {
    public final RateActivity activity;

    public RateSuccessListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        RateActivity rateActivity = this.activity;
        rateActivity.dismissLoadingDialog();
        Toast.makeText(rateActivity.context, R.string.err_tip, Toast.LENGTH_LONG).show();
    }
}
