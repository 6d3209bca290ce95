/*
 * Non-cancelable error notice whose only exit is the ok button; through DismissAndExitListener
 * that button also closes the activity that owns it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.valviza.net.request.R;

public class ErrorTipDialog extends BaseDialog {
    public ErrorTipDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_err_tip, null);
        adjustWindow();
        setContentView(contentView);
        setCancelable(false);
        contentView.findViewById(R.id.ok_btn).setOnClickListener(new DismissAndExitListener(this, context));
    }
}
