package app.ui.action;

import android.widget.Toast;

import com.valviza.net.request.R;
import com.valviza.net.request.act.RateActivity;

/**
 * Last listener given to the rating post; it also shows the success toast and closes the screen.
 */
public final class RateSuccessListener implements c.b.c.p.a_2 {
    public final RateActivity activity;

    public RateSuccessListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override // c.b.c.p.a_2
    public final void a(c.b.c.t error) {
        RateActivity rateActivity = this.activity;
        Toast.makeText(rateActivity.context, R.string.successful, 1).show();
        rateActivity.finish();
    }
}
