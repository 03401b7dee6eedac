/*
 * Keeps the stored Firebase Cloud Messaging token in step with the current one. updateToken
 * compares a new token with the one held by PushToken and calls PushToken.update only when they
 * differ. createNotificationChannel registers the "default" channel on Android O and later, then
 * fetches the current token and passes it to updateToken. NotificationListenerService also calls
 * updateToken when the token refreshes.
 */
package com.beldarix.beldarix2015.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.PushToken;
import android.support.v7.gh;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beldarix.nations.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class TokenManager {

    public static void updateToken(Context context, String newToken) {
        PushToken oldRegistry = PushToken.get(context);
        String oldToken = oldRegistry.token;

        // userId is null unless gh.o(context).r() returns true; the empty-string concatenation
        // turns the value into a String.
        String userId = gh.o(context).r() ? ""+gh.o(context).b.a : null;

        Log.v("Notifications", "OldToken: " + oldToken + " NewToken: " + newToken);
        // A null, empty or unchanged token returns early, so each distinct token is reported once.
        // Old "abc" and new "abc" makes no update; new "xyz" passes the old token along with it.
        if(newToken == null || newToken.length()==0 || newToken.equals(oldToken))
            return;

        PushToken.update(context, newToken, oldToken, userId);
    }

    public static void createNotificationChannel(final Context context) {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Must match the "default" channel ID used by the notification builder in
            // NotificationListenerService.
            String channelId = "default";
            String channelName = context.getString(R.string.noti_channel_primary);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    channelName , NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE hides the notification content on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The token is fetched on every API level, after channel setup, and the result arrives
        // asynchronously.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {


            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("Notifications", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                Log.v("Notifications", "Token:"+ token);
                if(token!=null)
                    updateToken(context, token);
            }
        });
    }
}
