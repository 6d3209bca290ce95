/*
 * Ok handler for ErrorDialog. It reads the dialog's listener and openLineOnOk when tapped, so
 * values set after construction still take effect. The order is the callback, then the optional
 * ChooseLineActivity start, then the dismiss.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.callback.DismissListener;

import com.valviza.net.request.act.ChooseLineActivity;

public final class OkErrorClickListener implements View.OnClickListener {
    public final ErrorDialog dialog;
    public final Context context;

    public OkErrorClickListener(ErrorDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ErrorDialog dialog = this.dialog;
        Context context = this.context;
        DismissListener dismissListener = dialog.listener;
        if (dismissListener != null) {
            // Runs before dismiss, so the callback sees the dialog still showing; a null listener
            // is simply skipped.
            dismissListener.onDismiss();
        }
        // Optionally send the user to the line picker after the error
        if (dialog.openLineOnOk) {
            Intent intent = new Intent(context, ChooseLineActivity.class);
            context.startActivity(intent);
        }
        dialog.dismiss();
    }
}
