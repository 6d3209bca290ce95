/*
 * Stand-in for NotificationCompat.Builder of the shrunk build. The caller fills o (icon, vibrate,
 * defaults), g (content intent), the text and title and flags; a() builds the real notification
 * through android.app.Notification.Builder on the given channel.
 */
package b.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class j {
    /** Notification the caller fills directly; a() carries its icon, flags, defaults and vibrate over. */
    public Notification o;
    /** Content intent, fired when the notification is touched. */
    public PendingIntent g;

    private final Notification.Builder builder;

    public j(Context context, String channelId) {
        this.builder = new Notification.Builder(context, channelId);
        this.o = new Notification();
    }

    /** Sets the content text. */
    public j c(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Sets the content title. */
    public j d(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Sets (on) or clears (off) one Notification flag. */
    public void e(int flag, boolean on) {
        if (on) {
            o.flags |= flag;
        } else {
            o.flags &= ~flag;
        }
    }

    /** Builds the notification. */
    public Notification a() {
        builder.setSmallIcon(o.icon);
        builder.setContentIntent(g);
        Notification notification = builder.build();
        notification.flags |= o.flags;
        notification.defaults = o.defaults;
        notification.vibrate = o.vibrate;
        return notification;
    }
}
