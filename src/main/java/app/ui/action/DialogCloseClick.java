package app.ui.action;

import android.view.View;

/**
 * Finishes the VpnActivity held in the activity field; no dialog is dismissed.
 */
public final class DialogCloseClick implements View.OnClickListener {
    public final VpnActivity activity;

    public DialogCloseClick(VpnActivity vpnActivity) {
        this.activity = vpnActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
