/*
 * Runnable that dismisses MainActivity's loading dialog and then shows a new ErrorDialog on its
 * context; it works like ShowLoadingRunnable but holds the activity directly.
 */
package app.ui.action;

import com.valviza.net.request.act.MainActivity;

import app.dialog.ErrorDialog;

public final class ShowLoadingTask implements Runnable {
    public final MainActivity activity;

    public ShowLoadingTask(MainActivity activity) { this.activity = activity; }

    @Override
    public final void run() {
        MainActivity act = this.activity;
        act.dismissLoadingDialog();
        ErrorDialog dlg = new ErrorDialog(act.context);
        dlg.show();
    }
}
