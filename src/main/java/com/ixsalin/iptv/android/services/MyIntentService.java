/*
 * Posts one notification per delivered intent. As an IntentService it handles each intent on a
 * worker thread, one at a time, and stops itself once its queue is empty.
 */
package com.ixsalin.iptv.android.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.rsk.online.player.R;

/**
 * Run by a reminder's alarm (request code = the reminder's uid): tells the user that the
 * reminded programme is starting.
 */
public class MyIntentService extends IntentService {
    public static final String EXTRA_REMINDER = "reminder";
    public static final String CHANNEL_ID = "reminders";

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra ends the call at once, posting nothing.
        LiveChannelModelforsc reminder = intent == null ? null : intent.getParcelableExtra(EXTRA_REMINDER);
        if (reminder == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel. Creating one that already exists
            // only updates its name, so calling this on every alarm still leaves a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.reminders).trim(), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(reminder.getProgramme_title())
                .setContentText(reminder.getName())
                .setAutoCancel(true);
        // Posting with an id already shown replaces that notification. The cast keeps the low 32
        // bits, so uids 1 and 4294967297 share an id.
        manager.notify((int) reminder.getUid(), builder.build());
    }
}
