/*
 * Runnable that starts ConnectEndActivity with a plain Intent from MainActivity's context; it
 * holds no state beyond the activity reference.
 */
package app.ui.action;

import android.content.Intent;

import com.valviza.net.request.act.ConnectEndActivity;
import com.valviza.net.request.act.MainActivity;

public final class ConnectEndRunnable implements Runnable {
    public final MainActivity activity;

    public ConnectEndRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity act = this.activity;

        Intent intent = new Intent(act.context, ConnectEndActivity.class);
        act.startActivity(intent);
    }
}
