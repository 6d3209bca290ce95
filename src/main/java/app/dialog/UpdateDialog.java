/*
 * Shows a non-cancelable update prompt whose update_got_it button is handled by an
 * OpenStoreClickListener built from the same context.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.valviza.net.request.R;

/**
 * 升级
 */
public class UpdateDialog extends BaseDialog {

    public UpdateDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
        adjustWindow();
        setContentView(contentView);
        setCancelable(false);
        contentView.findViewById(R.id.update_got_it).setOnClickListener(new OpenStoreClickListener(context));
    }

}
