/*
 * Error notice with a settable connection_tip text and an ok button handled by
 * OkErrorClickListener, which reads listener and openLineOnOk from this instance at tap time.
 * setConnectionTip returns the dialog itself, so calls can be chained before show(). setCancelable
 * is never called here, so back can close it without the ok handler running.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.callback.DismissListener;

import com.valviza.net.request.R;

public class ErrorDialog extends BaseDialog {
    public DismissListener listener;
    public boolean openLineOnOk = false;
    public int valueA = 318;
    public int valueB = 947;
    public int valueC = 62;

    public ErrorDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_err, null);
        adjustWindow();
        setContentView(contentView);
        contentView.findViewById(R.id.ok_btn).setOnClickListener(new OkErrorClickListener(this, context));
    }

    public ErrorDialog setConnectionTip(String str) {
        ((TextView) contentView.findViewById(R.id.connection_tip)).setText(str);
        return this;
    }

}
