/*
 * Runnable that dismisses the loading dialog of the MainActivity held by MainActivityHolder, then
 * shows an ErrorDialog with nothing set on it, on that activity's context.
 */
package app.ui.action;

import app.callback.MainActivityHolder;
import app.dialog.ErrorDialog;

public final class ShowLoadingRunnable implements Runnable {
    public final MainActivityHolder holder;

    public ShowLoadingRunnable(MainActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        MainActivityHolder holder = this.holder;
        holder.activity.dismissLoadingDialog();
        new ErrorDialog(holder.activity.context).show();
    }
}
