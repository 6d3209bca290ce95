package app.ui.action;

import android.view.View;

/**
 * Finishes the VpnActivity held in the dialog field; no dialog is dismissed.
 */
public final class DialogCloseClick implements View.OnClickListener {
    public final VpnActivity dialog;

    public DialogCloseClick(VpnActivity vpnActivity) {
        this.dialog = vpnActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.finish();
    }
}
