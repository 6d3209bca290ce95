/*
 * Non-cancelable spinner built from dialog_loading, created by BaseDialog.showLoadingDialog while
 * ads load; it also shows the loading string in its hint view.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valviza.net.request.R;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Context context) {
        super(context);
        String string = context.getString(R.string.loading);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        adjustWindow();
        setContentView(contentView);
        setCancelable(false);
        // The hint is made visible only when the loading resource is non-empty; otherwise it stays
        // as the layout defines it.
        if (!TextUtils.isEmpty(string)) {
            // Dialog.findViewById searches the installed content, so this lookup must come after
            // setContentView.
            TextView textView = findViewById(R.id.hint);
            textView.setText(string);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
