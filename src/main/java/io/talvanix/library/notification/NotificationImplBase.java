/*
 * Builds notifications below API 16 by filling the wrapped Notification's latest-event info with
 * title, text and content intent. It returns that same object and ignores any Style.
 */
package io.talvanix.library.notification;

import android.app.Notification;

class NotificationImplBase implements NotificationCompat2.NotificationImpl {
    @Override
    public Notification buildNotification(NotificationCompat2.Builder b) {
        Notification notification = b.notification;
        notification.setLatestEventInfo(b.context, b.contentTitle, b.contentText, b.contentIntent);
        return notification;
    }
}
