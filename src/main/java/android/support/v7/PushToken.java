/*
 * Keeps one in-memory copy of the push token, read lazily from the app_prefs preferences, and
 * writes every new token both to memory and to the preferences. When a user is logged in, update
 * also sends the change to the server on a background thread. recordArrival stores the arrival
 * time of the last message in the same preferences.
 */
package android.support.v7;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Pair;

import com.beldarix.beldarix2015.util.DeviceInfo;

/**
 * The device's push token as last stored, and its registration with the server.
 */
public class PushToken {

    private static PushToken instance;

    public String token;

    /**
     * Synchronized so that two callers cannot create two instances. The preferences are read only
     * on the first call; after that, the in-memory token is the one used. The token is null until
     * one has been stored.
     */
    public static synchronized PushToken get(Context context) {
        if (instance == null) {
            instance = new PushToken();
            instance.token = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("device_token", null);
        }
        return instance;
    }

    /**
     * Stores the new token (the next login sends it) and, when a user is logged in (userId not
     * null), registers it with the server for that user in place of the old one.
     */
    public static void update(Context context, String newToken, String oldToken, String userId) {
        get(context).token = newToken;
        // apply writes asynchronously, but the in-memory copy set just above is already current
        // for readers in this process.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("device_token", newToken).apply();
        if (userId == null) {
            return;
        }
        // The request, including the session value, is built on the calling thread. Only the post
        // runs on the shared executor, and its result is never looked at.
        final UpdateTokenRequest request = new UpdateTokenRequest(userId, gh.o(context).b.k, newToken, oldToken,
                DeviceInfo.getDeviceId(context));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.post(request.getUrl(), request.getParams());
            }
        });
    }

    /** Records when the last push message arrived. */
    public static void recordArrival(Context context, PushMessage message) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putLong("last_push_time", message.time).apply();
    }

    /**
     * Sends the user id, the session, the new token, the old token when there is one, and the
     * device id to the token update endpoint.
     */
    public static class UpdateTokenRequest extends ApiRequest {
        public UpdateTokenRequest(String uid, String sessid, String deviceToken, String oldDeviceToken, String idDevice) {
            super("https://service.example/update_device_token.php");
            params.add(new Pair<>("uid", uid));
            params.add(new Pair<>("sessid", sessid));
            params.add(new Pair<>("deviceToken", deviceToken));
            // Left out on the first registration, when there is no old token.
            if (oldDeviceToken != null) {
                params.add(new Pair<>("oldDeviceToken", oldDeviceToken));
            }
            params.add(new Pair<>("id_device", idDevice));
        }
    }
}
