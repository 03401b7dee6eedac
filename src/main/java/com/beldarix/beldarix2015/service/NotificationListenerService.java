/*
 * Receives Firebase Cloud Messaging data messages, turns each into a PushMessage and shows it as a
 * system notification. Token refreshes are passed to TokenManager.updateToken. showNotification
 * picks the icons and builds the tap intent, which opens either a browser view or the home
 * activity with extras. It also mutes sound and vibration for bursts of notifications, using the
 * static lastNotificationTime, records the arrival, and posts under an ID from a counter shared by
 * the whole process.
 */
package com.beldarix.beldarix2015.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.PushToken;
import android.support.v7.PushMessage;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListenerService extends FirebaseMessagingService {


    static {
        new ArrayList<>();
    }

    /**
     * Static, so the burst check spans service instances within one process. It starts at 0, so
     * the first notification always gets full defaults.
     */
    private static long lastNotificationTime;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();


        JSONObject messageData;
        try {
            // The data map is converted to JSON for PushMessage.fromData. A JSONException is
            // logged at verbose level and the message is dropped without a notification.
            messageData = new JSONObject(remoteMessage.getData());
            PushMessage received = PushMessage.fromData(messageData, System.currentTimeMillis());
            // Messages without a title fall back to the app name.
            if (received.title == null)
                received.title = getString(R.string.app_name);

            Log.d("NotificationService", messageData.toString());
            showNotification(received);
        } catch (JSONException e) {
            Log.v("NotificationService", e.toString());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d("NotificationService", "Refreshed token: " + token);
        TokenManager.updateToken(this, token);
    }

    private void showNotification(PushMessage received) {
        int resourceId;
        // From Lollipop on, the "_bw" variant is looked up instead, so smallIcon "goal" becomes
        // "goal_bw". A result of 0 means no such drawable, and the launcher icon is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceId = AppUtils.getResourceId(this, "drawable", received.smallIcon + "_bw");
        } else {
            resourceId = AppUtils.getResourceId(this, "drawable", received.smallIcon);
        }
        if (resourceId == 0) resourceId = R.mipmap.ic_launcher;

        int iconRes = AppUtils.getResourceId(this, "drawable", received.largeIcon);
        if (iconRes == 0) iconRes = R.mipmap.ic_launcher;

        Intent intent;
        // received.type must be non-null, or equals throws. Only "browser" opens the URL; every
        // other type goes to the home activity.
        if (received.type.equals("browser")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(received.data.z("url")));
        } else {
            intent = new Intent(this, BeldaRixHome.class);
            intent.putExtra("push", true);
            intent.putExtra("type", received.type);
            intent.putExtra("data", received.data.toString());
            // With CLEAR_TOP and SINGLE_TOP, an existing home activity is reused and gets the
            // intent through onNewIntent instead of being started again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        PendingIntent pendingIntent;
        // A random request code keeps separate notifications from matching one another's
        // PendingIntent and overwriting its extras. FLAG_IMMUTABLE exists from API 23, hence the
        // version split. ONE_SHOT lets each intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        else
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts to the "default" channel, which TokenManager.createNotificationChannel registers
        // on Android O and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(resourceId)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconRes))
                .setContentIntent(pendingIntent);

        // Skip sound/vibration/lights when notifications arrive in quick succession
        long time = System.currentTimeMillis();
        // Example: after a notification at 10000 ms, one at 11500 ms (gap 1500) gets no defaults,
        // and one at 12500 ms (gap 2000) gets DEFAULT_ALL. The time is updated either way, so
        // notifications arriving every second stay silent after the first.
        int defaultSetting = (time - lastNotificationTime < 2000) ? 0 : Notification.DEFAULT_ALL;
        mBuilder.setDefaults(defaultSetting);
        lastNotificationTime = time;

        mBuilder.setContentTitle(received.title);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(received.text));
        mBuilder.setContentText(received.text);

        PushToken.recordArrival(this, received);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Each notification gets a new ID, so they stack instead of replacing one another.
        mNotificationManager.notify(NotificationIdGenerator.nextId(), mBuilder.build());
    }


    static class NotificationIdGenerator {
        /**
         * IDs begin at 1 and start over when the process restarts.
         */
        private static final AtomicInteger counter = new AtomicInteger(0);

        public static int nextId() {
            return counter.incrementAndGet();
        }
    }
}
