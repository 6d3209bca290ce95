package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the Play Store.
 */
public final class OpenStoreClickListener implements View.OnClickListener {
    public final Context context;

    public OpenStoreClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        try {
            Uri parse = Uri.parse("market://details?id=com.valviza.net.request");
            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
            // Limited to the Play Store app; if it is absent, startActivity throws and the catch
            // swallows it.
            intent.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
