package android.support.v7;

import android.content.Context;

/**
 * The device's push token as last stored.
 */
public class ch {

    private static ch instance;

    public String f;

    public static synchronized ch f(Context context) {
        if (instance == null) {
            instance = new ch();
            instance.f = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("device_token", null);
        }
        return instance;
    }
}
