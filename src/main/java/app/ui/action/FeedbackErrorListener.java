package app.ui.action;

import android.widget.Toast;

import com.valviza.net.request.R;
import com.valviza.net.request.act.FeedBackActivity;

/**
 * Last listener given to the feedback post; it also shows the success toast and closes the screen.
 */
public final class FeedbackErrorListener implements c.b.c.p.a_2 {
    public final FeedBackActivity activity;

    public FeedbackErrorListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override // c.b.c.p.a_2
    public final void a(c.b.c.t error) {
        FeedBackActivity feedBackActivity = this.activity;
        Toast.makeText(feedBackActivity.context, R.string.successful, 1).show();
        feedBackActivity.finish();
    }
}
