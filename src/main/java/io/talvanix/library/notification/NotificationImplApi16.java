/*
 * Builds notifications on API 16 and later by copying the wrapped Notification's fields and the
 * Builder's separate fields onto a platform Notification.Builder. When the Builder has a Style,
 * that Style builds the result instead.
 */
package io.talvanix.library.notification;

import android.app.Notification;

class NotificationImplApi16 implements NotificationCompat2.NotificationImpl {
    static Notification.Builder createBuilder(NotificationCompat2.Builder b) {
        Notification n = b.notification;
        Notification.Builder builder = new Notification.Builder(b.context)
                .setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, b.contentView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(b.contentTitle)
                .setContentText(b.contentText)
                .setContentInfo(b.contentInfo)
                .setContentIntent(b.contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(b.fullScreenIntent,
                        (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(b.largeIcon)
                .setNumber(b.number);

        // Actions are read from the three lists by the same index. actionTitles and actionIntents
        // must therefore be at least as long as actionIcons.
        if (b.actionIcons != null) {
            for (int i = 0, l = b.actionIcons.size(); i < l; i++) {
                builder.addAction(b.actionIcons.get(i), b.actionTitles.get(i), b.actionIntents.get(i));
            }
        }
        // priority defaults to PRIORITY_DEFAULT from the Builder constructor.
        builder.setPriority(b.priority)
                .setSubText(b.subText)
                .setUsesChronometer(b.usesChronometer);
        return builder;
    }

    @Override
    public Notification buildNotification(NotificationCompat2.Builder b) {
        if (b.style != null) {
            NotificationCompat2.Style s = b.style;
            // Clearing style first means any nested build() on the same Builder goes to
            // createBuilder instead of back into this Style.
            b.style = null;
            s.setBuilder(b);
            return s.build();
        }
        return createBuilder(b).build();
    }

}
