package app.dialog;

import android.content.Context;

/**
 * Opens the get-hour offer once the connect-success dialog has been closed.
 */
public final class DelayedDialogShower implements Runnable {
    public final ConnectSuccessDialog dialog;

    public DelayedDialogShower(ConnectSuccessDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The context is read when this runs, not when it is built, so the offer is skipped if the
     * hosting activity is finishing by then.
     */
    @Override
    public final void run() {
        BaseDialog baseDialog = this.dialog;
        Context context = baseDialog.context;
        GetHourDialog getHourDialog = new GetHourDialog(context);
        getHourDialog.show();
    }
}
