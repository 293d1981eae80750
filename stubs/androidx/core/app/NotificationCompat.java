// Stand-in for androidx.core.app.NotificationCompat (androidx core): the Builder and BigTextStyle hand on to the
// framework's Notification.Builder and Notification.BigTextStyle.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public class NotificationCompat {

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;

    @SuppressWarnings("deprecation")
    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            this.builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setStyle(Style style) {
            if (style != null) {
                builder.setStyle(style.toFramework());
            }
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public abstract static class Style {

        abstract Notification.Style toFramework();
    }

    public static class BigTextStyle extends Style {

        private CharSequence bigText;
        private CharSequence bigContentTitle;

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence cs) {
            this.bigText = cs;
            return this;
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            this.bigContentTitle = title;
            return this;
        }

        @Override
        Notification.Style toFramework() {
            return new Notification.BigTextStyle().bigText(bigText).setBigContentTitle(bigContentTitle);
        }
    }
}
