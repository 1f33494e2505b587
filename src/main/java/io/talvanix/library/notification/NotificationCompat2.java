/*
 * Builds platform Notifications through a fluent Builder whose setters either write straight into
 * a wrapped Notification or keep values in package-private fields. A static initializer picks one
 * NotificationImpl by the running SDK level, and Builder.build() hands the whole Builder to it, so
 * the impl reads those fields directly. Style subclasses can take over building and receive the
 * Builder through setBuilder.
 */
package io.talvanix.library.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationCompat2 {
    /**
     * Assigned once in the static block at class load, before any Builder can reach build().
     */
    private static NotificationImpl impl;

    interface NotificationImpl {
        public Notification buildNotification(Builder b);
    }

    public static class Builder {
        Context context;
        Notification notification;
        PendingIntent contentIntent;
        PendingIntent fullScreenIntent;
        CharSequence contentTitle;
        CharSequence contentText;
        int number;
        int priority;
        Bitmap largeIcon;
        ArrayList<Integer> actionIcons;
        ArrayList<PendingIntent> actionIntents;
        ArrayList<CharSequence> actionTitles;
        CharSequence subText;
        CharSequence contentInfo;
        Style style;
        RemoteViews contentView;
        boolean usesChronometer;

        public Builder(Context context) {
            // when is stamped at construction, so a Builder kept and built later still carries its
            // creation time.
            notification = new Notification();
            this.context = context;

            // Set defaults to match the defaults of a Notification
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            priority = Notification.PRIORITY_DEFAULT;
        }

        /**
         * Sets or clears only the bits in mask. For example, flags 0b101 with mask 0b100 and value
         * false gives 0b001.
         */
        private void setFlag(int mask, boolean value) {
            if (value) {
                notification.flags |= mask;
            } else {
                notification.flags &= ~mask;
            }
        }

        public Notification build() {
            return impl.buildNotification(this);
        }

        public Builder setSmallIcon(int icon) {
            notification.icon = icon;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        /**
         * Kept in a field rather than in the Notification because each impl passes title, text and
         * intent on separately.
         */
        public Builder setContentTitle(CharSequence title) {
            contentTitle = title;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            notification.defaults = defaults;
            // Turns on FLAG_SHOW_LIGHTS when DEFAULT_LIGHTS is present, but never clears it when
            // absent. A flag set by an earlier call therefore stays set.
            if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            return this;
        }

        public Builder setContentText(CharSequence text) {
            contentText = text;
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            notification.tickerText = tickerText;
            return this;
        }
    }


    /**
     * builder stays null until setBuilder is called; NotificationImplApi16 sets it just before
     * calling build().
     */
    public static abstract class Style {
        protected Builder builder;

        public void setBuilder(Builder builder) {
            this.builder = builder;
        }

        public abstract Notification build();
    }

    static {
        // JELLY_BEAN is API 16. Below it the base impl is used, which ignores Style and most
        // Builder fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            impl = new NotificationImplApi16();
        } else {
            impl = new NotificationImplBase();
        }
    }
}
