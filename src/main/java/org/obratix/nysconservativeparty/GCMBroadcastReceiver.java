package org.obratix.nysconservativeparty;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import org.obratix.commonutils.NotificationModule;

/**
 * Receives GCM push messages (com.google.android.c2dm.intent.RECEIVE) and shows each as a
 * notification that opens the pushed item. Message extras: "module" (module name), "id" (item
 * id), "modulerename" (module title), "message" (notification text).
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "push";

    /**
     * Shows nothing when NotificationModule gives no intent (user not registered, unknown module).
     * One notification is kept per module and item.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String module = extras.getString("module", "");
        String id = extras.getString("id", "");
        Intent target = new NotificationModule().getSelectedModuleIntent(context, module, id,
                extras.getString("modulerename", ""));
        if (target == null) {
            return;
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int code = (module + id).hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(extras.getString("message", ""))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(code, builder.build());
    }
}
