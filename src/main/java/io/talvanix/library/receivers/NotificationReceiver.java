/*
 * Shows campaign push notifications and handles taps on them. showNotification builds a
 * notification whose content intent broadcasts back to this receiver with the DataPackage and the
 * app's package name, and onReceive hands that package to the campaign manager. Both the
 * notification id and the PendingIntent request code come from AppUtils.packageCode, so showing
 * the same data package again replaces its own notification and PendingIntent.
 */
package io.talvanix.library.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.talvanix.library.Constants;
import io.talvanix.library.Talvanix;
import io.talvanix.library.R;
import io.talvanix.library.model.DataPackage;
import io.talvanix.library.model.NotificacionPush;
import io.talvanix.library.notification.NotificationCompat2;
import io.talvanix.library.util.AppUtils;

public class NotificationReceiver extends BroadcastReceiver {

    private static PendingIntent createNotificationIntent(Context context, DataPackage dataPackage) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(Constants.ExtraIntent.NOTIFICATION_CAMPAIGN_PACKAGE, dataPackage);
        intent.putExtra(Constants.ExtraIntent.NOTIFICATION_PACKAGE_ID, context.getPackageName());
        // FLAG_UPDATE_CURRENT with a given request code keeps one PendingIntent per code and swaps
        // in the latest extras.
        return PendingIntent.getBroadcast(context, AppUtils.packageCode(dataPackage), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * To remove a notification from showNotification, pass the packageCode value of its data
     * package as id.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void showNotification(Context context, NotificacionPush notificacion) {
        if (notificacion == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null notification is ignored before any system service is looked up.
        nm.notify(AppUtils.packageCode(notificacion.getDataPackage()).intValue(), buildNotification(context, notificacion).build());
    }

    private static NotificationCompat2.Builder buildNotification(Context context, NotificacionPush notificacion) {
        PendingIntent pi = createNotificationIntent(context, notificacion.getDataPackage());
        // Auto-cancel removes the notification on tap. Through setDefaults, DEFAULT_ALL also sets
        // FLAG_SHOW_LIGHTS.
        return new NotificationCompat2.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(notificacion.getMessage())
                .setContentTitle(notificacion.getTitle())
                .setContentText(notificacion.getMessage())
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        Bundle b = intent.getExtras();
        if (b == null) return;
        DataPackage dataPackage = b.getParcelable(Constants.ExtraIntent.NOTIFICATION_CAMPAIGN_PACKAGE);
        String packageName = b.getString(Constants.ExtraIntent.NOTIFICATION_PACKAGE_ID);
        // Only broadcasts carrying this app's own package name launch the campaign; a missing name
        // ignores the broadcast. dataPackage is passed on as read, and is null when its extra is
        // absent.
        if (packageName != null && packageName.equals(context.getPackageName()))
            Talvanix.getInstance().getBrainManager().getCampaignManager().launchFromNotification(dataPackage);
    }
}
