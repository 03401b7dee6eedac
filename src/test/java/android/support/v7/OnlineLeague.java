package android.support.v7;

import android.widget.Spinner;

import com.beldarix.beldarix2015.HomeScreen;
import com.beldarix.beldarix2015.StandIn;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The online league tests' start: a stand-in server of their own (the cart, the trades and the
 * team changes they send stay in it), mario logged in and the home with one of his teams picked.
 */
final class OnlineLeague {

    private static String shared;
    private static StubServer own;

    private OnlineLeague() {
    }

    static void start() throws Exception {
        shared = StandIn.server().baseUrl();
        StandIn.freshApp();
        // The trades' singleton, which freshApp does not know yet.
        Field trades = TradeManager.class.getDeclaredField("instance");
        trades.setAccessible(true);
        trades.set(null, null);
        own = StubServer.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, own.baseUrl());
    }

    static void stop() {
        System.setProperty(ApiRequest.SERVER_PROPERTY, shared);
        own.stop();
    }

    /** Logs mario in and starts the home with the team picked in its spinner. */
    static BeldaRixHome home(String teamName) {
        BeldaRixHome home = HomeScreen.loggedIn();
        Spinner teams = home.findViewById(R.id.teamSpinner);
        StandIn.until(() -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2);
        for (int i = 0; i < teams.getAdapter().getCount(); i++) {
            if (((Team) teams.getAdapter().getItem(i)).teamName.equals(teamName)) {
                teams.setSelection(i);
            }
        }
        StandIn.until(() -> ah.b().a_4 != null && ah.b().a_4.teamName.equals(teamName));
        return home;
    }

    /** Presses the positive button of the dialog on top (the confirmations' "yes"). */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }
}
