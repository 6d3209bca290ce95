package app.ui.action;

import com.valviza.net.request.act.IndexActivity;

import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;

import java.util.Objects;

/**
 * Chooses which error dialog to show when the startup request fails.
 */
public final class IndexErrorListener implements c.b.c.p.a_2 {
    public final IndexActivity activity;

    public IndexErrorListener(IndexActivity indexActivity) {
        this.activity = indexActivity;
    }

    @Override // c.b.c.p.a_2
    public final void a(c.b.c.t error) {
        IndexActivity indexActivity = this.activity;
        Objects.requireNonNull(indexActivity);
        // error.c may be null; then the generic dialog is shown, as for any status other than 404.
        c.b.c.l response = error.c;
        // A 404 gets its own dialog; every other failure the generic one
        (response != null && response.a == 404 ? new ErrorTipDialog(indexActivity) : new ErrorDialog(indexActivity)).show();
    }
}
