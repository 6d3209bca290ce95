package app.api;

import app.ui.action.LineListUpdater;

/**
 * A failed line request keeps the current list and only closes the loading dialog.
 */
public final class CallbackErrorListener implements c.b.c.p.a_2 {
    public final LineListUpdater updater;

    public CallbackErrorListener(LineListUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void a(c.b.c.t error) {
        updater.updateLines(null);
    }
}
