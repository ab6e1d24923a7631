/*
 * Posts a notification when a show's reminder broadcast arrives. The same getPendingIntent builds
 * the reminder when it is set and, with FLAG_NO_CREATE, checks whether it exists. The label extra
 * becomes the notification title.
 */
package br.com.lannorio.phillyusa.schedule.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.lannorio.phillyusa.R;

/**
 * Fired by a show's weekly reminder; posts a notification naming the show.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Both the channel id and the notification tag.
     */
    private static final String CHANNEL = "schedule";

    /**
     * The reminder of alarmId. With FLAG_NO_CREATE it is null while no reminder is set.
     */
    public static PendingIntent getPendingIntent(Context context, int alarmId, String label, int flag) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Lookups pass a null label. Extras are not part of PendingIntent matching, so a lookup
        // still finds the reminder created with a label.
        intent.putExtra("label", label);
        // alarmId is the request code, so each show has its own PendingIntent.
        return PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE | flag);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.schedule), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra("label"))
                .setContentText(context.getString(R.string.schedule_reminder_text));
        // Same tag and id 0 every time, so a later reminder replaces the earlier notification.
        notificationManager.notify(CHANNEL, 0, builder.build());
    }
}
