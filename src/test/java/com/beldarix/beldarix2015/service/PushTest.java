/*
 * Drives NotificationListenerService directly and reads what it posts back through the shadow
 * NotificationManager. onMessageReceived gets RemoteMessages built from key/value pairs. A browser
 * message must open its url. Other types must open BeldaRixHome with "push", "type" and "data"
 * extras. A message with no title must fall back to the app name. A browser message whose data is
 * not JSON must post nothing. onNewToken is checked against the stored token, in PushToken and the
 * "app_prefs" preference, and, after a login, against the device tokens the server reports. setUp
 * creates a new service for each test after StandIn.server() and StandIn.freshApp().
 */
package com.beldarix.beldarix2015.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.ServerApi;
import android.support.v7.PushToken;
import android.support.v7.gh;
import android.widget.EditText;

import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.activity.BeldaRixUser;
import com.beldarix.nations.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages become notifications; a new push token is stored and registered for the user. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context context;
    private NotificationListenerService service;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.freshApp();
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(NotificationListenerService.class).create().get();
    }

    /**
     * Arguments are read as key, value, key, value; an odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException. For example, message("title", "T", "type", "live") yields
     * the data {title=T, type=live}.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /**
     * The list is in posting order, so index 0 is the first notification posted.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The device tokens the server holds for the logged-in user. */
    private String serverTokens() {
        // Appending "" gives the value's text, or "null" when it is missing, so the callers can
        // use contains() on any outcome.
        return ServerApi.getUserDetails(gh.o(context).b.a, gh.o(context).b.k).data.f("user").v("deviceTokens") + "";
    }

    @Test
    public void pushMessagePostsANotificationAndABrowserOneOpensItsUrl() throws Exception {
        service.onMessageReceived(message("title", "Mercato aperto", "text", "Da oggi puoi fare acquisti",
                "large_icon", "default_icon", "small_icon", "default_icon",
                "type", "browser", "data", "{\"url\":\"https://app.example/fantacalcio/mercato\"}"));

        // get(0) throws IndexOutOfBoundsException if the message posted nothing, which fails the
        // test before the field checks.
        Notification notification = posted().get(0);
        assertEquals("Mercato aperto", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Da oggi puoi fare acquisti", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the large icon is the named drawable (grey), the small one its "_bw" silhouette or else the launcher icon
        Bitmap large = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
        assertEquals(0xFFB0BEC5, large.getPixel(large.getWidth() / 2, large.getHeight() / 2));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals("default", notification.getChannelId());

        // Sending the content intent starts the activity it wraps, and the shadow application
        // records that activity as the next one started.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://app.example/fantacalcio/mercato", opened.getDataString());
    }

    @Test
    public void otherPushTypesOpenTheHomeAndUntitledOrBadMessagesAreHandled() throws Exception {
        // This message has a text but no title, and its type is not browser, so it covers both the
        // title fallback and the home intent.
        service.onMessageReceived(message("text", "Formazioni in arrivo", "type", "probform", "data", "{\"day\":3}"));
        // A browser message whose data is not JSON; the count below shows it posts nothing.
        service.onMessageReceived(message("title", "Rotto", "type", "browser", "data", "not json"));
        service.onMessageReceived(message("title", "Live", "text", "Gol!", "type", "live"));

        // Three messages give two notifications: the one with unparseable data is dropped, and the
        // "Live" one is second.
        assertEquals(2, posted().size());
        Notification first = posted().get(0);
        assertEquals(context.getString(R.string.app_name), first.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent wrapped by the pending intent without sending it.
        Intent home = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(BeldaRixHome.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("push", false));
        assertEquals("probform", home.getStringExtra("type"));
        // The data extra carries the message's JSON text as received, not a parsed form.
        assertEquals("{\"day\":3}", home.getStringExtra("data"));
        assertEquals("Live", posted().get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsStoredAndRegisteredForTheLoggedInUser() {
        // Logging in first is needed, because serverTokens() reads the session's user through
        // gh.o(context).b.
        logIn();

        service.onNewToken("token-A");
        // Registration runs in the background, so the server is polled until it reports the token.
        StandIn.until(() -> serverTokens().contains("token-A"));
        service.onNewToken("token-B");
        StandIn.until(() -> serverTokens().contains("token-B"));

        assertEquals("token-B", PushToken.get(context).token);
        assertEquals("token-B", context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("device_token", null));
        // the new token took the old one's place
        assertTrue(serverTokens(), !serverTokens().contains("token-A"));
    }

    @Test
    public void tokenWithoutALoginIsOnlyStoredAndAnEmptyOneIsIgnored() {
        service.onNewToken("token-C");
        // The empty token comes after "token-C", so the unchanged stores below show that it was
        // ignored.
        service.onNewToken("");

        assertEquals("token-C", PushToken.get(context).token);
        assertEquals("token-C", context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("device_token", null));
    }

    /**
     * Uses the same login steps as the analytics test and returns only once gh.o(context).r()
     * holds.
     */
    private void logIn() {
        BeldaRixUser user = Robolectric.buildActivity(BeldaRixUser.class).setup().get();
        user.findViewById(R.id.email_login_hidden_button).performLongClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.login_email)).setText("mario@example.com");
        ((EditText) form.findViewById(R.id.login_password)).setText("password1");
        form.findViewById(android.R.id.button1).performClick();
        StandIn.until(() -> gh.o(context).r());
    }
}
