/*
 * Stand-in for AndroidX NotificationCompat: only its Builder. The caller fills mNotification (icon,
 * vibrate, defaults), mContentIntent, the text and title and flags; build() builds the real
 * notification through android.app.Notification.Builder on the given channel.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    private NotificationCompat() {
    }

    public static class Builder {
        /** Notification the caller fills directly; build() carries its icon, flags, defaults and vibrate over. */
        public Notification mNotification;
        /** Content intent, fired when the notification is touched. */
        public PendingIntent mContentIntent;

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            this.builder = new Notification.Builder(context, channelId);
            this.mNotification = new Notification();
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Sets (on) or clears (off) one Notification flag. */
        public void setFlag(int flag, boolean on) {
            if (on) {
                mNotification.flags |= flag;
            } else {
                mNotification.flags &= ~flag;
            }
        }

        /**
         * Only the icon, content intent, flags, defaults and vibrate reach the result, so other
         * mNotification fields such as sound or when are dropped, unlike AndroidX, whose builder
         * copies them over.
         */
        public Notification build() {
            builder.setSmallIcon(mNotification.icon);
            builder.setContentIntent(mContentIntent);
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            notification.defaults = mNotification.defaults;
            notification.vibrate = mNotification.vibrate;
            return notification;
        }
    }
}
