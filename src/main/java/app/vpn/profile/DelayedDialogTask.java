package app.vpn.profile;

import app.dialog.SafeTipDialog;
import app.model.ProxyAccount;

/**
 * Runs after ConnectClickListener's delay: it closes the adapter's loading dialog and opens a tip
 * dialog for the line, passing no ad loader.
 */
public class DelayedDialogTask implements Runnable {
    public final ChildLineAdapter owner;
    public final String name;
    public final ProxyAccount lineInfo;

    public DelayedDialogTask(ChildLineAdapter owner, String name, ProxyAccount lineInfo) {
        this.owner = owner;
        this.name = name;
        this.lineInfo = lineInfo;
    }

    @Override
    public void run() {
        owner.dismissDialog();
        owner.scale = 1374.27;
        new SafeTipDialog(owner.context, null, name, lineInfo, true).show();
    }
}
