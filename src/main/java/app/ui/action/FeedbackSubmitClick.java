/*
 * Sends the text typed on the feedback screen to the backend as JSON. A click reads the content
 * field, shows the loading dialog and posts {"content": text}. Which screen follows depends on the
 * two listener objects created here. Both hold the same FeedBackActivity.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.net.RequestHelper;

import com.valviza.net.request.R;
import com.valviza.net.request.act.FeedBackActivity;

import org.json.JSONObject;

public final class FeedbackSubmitClick implements View.OnClickListener {
    public final FeedBackActivity activity;

    public FeedbackSubmitClick(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FeedBackActivity feedBackActivity = this.activity;
        String obj = ((EditText) feedBackActivity.findViewById(R.id.content)).getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text is still
        // sent; empty text returns before any dialog or request.
        if (TextUtils.isEmpty(obj)) {
            return;
        }
        feedBackActivity.showLoadingDialog();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("content", obj);
            // Success shows the success toast and closes the feedback screen; a failure shows the
            // error toast and keeps the screen.
            RequestHelper.postJson(feedBackActivity, "https://backend.example/api?act=feedback", jSONObject, new FeedbackSuccessListener(feedBackActivity), new FeedbackErrorListener(feedBackActivity));
        } catch (Exception e) {
            // A failure building the JSON or starting the post is only logged, and neither
            // listener runs.
            e.printStackTrace();
        }
    }
}
