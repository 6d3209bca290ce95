/*
 * Click handler for LanguageActivity that only shows a short toast saying English is the sole
 * supported language; no setting is read or changed.
 */
package app.ui.action;

import android.view.View;
import android.widget.Toast;

import com.valviza.net.request.act.LanguageActivity;

public final class LanguageClickListener implements View.OnClickListener {
    public final LanguageActivity activity;

    public LanguageClickListener(LanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LanguageActivity act = this.activity;
        Toast.makeText(act, "Currently only supports English", Toast.LENGTH_SHORT).show();
    }
}
