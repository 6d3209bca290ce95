/*
 * Serves as the ok handler for ErrorTipDialog, holding that dialog and the context it was built
 * with so one tap can end both.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Closes the dialog and finishes the hosting activity.
 */
public final class DismissAndExitListener implements View.OnClickListener {
    public final ErrorTipDialog dialog;
    public final Context context;

    public DismissAndExitListener(ErrorTipDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Context context = this.context;
        try {
            // Dismissal comes first. If the context is not an Activity, the cast below throws, the
            // exception is printed, and only the dialog closes.
            dialog.dismiss();
            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
